package com.cydavik.cc.bl.clustering.strategy;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.network.NetworkListener;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

import java.util.Map;

/**
 * "Strategy" (or strategies) of a certain node in a cluster.
 * Provides the functionality that depends on "type" of the node
 *
 */
public interface NodeStrategy extends NetworkListener
{
    /**
     * These are property keys, not values, and are looked up elsewhere to find scripts and status
     * files.
     */
    final public static String PROP_CHANGE_HAJDBC_CONFIG = "script.change.hajdbc";
    final public static String PROP_CHANGE_HAJDBC_CONFIG_PARAM_HAJDBC = "script.change.hajdbc.property.hajdbc";
    final public static String PROP_CHANGE_HAJDBC_CONFIG_PARAM_POSTGRE = "script.change.hajdbc.property.postgre";
    final public static String PROP_MONITORCC_LEAVE_CLUSTER = "script.monitorcc.leave.cluster";
    final public static String PROP_MONITORCC_RESTART_NODE = "script.monitorcc.restart.node";
    final public static String PROP_MONITORCC_BACKUP_MODE = "script.monitorcc.backup.mode";
    final public static String PROP_CHANGE_INDEX = "script.change.index";
    final public static String PROP_SYNCH_FAILED = "synch.status.failed";
    final public static String PROP_SYNCH_RUNNING = "synch.status.running";
    final public static String PROP_SYNCH_SUCCESSFULL = "synch.status.successfull";
    final public static String PROP_SYNCH_FILE = "synch.status.file";
    final public static String PROP_STRATEGY_NAME_FILE = "cluster.status.strategy";
    
	final public static String CRYPT_PHRAZE = "CRYPT_PHRASE_PLACEHOLDER";
	/**
	 * Bounds how many times joining a backup node may be retried.
	 */
	final public static int MAX_JOINING_RETRY_COUNT = 2;
	
	public ClusterState getStatus();

	public void initFromDB();

	/**
	 * Initializes this strategy. This is the only way which makes sure that
	 * strategy could intercepts messages properly.
	 *
	 * @param properties
	 */
	public void init(Map properties);

	/**
	 * Starts this strategy. This happens only after init();
	 * @see #init(Map)
	 */
	public void startStrategy();

	/**
	 * Stops this strategy. This happens only after init();
	 * @see #init(Map)
	 */
	public void stopStrategy();

    public ClusteringResult getRemoteNodeInfo(Map mapParameters);

    public boolean startInPrimaryMode(Map mapParameters);

    /**
     * Unlike the manager method, this one takes secureMode, which the caller must supply.
     */
    public void joinBackupNode(String privateIp, String publicIp, String username, char[] password, boolean secureMode) throws JoinBackupNodeException;

    public boolean removeBackupNode();

    public boolean leaveCluster();

    public boolean restartWaitingAsStandalone(String publicIp, String privateIp);

    public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary);

    /**
     * The new ping parameters are passed in here, unlike the no-argument restartPinger on the
     * manager.
     */
    public void restartPinger(ClusterPingParameters pingParameters);

    public boolean addNeighbor(String ip, Neighborhood neighborhood);

    public boolean sendNeighborhoodUpdate(String ip, Neighborhood neighborhood);

    public boolean removeNeighbor(String ip);
    /**
     * Used to switch Primary and Backup state. Switched node becomes standalone.
     */
    void switchPrimaryAndBackup();

    void rebuildCluster() throws Exception;

    void persistSNMPConfigurationOnBackup() throws Exception;

    public boolean changeClusterName(String strClusterName);
}
