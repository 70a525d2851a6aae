package com.cydavik.cc.bl.clustering;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterManager;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.ClusterManagerException;
import com.cydavik.cc.bl.clustering.objects.exceptions.NeighborhoodException;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.discovery.CommandCenterDiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.bl.objects.persistable.neighborhood.pk.NeighborPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ClusterConfigurationBean implements SessionBean, ClusterConfiguration {

   private SessionContext 	mySessionCtx;
   private Logger 		logger;
   protected AuditTrailLogger auditTrailLogger;
   protected ErrorLogger errorLogger;

   public ClusterConfigurationBean() {
   }

   public void ejbCreate()
      throws CreateException {
   }

   /**
    * implicit implementation of javax.ejb.SessionBean method
    */

   public void ejbActivate()
      throws EJBException, RemoteException {
   }


   /**
    * implicit implementation of javax.ejb.SessionBean method
    */

   public void ejbPassivate()
      throws EJBException, RemoteException {
   }

   /**
    * implicit implementation of javax.ejb.SessionBean method
    */

   public void ejbRemove()
      throws EJBException, RemoteException {
   }

   /** implicit implementation of javax.ejb.SessionBean interface
    * This method provide SessionBean implementation with access to container
    * provided run time context.
    *
    * @param ctx the container context.
    * @see javax.ejb.SessionBean
    * @see javax.ejb.SessionContext
    */

   public void setSessionContext(SessionContext ctx)
      throws EJBException, RemoteException {
      mySessionCtx = ctx;
      logger = LoggerFactory.getLogger(this.getClass().getName());
      auditTrailLogger = LoggerFactory.getAuditTrailLogger();
      errorLogger = LoggerFactory.getErrorLogger();
   }

   /**
    * Obtains information about a remote node.
    *
    * @param mapParameters Parameters
    * @return Result, or null if the clustering manager cannot be looked up
    * @exception EJBException
    */
   public ClusteringResult getRemoteNodeInfo(Map mapParameters)
   throws EJBException {
	   try {
		   // A naming lookup failure is reported as a null result. Other failures of the manager
		   // are passed on to the caller.
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.getRemoteNodeInfo(mapParameters);   
	   } catch (NamingException ne) {
		   return null;
	   }
   }

   /**
    * Check cluster name.
    *
    * @param strNewClusterName New cluster name.
    * @return the "trimmed" variant of <code>strNewClusterName</code>
    * @exception Exception Raises if the name is empty or if any discovered appliance already uses <code>strNewClusterName</code>
    */
   public String checkClusterName(String strNewClusterName) throws Exception {

		CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
		String strClusterName = null;
		DiscoveryParameters discoveryParams;

		if (strNewClusterName == null || strNewClusterName.trim().length() == 0) {
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.clustering.StartInPrimaryModeCommandExecutor.EXCEPTION_INVALID_CLUSTER_NAME"));
		}
		
		strNewClusterName = strNewClusterName.trim();
		discoveryParams = new CommandCenterDiscoveryParameters(true, new IpRange());
		// Discovery waits up to 5000 ms. Cluster names found on discovered command centers are
		// compared ignoring case and surrounding blanks, and blank names are skipped.
		DiscoveryAppliance[] discoveredArr = discoveryManager.discoverAppliances (discoveryParams, 5000L);

		for (int i = 0; i < discoveredArr.length; i++) {
			// Every discovered appliance is cast to DiscoveryCommandCenter, so any other kind
			// causes a ClassCastException.
			DiscoveryCommandCenter cc = (DiscoveryCommandCenter) discoveredArr[i];
			strClusterName = cc.getClusterName();
			if ((strClusterName == null) 
					|| (strClusterName.trim().length() == 0)) {
				continue;
			}
			strClusterName = strClusterName.trim();
			if (strNewClusterName.equalsIgnoreCase(strClusterName)) {
				throw new Exception (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.clustering.StartInPrimaryModeCommandExecutor.EXCEPTION_NAME_ALREADY_USED"));
			}
		}
		
		return strNewClusterName;
	}
   
   /**
    * Changes the cluster name.
    *
    * @param strClusterName
    *            The new cluster name.
    * @return true on success, false otherwise
    *
    */
   public boolean changeClusterName(String strClusterName)
   throws Exception{
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.changeClusterName(strClusterName);
	   } catch (NamingException ne) {
		   return false;
	   }
   }

   /**
    * Starts the local appliance in primary mode.
    *
    * @param mapParameters Parameters
    * @return true if the primary node was successfully started, false otherwise.
    * @exception EJBException
    */
   public boolean startInPrimaryMode(Map mapParameters)
   throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.startInPrimaryMode(mapParameters);
	   } catch (NamingException ne) {
		   return false;
	   }
   }

   /**
    * Leaves the cluster.
    *
    * @return true on success, false otherwise
    * @exception EJBException
    */
   public boolean leaveCluster()
      throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.leaveCluster();
	   } catch (NamingException ne) {
		   return false;
	   }
   }

   /**
    * Joins the local appliance as backup node to a primary node.
    *
    * @param privateIp the primary node private IP address
    * @param publicIp the primary node public IP address
    * @param username the primary node admin user name
    * @param password the primary node admin user password
    * @exception Exception
    */
   public void joinAsBackup(String privateIp, String publicIp, String username, char[] password)
   throws Exception {

	   ClusterManager clusterManager = BeanHelper.getClusteringManager();
	   clusterManager.joinBackupNode(privateIp, publicIp, username, password);

   }

   /**
    * Remove the backup node from the cluster.
    *
    * @return true if successfully removed, false otherwise.
    * @exception EJBException
    */
   public boolean removeBackupNode()
      throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.removeBackupNode();
	   } catch (NamingException ne) {
		   return false;
	   }
   }

   /**
    * Returns the addresses of the backup node.
    *
    * @param primary the primary node entry points
    * @return the backup node addresses, or null on error
    * @exception EJBException
    */
   public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary) throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   // Any failure, including from the manager itself, is turned into null, so callers
		   // cannot tell an error from an empty answer.
		   return clusterManager.getBackupNodeAddresses(primary);
	   } catch (Exception e) {
		   return null;
	   }
   }

   /**
    * Obtains information about the current cluster state
    *
    * @return Result, or null on error
    * @exception EJBException
    */
   public ClusterState getClusterState()
   throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.getClusterState();
		} catch (Exception e) {
		   return null;
	    }
   }

   /**
    * Retrieves the network entry points of this machine.
    *
    * @return the entry points, or null on error
    * @exception EJBException
    */
   public ClusterNetworkEntryPoints getEntryPoints ()
      throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.getEntryPoints();
	   } catch (Exception e) {
		   return null;
	   }
   }
   
   
   /**
    * Restarts the node waiting as standalone, using the given public and private IP addresses.
    *
    * @return true on success, false otherwise.
    */

   public boolean restartWaitingAsStandalone(String publicIp, String privateIp)
      throws EJBException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.restartWaitingAsStandalone(publicIp, privateIp);
	   } catch (Exception e) {
		   return false;
	   }
   }

   public ClusterPingParameters getClusterPingParameters() {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   return clusterManager.getClusterPingParameters();
	   } catch (Exception e) {
		   return null;
	   }
   }
   
   public boolean setClusterPingParameters(ClusterPingParameters parameters) {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   // Returns true only when both the lookup and the set complete without an exception.
		   clusterManager.setClusterPingParameters(parameters);
		   return true;
	   } catch (Exception e) {
		   return false;
	   }	   
   }  
   
   /* Replicates the web services keystores to the backup node */
   public void replicateWsKeyStoresToBackupNode() throws ClusterManagerException {
	   ClusterManager clusterManager = null;
      try {
         clusterManager = BeanHelper.getClusteringManager();
      } catch (Exception e) {
         // Lookup failures are rethrown unchecked, because this method declares only
         // ClusterManagerException.
         RuntimeException bue = BaseUncheckedException.wrapException(e);
         throw bue;
      }

      ClusterState myState = clusterManager.getClusterState();

      // Replication is allowed only while this node is a primary with a backup. The check is an
      // exact comparison with the sub-mode string.
      if (!"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(myState.getSubMode())) {
     	  throw new ClusterManagerException("No active backup node");
     }

      clusterManager.replicateWSKeyStores();
   }
   
   /**
    * Stores the neighborhood locally and then asks each other member to add this node. Every
    * member must have a non-null address, and one member must be flagged IsSelf. If any add fails,
    * the members already notified are told to remove this node, the transaction is marked
    * rollback-only and a NeighborhoodException is thrown.
    */
   public void activateNeighborhood(Neighborhood neighborhood)
   throws NeighborhoodException {

	   // Check that the neighbor names are unique (considering that only active neighbors must have a distinct name).
	   // The logic is to give the same name to multiple neighbors, and add the " number" sufix.
	   // neighbor1
	   // neighbor1(2)
	   // neighbor1(3)
	   checkDuplicateNeighborNames (neighborhood.getMembers());

	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   // Local storage comes before any remote notification. A failure to store locally
		   // therefore aborts before any other member has been contacted.
		   createNeighborhood (neighborhood);
		   
		   // find self IP address
		   String strSelfAddress = null;
		   Neighbor neighbor = null;
		   Iterator iter = neighborhood.getMembers().iterator();
		   while (iter.hasNext()) {
			   neighbor = (Neighbor) iter.next();
			   // The local member is found by its IsSelf flag. That flag was already written to
			   // the database by createNeighborhood, and it is cleared here only on the object
			   // that is sent.
			   if (neighbor.getIsSelf()) {
				   strSelfAddress = neighbor.getAddress();
				   // now remove the IsSelf flag
				   neighbor.setIsSelf(Boolean.FALSE);
				   break;
			   }
		   }
		   
		   // now notify each of the other members so they can add us to their neighborhood
		   List lstNotified = new ArrayList();
		   iter = neighborhood.getMembers().iterator();
		   while (iter.hasNext()) {
			   neighbor = (Neighbor) iter.next();
			   // skip sending to "ourselves"
			   if (strSelfAddress.equals(neighbor.getAddress())) {
				   continue;
			   }
			   // now, send this to the specified IP address.
			   neighbor.setIsSelf(Boolean.TRUE);
			   // Only members that acknowledged are recorded, so the rollback below reaches
			   // exactly those members and not the one that failed.
			   if (clusterManager.addNeighbor(neighbor.getAddress(), neighborhood)) {
				   lstNotified.add(neighbor.getAddress());
				   // prepare neighborhood for the next iteration by clearing the IsSelf flag
				   neighbor.setIsSelf(Boolean.FALSE);
			   } else {
				   // an error occured when sending, so roll back and abort.
				   // we simply tell the other notified members to remove us.
				   Iterator iterNotified = lstNotified.iterator();
				   while (iterNotified.hasNext()) {
					   String strAddress = (String) iterNotified.next();
					   // The remote rollback is a best-effort removal. Its results are not
					   // checked, and the local rows are undone only through setRollbackOnly.
					   clusterManager.removeNeighbor(strAddress);
				   }

				   throw new NeighborhoodException (CommandCenterCoreMessages.getString(
							ClusterConfigurationBean.EXCEPTION_UNABLE_TO_ADD_NEIGHBOR,
							new Object[] {neighbor.getAddress()} ));

			   }
		   }

	   } catch (NamingException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;
	   }
   }


   /**
    * Requires at least two members and writes the name, version, logoff and search properties
    * before inserting one row per member. Positions start at 1 and follow the iteration order of
    * the member collection. getDisconnectSessions and getAllowNeighborhoodSearch must be non-null,
    * or toString throws.
    */
   public void createNeighborhood(Neighborhood neighborhood)
   throws NeighborhoodException {

	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_ADD_NEIGHBORHOOD_BEGIN));
	   }

	   if ((neighborhood.getMembers() == null) || (neighborhood.getMembers().size() < 2)){
		   throw new NeighborhoodException(CommandCenterCoreMessages.getString(ClusterConfigurationBean.EXCEPTION_NEIGHBORHOOD_SHOULD_HAVE_AT_LEAST_TWO_MEMBERS));
	   }

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   Sequence seq = BeanHelper.getSequence();
		   Map properties = new HashMap();
		   properties.put("neighborhood.name", neighborhood.getName());
		   properties.put("neighborhood.version", neighborhood.getVersion());
		   properties.put("neighborhood.logoff", neighborhood.getDisconnectSessions().toString());
		   properties.put("neighborhood.search", neighborhood.getAllowNeighborhoodSearch().toString());
		   // Fails with a NeighborhoodException if a property row does not already exist, because
		   // setNeighborhoodProperties only updates rows.
		   setNeighborhoodProperties (properties);

		   // now insert the neighbors into the neighbor table
		   int n = 1;
		   Neighbor neighbor = null;
		   Iterator iter = neighborhood.getMembers().iterator();
		   while (iter.hasNext()) {
			   neighbor = (Neighbor) iter.next();
			   saveNeighborToDB(neighbor, seq, qm, n++);
		   }

	   } catch (QueryException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;

	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_ADD_NEIGHBORHOOD_END));
		   }
	   }
   }

   /**
    * Returns null when no neighborhood name is stored, or when reading the properties fails for
    * any reason. Otherwise it returns all rows of GET_NEIGHBORS as members, with an empty
    * collection when there are none.
    */
   public Neighborhood getNeighborhood()
   throws NeighborhoodException {
	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_GET_NEIGHBORHOOD_BEGIN));
	   }

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   Neighborhood neighborhood = new Neighborhood();
		   try {
			   Collection propertyNames = new ArrayList();
			   propertyNames.add("neighborhood.name");
			   propertyNames.add("neighborhood.version");
			   propertyNames.add("neighborhood.logoff");
			   propertyNames.add("neighborhood.search");
			   Map propertyMap = getNeighborhoodProperties (propertyNames);

			   String strName = (String) propertyMap.get("neighborhood.name");
			   String strVersion = (String) propertyMap.get("neighborhood.version");
			   String strLogOff = (String) propertyMap.get("neighborhood.logoff");
			   String strSearch = (String) propertyMap.get("neighborhood.search");
			   // An empty name is how deleteNeighborhood marks "no neighborhood", so it is treated
			   // like a missing name.
			   if ((strName == null) || strName.isEmpty()) {
				   return null;
			   } else {
				   neighborhood.setName(strName);
				   neighborhood.setVersion(strVersion);
				   // Boolean.valueOf yields false for null, for an empty string and for any text
				   // other than "true", ignoring case.
				   neighborhood.setDisconnectSessions(Boolean.valueOf(strLogOff));
				   neighborhood.setAllowNeighborhoodSearch(Boolean.valueOf(strSearch));
			   }
		   } catch (Exception e) {
			   // exception occured => let's return null
			   return null;
		   }

		   Collection neighbors = new ArrayList();
		   Neighbor neighbor = null;
		   QueryResultRow row = null;
		   QueryResult queryResult = qm.executeQuery("GET_NEIGHBORS");

		   if ((queryResult.getResultRows() != null) && (!queryResult.getResultRows().isEmpty())) {
			   for (Iterator iterRows = queryResult.getResultRows().iterator();
			   iterRows.hasNext();)
			   {
				   row = (QueryResultRow) iterRows.next();
				   neighbor = new Neighbor();
				   neighbor.setPrimaryKey(new NeighborPK((Integer)row.getColumnValue("neighborID")));
				   neighbor.setAddress((String)row.getColumnValue("address"));
				   neighbor.setShortName((String)row.getColumnValue("name"));
				   neighbor.setIsActive((Boolean)row.getColumnValue("active"));
				   neighbor.setVersion((String)row.getColumnValue("version"));
				   neighbor.setBackupAddress((String)row.getColumnValue("backupAddress"));
				   neighbor.setPosition((Integer)row.getColumnValue("position"));
				   neighbor.setClusterState((String)row.getColumnValue("clusterState"));
				   neighbor.setIsSelf((Boolean)row.getColumnValue("self"));

				   neighbors.add(neighbor);
			   }
		   }

		   neighborhood.setMembers(neighbors);
		   return neighborhood;


	   } catch (QueryException ex) {
		   throw new NeighborhoodException(ex.getMessage());

	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_GET_NEIGHBORHOOD_END));
		   }
	   }
   }

   /**
    * Replaces every stored member with the given ones. New ids are taken from the sequence and
    * positions are renumbered from 1, so the primary keys on the passed objects no longer match
    * the stored rows. A null neighborhood is ignored.
    */
   public void updateNeighborhood(Neighborhood neighborhood)
   throws NeighborhoodException {
	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_UPDATE_NEIGHBORHOOD_BEGIN));
	   }

	   if (neighborhood == null) {
		   return;
	   }

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   Sequence seq = BeanHelper.getSequence();

		   // first store the neighborhood properties (name/version)
		   Map properties = new HashMap();
		   properties.put("neighborhood.name", neighborhood.getName());
		   properties.put("neighborhood.version", neighborhood.getVersion());
		   properties.put("neighborhood.logoff", neighborhood.getDisconnectSessions().toString());
		   properties.put("neighborhood.search", neighborhood.getAllowNeighborhoodSearch().toString());
		   setNeighborhoodProperties (properties);


		   // now delete all exising neighbors
		   qm.executeQuery("REMOVE_ALL_NEIGHBORS");

		   // now insert the neighbors into the neighbor table
		   int n = 1;
		   Neighbor neighbor = null;
		   Iterator iter = neighborhood.getMembers().iterator();
		   while (iter.hasNext()) {
			   neighbor = (Neighbor) iter.next();
			   saveNeighborToDB(neighbor, seq, qm, n++);
		   }


	   } catch (QueryException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;

	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_UPDATE_NEIGHBORHOOD_END));
		   }
	   }
   }

   /**
    * Applies a changed neighborhood locally and pushes it to the other members. It requires the
    * stored neighborhood version to equal this node's CC_VERSION. Members dropped from the list
    * are told to remove this node; if the local member was dropped, the local neighborhood is
    * cleared instead.
    */
   public void sendUpdate(Neighborhood neighborhood)
   throws NeighborhoodException {
	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_SEND_UPDATE_BEGIN));
	   }

	   try {
		   ConfigManager cfm = BeanHelper.getConfigManager();
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();

		   // we can update the neighborhood only if the neighborhood version
		   // matches the current version
		   String currentVersion = cfm.getProperty("CC_VERSION");
		   // currentVersion is dereferenced, so a missing CC_VERSION throws a NullPointerException
		   // rather than a NeighborhoodException.
		   if (!currentVersion.equals(getNeighborhoodProperty("neighborhood.version"))) {
			   throw new NeighborhoodException(CommandCenterCoreMessages.getString(ClusterConfigurationBean.EXCEPTION_MEMBERS_SHOULD_HAVE_SAME_VERSION_TO_UPDATE_NEIGHBORHOOD));
		   }

		   // Check that the neighbor names are unique (considering that only active neighbors must have a distinct name).
		   // The logic is to give the same name to multiple neighbors, and add the " number" sufix.
		   // neighbor1
		   // neighbor1(2)
		   // neighbor1(3)
		   checkDuplicateNeighborNames(neighborhood.getMembers());

		   Neighborhood oldNeighborhood = getNeighborhood();

		   // get the list of removed neighbors
		   Collection removedNeighbors = new ArrayList();
		   // Removed members are computed as old minus new using Neighbor.equals. They must be
		   // computed before updateNeighborhood replaces the stored rows.
		   removedNeighbors.addAll(oldNeighborhood.getMembers());
		   removedNeighbors.removeAll(neighborhood.getMembers());

		   // The update runs before the removals and notifications. If notifying later fails, the
		   // transaction is marked rollback-only, but members already contacted keep the change.
		   updateNeighborhood(neighborhood);

		   Neighbor neighbor = null;
		   Iterator iter = removedNeighbors.iterator();
		   while (iter.hasNext()) {
			   neighbor = (Neighbor) iter.next();
			   if (neighbor.getIsSelf())
			   {
				   // Passing false avoids notifying members again, because the local node is the
				   // one leaving.
				   deleteNeighborhood(false);
			   }
			   else
			   {
				   clusterManager.removeNeighbor(neighbor.getAddress());
			   }
		   }

		   // notify neighbors of updated neighborhood
		   notifyNeighbors (neighborhood, true, clusterManager);

	   } catch (ConfigManagerException e) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(e.getMessage());

	   } catch (NamingException e) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(e.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;
	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_SEND_UPDATE_END));
		   }
	   }
   }

   /**
    * Clears the name, version and logoff properties to empty strings and deletes all members. If
    * notifyNeighbors is true, each non-local member stored beforehand is asked to remove this
    * node. The old neighborhood is read first because the rows are gone afterwards.
    */
   public void deleteNeighborhood(boolean notifyNeighbors)
   throws NeighborhoodException {
	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_DELETE_NEIGHBORHOOD_BEGIN));
	   }

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();

		   // getNeighborhood returns null when no neighborhood exists, and then there is no
		   // member to notify.
		   Neighborhood neighborhood = getNeighborhood();
		   // first clear the neighborhood properties
		   Map properties = new HashMap();
		   properties.put("neighborhood.name", "");
		   properties.put("neighborhood.version", "");
		   properties.put("neighborhood.logoff", "");
		   properties.put("neighborhood.search", "");
		   setNeighborhoodProperties (properties);

		   // now delete all exising neighbors
		   qm.executeQuery("REMOVE_ALL_NEIGHBORS");

		   if (notifyNeighbors && (neighborhood != null)) {
			   // notify each of the other members so they can remove the neighborhood
			   Neighbor neighbor = null;
			   Iterator iter = neighborhood.getMembers().iterator();
			   while (iter.hasNext()) {
				   neighbor = (Neighbor) iter.next();
				   if (!neighbor.getIsSelf()) {
					   clusterManager.removeNeighbor(neighbor.getAddress());
				   }
			   }
		   }


	   } catch (QueryException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NamingException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;

	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_DELETE_NEIGHBORHOOD_END));
		   }
	   }
   }

   /**
    * Writes each entry with UPDATE_NEIGHBORHOOD_PROPERTY. A property row that does not exist yet
    * is not created; an update affecting zero rows throws and stops before the remaining entries.
    * HashMap order decides which entries were already written when that happens.
    */
   public void setNeighborhoodProperties(Map properties)
   throws NeighborhoodException {
	   try {
		   QueryManager query = BeanHelper.getQueryManager();
		   QueryResult result;
		   String property;
		   Map queryParams = new HashMap();
		   for (Iterator iter = properties.keySet().iterator(); iter.hasNext();)
		   {
			   property = (String) iter.next();
			   queryParams.put("name", property);
			   queryParams.put("value", properties.get(property));
			   result = query.executeQuery("UPDATE_NEIGHBORHOOD_PROPERTY", queryParams);
			   if (result.getUpdatedRows() == 0) {
				   throw new NeighborhoodException(CommandCenterCoreMessages.getString(ClusterConfigurationBean.EXCEPTION_UNABLE_UPDATE_PROPERTY, new String[] {property, (String) properties.get(property)}));
			   }
		   }

	   } catch (QueryException e) {
		   throw new NeighborhoodException(e.getMessage());
	   }
   }

   public Map getNeighborhoodProperties(Collection properties)
   throws NeighborhoodException {
	   Map result = new HashMap();

	   String property;

	   for (Iterator iter = properties.iterator(); iter.hasNext();)
	   {
		   property = (String) iter.next();
		   result.put(property, getNeighborhoodProperty(property));
	   }

	   return result;
   }

   /**
    * Returns the value of the first matching row, or null when the property row is missing.
    */
   public String getNeighborhoodProperty(String propertyName)
   throws NeighborhoodException {
	   try {
		   QueryManager query = BeanHelper.getQueryManager();
		   QueryResult queryResult;
		   QueryResultRow queryResultRow;
		   Map queryParams = new HashMap();
		   queryParams = new HashMap();
		   queryParams.put("name", propertyName);
		   queryResult = query.executeQuery("GET_NEIGHBORHOOD_PROPERTY", queryParams);

		   if ((queryResult.getResultRows() == null) || (queryResult.getResultRows().isEmpty())) {
			   return null;
		   }

		   queryResultRow = queryResult.getResultRows().iterator().next();

		   return ((String)queryResultRow.getColumnValue("value"));
	   } catch (QueryException e) {
		   throw new NeighborhoodException(e.getMessage());
	   }
   }

   /**
    * Reports false when there is no current-neighbor row or when its active column is null.
    */
   public boolean isCurrentNeighborActive()
   throws NeighborhoodException {

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   QueryResult queryResult = qm.executeQuery("IS_CURRENT_NEIGHBOR_ACTIVE");
		   if ((queryResult.getResultRows() == null) || (queryResult.getResultRows().isEmpty())) {
			   return false;
		   }
		   QueryResultRow row = queryResult.getResultRows().iterator().next();
		   Boolean isActive = (Boolean) row.getColumnValue("active");
		   if (isActive == null) return false;
		   return isActive.booleanValue();

	   } catch (QueryException ex) {
		   throw new NeighborhoodException(ex.getMessage());
	   }
   }

   /**
    * Does nothing when no neighborhood exists or when the stored state already matches. Otherwise
    * it stores the new state and sends an update to the other members.
    */
   public void setCurrentNeighborActivityStatus(boolean activate)
   throws NeighborhoodException {
	   try {
		   String strName = getNeighborhoodProperty("neighborhood.name");
		   if (strName == null || strName.length() == 0) {
			   // if there is no neighborhood, we simply exit
			   return;
		   }
		   // This skip avoids sending a network notification that would change nothing.
		   if (activate == isCurrentNeighborActive()) {
			   // if the "active" status is the same as the requested one, we also simply exit
			   return;
		   }

		   QueryManager qm = BeanHelper.getQueryManager();
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();

		   Map queryParams = new HashMap();
		   queryParams.put("active", new Boolean(activate));
		   qm.executeQuery("SET_CURRENT_NEIGHBOR_ACTIVITY_STATUS", queryParams);

		   // notify each of the other members so they can update the "active" of the current neighbor in their neighborhood
		   notifyNeighbors (getNeighborhood(), false, clusterManager);

	   } catch (QueryException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NamingException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;

	   }
   }

   /**
    * Stores the given version for the local member and deactivates the member when the version
    * differs from the neighborhood version. The active flag is never set back to true here. When
    * there is no local member, it does nothing.
    */
   public void setCurrentNeighborVersion(String version)
   throws NeighborhoodException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();

		   Neighbor self = getCurrentNeighbor();
		   String neighborhoodVersion = getNeighborhoodProperty("neighborhood.version");
		   if (self != null) {
			   self.setVersion(version);
			   // if the version differs from the neighborhood version, the member gets deactivated
			   if (!neighborhoodVersion.equals(version)) {
				   self.setIsActive(Boolean.FALSE);
			   }
			   updateNeighbor(self);
			   // notify each of the other members of this neighborhood so they can update the current
			   // neighbor's version
			   notifyNeighbors (getNeighborhood(), false, clusterManager);
		   }


	   } catch (NamingException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;
	   }
   }

   /**
    * After a backup takes over as primary, the local member's address is rewritten to this host's
    * address, and the cluster remote public IP becomes the backup address. The stored address that
    * was replaced is removed from the clustering neighbor table when it differs from that IP, and
    * the other members are then updated.
    */
   public void switchCurrentBackupToPrimary()
   throws NeighborhoodException {
	   try {
		   ClusterManager clusterManager = BeanHelper.getClusteringManager();
		   ConfigManager configManager = BeanHelper.getConfigManager();

		   Neighbor self = getCurrentNeighbor();
		   if (self == null) {
			   return;
		   }

		   // obtain backup IP address and primary IP address
		   String strOldIP = self.getAddress();
		   String strCurrentIP = configManager.getProperty("CC_IP_ADDRESS");
		   String strBackupIP = null;

		   // obtain the local IP address; fall back to the stored backup address
		   try {
			   // getLocalHost may return a loopback address on hosts whose name resolves to it.
			   strBackupIP = InetAddress.getLocalHost().getHostAddress();

		   } catch (Exception err) {
			   // use the backup address
			   strBackupIP = self.getBackupAddress();
		   }


		   strCurrentIP = configManager.getProperty("cluster.remote.public.ip");

		   // Without a usable local address the neighbor is left untouched and nobody is notified.
		   if (strBackupIP == null || strBackupIP.length() == 0) {
			   // no local address available; let's exit
			   return;
		   }

		   // update neighbor with the local address and the cluster remote public address
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug("switchCurrentBackupToPrimary update neighbor "+strOldIP+" to use currentIP="+strBackupIP+";backupIP="+strCurrentIP);
		   }
		   self.setAddress(strBackupIP);
		   // backup address becomes the cluster remote public IP address
		   self.setBackupAddress(strCurrentIP);
		   updateNeighbor(self);

		   if (!strOldIP.equals(strCurrentIP)) {
			   // remove old address from clustering neighbor table
			   if (logger.isEnabledFor(Level.DEBUG)) {
				   logger.debug("switchCurrentBackupToPrimary remove neighbor "+strOldIP);
			   }
			   clusterManager.removeNeighbor(strOldIP);
		   }
		   // now notify each of the other members so they can update this neighbor
		   notifyNeighbors (getNeighborhood(), false, clusterManager);

	   } catch (NamingException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (ConfigManagerException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw new NeighborhoodException(ex.getMessage());

	   } catch (NeighborhoodException ex) {
		   mySessionCtx.setRollbackOnly();
		   throw ex;

	   }
   }


   /**
    * Inserts one neighbor row with a fresh sequence id. The primary key on the Neighbor object is
    * neither read nor set, and nPosition is stored as the member's position.
    */
   private void saveNeighborToDB (Neighbor neighbor, Sequence seq, QueryManager qm, int nPosition)
   throws QueryException {

	   // add new neighbor to the neighbor table
	   Integer id = new Integer(seq.getNextSequenceNumber(DBUtil.getNeighborTableName()));

	   HashMap queryParams = new HashMap ();
	   queryParams.put("neighborID", id);
	   queryParams.put("address", neighbor.getAddress());
	   queryParams.put("name", neighbor.getShortName());
	   queryParams.put("active", neighbor.getIsActive());
	   queryParams.put("version", neighbor.getVersion());
	   queryParams.put("backupAddress", neighbor.getBackupAddress());
	   queryParams.put("position", new Integer(nPosition));
	   queryParams.put("clusterState", neighbor.getClusterState());
	   queryParams.put("self", neighbor.getIsSelf());

	   qm.executeQuery("ADD_NEIGHBOR", queryParams);
   }

   /**
    * Returns the first row of GET_CURRENT_NEIGHBOR, or null when there is none.
    */
   private Neighbor getCurrentNeighbor()
   throws NeighborhoodException {
	   try {
		   QueryManager qm = BeanHelper.getQueryManager();
		   Neighbor neighbor = null;
		   QueryResult queryResult = qm.executeQuery("GET_CURRENT_NEIGHBOR");

		   if ((queryResult.getResultRows() != null) && (!queryResult.getResultRows().isEmpty())) {
			   QueryResultRow row = queryResult.getResultRows().iterator().next();
			   neighbor = new Neighbor();
			   neighbor.setPrimaryKey(new NeighborPK((Integer)row.getColumnValue("neighborID")));
			   neighbor.setAddress((String)row.getColumnValue("address"));
			   neighbor.setShortName((String)row.getColumnValue("name"));
			   neighbor.setIsActive((Boolean)row.getColumnValue("active"));
			   neighbor.setVersion((String)row.getColumnValue("version"));
			   neighbor.setBackupAddress((String)row.getColumnValue("backupAddress"));
			   neighbor.setPosition((Integer)row.getColumnValue("position"));
			   neighbor.setClusterState((String)row.getColumnValue("clusterState"));
			   neighbor.setIsSelf((Boolean)row.getColumnValue("self"));
		   }

		   return neighbor;

	   } catch (QueryException ex) {
		   throw new NeighborhoodException(ex.getMessage());

	   }
   }

   /**
    * Overwrites every column of the row with the neighbor's primary key, so the neighbor must
    * carry the key read from the database.
    */
   private void updateNeighbor(Neighbor neighbor)
   throws NeighborhoodException {
	   if (logger.isEnabledFor(Level.DEBUG)) {
		   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_ADD_NEIGHBOR_BEGIN));
	   }

	   try {
		   QueryManager qm = BeanHelper.getQueryManager();

		   HashMap queryParams = new HashMap ();
		   // Casting and reading the key throw if the neighbor has no primary key.
		   queryParams.put("neighborID", ((NeighborPK) neighbor.getPrimaryKey()).getId());
		   queryParams.put("address", neighbor.getAddress());
		   queryParams.put("name", neighbor.getShortName());
		   queryParams.put("active", neighbor.getIsActive());
		   queryParams.put("version", neighbor.getVersion());
		   queryParams.put("backupAddress", neighbor.getBackupAddress());
		   queryParams.put("position", neighbor.getPosition());
		   queryParams.put("clusterState", neighbor.getClusterState());
		   queryParams.put("self", neighbor.getIsSelf());

		   qm.executeQuery("UPDATE_NEIGHBOR", queryParams);

	   } catch (QueryException ex) {
		   throw new NeighborhoodException(ex.getMessage());

	   } finally {
		   if (logger.isEnabledFor(Level.DEBUG)) {
			   logger.debug(CommandCenterCoreMessages.getString(ClusterConfigurationBean.LOG_ADD_NEIGHBOR_END));
		   }
	   }
   }

   /**
    * Makes the short names of all members distinct by renaming only members without a primary key,
    * that is, members not yet stored in the neighbor table. Stored members keep their names and
    * reserve them. A clash is resolved by appending or replacing a "(number)" suffix with the next
    * free count for the base name. For example, a stored "srv" plus two new "srv" members become
    * "srv", "srv(2)" and "srv(3)". Names are changed in place on the given Neighbor objects.
    */
   private static void checkDuplicateNeighborNames(Collection members)
   throws NeighborhoodException {
	   // Check that the neighbor names are unique (considering that only active neighbors must have a distinct name).
	   // The logic is to give the same name to multiple neighbors, and add the " number" sufix.
	   // neighbor1
	   // neighbor1(2)
	   // neighbor1(3)

	   Map mapMultiplicity = new HashMap();
	   Neighbor neighbor = null;
	   Integer nCount = null;
	   String strName = null;
	   String strNamePrefix = null;
	   Iterator iterMembers = members.iterator();
	   // The first pass reads every member, new or stored, so the highest existing suffix is known
	   // before any rename happens.
	   while (iterMembers.hasNext()) {
		   neighbor = (Neighbor) iterMembers.next();
		   strName = neighbor.getShortName();

		   // check if the name already reflects the count
		   strNamePrefix = null;
		   int nNumber = 1;
		   // Only a trailing "(digits)" counts as a suffix. For "a(b)" the parse fails, and the
		   // whole string stays the name with number 1.
		   int index = strName.lastIndexOf('(');
		   if ((index != -1) && (strName.charAt(strName.length() - 1) == ')')) {
			   try {
				   nNumber = Integer.parseInt(strName.substring(index + 1, strName.length() - 1));
				   strNamePrefix = strName.substring(0, index);
			   } catch (NumberFormatException e) {
				   // do nothing, it was not a sufix, but just a name that ends with ')'
			   }
		   }

		   if (strNamePrefix != null) {
			   // name of the form name(number). If number larger than the entry then replace.
			   nCount = (Integer) mapMultiplicity.get(strNamePrefix);
			   // Keeps the largest suffix seen. With "srv(2)" and "srv(5)" both present, "srv"
			   // maps to 5, so the next rename produces "srv(6)".
			   if ((nCount == null) || (nCount.intValue() < nNumber)) {
				   mapMultiplicity.put(strNamePrefix, new Integer(nNumber));
			   }
		   }

		   // Stored names are reserved as they are. A stored name that is already present keeps
		   // its existing count rather than being reset to 1.
		   if (neighbor.getPrimaryKey() != null) {
			   // no duplicate names that already exist in the DB
			   nCount = (Integer) mapMultiplicity.get(strName);
			   if (nCount == null) {
				   mapMultiplicity.put(strName, new Integer(1));
			   }
		   }
	   }

	   // The second pass renames only new members. Their order in the collection decides which new
	   // member keeps the plain name when no stored member uses it.
	   iterMembers = members.iterator();
	   while (iterMembers.hasNext()) {
		   neighbor = (Neighbor) iterMembers.next();
		   // first, get the real name of the neighbor
		   strName = neighbor.getShortName();

		   if (neighbor.getPrimaryKey() != null) {
			   // name already checked
			   continue;
		   }

		   // The first new member with an unused name keeps it, and the name is then reserved for
		   // the members that follow.
		   nCount = (Integer) mapMultiplicity.get(strName);
		   if (nCount == null) {
			   // no problem here
			   mapMultiplicity.put(strName, new Integer(1));
			   continue;
		   }

		   // check if the name already reflects the count
		   strNamePrefix = null;
		   int nNumber = 1;
		   int index = strName.lastIndexOf('(');
		   if ((index != -1) && (strName.charAt(strName.length() - 1) == ')')) {
			   try {
				   nNumber = Integer.parseInt(strName.substring(index + 1, strName.length() - 1));
				   strNamePrefix = strName.substring(0, index);
			   } catch (NumberFormatException e) {
				   // do nothing, it was not a sufix, but just a name that ends with ')'
			   }
		   }

		   // A new "srv(2)" that clashes takes the next count of the base "srv" instead of
		   // becoming "srv(2)(2)". With "srv" at 2, it becomes "srv(3)" and "srv" moves to 3.
		   if (strNamePrefix != null) {
			   // name of the form name(number): take the prefix count, increment it
			   // and rename with the new number
			   nCount = (Integer) mapMultiplicity.get(strNamePrefix);
			   if (nCount != null) {
				   mapMultiplicity.put(strNamePrefix, new Integer(nCount.intValue()+1));
			   }
			   strName = strNamePrefix+"("+(nCount.intValue()+1)+")";
			   neighbor.setShortName(strName);
			   mapMultiplicity.put(strName, new Integer(1));
		   } else {
			   // increment count & update name
			   mapMultiplicity.put(strName, new Integer(nCount.intValue()+1));
			   strName = strName+"("+(nCount.intValue()+1)+")";
			   neighbor.setShortName(strName);
			   mapMultiplicity.put(strName, new Integer(1));
		   }
	   }
   }

   /**
    * Sends the neighborhood to every member except the local one. Before each send, the
    * recipient's entry is flagged IsSelf, so every receiver sees itself marked, and the flag is
    * cleared again afterwards. The local member's IsSelf flag is cleared at the start and is not
    * restored, so the caller's object is left changed.
    */
   private void notifyNeighbors (Neighborhood neighborhood, boolean bSendUpdate, ClusterManager clusterManager) {
	   // find self IP address
	   String strSelfAddress = null;
	   Neighbor neighbor = null;
	   Iterator iter = neighborhood.getMembers().iterator();
	   while (iter.hasNext()) {
		   neighbor = (Neighbor) iter.next();
		   // Only the first member flagged IsSelf is treated as local. If no member is flagged,
		   // strSelfAddress stays null and every member is notified.
		   if (neighbor.getIsSelf()) {
			   strSelfAddress = neighbor.getAddress();
			   // now remove the IsSelf flag
			   neighbor.setIsSelf(Boolean.FALSE);
			   break;
		   }
	   }

	   // now send the neighborhood to each of the other members
	   iter = neighborhood.getMembers().iterator();
	   while (iter.hasNext()) {
		   neighbor = (Neighbor) iter.next();
		   // skip sending to "ourselves"
		   if (neighbor.getAddress().equals(strSelfAddress)) {
			   continue;
		   }

		   // During an update, members without a primary key were not stored before
		   // updateNeighborhood, so they are sent a full add rather than an update. The return
		   // value of addNeighbor is ignored in this path, and nothing is rolled back.
		   if (bSendUpdate && (neighbor.getPrimaryKey() == null)) {
			   // if sending an update and the neighbor isn't in the database, then we need to add it
			   neighbor.setIsSelf(Boolean.TRUE);
			   clusterManager.addNeighbor(neighbor.getAddress(), neighborhood);
			   // now remove the IsSelf flag
			   neighbor.setIsSelf(Boolean.FALSE);
		   } else {
			   neighbor.setIsSelf(Boolean.TRUE);
			   clusterManager.sendNeighborhoodUpdate(neighbor.getAddress(), neighborhood);
			   // now remove the IsSelf flag
			   neighbor.setIsSelf(Boolean.FALSE);
		   }  	
	   }
   }

   public void switchPrimaryAndBackup() throws Exception {
	   ClusterManager clusterManager = BeanHelper.getClusteringManager();
	   clusterManager.switchPrimaryAndBackup();
   }
   
   public void rebuildCluster() throws Exception {
	   ClusterManager clusterManager = BeanHelper.getClusteringManager();
	   clusterManager.rebuildCluster();
   }

   public void persistSNMPConfigurationOnBackup()   throws Exception {
	   ClusterManager clusterManager = BeanHelper.getClusteringManager();
	   clusterManager.persistSNMPConfigurationOnBackup();
   }

   public void restartPinger() throws Exception {
	   ClusterManager clusterManager = BeanHelper.getClusteringManager();
	   clusterManager.restartPinger();
   }

   
   private static String EXCEPTION_UNABLE_TO_ADD_NEIGHBOR =
	   "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.EXCEPTION_UNABLE_TO_ADD_NEIGHBOR";

   private static String LOG_ADD_NEIGHBORHOOD_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_ADD_NEIGHBORHOOD_BEGIN";
   private static String LOG_ADD_NEIGHBORHOOD_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_ADD_NEIGHBORHOOD_END";
   private static String LOG_GET_NEIGHBORHOOD_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_GET_NEIGHBORHOOD_BEGIN";
   private static String LOG_GET_NEIGHBORHOOD_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_GET_NEIGHBORHOOD_END";
   private static String LOG_UPDATE_NEIGHBORHOOD_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_UPDATE_NEIGHBORHOOD_BEGIN";
   private static String LOG_UPDATE_NEIGHBORHOOD_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_UPDATE_NEIGHBORHOOD_END";
   private static String LOG_SEND_UPDATE_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_SEND_UPDATE_BEGIN";
   private static String LOG_SEND_UPDATE_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_SEND_UPDATE_END";
   private static String LOG_DELETE_NEIGHBORHOOD_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_DELETE_NEIGHBORHOOD_BEGIN";
   private static String LOG_DELETE_NEIGHBORHOOD_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_DELETE_NEIGHBORHOOD_END";
   private static String LOG_ADD_NEIGHBOR_BEGIN =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_ADD_NEIGHBOR_BEGIN";
   private static String LOG_ADD_NEIGHBOR_END =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.LOG_ADD_NEIGHBOR_END";

   private static String EXCEPTION_UNABLE_UPDATE_PROPERTY =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.EXCEPTION_UNABLE_UPDATE_PROPERTY";
   private static String EXCEPTION_NEIGHBORHOOD_SHOULD_HAVE_AT_LEAST_TWO_MEMBERS =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.EXCEPTION_NEIGHBORHOOD_SHOULD_HAVE_AT_LEAST_TWO_MEMBERS";
   private static String EXCEPTION_MEMBERS_SHOULD_HAVE_SAME_VERSION_TO_UPDATE_NEIGHBORHOOD =
      "com.cydavik.cc.bl.clustering.ClusterConfigurationBean.EXCEPTION_MEMBERS_SHOULD_HAVE_SAME_VERSION_TO_UPDATE_NEIGHBORHOOD";
}
