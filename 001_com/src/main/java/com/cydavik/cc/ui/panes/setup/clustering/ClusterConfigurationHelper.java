/*
 * Declares what the cluster setup views and renderers need from their controller: the standalone
 * and configured views, the primary, backup and selected nodes, single and full secure gateway
 * discovery with change notifications, swapping primary and backup, and cluster create, rebuild,
 * update and delete operations returning untyped results, plus validation.
 */
package com.cydavik.cc.ui.panes.setup.clustering;

import com.cydavik.cc.ui.panes.setup.clustering.views.ConfiguredClusterView;
import com.cydavik.cc.ui.panes.setup.clustering.views.StandaloneClusterView;

import javax.swing.event.ListSelectionEvent;

public interface ClusterConfigurationHelper {

	public static final String TF_BACKUP_CLUSTER_IP_HOSTNAME = "TF_BACKUP_CLUSTER_IP_HOSTNAME";
	
	StandaloneClusterView getViewStandaloneCluster();
	ConfiguredClusterView getViewConfiguredCluster();
	ClusterInfo getClusterInfoPrimaryNode();
	ClusterInfo getClusterInfoBackupNode();
	ClusterInfo getClusterInfoSelectedNode();
	void switchPrimaryAndBackup();
	boolean isClusterSubmodePrimaryWithJoiningBackup();
	boolean isDnsServerPresent();
	ClusterInfo discoverSinlgeSecureGateway(String ipAddress);
	void fireSecureGatewaySelectionChanged(ListSelectionEvent lse);
	void fireSecureGatewayDiscovered(ClusterInfo ci);
	void discoverAllSecureGateways();
	
	Object createCluster();
	Object rebuildCluster();
	Object updateClusterConfigurationParameters();
	Object updateClusterRebuildParameters();
	Object deleteCluster();
	Object fireClusterConfigurationChanged();
	void performValidation();
}
