package com.cydavik.cc.bl.appliance.protocol.mapping.cc.response;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response bean describing a discovered appliance, its cluster and its network entry
 * points.
 */
public class CCDiscoveryResponse implements Serializable {

	protected String type;
	protected String model;
	protected String version;
	protected String name;
	protected String clusterName;
	protected String ccMode;
	/**
	 * Raw List, so element types are not checked when it is set or read.
	 */
	protected List adapterAddresses;
	protected ClusterNetworkEntryPoints entryPoints;
	protected ClusterNetworkEntryPoints backupEntryPoints;
	protected String neighborhoodName;

	/**
	 * Changing this breaks deserialization of instances written with the current value.
	 */
	static final long serialVersionUID = 412991036220081468L;

	public CCDiscoveryResponse() {
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the ccMode
	 */
	public String getCcMode() {
		return ccMode;
	}

	/**
	 * @return the clusterName
	 */
	public String getClusterName() {
		return clusterName;
	}

	/**
	 * @return the entryPoints
	 */
	public ClusterNetworkEntryPoints getEntryPoints() {
		return entryPoints;
	}

	public void setCcMode(String string) {
		ccMode = string;
	}

	public void setClusterName(String string) {
		clusterName = string;
	}

	public void setEntryPoints(ClusterNetworkEntryPoints points) {
		entryPoints = points;
	}

	/**
	 * @return the List adapterAddresses
	 */
	public List getAdapterAddresses() {
		// Returns the stored List itself, so callers that change it change this response.
		return adapterAddresses;
	}

	/**
	 * @param adapterAddresses
	 *            the List to set
	 */
	public void setAdapterAddresses(List adapterAddresses) {
		this.adapterAddresses = adapterAddresses;
	}

	/**
	 * @return the backupEntryPoints
	 */
	public ClusterNetworkEntryPoints getBackupEntryPoints() {
		return backupEntryPoints;
	}

	/**
	 * @param backupEntryPoints
	 *            the backupEntryPoints to set
	 */
	public void setBackupEntryPoints(ClusterNetworkEntryPoints backupEntryPoints) {
		this.backupEntryPoints = backupEntryPoints;
	}

	/**
	 * @return the neighborhoodName
	 */
	public String getNeighborhoodName() {
		return neighborhoodName;
	}

	/**
	 * @param neighborhoodName the neighborhoodName to set
	 */
	public void setNeighborhoodName(String neighborhoodName) {
		this.neighborhoodName = neighborhoodName;
	}

	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Entry points are appended without a trailing newline, and null values print as "null".
		StringBuffer sb = new StringBuffer("\n\n========== CCDiscoveryResponse ==============\n"); 
		sb.append("Type = " + type + "\n");
		sb.append("Model = " + model + "\n");
		sb.append("Version = " + version + "\n");
		sb.append("Name = " + name + "\n");
		sb.append("Cluster Name = " + clusterName + "\n");
		sb.append("CC Mode = " + ccMode + "\n");
		
		// Relies on ClusterNetworkEntryPoints.toString for the layout of this section.
		sb.append("entryPoints:\n" + entryPoints);
		sb.append("backupEntryPoints:\n" + backupEntryPoints);
		
		sb.append("Neighborhood Name = " + neighborhoodName + "\n");
		sb.append("=============================================\n");
		
		return sb.toString();
	}
	
	

}
