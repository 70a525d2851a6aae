package com.cydavik.cc.bl.webservice.service.identity.objects;

import com.cydavik.cc.bl.webservice.common.noc.ClusterType;

/**
 * Identity of this CC-SG as returned by getIdentity: its cluster layout and its version.
 */
public class IdentityObject {
	private ClusterType clusterType;
	private String version;

	/**
	 * clusterType and version stay null until set through the setters or the two-argument
	 * constructor.
	 */
	public IdentityObject() {
	}

	public IdentityObject(ClusterType clusterType, String version) {
		this.clusterType = clusterType;
		this.version = version;
	}

	public ClusterType getClusterType() {
		return clusterType;
	}

	public void setClusterType(ClusterType clusterType) {
		this.clusterType = clusterType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
