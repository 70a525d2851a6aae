package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.appliance.category.exceptions.ApplianceCategoryException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ApplianceManagerBean 
	implements SessionBean, ApplianceManager {
	
	private SessionContext sessionContext;
	private Logger logger;
    private AuditTrailLogger auditTrailLogger;

	private ApplianceDatabaseHelper databaseOperations;

	/**
	 * Reads the isSynched column of the first row only. A missing or empty result is reported as
	 * ApplianceNotFoundException, not as false.
	 */
	public Boolean getApplianceSynchStatus(final AppliancePK appliancePK) throws ApplianceManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("id", appliancePK.getId());
			QueryResult queryResult = query.executeQuery("GET_APPLIANCE_SYNCH_STATUS", queryParams);
			if ((queryResult.getResultRows() == null) || queryResult.getResultRows().isEmpty()) {
				throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_APPLIANCE_ID", 
						new Integer[] { appliancePK.getId() 
				}));
			}

			QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();
			return (Boolean) row.getColumnValue("isSynched");
		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

    public void resetAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        if (!databaseOperations.isApplianceExistant(appliancePK)) {
            throw new ApplianceNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.MISSING_DEVICE_FOR_RESTART"));
		}

		if (!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL,
		        new Date())) {
            throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_RESET"));
		}

		// Runs only after the existence check and the CONTROL permission check pass, so an unknown
		// or forbidden appliance is rejected before any management state is touched.
		assureApplianceManagementIsStated(appliancePK);

		// Runs before the plugin is created, so when this check throws, no handler is initialised
		// and no reset is attempted.
		checkConnectedUsersForAppliance(ctx, appliancePK);

		// A new plugin handler is fetched, initialised and destroyed for every call; the finally
		// block below releases it even when the reset throws.
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			handler.resetAppliance(appliancePK);
		} finally {
			handler.destroy();
		}
	}

    // Method overloading
    public Appliance getAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        return getAppliance(ctx, appliancePK, false);
    }

	/**
	 * When checkSecurity is true, either VIEW or CONTROL permission is enough. The two-argument
	 * overload passes false and skips the check entirely.
	 */
	public Appliance getAppliance(final CommandExecutorContext ctx, final AppliancePK appliancePK, boolean checkSecurity) throws ApplianceManagerException {
		if (checkSecurity) {
        if (!(hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.VIEW, new Date()) ||
         	  hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date()))) {
            // This branch throws a port-denied exception for an appliance check, while the
            // matching method below throws PermissionOnApplianceDeniedException for the same
            // message key.
            throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_CONNECTION"));
        }
        }

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			Appliance appl = handler.getAppliance(appliancePK);
			return appl;
		} finally {
			handler.destroy();
		}
	}

    // Method overloading
    public Appliance getApplianceWithoutAccessData(final CommandExecutorContext ctx, final AppliancePK appliancePK) throws ApplianceManagerException {
        return getApplianceWithoutAccessData(ctx, appliancePK, false);
    }

	/**
	 * Same permission rule as getAppliance: VIEW or CONTROL is enough, and the check runs only
	 * when checkSecurity is true.
	 */
	public Appliance getApplianceWithoutAccessData(final CommandExecutorContext ctx, final AppliancePK appliancePK, boolean checkSecurity)
			throws ApplianceManagerException {
        if (checkSecurity) {
            if (!(hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.VIEW, new Date()) ||
                    hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK, PolicyPriority.CONTROL, new Date()))) {
                throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_APPLIANCE_CONNECTION"));
            }
        }

		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			Appliance appl = handler.getApplianceWithoutAccessData(appliancePK);
			return appl;
		} finally {
			handler.destroy();
		}
	}

	
	/**
	 * No permission check is made here; callers must do their own access checks before exposing
	 * the topology.
	 */
	public TopologyView getApplianceTopologyView(final CommandExecutorContext ctx, final AppliancePK appliancePK) 
			throws ApplianceManagerException {
		ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePK);
		handler.init(ctx, this.sessionContext, this);
		try {
			return handler.getTopologyView(appliancePK);

		} finally {
			handler.destroy();
		}
	}
	
    /**
     * Each row names the key class to build. A row whose class cannot be loaded, is not an
     * AppliancePK, or cannot be instantiated is logged and skipped, so the result may hold fewer
     * keys than the query returned. An empty query gives an empty list.
     */
    public Collection findAllAppliancePK() throws ApplianceManagerException {
        try {
            ArrayList<AppliancePK> result = new ArrayList<AppliancePK>();
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS");
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    Integer id = (Integer) row.getColumnValue("id");
                    String clazz = (String) row.getColumnValue("appliancePKClass");
                    try {
                        // The key class is loaded by name from the stored value, and newInstance
                        // needs a public no-argument constructor; without one,
                        // IllegalAccessException or InstantiationException is caught below and the
                        // row is dropped.
                        Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
                            AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (logger.isEnabledFor(Level.ERROR)) {
                                logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                 new String[]{id.toString(),AppliancePK.class.getName()}));
                            }
                        }
                    } catch (ClassNotFoundException cnfex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), cnfex);
                        }
                    } catch (InstantiationException iex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iex);
                        }
                    } catch (IllegalAccessException iaex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iaex);
                        }
                    }
                }
            }
            return result;
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
    }

	/**
	 * Each type's primary key is built from its applianceClass column, so two rows with the same
	 * class give equal keys. An empty result gives an empty collection.
	 */
	public Collection getAllApplianceTypes(final CommandExecutorContext ctx) throws ApplianceManagerException {
		Collection<ApplianceType> applianceTypes = new ArrayList<ApplianceType>();
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_TYPES");
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					
					ApplianceType applianceType = new ApplianceType();
					applianceType.setPrimaryKey(new ApplianceTypePK((String) row.getColumnValue("applianceClass")));
	                applianceType.setName((String)row.getColumnValue("name"));
	                applianceType.setApplianceClassName((String)row.getColumnValue("applianceClass"));
	                applianceType.setAppliancePKClassName((String)row.getColumnValue("appliancePkClass"));
	                applianceType.setIsUserVisible((Boolean)row.getColumnValue("userVisible"));
	                
	                applianceTypes.add(applianceType);
				}
			}
			return applianceTypes;
		} catch (QueryException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

    /**
     * Despite the variable name, the map is keyed by group id and each value is the set of
     * appliance ids in that group. For example, rows (group 5, appliance 1) and (group 5,
     * appliance 2) give {5=[1, 2]}, and a repeated row adds nothing because the values are sets.
     */
    public Map getAllApplianceToApplianceGroupMappings(final CommandExecutorContext ctx) throws ApplianceManagerException {
        // This list is never filled or returned.
        ArrayList<Map> result = new ArrayList<Map>();
        try {
            QueryManager qm = BeanHelper.getQueryManager();
            QueryResult queryResult = qm.executeQuery("GET_ALL_DEVICE_TO_DEVICE_GROUP_MAPPINGS");
            Map applianceIdToApplianceGroupIdMap = new HashMap();
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator i = queryResult.getResultRows().iterator();
                while (i.hasNext()) {
                    QueryResultRow row = (QueryResultRow) i.next();

					Integer applianceGroupId = (Integer) row.getColumnValue("applianceGroupId");
                    Integer applianceId = (Integer)row.getColumnValue("applianceId");

					HashSet applianceIdsInGroup = (HashSet)applianceIdToApplianceGroupIdMap.get(applianceGroupId);
					if (applianceIdsInGroup == null) {
						applianceIdsInGroup = new HashSet();
					}
					applianceIdsInGroup.add(applianceId);
					applianceIdToApplianceGroupIdMap.put(applianceGroupId, applianceIdsInGroup);
				}
            }

            return applianceIdToApplianceGroupIdMap;
        } catch (QueryException ex) {
            throw new ApplianceManagerException(ex);
        }
    }

	/**
	 * Works like findAllAppliancePK, but only for rows matching className. Rows whose key class
	 * cannot be built are logged and skipped, not reported to the caller.
	 */
	public Collection findAllAppliancePKByApplianceType(
			final String className) throws ApplianceManagerException {
        try {
            ArrayList<AppliancePK> result = new ArrayList<AppliancePK>();
            QueryManager qm = BeanHelper.getQueryManager();
            Map params = new HashMap();
            params.put("className", className);
            QueryResult queryResult = qm.executeQuery("GET_ALL_APPLIANCE_IDS_BY_APPLIANCE_TYPE", params);
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
                Iterator iterator = queryResult.getResultRows().iterator();
                while (iterator.hasNext()) {
                    QueryResultRow row = (QueryResultRow) iterator.next();
                    Integer id = (Integer) row.getColumnValue("id");
                    String clazz = (String) row.getColumnValue("appliancePKClass");
                    try {
                        Class appliancePKClass = Class.forName(clazz);
                        if (AppliancePK.class.isAssignableFrom(appliancePKClass)) {
                            AppliancePK pk = (AppliancePK) appliancePKClass.newInstance();
                            pk.setId(id);
                            result.add(pk);
                        } else {
                            if (logger.isEnabledFor(Level.ERROR)) {
                                logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_APPLIANCE_PK_CLASS_NOT_ASSIGNABLE",
                                                 new String[]{id.toString(),AppliancePK.class.getName()}));
                            }
                        }
                    } catch (ClassNotFoundException cnfex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), cnfex);
                        }
                    } catch (InstantiationException iex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iex);
                        }
                    } catch (IllegalAccessException iaex) {
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_FIND_ALL_APPLIANCE_PK_EXCEPTION"), iaex);
                        }
                    }
                }
            }
            return result;
        } catch (QueryException qex) {
            throw new ApplianceManagerException(qex);
        }
	}

	/**
	 * The source appliance gets the split association update and the location and contact updates.
	 * Each appliance in appliancePKs then gets the full elements collection without the default
	 * split. Node manager failures are only printed and do not stop the loop. Category or security
	 * failures mark the transaction for rollback.
	 */
	public void bulkOperationAppliance(final CommandExecutorContext ctx, 
			final AppliancePK appliancePK,
			final Collection appliancePKs, 
			final boolean isCopyAssociations,
			final Collection elements, 
			final boolean isCopyLocation, 
			final boolean isCopyContacts,
			final LocationContactsDetails details) throws ApplianceManagerException {
	        boolean isApplianceModified = false;
           if (logger.isEnabledFor(Level.DEBUG)) {
               logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_BULK_OPERATION_APPLIANCE_BEGIN"));
           }
           try {
			CategoryManager categorizer = BeanHelper.getCategoryManager();
			ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
			NodeManager nodeManager = BeanHelper.getNodeManager();
			
			boolean refreshSecurity = false;

			//update the associations of the source appliance, split into plain and default ones
			if (isCopyAssociations) {

				// Any element whose category name and value match one of the source's default
				// elements is moved into appDefElements. The rest stay in appElements as plain
				// associations.
				Collection applianceDefaultElements = categorizer.getDefaultApplianceElements(ctx, appliancePK);

				Collection appDefElements = new ArrayList();
				Collection appElements = new ArrayList(elements);
				for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
					CategoryElement ce = (CategoryElement) iterator.next();
					for (Iterator iterator2 = applianceDefaultElements.iterator(); iterator2.hasNext();) {
						CategoryElement cde = (CategoryElement) iterator2.next();
						if (cde.getCategoryName().equals(ce.getCategoryName()) && cde.getCategoryValue().equals(
								ce.getCategoryValue())) {
							//Found a category association for the appliance, its a default appliance category
							appDefElements.add(ce);
							// Removes from a copy, not from elements, so the outer iterator over
							// elements is not disturbed.
							appElements.remove(ce);
						}
					}
				}
				
				// Only plain association changes set refreshSecurity; changes to default elements
				// mark the appliance as modified but do not trigger a security cache refresh.
				if (categorizer.updateApplianceElements(ctx, appliancePK, appElements, false, false) > 0) {
					refreshSecurity = true;
					isApplianceModified=true;
				}
				if (categorizer.setDefaultApplianceElements(ctx, appliancePK, appDefElements, false, false) > 0) {
					isApplianceModified=true;
				}			
			}
			
			// The current location and contacts are read before any update, so they can be
			// compared with details. If this read fails, currAppDetails stays null and no location
			// or contact change counts toward the audit entry.
			LocationContactsDetails currAppDetails= null;
			try {
				currAppDetails=nodeManager.getLocationContacts(null, appliancePK.getId());
			} catch (NodeManagerException e) {
				e.printStackTrace();
			}
		
			
			
			//update the location of the source appliance
			if (isCopyLocation && details != null ){
				try{
					// Field-by-field comparison decides only whether to write the audit entry. The
					// update below runs whether or not anything differs. A null department, site
					// or location in the current record would throw here.
					if( currAppDetails!=null&&(!currAppDetails.getDepartment().equals(details.getDepartment()) || !currAppDetails.getSite().equals(details.getSite()) || !currAppDetails.getLocation().equals(details.getLocation())))
					{
						isApplianceModified = true;
					}
					///currAppDetails means the detail location of this device
					nodeManager.updateLocation(null, appliancePK.getId(), details);

				} catch (NodeManagerException nmex) {
					nmex.printStackTrace();
				}
			}
			
			//update the contacts of the source appliance
			if (isCopyContacts && details != null ){
				try{

					// As with location, the comparison only drives the audit entry and the update
					// always runs. Any null current contact field would throw.
					if( currAppDetails!=null&&((!currAppDetails.getPrimaryName().equals(details.getPrimaryName())) ||(!currAppDetails.getPrimaryTel().equals(details.getPrimaryTel())) 
								|| (!currAppDetails.getPrimaryCell().equals(details.getPrimaryCell())) || (!currAppDetails.getSecondName().equals(details.getSecondName())) 
								|| (!currAppDetails.getSecondTel().equals(details.getSecondTel())) || (!currAppDetails.getSecondCell().equals(details.getSecondCell()))) )
					{
						isApplianceModified = true;
					}
					nodeManager.updateContacts(null, appliancePK.getId(), details);
				} catch (NodeManagerException nmex) {
					nmex.printStackTrace();
				}
			}
			
			// At most one audit entry is written, and only for the source appliance; the target
			// appliances get none. PowerIQ appliances are never audited here.
			if( isApplianceModified )
			{
				// This uses the overload without a security check, so only the modification flags
				// decide whether the name is read for the audit entry.
				Appliance appliance = this.getAppliance(ctx, appliancePK);
				if( appliance != null && !(appliance instanceof PowerIQ) )
				{
					this.auditTrailLogger.info(MessageCode.DEVICE_PROFILE_MODIFIED, new Object[]{appliance.getName()} );
				}
			}
			
			//bulk copy the associations, location and contacts to the list of appliancePKs
			for (Iterator i = appliancePKs.iterator(); i.hasNext();) {
				AppliancePK slaveAppliancePk = (AppliancePK) i.next();
				// Targets receive the original elements collection unsplit, so default categories
				// of the source are applied to them as plain associations.
				if (isCopyAssociations)
				    if (categorizer.updateApplianceElements(ctx, slaveAppliancePk, elements, false, false) > 0) 
					         refreshSecurity = true;

				if (isCopyLocation && details != null ){
					try{
						///details means the detail location/association of source device
						nodeManager.updateLocation(null, slaveAppliancePk.getId(), details);

					} catch (NodeManagerException nmex) {
						nmex.printStackTrace();
					}
				}
				
				if (isCopyContacts && details != null ){
					try{
						nodeManager.updateContacts(null, slaveAppliancePk.getId(), details);
					} catch (NodeManagerException nmex) {
						nmex.printStackTrace();
					}					
				}
			} 
			
			// The security cache is refreshed once after all updates, and only when some plain
			// association on the source or any target actually changed.
			if (refreshSecurity)
				asm.fireAppliaceSecurityCacheUpdate();
		} catch (ApplianceSecurityException asmex) {
			// Only security and category exceptions cause a rollback. Node manager errors were
			// already caught above, so location and contact writes that succeeded are kept.
			this.sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(asmex);
		} catch (ApplianceCategoryException acex) {
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(acex);
		} finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_BULK_OPERATION_APPLIANCE_END"));
            }
		}
	}

	public Collection getAppliancePowerSupplyPort(final AppliancePK appliancePK) 
			throws ApplianceManagerException {
		// The power supply port type is looked up from a new PowerSupplyPort instance, and only
		// ports of that type are returned.
		Collection collection = getAppliancePorts(appliancePK, (PortTypePK)this.getPortTypeByPort(new PowerSupplyPort()).getPrimaryKey());
		
		// An appliance with no power supply port is an error, not an empty result.
		if (collection.size() == 0) {	
			throw new PortNotFoundException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_NOT_FOUND_POWER_SUPPLY_PORT", 
					new Integer[] { appliancePK.getId() 
			}));
		}
		return collection;
	}
}
