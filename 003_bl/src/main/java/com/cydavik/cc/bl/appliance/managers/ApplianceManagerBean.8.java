package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.AppliancePKNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceTypeNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortTypeNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupAccessItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackupItem;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {   
	
	private SessionContext sessionContext;
	private Logger logger; 

	/**
	 * Returns an ApplianceTypePK per row of user-visible type ids. Empty or null rows give an
	 * empty list, never null.
	 */
	public Collection findUserVisibleApplianceTypePK() throws ApplianceManagerException {
        try{
        	ArrayList result = new ArrayList();
            //  Use the query manager to find all user visible appliance type data
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_USER_VISIBLE_APPLIANCE_TYPE_IDS");
            
            
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
            	//  Create a collection of PKS from the query results
            	for (Iterator iterator = queryResult.getResultRows().iterator(); iterator.hasNext();) {
                    QueryResultRow row = (QueryResultRow)iterator.next();
                    String id = (String)row.getColumnValue("id");
                    ApplianceTypePK pk = new ApplianceTypePK(id);
                    result.add(pk);
                }
            }
            
            return result;
        }catch(QueryException qex){
            throw new ApplianceManagerException(qex);
        } 
	}
	
	/**
	 * Builds the type from the first GET_APPLIANCE_TYPE row. The caller's PK is kept as the
	 * primary key, while the class name is taken from the row. An empty result raises
	 * ApplianceTypeNotFoundException.
	 */
	public ApplianceType getApplianceType (final ApplianceTypePK appType) throws ApplianceManagerException {
		ApplianceType applianceType;

        try {
            //  Use the query manager to find the appliance type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("applianceClass", appType.getApplianceClassName());
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE",
                        new String[]{appType.getApplianceClassName()}));
            }

            QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

            applianceType = new ApplianceType();
            applianceType.setPrimaryKey(appType);
            applianceType.setName((String) row.getColumnValue("name"));
            applianceType.setApplianceClassName((String) row.getColumnValue("applianceClass"));
            applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePkClass"));

            return applianceType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}

	/**
	 * Same as getApplianceType but keyed by name. The PK is rebuilt from the row's applianceClass,
	 * and the name is the argument as given.
	 */
	public ApplianceType getApplianceTypeByName (final String appTypeName) throws ApplianceManagerException {
		ApplianceType applianceType;

        try {
            //  Use the query manager to find the appliance type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("name", appTypeName);
            QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE_BY_NAME", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE",
                        new String[]{appTypeName}));
            }

            QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

            applianceType = new ApplianceType();
            String applianceClassName = (String) row.getColumnValue("applianceClass");
            applianceType.setPrimaryKey(new ApplianceTypePK(applianceClassName));
            applianceType.setApplianceClassName(applianceClassName);
            applianceType.setName(appTypeName);
            applianceType.setAppliancePKClassName((String) row.getColumnValue("appliancePkClass"));

            return applianceType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}
	
	/**
	 * Returns the first matching port type. Its PK is the portClass column. An empty result raises
	 * PortTypeNotFoundException.
	 */
	public PortType getPortTypeByName (final String portTypeName) throws ApplianceManagerException {
		PortType portType;

        try {
            //  Use the query manager to find the port type
            QueryManager qm = BeanHelper.getQueryManager();

            Map params = new HashMap();
            params.put("name", portTypeName);
            QueryResult queryResult = qm.executeQuery("GET_PORT_TYPE_BY_NAME", params);

            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
                throw new PortTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_TYPE",
                        new String[]{portTypeName}));
            }

            QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

            portType = new PortType();
            portType.setName((String) row.getColumnValue("name"));
            portType.setPrimaryKey(new PortTypePK((String)row.getColumnValue("portClass")));
            portType.setPortPKClass((String)row.getColumnValue("portPkClass"));

            return portType;

        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
	}
	
    /**
     * Resolves the appliance linked to a topology port. Both "no row" and "row with a null
     * applianceId" are reported as PortApplianceAssosiationNotFoundException. Begin and end debug
     * messages bracket the call, and the end message is logged even on failure.
     */
    public AppliancePK getAppliacePKConnectedToPortInDB(PortPK portPK) throws ApplianceManagerException {
    	if (logger.isEnabledFor(Level.DEBUG)) {
    		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CONNECTED_TO_PORT_IN_DB_BEGIN"));
    	}
    	try {
    		QueryManager qm = BeanHelper.getQueryManager();
    		
    		Map queryParams = new HashMap();
    		queryParams.put("portId", portPK.getId());
    		
    		QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);
    		
    		if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
    			throw new PortApplianceAssosiationNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ASSOCIATION_PORT",
    					new Integer[]{portPK.getId()}));
    		}
    		
    		QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
    		Integer applianceId = (Integer) row.getColumnValue("applianceId");
    		if (applianceId == null) {
    			throw new PortApplianceAssosiationNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ASSOCIATION_PORT",
    					new Integer[]{portPK.getId()}));
    		}
    		// Delegates to getAppliancePK, so a stale applianceId with no GET_APPLIANCE_PK row
    		// surfaces as AppliancePKNotFoundException rather than an association error.
    		return getAppliancePK(applianceId);
    	} catch (QueryException e) {
    		throw new ApplianceManagerException(e);
    	} finally {
    		if (logger.isEnabledFor(Level.DEBUG)) {
    			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CONNECTED_TO_PORT_IN_DB_END"));
    		}
    	}
    }
    
    
	/**
	 * Builds the appliance topology through the management plugin chosen for this appliance PK.
	 * The plugin is initialised with this bean and its session context before use. destroy() runs
	 * in a finally block, so it is called even when getTopologyAppliance throws. An exception from
	 * init itself propagates before the try, so destroy is not reached in that case.
	 */
	public TopologyAppliance getTopologyAppliance(CommandExecutorContext ctx, final AppliancePK appPK, final int deep) throws ApplianceManagerException {
		// Get the management plugin for this appliance
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appPK);
		handler.init(ctx, this.sessionContext, this);
		
		try {		
			return handler.getTopologyAppliance(appPK, deep);
		}
		finally {
			handler.destroy();
		}
	}
    
	/**
	 * Deletes a backup. The item rows keyed by backup_id go first and the backup row keyed by id
	 * goes second, so that no item row is left pointing at a missing backup. Reversing the order
	 * may fail if the database enforces that reference.
	 */
	public void deleteBackup(ApplianceBackupPK applianceBackupPK) throws ApplianceManagerException {
		try {
            //  Use the query manager to delete the backup and all its items
            QueryManager qm = BeanHelper.getQueryManager();

            Map queryParams = new HashMap();
            queryParams.put("backup_id", applianceBackupPK.getId());
            qm.executeQuery("DELETE_ALL_APPLIANCE_BACKUP_ITEMS", queryParams);
            
            queryParams = new HashMap();
            queryParams.put("id", applianceBackupPK.getId());
            qm.executeQuery("DELETE_ALL_APPLIANCE_BACKUP", queryParams);
        }catch(QueryException e){
            throw new ApplianceManagerException(e);
        }
	}
	
	/**
	 * Turns an appliance id into a typed PK. The concrete class name is read from the database,
	 * loaded by reflection and instantiated through its no-argument constructor, then given the
	 * id. Every failure (no row, null class name, class not found, not an AppliancePK, not
	 * instantiable) ends as an ApplianceManagerException. When several rows come back, only the
	 * first is used.
	 */
	public AppliancePK getAppliancePK(Integer applianceId) throws  ApplianceManagerException{
		  try{
			  QueryManager qm = BeanHelper.getQueryManager();
			  
	          Map params = new HashMap();
	          params.put("id", applianceId);
	          QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_PK", params);
	          
	          if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
	              throw new AppliancePKNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK",
	                      new Integer[]{applianceId}));
	          }
	
	          QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
	          String clazz = (String)row.getColumnValue("appliancePKClass");
	          if (clazz == null) {
	              throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_PK_CLASS"));
	          }
	
	          // The stored class name is trimmed because Class.forName does not accept surrounding
	          // whitespace, for example a padded fixed-width column value.
	          clazz = clazz.trim();
	          try {
	              //  Get the appliancePK class object
	              Class appliancePKClass = Class.forName(clazz);
	              
	              //  Verify that it implements AppliancePK
	              if (!AppliancePK.class.isAssignableFrom(appliancePKClass)) {
	                  //  Bad - throw an exception
	                  if (logger.isEnabledFor(Level.ERROR)) {
	                	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_CLASS_NOT_IMPLEMENT_INTERFACE",
	                			  new String[]{clazz, AppliancePK.class.getName()}));
	                  }
	                  
	                  // This check runs before newInstance, so a class that does not implement
	                  // AppliancePK is never instantiated. The cast below therefore cannot throw
	                  // ClassCastException.
	                  throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_IMPLEMENT_APPLIANCE_PK",
	                		  new String[]{clazz, AppliancePK.class.getName()}));
	              }
	
	              //  Try to create a new instance of the appliance PK
	              AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
	
	              //  Load it's value
	              pk.setId(applianceId);
	              
	              return pk;
	
	          } catch (ClassNotFoundException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	              
	              throw new ApplianceManagerException(ex);
	          } catch (InstantiationException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	
	              throw new ApplianceManagerException(ex);
	          } catch (IllegalAccessException ex) {
	              if (logger.isEnabledFor(Level.ERROR)) {
	            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_PK_EXCEPTION"), ex);
	              }
	
	              throw new ApplianceManagerException(ex);
	          }
	
		  }catch(QueryException qex){
	          throw new ApplianceManagerException(qex);
	      }
	}
	
	/**
	 * Get the port PK for this port ID.
	 * @param portId
	 * @return the port PK
	 */
	public PortPK getPortPK(Integer portId) throws ApplianceManagerException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();

			Map params = new HashMap();
			params.put("id", portId);

			QueryResult queryResult = qm.executeQuery("GET_PORT_PK", params);

			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				// A missing port row is reported with AppliancePKNotFoundException, the same type
				// used for appliances, so callers cannot tell the two cases apart by exception
				// type alone.
				throw new AppliancePKNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_PK",
						new Integer[]{portId}));
			}

			QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
			String clazz = (String) row.getColumnValue("portPKClass");
			if (clazz == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_PORT_PK_CLASS"));
			}

			clazz = clazz.trim();

			// The same class name trimming as for appliance PKs applies before delegating to
			// createPortPK.
			return createPortPK(portId, clazz);
		} catch (QueryException qex) {
			throw new ApplianceManagerException(qex);
		}
	}

    /**
     * Create a port PK
     * @param portId
     * @param portPkClassName
     * @return the port PK
     * @throws ApplianceManagerException
     */
    public PortPK createPortPK(Integer portId, String portPkClassName) throws ApplianceManagerException {
		try {
              //  Get the portPK class object
              Class portPKClass = Class.forName(portPkClassName);

              //  Verify that it implements PortPK
              if (!PortPK.class.isAssignableFrom(portPKClass)) {
                  //  Bad - throw an exception
                  if (logger.isEnabledFor(Level.ERROR)) {
                	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CLASS_NOT_IMPLEMENT_INTERFACE",
                			  new String[]{portPkClassName, PortPK.class.getName()}));
                  }

                  throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_IMPLEMENT_PORT_PK",
                		  new String[]{portPkClassName, PortPK.class.getName()}));
              }

              //  Try to create a new instance of the port PK
              PortPK pk = (PortPK) portPKClass.newInstance();

              //  Load it's value
              pk.setId(portId);

              return pk;

          } catch (ClassNotFoundException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          } catch (InstantiationException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          } catch (IllegalAccessException ex) {
              if (logger.isEnabledFor(Level.ERROR)) {
            	  logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_EXCEPTION"), ex);
              }

              throw new ApplianceManagerException(ex);
          }
    }

    /**
     * This gets the appliance type PK by the appliance type name in the datatase
     * @param applianceType - appliance type name in the database
     * @return Appliance Type PK
     */
    public ApplianceTypePK getApplianceTypePKByApplianceName(String applianceType)
    	throws ApplianceManagerException, ApplianceTypeNotFoundException{
            try{
                QueryManager qm =BeanHelper.getQueryManager();
                Map queryParams = new HashMap();
                ApplianceTypePK applianceTypePk = null;
                queryParams.put("name",applianceType);
                QueryResult qr = qm.executeQuery("GET_APPLIANCE_TYPE_BY_NAME",queryParams);
                // This checks qr for null but not getResultRows() for null, whereas other methods
                // in this bean check the row collection.
                if(qr == null || qr.getResultRows().isEmpty())
                	throw new ApplianceTypeNotFoundException(
                			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_TYPE_FIRMWARE"));

                for(Iterator i =qr.getResultRows().iterator(); i.hasNext();) {
                    QueryResultRow applianceTypeFirmwareResultRow = (QueryResultRow)i.next();
                    applianceTypePk = new ApplianceTypePK((String)(String)applianceTypeFirmwareResultRow.getColumnValue("applianceClass"));
                }
                return applianceTypePk;
            }catch(QueryException qex){
            	sessionContext.setRollbackOnly();
                throw new ApplianceManagerException(qex);
            }

    }
    
    /**
     * Get appliance type by an appliance.
     * This will look up the type based on the java class name of the appliance.
     * 
     * @param appliance
     * @return appliance type
     * @throws ApplianceManagerException
     */
    public ApplianceType getApplianceTypeByAppliance(Appliance appliance) throws ApplianceManagerException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_TYPE_BY_APPLIANCE_BEGIN"));
		}
		
		try {
			if (appliance == null) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_APPLIANCE_TYPE_BECAUSE_APPLIANCE_IS_NULL"));
			}
			
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("applianceClass", appliance.getClass().getName());
			QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_TYPE_BY_CLASS_NAME", queryParams);
			// The row collection is not null-checked here, unlike the other lookups in this bean.
			if (queryResult.getResultRows().isEmpty()) {
				throw new ApplianceTypeNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_APPLIANCE_TYPE_BY_CLASS_NAME",
						new String[]{appliance.getClass().getName()}));
			}
			
			QueryResultRow row = (QueryResultRow)queryResult.getResultRows().iterator().next();
			ApplianceType result = new ApplianceType(new ApplianceTypePK(appliance.getClass().getName()));
			result.setAppliancePKClassName((String)row.getColumnValue("appliancePKClass"));
			result.setApplianceClassName(appliance.getClass().getName());
			result.setName((String)row.getColumnValue("name"));
			return result;
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		} catch (ApplianceTypeNotFoundException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_TYPE_BY_APPLIANCE_END"));
			}
		}
    }

    /**
     * Adds appliance item to a backup given the previous backup added
     * @param applianceBackupPK
     * @param item
     * @param file
     * @param applianceBackupAccessItem
     * @return the primary key of the new backup item
     * @throws ApplianceManagerException
     */
    public ApplianceBackupItemPK addBackupApplianceItem(ApplianceBackupPK applianceBackupPK, ApplianceBackupItem item,File file,ApplianceBackupAccessItem applianceBackupAccessItem)
    throws ApplianceManagerException{
        try{
            QueryManager qm = BeanHelper.getQueryManager();

            Map queryParams = new HashMap();
            Sequence sequence = BeanHelper.getSequence();
            Integer id = new Integer(sequence.getNextSequenceNumber(DBUtil.getApplianceBackupItemsTable()));

            queryParams.put("id", id);
            queryParams.put("applianceConfigName",item.getConfigurationName());
            queryParams.put("backup",file);
            queryParams.put("access_data",applianceBackupAccessItem.getData());
            queryParams.put("backup_id",applianceBackupPK.getId());

            qm.executeQuery("INSERT_BACKUP_APPLIANCE_ITEM", queryParams);

            //  Add the primary key and the backups to the item
            ApplianceBackupItemPK applianceBackupItemPK = new ApplianceBackupItemPK(id);
            item.setPrimaryKey(applianceBackupItemPK);
            item.setApplianceBackupPK(applianceBackupPK);

            return applianceBackupItemPK;

        } catch(QueryException e){
            throw new ApplianceManagerException(e);
        }
    }

    /**
     * Get all backups items from an aplliance backup
     * @param applianceBackupPk
     * @return all backups items from an aplliance backup
     * @throws ApplianceManagerException
     */
    public Collection getAllApplianceBackupsItems(ApplianceBackupPK applianceBackupPk)
    	throws ApplianceManagerException{
            try{
                Collection allBackupsItems = new ArrayList();

                QueryManager qm = BeanHelper.getQueryManager();
                Map queryParams = new HashMap();
                queryParams.put("backup_id",applianceBackupPk.getId());
                QueryResult result = qm.executeQuery("GET_ALL_APPLIANCE_BACKUP_ITEMS", queryParams);

                if (result != null && !result.getResultRows().isEmpty()) {
                    for(Iterator i =result.getResultRows().iterator(); i.hasNext();) {
                        QueryResultRow row = (QueryResultRow)i.next();
                        ApplianceBackupItem applianceBackupItem = new ApplianceBackupItem();
                        applianceBackupItem.setApplianceBackupPK(applianceBackupPk);
                        applianceBackupItem.setConfigurationName((String)row.getColumnValue("applianceConfigName"));
                        applianceBackupItem.setPrimaryKey(new ApplianceBackupItemPK((Integer)row.getColumnValue("id")));

                        allBackupsItems.add(applianceBackupItem);
                    }
                }
                return allBackupsItems;
            }catch(QueryException e){
                throw new ApplianceManagerException(e);
            }
    }


}
