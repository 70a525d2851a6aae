package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationException;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This Session Bean managed all operation with appliance
 */
public class ApplianceManagerBean implements SessionBean, ApplianceManager {
	private SessionContext sessionContext;
	private Logger logger;
	private AuditTrailLogger auditTrailLogger;
	private ApplianceDatabaseHelper databaseOperations;
	
	/**
	 * Returns an empty collection, never null, when no appliance of the type exists.
	 */
	public Collection getAllApplianceNamesForApplianceType(String applianceType) throws ApplianceManagerException {
		Collection applianceNames = new ArrayList();
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceTypePK", applianceType);
		    
		    QueryResult qr = qm.executeQuery("GET_ALL_APPLIANCE_NAMES_FOR_APPLIANCE_TYPE", queryParams);		
			if (qr != null && !qr.getResultRows().isEmpty()) {
				Iterator i = qr.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					String name = (String)row.getColumnValue("name");
					applianceNames.add(name);
				}
			}			
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return applianceNames;
	}
	
	public Collection getAllApplianceNames() throws ApplianceManagerException {
		Collection applianceNames = new ArrayList();
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    QueryResult qr = qm.executeQuery("GET_ALL_APPLIANCE_NAMES");		
			if (qr != null && !qr.getResultRows().isEmpty()) {
				Iterator i = qr.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					String name = (String)row.getColumnValue("name");
					applianceNames.add(name);
				}
			}			
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return applianceNames;
	}
	
	public void ejbCreate() throws CreateException {		
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * Besides storing the context, this obtains the loggers and the database helper. A helper
	 * lookup failure is rethrown as EJBException, so the bean never starts without it.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.sessionContext = ctx;
		logger = LoggerFactory.getLogger(this.getClass().getName());
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		try {
			this.databaseOperations = BeanHelper.getApplianceDatabaseHelper();
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	/**
	 * Throws ApplianceNotFoundException when no row matches. If several rows match, the id of the
	 * first row returned is used.
	 */
	public Integer getApplianceIdByApplianceName(String name) throws ApplianceManagerException {
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("name", name);
		    QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_ID_BY_NAME", queryParams);
		    if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) 
		    	throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString(
		    	"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_NAME", 
		    	new String[]{name}));

		    QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
		    return (Integer) row.getColumnValue("id");
		    
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}		
	}

	/**
	 * Delegates to the security manager. Its own exceptions and EJBException are both rewrapped so
	 * callers only handle ApplianceManagerException.
	 */
	public boolean hasUserHavePermissionOnAppliance(CommandExecutorContext  ctx,
						UserPK userPK, AppliancePK appliancePK, Integer permissionPriority, Date permissionDate) 
						throws ApplianceManagerException {
		try {
			ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			return securityManager.hasUserHavePermissionOnAppliance(ctx, userPK, appliancePK, permissionPriority, permissionDate);
		} catch (ApplianceSecurityException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}

	public boolean hasUserHavePermissionOnPort(CommandExecutorContext  ctx, UserPK userPK, PortPK portPK, 
											Integer permissionPriority, Date permissionDate) 
											throws ApplianceManagerException {
		try {
			ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
			return securityManager.hasUserHavePermissionOnPort(ctx, userPK, portPK, permissionPriority, permissionDate);
		} catch (ApplianceSecurityException e) {
			throw new ApplianceManagerException(e);
		} catch (EJBException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Decides from the PORT_CONNECTION setting whether a port connection goes through the proxy.
	 * PROXY always gives true and DIRECT always gives false. BOTH defers to the address rules, and
	 * any ApplianceManagerException from that check gives true. An unrecognised value is logged
	 * and gives true, and a property that is not configured gives false.
	 */
	public boolean isPortConnectionProxyed(String userIpAddress) throws ApplianceManagerException {
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			try {				
				String connectionValue = configManager.getProperty("PORT_CONNECTION");
				if ("PORT_CONNECTION_PROXY".equalsIgnoreCase(connectionValue)) {
					return true; 
				} else if ("PORT_CONNECTION_DIRECT".equalsIgnoreCase(connectionValue)) {
					return false;
				} else if ("PORT_CONNECTION_BOTH".equalsIgnoreCase(connectionValue)) {
					try {
						return isIpInProxyMode(userIpAddress);
					} catch (ApplianceManagerException e) {
						return true;
					}
				} else {																
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_IS_PORT_CONNECTION_PROXYED_UNKNOWN_VALUE", 
								new String[]{connectionValue, "PORT_CONNECTION"}));
					}
					return true;
				}				
			} catch (ConfigurationPropertyNotFoundException e) {
				//skip if property not configured
			}			
			// Reached only when the property is missing, because every configured value returns
			// above.
			return false;
		} catch (ConfigManagerException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Returns false (direct) only when the address falls inside one of the stored net address and
	 * mask rules. A null address, an unresolvable host, or an empty rule table all give true
	 * (proxy).
	 */
	public boolean isIpInProxyMode(String ipAddress) throws ApplianceManagerException {
		try {
			int ipAddressInt;
			try {
				if (ipAddress == null ) {
					return true;
				}
				
				// When this throws UnknownHostException, the value is treated as a host name and
				// replaced below by its resolved address text.
				InetAddress.getByAddress(ipAddress.getBytes());
				
			} catch (UnknownHostException ipAddressException) {
				try {
					ipAddress = InetAddress.getByName(ipAddress).getHostAddress();					
				} catch (UnknownHostException hostNameException) {
					return true;
				}
			}		
			// From here on ipAddress must be dotted address text, because it is converted to a
			// 32-bit int for the mask comparison.
			ipAddressInt = AddressUtils.convertIPStringToInt(ipAddress);
			QueryManager qm = BeanHelper.getQueryManager();

			Map queryParams = new HashMap();
			QueryResult queryResult = qm.executeQuery("GET_PORT_IP_ADDRESS_RULES", queryParams);
			// With no rules defined, no address can match a direct range, so every client is
			// proxied.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return true;
			}
			
			Iterator ite = queryResult.getResultRows().iterator();
			while (ite.hasNext()) {
				QueryResultRow row = (QueryResultRow)ite.next();
				String netAddress = (String)row.getColumnValue("netAddress");
				String netMask = (String)row.getColumnValue("netMask");
				int netMaskInt = AddressUtils.convertIPStringToInt(netMask);
				int searchingIp = ipAddressInt & netMaskInt;
				int searchInRange = AddressUtils.convertIPStringToInt(netAddress) & netMaskInt;
				// The first matching rule wins, and rule order does not change the result.
				if (searchingIp == searchInRange) {
					return false;
				}
			}						
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
		return true;
	}

	/**
	 * Enforces the backup limit before a new backup or upload. When the query returns three or
	 * more existing backups, one must be removed first. Without overrideBackup or a prior answer,
	 * the method raises an ApplianceManagerException that wraps a UserInputRequiredException
	 * asking the user to overwrite. The caller is expected to retry with the answer stored in ctx
	 * under the same key.
	 */
	public void allowBackupAppliance(CommandExecutorContext ctx, AppliancePK pk, boolean overrideBackup, boolean isBackup) throws ApplianceManagerException {
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceId", pk.getId());
		    
		    QueryResult qr = qm.executeQuery("IS_NEW_BACKUP_ALLOWED", queryParams);		
			// Fewer than three rows means there is still room, so nothing is asked and nothing is
			// deleted.
			if (qr != null && qr.getResultRows().size() >= 3) {
				QuestionUserInputResponse proceedDelete = (QuestionUserInputResponse)
							ctx.findUserInputResponse("ApplianceManagerBean.overwriteBackup");
				// Asks the question only once. On the retry, the response found in ctx is used
				// instead.
				if (proceedDelete == null && !overrideBackup) {
					String question = CommandCenterCoreMessages.getString(
									 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.QUESTION_OVERWRITE_BACKUP");
					String yes = CommandCenterCoreMessages.getString(
					    		 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES");
					String no = CommandCenterCoreMessages.getString(
					    		 "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_NO");
					// The request key must match the key looked up above, or the answer is never
					// found and the question repeats.
					DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("ApplianceManagerBean.overwriteBackup", question, 
							new String[]{yes, no}, false);
					throw new ApplianceManagerException(new UserInputRequiredException(req));
				} else {
					logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ALLOW_BACKUP_APPLIANCE_PROCESS_DELETE"));
					
					String[] answers = null;
					if (proceedDelete != null) {
						answers = proceedDelete.getAnswers();
					}
					
					// overrideBackup skips the answer check entirely. Otherwise only the first
					// answer is compared, case-insensitively, against the localised "yes" text.
					if (overrideBackup || (answers != null && 
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES").equalsIgnoreCase(answers[0]))) {
						logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ALLOW_BACKUP_APPLIANCE_DELETIONG_BACKUP"));
						
						// the oldest backup (lowest id) is removed
						int[] ids = new int[qr.getResultRows().size()];
						int index = 0;
						Iterator i = qr.getResultRows().iterator();
						while (i.hasNext()) {
							QueryResultRow row = (QueryResultRow) i.next();
							Integer id = (Integer) row.getColumnValue("id");
							ids[index] = id;
							index++;
						}
						// Sorting ascending puts the lowest id, the oldest backup, at index 0.
						// Only that one backup is deleted, so a count above three still leaves
						// more than two backups.
						Arrays.sort(ids);
						deleteBackup(new ApplianceBackupPK(new Integer(ids[0])));
					} else {
						// A declined overwrite aborts with a message that depends on whether the
						// caller is making a backup or an upload.
						if (isBackup) 
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_BACKUP_CANCELED"));
						else
							throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UPLOAD_CANCELED"));
					}
				}
			}					
		}catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}

	public void removeApplianceAssosiationForPortInDB(PortPK portPK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_APPLIANCE_ASSOSIATION_FOR_PORT_IN_DB_BEGIN"));
		}
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("portId", portPK.getId());
		    qm.executeQuery("DELETE_PORT_TO_APPLIANCE_ASSOSIATION_BY_PORT", queryParams);		    
		} catch (QueryException e) {
			// Marks the container transaction for rollback so that a failed delete does not commit
			// partial changes made earlier in the same transaction.
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_APPLIANCE_ASSOSIATION_FOR_PORT_IN_DB_END"));
			}
		}
	}

	/**
	 * Replaces whatever appliance is linked to the port. The old link is deleted before the
	 * insert, so a port ends with at most one appliance from this call. If the insert updates zero
	 * rows, a PortApplianceAssosiationException is raised.
	 */
	public void assosiateAppliaceToPortInDB(PortPK portPK, AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ASSOSIATE_APPLIANCE_TO_PORT_IN_DB_BEGIN"));
		}

		try {
			// Runs in the same transaction as the insert. A failure here has already marked it
			// rollback-only before the exception propagates.
			removeApplianceAssosiationForPortInDB(portPK);
			
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("portId", portPK.getId());
		    queryParams.put("applianceId", appliancePK.getId());
		    QueryResult queryResult = 
		    	qm.executeQuery("INSERT_PORT_TO_APPLIANCE_ASSOSIATION", queryParams);		    
		    // Zero updated rows means the link was not created. That exception is not a
		    // QueryException, so it passes through without the rollback flag being set here.
		    if (queryResult.getUpdatedRows() == 0) 
		    	throw new PortApplianceAssosiationException(CommandCenterCoreMessages.getString(
		    	"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_MAKE_ASSOSIATION_FOR_PORT_AND_APPLIANCE", 
		    	 new Integer[]{portPK.getId(), appliancePK.getId()}));		    
		} catch (QueryException e) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_ASSOSIATE_APPLIANCE_TO_PORT_IN_DB_END"));
			}
		}		
	}

	public void removePortAssosiationForApplianceInDB(AppliancePK appliancePK) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_PORT_ASSOSIATION_FOR_APPLIANCE_IN_DB_BEGIN"));
		}
		try {
		    QueryManager qm = BeanHelper.getQueryManager();

		    Map queryParams = new HashMap();
		    queryParams.put("applianceId", appliancePK.getId());
		    qm.executeQuery("DELETE_PORT_TO_APPLIANCE_ASSOSIATION_BY_APPLIANCE", queryParams);		    
		} catch (QueryException e) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_REMOVE_PORT_ASSOSIATION_FOR_APPLIANCE_IN_DB_END"));
			}
		}		
	}

	/**
	 * Returns the PKs of outlet ports found as topology children of the given port. Returns null,
	 * not an empty collection, when the query finds no rows. Rows whose PK class is not an
	 * OutletPortPK are skipped.
	 */
	public Collection getAssociatedOutlets(PortPK portPK)
		throws ApplianceManagerException {
		try {						
			QueryManager qm = BeanHelper.getQueryManager();
			    
			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());	
    
			QueryResult result = 
			        qm.executeQuery("GET_TOPOLOGY_PORT_BY_PORT_CHILD", queryParams);
  
			if (result == null || result.getResultRows() == null ||
			        result.getResultRows().isEmpty()) return null;             
  
			ArrayList outlets = new ArrayList();
			Iterator iter = result.getResultRows().iterator();
			while (iter.hasNext()) {
				QueryResultRow row = (QueryResultRow) iter.next();	
				// The PK class name is stored as text and instantiated by reflection, so it needs
				// a public no-argument constructor. A missing class, or one that cannot be
				// created, fails the whole call.
				String clazz = (String) row.getColumnValue("portPKClass");
				Integer portId = (Integer) row.getColumnValue("id");
				if (clazz == null) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_PK_CLASS_IS_NULL_FOR_PORT_TYPE"));
				}				
				// Stored names may carry surrounding whitespace, which Class.forName would reject.
				clazz = clazz.trim();
				try {
				    Class portPKClass = Class.forName(clazz);
				    if (OutletPortPK.class.isAssignableFrom(portPKClass)) {
				    	PortPK pk = (PortPK) portPKClass.newInstance();
				    	pk.setId(portId);
				    	outlets.add(pk);
				    }
				} catch (ClassNotFoundException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				} catch (InstantiationException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				} catch (IllegalAccessException ex) {
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
	    	    		"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_PORT_PK_BY_APPLIANCE_AND_STATUS_EXCEPTION"), ex);
					}
					throw new ApplianceManagerException(ex);
				}				
			}
			return (outlets);        
		}catch (QueryException qex) {          
			throw new ApplianceManagerException(qex);        	            
		}
	}

	/**
	 * Stores or clears the port an outlet is connected to. When updatePowerControlInterfaces is
	 * set and the outlet is enabled, it keeps the node's power control interface in step. A null
	 * connectedToPort clears the link.
	 */
	public void setOutletConnectedPortPK(OutletPort outlet, 
			PortPK connectedToPort, 
			boolean updatePowerControlInterfaces ) throws ApplianceManagerException {		    
		try {			
			NodeManager nodeManager = BeanHelper.getNodeManager();			
			OutletPortPK portPK = (OutletPortPK) outlet.getPrimaryKey();
			QueryManager qm = BeanHelper.getQueryManager();    

			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());

			
			if (connectedToPort == null) {                                               				
				qm.executeQuery("DELETE_CONNECTED_TO_PORT_PK", queryParams);                                       
				if (updatePowerControlInterfaces		                                    
					&& Boolean.TRUE.equals(outlet.getIsEnabled())) {		                                    			
					nodeManager.deletePowerControlInterface(outlet);                                    
				}                            
			} else {			                                
				queryParams.put("connectedToId", connectedToPort.getId());				
				// Updates if a topology record already exists for the outlet, and inserts
				// otherwise, so each outlet keeps a single record.
				if (isThereTopologyRecordForPort(portPK)) {				    
					qm.executeQuery("UPDATE_CONNECTED_TO_PORT_PK", queryParams);				
					if (updatePowerControlInterfaces	                                        
						&& Boolean.TRUE.equals(outlet.getIsEnabled())) {	                                        				
						// The old interface is deleted before the new one is created, so a
						// re-pointed outlet does not keep an interface to the previous port.
						nodeManager.deletePowerControlInterface(outlet);                                        
						nodeManager.createPowerControlInterface(outlet, connectedToPort);                                    
					}				
				} else {				    	
					qm.executeQuery("INSERT_CONNECTED_TO_PORT_PK", queryParams);
					if (updatePowerControlInterfaces	                                        
						&& Boolean.TRUE.equals(outlet.getIsEnabled())) {
						nodeManager.createPowerControlInterface(outlet, connectedToPort);
					}				
				}                            
			}		                    		
		} catch (NodeManagerException e) {			
			throw new ApplianceManagerException(e);		                
		} catch (QueryException e) {	                	
			throw new ApplianceManagerException(e);        
		}
	}
	
	public Collection getApplianceIDsByApplianceProperty(String propertyName, String propertyValue) throws ApplianceManagerException {
		return this.databaseOperations.getApplianceIdsByProperty(propertyName, propertyValue);
	}
	
	public Collection getPortIDsByPortProperty(String propertyName, String propertyValue) throws ApplianceManagerException {
		return this.databaseOperations.getPortIdsByProperty(propertyName, propertyValue);
	}
	
	public void fireAppliaceSecurityCacheUpdate() throws ApplianceManagerException {
		try {
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			asm.fireAppliaceSecurityCacheUpdate();
		}
		catch(ApplianceSecurityException ex)
		{
			throw new ApplianceManagerException(ex);
		}
		
	}
}
