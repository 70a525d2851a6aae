package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * This element opens a connection with the RDM and returns a valid SessionID
 * attribute.
 */
public class RDMSessionOpenRequest implements RDMProtocolRequest{

	/**
	 * Has no fields, because the SessionID comes back in the response rather than being sent.
	 */
	private static final long serialVersionUID = 4602754113348640510L;
}
