package com.cydavik.cc.bl.clustering.objects;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

import java.util.Map;

/**
 * Cluster management interface for high level operations on the cluster.
 * <br>
 * <br>
 * This interface provides the client access to the cluster management. The full
 * cluster management is simulated by strategy design pattern. Every node has a strategy
 * that represent what to do when something for example request has been received by the server.
 * In this case according to the cluster state this request will be forwarded to appropriate strategy of each node.
 * Every node has the status like standalone, primary, backup and required depending on the state
 * of the node some strategy will be active.
 *
 * @see com.cydavik.cc.bl.clustering.strategy.NodeStrategy
 *
 */
public interface ClusterManager
{
	/**
	 * Every operation here is routed to the strategy of the current node, so its effect depends on
	 * whether the node is standalone, primary or backup.
	 */
	public ClusteringResult getRemoteNodeInfo(Map mapParameters);

    public boolean startInPrimaryMode(Map mapParameters);

    /**
     * The password is passed as a char array so the caller can clear it after the call.
     */
    public void joinBackupNode(String privateIp, String publicIp, String username, char[] password) throws JoinBackupNodeException;

    public boolean leaveCluster();

    public boolean removeBackupNode();

    public ClusterState getClusterState();

    public ClusterNetworkEntryPoints getEntryPoints();

    public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary);

    /**
     * Note the argument order here is public address first, then private address, the reverse of
     * joinBackupNode.
     */
    public boolean restartWaitingAsStandalone(String publicIp, String privateIp);

    public void setClusterPingParameters(ClusterPingParameters parameters);

    public ClusterPingParameters getClusterPingParameters();

    public void replicateWSKeyStores();

	public NodeStrategy getStrategy();
	
    public boolean addNeighbor(String ip, Neighborhood neighborhood);

    public boolean sendNeighborhoodUpdate(String ip, Neighborhood neighborhood);

    public boolean removeNeighbor(String ip);
    
    /**
     * Used to switch Primary and Backup state. Switched node becomes standalone.
     */
    void switchPrimaryAndBackup();

    /**
     * These operations declare checked Exception, so callers must handle failures themselves.
     */
    void rebuildCluster() throws Exception;
    void persistSNMPConfigurationOnBackup() throws Exception;
    void restartPinger() throws Exception;
    /**
     * The start and end times bound the window in which the automatic rebuild may run.
     */
    void configureClusterAutomaticRebuild(boolean enabled, long startTime, long endTime) throws Exception;
    boolean changeClusterName(String strClusterName) throws Exception;
}
