package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;

import java.net.InetAddress;

/**
 * Describes one CommandCenter node: mode, version, network entry points, cluster name, hardware
 * type and model.
 */
public class ClusterInfo{
	/*
	 * Overall stable software version.
	 */
	private String version;

	/**
	 * Cluster mode of the CommandCenter.
	 */
	protected String ccMode;

	/**
	 * Entry points (public and private interface) describe all possible routes
	 * via which the CommandCenter can be reached.
	 */
	protected ClusterNetworkEntryPoints entryPoints;

	/**
	 * This field identifies the cluster that CommandCenter is a part of. Note
	 * that a cluster of one is still a cluster. Clustering support is part of
	 * the CommandCenter core that it does not matter if clustering is
	 * "activated" or not.
	 */
	private String clusterName;

	/**
	 * Either primary or backup
	 */
	private String clusterSubMode;
	
	/**
	 * Hardware type
	 */
	private String ccHardwareType;
	
	/**
	 * Hardware model
	 */
	private String ccHardwareModel;

	/**
	 * DEFAULT CONSTRUCTOR creates :
	 * 
	 * this.version = null; this.ccMode = null; this.entryPoints = new
	 * ClusterNetworkEntryPoints();
	 * 
	 * this.clusterName = null;
	 */
	public ClusterInfo() {
		super();
		this.version = null;

		this.ccMode = null;

		// Only this constructor guarantees non-null entry points; the full constructor stores
		// whatever it is given.
		this.entryPoints = new ClusterNetworkEntryPoints();

		this.clusterName = null;
	}

	/**
	 * Calls <code>this(discoveryCommandCenter, false)</code>
	 * 
	 * @param discoveryCommandCenter
	 *            source DiscoveryCommandCenter
	 */
	public ClusterInfo(DiscoveryCommandCenter discoveryCommandCenter) {
		this(discoveryCommandCenter, false);
	}

	/**
	 * Copies ClusterCommandCenter data from DiscoveryCommandCenter If parameter
	 * notNull is set to true and some of the null values, they will be replaced
	 * with following values :
	 * <ul>
	 * <b>getCcMode()</b> -> "CLUSTER_MODE_UNKNOWN"<br />
	 * <b>getEntryPoints</b> -> new ClusterNetworkEntryPoints()<br />
	 * <b>getEntryPoints().getPublicIp()</b> ->
	 * discoveryCommandCenter.getInetAddress() <br />
	 * <b>getEntryPoints().getPrivateIp()</b> ->
	 * discoveryCommandCenter.getInetAddress()<br />
	 * <b>getClusterName()</b> -> ""
	 * </ul>
	 * 
	 * @param discoveryCommandCenter
	 *            - source DiscoveryCommandCenter
	 * @param notNull
	 *            Prevent from having null attributes.
	 */
	public ClusterInfo(DiscoveryCommandCenter discoveryCommandCenter,
			boolean notNull) {
		// The discovery object's type becomes the hardware type.
		this(discoveryCommandCenter.getVersion(), discoveryCommandCenter
				.getCcMode(), discoveryCommandCenter.getEntryPoints(),
				discoveryCommandCenter.getClusterName(), discoveryCommandCenter.getType(), discoveryCommandCenter.getCcHardwareModel());
		// Without notNull, any field may remain null exactly as discovery reported it.
		if (notNull) {
			if (getCcMode() == null) {
				setCcMode("CLUSTER_MODE_UNKNOWN");
			}
			if (getEntryPoints() == null) {
				ClusterNetworkEntryPoints entryPoints = new ClusterNetworkEntryPoints();
				setEntryPoints(entryPoints);
			}
			// Runs after the null check above, so getEntryPoints is never null at this point.
			if (getEntryPoints().getPublicIp() == null) {
				getEntryPoints().setPublicIp(
						discoveryCommandCenter.getInetAddress());
			}
			// Both public and private IP fall back to the same discovered address.
			if( getEntryPoints().getPrivateIp() == null ) {
			    getEntryPoints().setPrivateIp(discoveryCommandCenter.getInetAddress());
			}
			if (getClusterName() == null) {
				setClusterName("");
			}
		}
	}

	/**
	 * FULL CONSTRUCTOR
	 * 
	 * @param version
	 *            Current version of the software for this device.
	 * @param ccMode
	 *            Set to primary to inform the agent that this command center
	 *            will be the target of the agent and that other command centers
	 *            should get there stuff from the CommandCenter. Set to backup
	 *            to allow this CommandCenter to be a back up for another
	 *            CommandCenter.
	 * @param entryPoints
	 *            Network addresses (both in private and public interface) of
	 *            this CommandCenter. All routes to this CommandCenter should be
	 *            defined here.
	 * @param clusterName
	 *            This field identifies the cluster that CommandCenter is a part
	 *            of. Note that a cluster of one is still a cluster. Clustering
	 *            support is part of the CommandCenter core that it does not
	 *            matter if clustering is "activated" or not.
	 * @param ccHardwareType
	 *            Hardware type.
	 * @param ccHardwareModel
	 *            Hardware model.
	 */
	public ClusterInfo(String version, String ccMode,
			ClusterNetworkEntryPoints entryPoints, String clusterName, String ccHardwareType, String ccHardwareModel) {
		super();

		this.version = version;
		this.ccMode = ccMode;
		this.entryPoints = entryPoints;
		this.clusterName = clusterName;
		this.ccHardwareType = ccHardwareType;
		this.ccHardwareModel = ccHardwareModel;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Compare if both objects are null or if both are equal
	 * 
	 * @param first
	 *            Object
	 * @param second
	 *            Object
	 * @return true - if both objects are null or both equal, otherwise false.
	 */
	private boolean compareObjects(Object first, Object second) {
		if ((first == null) && (second == null))
			return true;
		if ((first != null) && (second != null)) {
			if (first.equals(second)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if this ClusterInfo object is equal to another ClusterInfo
	 * object. Two ClusterInfo objects are equal if equal : - cluster name -
	 * version - cc mode - hardware type - hardware model - entry points
	 * 
	 * @param obj
	 *            Compared object.
	 * @return true, if equals
	 * 
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof is already false for null, so the extra null test changes nothing.
		if (obj instanceof ClusterInfo && obj != null) {
			ClusterInfo other = (ClusterInfo) obj;
			// clusterSubMode is not compared, so two nodes differing only in primary or backup
			// role count as equal; hashCode is not overridden to match.
			return (compareObjects(clusterName, other.getClusterName()))
					&& (compareObjects(version, other.getVersion()))
					&& (compareObjects(ccMode, other.getCcMode()))
					&& (compareObjects(ccHardwareType, other.getCcHardwareType()))
					&& (compareObjects(ccHardwareModel, other.getCcHardwareModel()))
					&& (compareObjects(entryPoints, other.getEntryPoints()));
		} else {
			return false;
		}
	}

	/**
	 * @return the clusterName
	 */
	public String getClusterName() {
		return clusterName;
	}

	/**
	 * @param clusterName
	 *            the clusterName to set
	 */
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	/**
	 * @return the ccMode
	 */
	public String getCcMode() {
		return ccMode;
	}

	/**
	 * @return primary or backup
	 */
	public String getClusterSubMode() {
		return clusterSubMode;
	}

	/**
	 * @param clusterSubMode the clusterSubMode to set (primary or backup)
	 */
	public void setClusterSubMode(String clusterSubMode) {
		this.clusterSubMode = clusterSubMode;
	}

	/**
	 * @return the entryPoints
	 */
	public ClusterNetworkEntryPoints getEntryPoints() {
		return entryPoints;
	}

	/**
	 * @param ccMode
	 *            the ccMode to set
	 */
	public void setCcMode(String ccMode) {
		this.ccMode = ccMode;
	}

	/**
	 * @param points
	 *            the entryPoints to set
	 */
	public void setEntryPoints(ClusterNetworkEntryPoints points) {
		this.entryPoints = points;
	}

	/**
	 * Returns object as string.
	 * 
	 * @return object represented as string.
	 */
	@Override
	public String toString() {
		return "Version : " + version + ", ccMode : " + ccMode
				+ ", clusterName : " + clusterName + ", entryPoints : "
				+ entryPoints + ", type : " + ccHardwareType + ", model : " + ccHardwareModel;
	}

	/**
	 * Check whether specified ClusterInfo (other ClusterInfo) has same IP,
	 * equalsByIP(other ClusterInfo object).
	 * 
	 * @param otherClusterInfo
	 *            Other ClusterInfo object.
	 * @return true - both objects has same public IP, otherwise false.
	 */
	public boolean equalsByIP(ClusterInfo otherClusterInfo) {
		if (otherClusterInfo == null) {
			return false;
		}

		// Gives false if either node has null entry points or a null public IP.
		if (otherClusterInfo.getEntryPoints() == null || this.getEntryPoints() == null) {
			return false;
		}
		InetAddress otherPublicIP = otherClusterInfo.getEntryPoints()
				.getPublicIp();
		InetAddress thisPublicIP = this.getEntryPoints().getPublicIp();

		if (thisPublicIP != null && thisPublicIP.equals(otherPublicIP)) {
			return true;
		} else {
			return false;
		}
	}
	
    /**
     * @return the cluster hardware type
     */
    public String getCcHardwareType() {
        return ccHardwareType;
    }

    /**
     * @param clusterHardwareType the clusterHardwareType to set
     */
    public void setClusterHardwareType(String clusterHardwareType) {
        this.ccHardwareType = clusterHardwareType;
    }	
    
    /**
     * Get hardware model.
     * 
     * @return the ccHardwareModel
     */
    public String getCcHardwareModel() {
        return ccHardwareModel;
    }

    /**
     * Set hardware model.
     * 
     * @param clusterHardwareModel the ccHardwareModel to set
     */
    public void setCcHardwareModel(String clusterHardwareModel) {
        this.ccHardwareModel = clusterHardwareModel;
    }
}
