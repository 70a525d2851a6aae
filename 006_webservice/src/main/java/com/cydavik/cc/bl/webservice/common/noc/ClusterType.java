/*
 * Holds a cluster's id, port and array of SG entries as plain properties, filled by
 * ClusterType_LiteralSerializer when reading and read back by it when writing.
 */
package com.cydavik.cc.bl.webservice.common.noc;

public class ClusterType  {
    protected String id;
    protected SG[] secureGateWay;
    protected String port;

    public ClusterType() {
    	
    }


	/**
	 * Stores the given array itself, so later changes to it show through getSecureGateWay.
	 */
	public ClusterType(String id, SG[] secureGateWay, String port) {
		super();
		this.id = id;
		this.secureGateWay = secureGateWay;
		this.port = port;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SG[] getSecureGateWay() {
		return secureGateWay;
	}

	public void setSecureGateWay(SG[] secureGateWay) {
		this.secureGateWay = secureGateWay;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

    
}
