package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * The StopManagement element will finish and terminate cluster management.
 */
public class RDMStopManagementRequest implements RDMProtocolRequest{

	/**
	 * Carries no fields, because the element alone stops cluster management.
	 */
	private static final long serialVersionUID = 6849258071462289532L;
}
