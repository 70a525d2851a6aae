package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * This element closes a connection with the RDM and requires a valid SessionID
 * attribute.
 */
public class RDMSessionCloseRequest implements RDMProtocolRequest {

	private static final long serialVersionUID = 2918478992563301029L;

	/**
	 * This must be a SessionID obtained from a prior session open. The close element requires it.
	 */
	protected String sessionID;

	/**
	 * @return Returns the sessionID.
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * @param sessionID The sessionID to set.
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
