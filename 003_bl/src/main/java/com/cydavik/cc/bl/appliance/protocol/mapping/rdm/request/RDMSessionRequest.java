package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

/**
 * The Session element will open a connection with the RDM. This element 
 * allows for the connection and disconnection with an RDM.
 */
public class RDMSessionRequest implements RDMProtocolRequest{

	private static final long serialVersionUID = 5878020405765999880L;

	/**
	 * The open and close children are independent fields. Nothing stops both, or neither, from
	 * being set at once.
	 */
	protected RDMSessionOpenRequest sessionOpenRequest;
	
	protected RDMSessionCloseRequest sessionCloseRequest;

	/**
	 * @return Returns the sessionOpenRequest.
	 */
	public RDMSessionOpenRequest getSessionOpenRequest() {
		return sessionOpenRequest;
	}

	/**
	 * @param sessionOpenRequest The sessionOpenRequest to set.
	 */
	public void setSessionOpenRequest(RDMSessionOpenRequest sessionOpenRequest) {
		this.sessionOpenRequest = sessionOpenRequest;
	}

	/**
	 * @return Returns the sessionCloseRequest.
	 */
	public RDMSessionCloseRequest getSessionCloseRequest() {
		return sessionCloseRequest;
	}

	/**
	 * @param sessionCloseRequest The sessionCloseRequest to set.
	 */
	public void setSessionCloseRequest(RDMSessionCloseRequest sessionCloseRequest) {
		this.sessionCloseRequest = sessionCloseRequest;
	}
}
