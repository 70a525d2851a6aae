package com.cydavik.cc.bl.clustering;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.ClusterManagerException;
import com.cydavik.cc.bl.clustering.objects.exceptions.NeighborhoodException;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Cluster and neighborhood management operations; most failures surface as EJBException or
 * NeighborhoodException.
 */
public interface ClusterConfiguration {

	ClusterState getClusterState() throws EJBException;

	ClusterNetworkEntryPoints getEntryPoints() throws EJBException;

	/**
	 * Request options are passed as a raw Map; the expected keys are set by the implementation.
	 */
	public ClusteringResult getRemoteNodeInfo(Map requestOptions)
			throws EJBException;

	/**
	 * Returns a String instead of a boolean, so callers get a result value back rather than a
	 * plain pass or fail.
	 */
	public String checkClusterName(String clusterName) throws Exception;

	public boolean changeClusterName(String newClusterName) throws Exception;

	boolean startInPrimaryMode(Map options) throws EJBException;

	boolean leaveCluster() throws EJBException;

	/**
	 * The certificate is a char array, like the password arrays elsewhere in this API, so the
	 * caller keeps hold of the buffer.
	 */
	void joinAsBackup(String ipAddress, String user, String password,
			char[] certificate) throws Exception;

	boolean removeBackupNode() throws EJBException;

	/**
	 * Takes the current entry points as input and returns the addresses of the backup node.
	 */
	ClusterNetworkEntryPoints getBackupNodeAddresses(
			ClusterNetworkEntryPoints entryPoints) throws EJBException;

	/**
	 * Credentials are required to restart a node that is waiting as a standalone node.
	 */
	boolean restartWaitingAsStandalone(String user, String password)
			throws EJBException;

	ClusterPingParameters getClusterPingParameters();

	/**
	 * Returns whether the new ping parameters were accepted.
	 */
	boolean setClusterPingParameters(ClusterPingParameters params);

	void replicateWsKeyStoresToBackupNode() throws ClusterManagerException;

	// Neighborhood API

	/**
	 * Activates the neighborhood with the specified neighbor.
	 * 
	 * @param neighbor
	 *            Neighbor to activate the neighborhood with.
	 * @throws NeighborhoodException
	 */
	void activateNeighborhood(Neighborhood neighbor)
			throws NeighborhoodException;

	/**
	 * Creating a neighborhood is separate from activating it, which is done through
	 * activateNeighborhood.
	 */
	void createNeighborhood(Neighborhood neighbor) throws NeighborhoodException;

	/**
	 * Gets information about current neighborhood.
	 * 
	 * @return Neighborhood object.
	 * @throws NeighborhoodException
	 */
	Neighborhood getNeighborhood() throws NeighborhoodException;

	void updateNeighborhood(Neighborhood neighbor)
			throws NeighborhoodException;

	/**
	 * Sends the neighbor data out, unlike updateNeighborhood.
	 */
	void sendUpdate(Neighborhood neighbor) throws NeighborhoodException;

	void setNeighborhoodProperties(Map properties)
			throws NeighborhoodException;

	/**
	 * Fetches only the named properties, returned as a Map.
	 */
	Map getNeighborhoodProperties(Collection propertyNames)
			throws NeighborhoodException;

	String getNeighborhoodProperty(String propertyName)
			throws NeighborhoodException;

	/**
	 * Deletes current neighborhood for specified neighbor.
	 * 
	 * @param force
	 *            If true, neighborhood is deleted on local node only, even if
	 *            remote node is not available. If false and remote node is not
	 *            available, neighborhood is not deleted at all.
	 * @throws NeighborhoodException
	 */
	void deleteNeighborhood(boolean force) throws NeighborhoodException;

	/**
	 * Returns true if current neighbor in neighborhood is active.
	 * 
	 * @return Whether the current neighbor is active.
	 * @throws NeighborhoodException
	 */
	boolean isCurrentNeighborActive() throws NeighborhoodException;

	/**
	 * Sets activity status of current neighbor.
	 * 
	 * @param isActive
	 *            Whether neighbor should be set to active (true) or inactive
	 *            (false).
	 * @throws NeighborhoodException
	 */
	void setCurrentNeighborActivityStatus(boolean isActive)
			throws NeighborhoodException;

	/**
	 * Sets version of current neighbor.
	 * 
	 * @param version
	 *            Neighbor version.
	 * @throws NeighborhoodException
	 */
	void setCurrentNeighborVersion(String version) throws NeighborhoodException;

	/**
	 * Switches current backup neighbor to primary one.
	 * 
	 * @throws NeighborhoodException
	 */
	void switchCurrentBackupToPrimary() throws NeighborhoodException;

	/**
	 * Switches Primary -> Backup and Backup -> Primary.
	 */
	void switchPrimaryAndBackup() throws Exception;

	/**
	 * Rebuilds the cluster.
	 */
	void rebuildCluster() throws Exception;

	/**
	 * Declares only Exception, unlike the EJBException methods above, so callers must catch
	 * checked exceptions.
	 */
	void persistSNMPConfigurationOnBackup() throws Exception;

	void restartPinger() throws Exception;
}
