package com.cydavik.cc.bl.datasources;

/**
 * A datasource over an HA-JDBC cluster: also the name of the cluster MBean and the ids of the
 * databases in the cluster.
 */
public class ClusteredDatasourceInfo extends DatasourceInfo {

	private String mbeanName;
	/**
	 * The array is kept by reference in both the getter and the setter, so a caller's changes show
	 * here.
	 */
	private String[] databases;

	public String getMbeanName() {
		return mbeanName;
	}

	public void setMbeanName(String mbeanName) {
		this.mbeanName = mbeanName;
	}

	public String[] getDatabases() {
		return databases;
	}

	public void setDatabases(String[] databases) {
		this.databases = databases;
	}
}
