package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * The restart request element will restart the management agent (e.g. the RDM 
 * will restart).
 */
public class RDMRestartRequest implements RDMProtocolRequest {

	/**
	 * Carries no fields, because the element itself is the whole request.
	 */
	private static final long serialVersionUID = 1609954276696362125L;

}
