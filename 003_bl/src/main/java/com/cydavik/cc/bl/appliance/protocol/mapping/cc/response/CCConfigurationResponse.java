/*
 * Serializable holder for a configuration reply: cluster membership and name, node state, version,
 * and database URL and type, each filled through setters and read back through getters.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.cc.response;

import java.io.Serializable;

public class CCConfigurationResponse implements Serializable {

	protected boolean clustered;
	protected String clusterName;
	protected String nodeState;
	protected String version;
	protected String databaseURL;
	protected String databaseType;

	/**
	 * Explicit serial version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	static final long serialVersionUID = 62387215914234976L;

	/**
	 * Leaves every string null and clustered false until the setters run.
	 */
	public CCConfigurationResponse() {
	}

	public boolean isClustered() {
		return clustered;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public String getClusterName() {
		return clusterName;
	}

	/**
	 * The parameter is named partitionName, but the value is stored as clusterName and returned by
	 * getClusterName.
	 */
	public void setClusterName(String partitionName) {
		this.clusterName = partitionName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Builds one tab-indented "label = value" line per field, so unset strings print as null and
	 * an unset flag prints as false.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\tCluster Name = " + clusterName + "\n");
		sb.append("\tNode State = " + nodeState + "\n");
		sb.append("\tVersion = " + version + "\n");
		sb.append("\tClustered? = " + clustered + "\n");
		sb.append("\tDatabase URL = " + databaseURL + "\n");
		sb.append("\tDatabase Type = " + databaseType + "\n");
		return sb.toString();
	}

	/**
	 * @return the databaseType
	 */
	public String getDatabaseType() {
		return databaseType;
	}

	/**
	 * @param databaseType
	 *            the databaseType to set
	 */
	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	/**
	 * @return the databaseURL
	 */
	public String getDatabaseURL() {
		return databaseURL;
	}

	/**
	 * @param databaseURL
	 *            the databaseURL to set
	 */
	public void setDatabaseURL(String databaseURL) {
		this.databaseURL = databaseURL;
	}

	/**
	 * @return the nodeState
	 */
	public String getNodeState() {
		return nodeState;
	}

	/**
	 * @param string represents the state of the node
	 */
	public void setNodeState(String string) {
		nodeState = string;
	}

}
