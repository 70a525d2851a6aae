/*
 * Holds a cluster node's mode, an optional sub mode, the cluster name, a lock flag and details of
 * a paired backup node. Equality uses only mode, cluster name and lock, so sub mode and backup
 * details do not affect it. A plain String counts as equal when it matches the mode, which lets
 * callers compare a state against one of the mode constants. Every field can be changed through
 * setters after construction.
 */
package com.cydavik.cc.bl.clustering.objects;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

import java.io.Serializable;

public class ClusterState implements Serializable {

	private static final long serialVersionUID = -2511102575372560135L;

	/**
	 * These values are stored in mode, but nothing in the class checks that a given mode is one of
	 * them.
	 */
	public static final String CLUSTER_MODE_UNKNOWN 	    = "CLUSTER_MODE_UNKNOWN";
	public static final String CLUSTER_MODE_STANDALONE  	= "CLUSTER_MODE_STANDALONE";
	public static final String CLUSTER_MODE_PRIMARY		    = "CLUSTER_MODE_PRIMARY";
	public static final String CLUSTER_MODE_BACKUP 			= "CLUSTER_MODE_BACKUP";
	public static final String CLUSTER_MODE_WAITING         = "CLUSTER_MODE_WAITING";
	
	/**
	 * Primary node sub modes. "with backup" means there is a paired backup node.
	 */
	public static final String CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP = "CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP";
	public static final String CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP = "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP";
	public static final String CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP = "CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP";
	public static final String CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP = "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP";
	
	private String mode;
	private String subMode;
	
	private boolean lock;
	private String clusterName;
	
	private ClusterNetworkEntryPoints backupEntryPoints;
	private String backupNodeUsername;
	private String backupNodeEncryptedPassword;

	/**
	 * Sub mode and all backup node fields start as null until their setters are called.
	 */
	public ClusterState(String mode, String clusterName, boolean lock) {

		this.mode = mode;
		this.clusterName = clusterName;
		this.lock = lock;
	}
	
	public String getMode() {
		return mode;
	}

	public void setMode(String string) {
		mode = string;
	}

	@Override
	public boolean equals(Object obj) {
		
		if (obj == null) {
			return false;
		}

		if (obj instanceof ClusterState) {

			ClusterState state = (ClusterState)obj;

			/* Equal when mode, cluster name and lock state are the same. */
			boolean sameClusterName = ((clusterName == null && state.getClusterName() == null)
					|| (clusterName != null && state.getClusterName() != null && clusterName
							.equals(state.getClusterName())));
			// Calls equals on this object's own mode, so mode is expected to be non-null here.
			// Cluster names match when both are null or both are equal. For example, two states
			// built with "CLUSTER_MODE_PRIMARY", "c1" and true are equal whatever their sub modes
			// are.
			if ((mode.equals(state.getMode()))
					&& sameClusterName && (lock == state.isLock())) {
				return true;
			}
			return false;

		}

		else if (obj instanceof String) {
			// A String argument is compared with the mode alone. For example, a state in
			// "CLUSTER_MODE_BACKUP" mode equals the string "CLUSTER_MODE_BACKUP".
			if (mode == null) {
				return false;
			}
			return mode.equals(obj);
		}

		// Any other type falls back to Object identity.
		return super.equals(obj);
				
	}
	
	@Override
	public String toString() {
		
		// Produces text such as "CLUSTER_MODE_PRIMARY c1 locked". A null cluster name leaves two
		// adjacent spaces, and a null mode prints as "null".
		StringBuilder sb = new StringBuilder(String.valueOf(mode))
					.append(" ")
					.append(clusterName == null ? "" : clusterName)
					.append(" ")
					.append(lock ? "locked" : "not locked");
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// Adds together the hash codes of the mode, the sub mode, the cluster name and the text
		// "true" or "false" for the lock. A null sub mode or cluster name adds zero.
		return mode.hashCode() + 
						(subMode == null? 0 : subMode.hashCode()) +
						(clusterName == null ? 0 : clusterName.hashCode()) + 
						(Boolean.toString(lock).hashCode());
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean b) {
		lock = b;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String string) {
		clusterName = string;
	}

	
	/**
	 * @return the subMode
	 */
	public String getSubMode() {
		return subMode;
	}

	/**
	 * @param subMode the subMode to set
	 */
	public void setSubMode(String subMode) {
		this.subMode = subMode;
	}

	/**
	 * Returns the network entry points of paired backup node.
	 * 
	 * @return the backupEntryPoints
	 */
	public ClusterNetworkEntryPoints getBackupEntryPoints() {
		return backupEntryPoints;
	}

	/**
	 * Sets the network entry points of paired backup node. 
	 * @param backupEntryPoints the backupEntryPoints to set
	 */
	public void setBackupEntryPoints(ClusterNetworkEntryPoints backupEntryPoints) {
		this.backupEntryPoints = backupEntryPoints;
	}

	/**
	 * @return the backupNodeUsername
	 */
	public String getBackupNodeUsername() {
		return backupNodeUsername;
	}

	/**
	 * @param backupNodeUsername the backupNodeUsername to set
	 */
	public void setBackupNodeUsername(String backupNodeUsername) {
		this.backupNodeUsername = backupNodeUsername;
	}

	/**
	 * @return the backupNodeEncryptedPassword
	 */
	public String getBackupNodeEncryptedPassword() {
		return backupNodeEncryptedPassword;
	}

	/**
	 * @param backupNodeEncryptedPassword the backupNodeEncryptedPassword to set
	 */
	public void setBackupNodeEncryptedPassword(String backupNodeEncryptedPassword) {
		this.backupNodeEncryptedPassword = backupNodeEncryptedPassword;
	}

}
