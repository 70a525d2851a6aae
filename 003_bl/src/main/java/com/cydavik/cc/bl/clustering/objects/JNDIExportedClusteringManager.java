/*
 * Forwards each ClusterManager call unchanged to a wrapped ClusterManager given at construction,
 * returns its result, and lets its exceptions propagate. It keeps no state besides that delegate,
 * so behaviour, call-order rules and threading are whatever the delegate provides.
 */
package com.cydavik.cc.bl.clustering.objects;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

import java.util.Map;

/* This class is just jndi exported shell of Cluster Manager */
public class JNDIExportedClusteringManager implements ClusterManager
{
	/**
	 * Assigned once in the constructor and never checked, so a null delegate makes every method
	 * throw NullPointerException on first use.
	 */
	private ClusterManager delegate;

	public JNDIExportedClusteringManager(ClusterManager delegate) {
		this.delegate = delegate;
	}

    /**
     * The methods below all follow one pattern: a single call on the delegate with the same
     * arguments in the same order, and no added logic.
     */
    public ClusteringResult getRemoteNodeInfo(Map mapParameters) {
        return this.delegate.getRemoteNodeInfo(mapParameters);
    }

    public boolean changeClusterName(String strClusterName) throws Exception {
        return this.delegate.changeClusterName(strClusterName);
    }

    public boolean startInPrimaryMode(Map mapParameters) {
        return this.delegate.startInPrimaryMode(mapParameters);
    }

    /**
     * The password array is passed by reference, so the delegate and the caller share the same
     * characters. A JoinBackupNodeException from the delegate reaches the caller as it is.
     */
    public void joinBackupNode(String privateIp, String publicIp, String username,
            char[] password) throws JoinBackupNodeException {
        this.delegate.joinBackupNode(privateIp, publicIp, username, password);
    }

    public boolean leaveCluster() {
        return this.delegate.leaveCluster();
    }

    public boolean removeBackupNode() {
        return this.delegate.removeBackupNode();
    }

    public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary) {
        return this.delegate.getBackupNodeAddresses(primary);
    }

    public ClusterState getClusterState() {
        return this.delegate.getClusterState();
    }

    public ClusterNetworkEntryPoints getEntryPoints() {
        return this.delegate.getEntryPoints();
    }

    /**
     * Arguments are passed as publicIp then privateIp, the reverse of the order in joinBackupNode.
     */
    public boolean restartWaitingAsStandalone(String publicIp, String privateIp) {
        return this.delegate.restartWaitingAsStandalone(publicIp, privateIp);
    }

    /**
     * Ping parameters are stored only through the delegate, and this class keeps no copy.
     */
    public void setClusterPingParameters(ClusterPingParameters parameters) {
    	this.delegate.setClusterPingParameters(parameters);
     }

    public ClusterPingParameters getClusterPingParameters() {
    	return this.delegate.getClusterPingParameters();
    }

    public void replicateWSKeyStores() {
    	this.delegate.replicateWSKeyStores();
    }
    
	public NodeStrategy getStrategy() {
		return this.delegate.getStrategy();
	}
    
	public boolean addNeighbor(String ip, Neighborhood neighborhood) {
		return this.delegate.addNeighbor(ip, neighborhood);
	}

    public boolean removeNeighbor(String ip) {
    	return this.delegate.removeNeighbor(ip);
    }
    
    public boolean sendNeighborhoodUpdate(String ip, Neighborhood neighborhood) {
    	return this.delegate.sendNeighborhoodUpdate(ip, neighborhood);
    }

    public void switchPrimaryAndBackup() {
    	this.delegate.switchPrimaryAndBackup();
    }

    public void rebuildCluster() throws Exception {
    	this.delegate.rebuildCluster();
    }

    public void persistSNMPConfigurationOnBackup() throws Exception {
    	this.delegate.persistSNMPConfigurationOnBackup();
    }

    public void restartPinger() throws Exception {
    	this.delegate.restartPinger();
    }

    /**
     * The window values are not checked here, so a case such as startTime later than endTime is
     * left to the delegate.
     */
    public void configureClusterAutomaticRebuild(boolean enabled, long startTime, long endTime) throws Exception {
    	this.delegate.configureClusterAutomaticRebuild(enabled, startTime, endTime);
    }
}
