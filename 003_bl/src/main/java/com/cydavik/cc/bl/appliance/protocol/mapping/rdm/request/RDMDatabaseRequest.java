package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.request;

import java.util.List;

/**
 * The Database element provides access to the database on the RDM.  
 * This element will accept zero or more Get elements.
 */
public class RDMDatabaseRequest implements RDMProtocolRequest{

	/**
	 * Holds the Get requests for this Database element. An empty or null list means the element
	 * carries no Get children.
	 */
	protected List rdmGetRequest;

	private static final long serialVersionUID = -124530454680269640L;

	/**
	 * @return Returns the rdmGetRequest.
	 */
	public List getRdmGetRequest() {
		return rdmGetRequest;
	}

	/**
	 * @param rdmGetRequest The rdmGetRequest to set.
	 */
	public void setRdmGetRequest(List rdmGetRequest) {
		this.rdmGetRequest = rdmGetRequest;
	}
}
