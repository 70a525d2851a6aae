package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

/**
 * Join message that additionally carries the clusterAutomaticRebuildWindow of the backup
 * and whether the security mode is enabled.
 */
public class SwitchPrimaryAndBackupNodeClusteringMessage extends JoinStandaloneAsBackupNodeClusteringMessage {

	private static final long serialVersionUID = 2790157931829692799L;

	/**
	 * clusterAutomaticRebuildWindow of the backup of the new cluster.
	 */
	private String strClusterAutomaticRebuildWindow;

	/**
	 * True if the current security mode is enabled and false otherwise.
	 */
	private boolean boolIsSecurityModeEnabled;

	/**
	 * strSecurityMode is passed as the parent's networkMode, and strPrimaryNodeUsername and
	 * password become the parent's username and password.
	 */
	public SwitchPrimaryAndBackupNodeClusteringMessage(String strClusterName, ClusterNetworkEntryPoints points,
			String strPrimaryNodeUsername, String strPrimaryNodePassword, String strCcVersion, String strSecurityMode,
			String strClusterAutomaticRebuildWindow, boolean boolIsSecurityModeEnabled,
			String strRedirectByHostname){
		super(strClusterName, points, strPrimaryNodeUsername, strPrimaryNodePassword, strCcVersion, strSecurityMode,
			  strRedirectByHostname);
		this.strClusterAutomaticRebuildWindow = strClusterAutomaticRebuildWindow;
		this.boolIsSecurityModeEnabled = boolIsSecurityModeEnabled;
	}

	public boolean getBoolIsSecurityModeEnabled(){
		return this.boolIsSecurityModeEnabled;
	}

	@Override
	public String toString(){
		// Overrides the parent's toString, so the cluster and user names are not shown for this
		// type.
		return SwitchPrimaryAndBackupNodeClusteringMessage.class.getName();
	}

	public String getStrClusterAutomaticRebuildWindow() {
		return strClusterAutomaticRebuildWindow;
	}

}
