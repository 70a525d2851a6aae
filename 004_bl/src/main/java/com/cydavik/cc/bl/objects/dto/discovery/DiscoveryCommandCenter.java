/*
 * Plain serializable holder for what discovery reports about a CommandCenter, added to the fields
 * inherited from DiscoveryAppliance. Every field is written and read through a plain setter and
 * getter with no checks or conversions. Each field stays null until something fills it.
 */
package com.cydavik.cc.bl.objects.dto.discovery;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import java.util.List;

/**
 * A CommandCenter found by discovery, with its cluster mode, cluster and neighborhood and its entry points.
 */
public class DiscoveryCommandCenter extends DiscoveryAppliance {

	/**
	 * Changing this fixed value makes instances serialized under the old value fail to
	 * deserialize, so keep it when fields change compatibly.
	 */
	private static final long serialVersionUID = 217878262885785666L;

	private String ccMode;
	private String clusterName;
	private String ccHardwareType;
	private String ccHardwareModel;
	private String neighborhoodName;
	/**
	 * The cluster's primary and backup entry points are held in separate fields and set
	 * independently. Either may be null while the other is set.
	 */
	private ClusterNetworkEntryPoints entryPoints;
	private ClusterNetworkEntryPoints backupEntryPoints;
	/**
	 * A raw List: this class does not fix the element type, so the code that fills it and the code
	 * that reads it must agree on what it holds.
	 */
	private List adapterAddresses;

	public String getCcMode() {
		return this.ccMode;
	}

	public void setCcMode(String ccMode) {
		this.ccMode = ccMode;
	}

	public String getClusterName() {
		return this.clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getCcHardwareType() {
		return this.ccHardwareType;
	}

	public void setCcHardwareType(String ccHardwareType) {
		this.ccHardwareType = ccHardwareType;
	}

	public String getCcHardwareModel() {
		return this.ccHardwareModel;
	}

	public void setCcHardwareModel(String ccHardwareModel) {
		this.ccHardwareModel = ccHardwareModel;
	}

	public String getNeighborhoodName() {
		return this.neighborhoodName;
	}

	public void setNeighborhoodName(String neighborhoodName) {
		this.neighborhoodName = neighborhoodName;
	}

	public ClusterNetworkEntryPoints getEntryPoints() {
		return this.entryPoints;
	}

	public void setEntryPoints(ClusterNetworkEntryPoints entryPoints) {
		this.entryPoints = entryPoints;
	}

	public ClusterNetworkEntryPoints getBackupEntryPoints() {
		return this.backupEntryPoints;
	}

	public void setBackupEntryPoints(ClusterNetworkEntryPoints backupEntryPoints) {
		this.backupEntryPoints = backupEntryPoints;
	}

	public List getAdapterAddresses() {
		return this.adapterAddresses;
	}

	public void setAdapterAddresses(List adapterAddresses) {
		this.adapterAddresses = adapterAddresses;
	}
}
