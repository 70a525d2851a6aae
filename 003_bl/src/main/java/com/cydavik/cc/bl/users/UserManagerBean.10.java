package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.appliance.security.policy.PolicyManager;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UserManagerBean implements SessionBean, UserManager
{
    private SessionContext mySessionCtx;

    protected Logger logger;
    
    /**
     * Returns the user groups that are authorized for the given AD authorization name.
     * 
     * @param authorizationName the AD authorization name
     * @return Collection<UserGroup>
     * @throws UserManagerException if errors occurred.
     */
    public Collection getAuthorizationGroupsForADUser(String authorizationName) throws UserManagerException {
    	
    	try {
    		
    		// Each result row becomes a UserGroup with only its key, name, description and system
    		// flag filled in.
    		Map params = new HashMap();
            params.put("authorizationName", authorizationName);

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_ALL_AUTHORIZATION_GROUPS_FOR_AD_USER", params);
            
            // An empty result gives an empty collection, not null.
            Collection groups = new ArrayList();
            for (Iterator it = result.getResultRows().iterator(); it.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) it.next();
                Integer id = (Integer) row.getColumnValue("id");
                UserGroup group = new UserGroup();
                group.setPrimaryKey(new UserGroupPK(id));
                group.setName((String) row.getColumnValue("name"));
                group.setDescription((String) row.getColumnValue("description"));
                group.setIsSystem((Boolean) row.getColumnValue("system"));
                groups.add(group);
            }
            return groups;
    	}
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        }
    	
    }
    
    public void updateUserLockedOut(UserLockedoutObject objUserLockedOut) throws UserManagerException {
    	
    	try {
    		
    		Map params = new HashMap();
            params.put("username", objUserLockedOut.getUserName());
            params.put("taskid", objUserLockedOut.getAssociatedNotificationTaskId());

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("UPDATE_USER_LOCKOUT_NOTIFICATION_TASK", params);
            
            // Zero updated rows means no lockout row matched this user name, and that is an error.
            // Any positive count is taken as success.
            if (result.getUpdatedRows() == 0)
            {
                throw new UserManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_LOCKOUT_DATA"));
            }else{
                // The level is checked first so the message lookup and formatting are skipped when
                // debug is off.
                if (logger.isEnabledFor(Level.DEBUG))
		        {
		            logger.debug(CommandCenterCoreMessages.getString(
		                    "com.cydavik.cc.bl.users.UserManagerBean.LOG_LOCKOUT_DATA_UPDATED",
		                    new String[] { objUserLockedOut.getUserName() }));
		        }
            }
    	}
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        }
    	
    }
    
    public void deleteJaasPolicyModuleToUserGroup(JaasPolicyModulePK modulePk, UserGroupPK userGroupPk) throws UserManagerException{
    	
    	try {
 	        QueryManager query = BeanHelper.getQueryManager();

 	        Map queryParams = new HashMap();
 	        queryParams.put("moduleId", modulePk.getModuleID());
 	        queryParams.put("userGroupId", userGroupPk.getId());
 	        QueryResult queryResult = query.executeQuery("DELETE_JAAS_MODULE_TO_USER_GROUP", queryParams);
 	        
 	        // Zero deleted rows means no assignment existed for this module and group, and that is
 	        // reported as an error instead of being ignored.
 	        if(queryResult.getUpdatedRows() == 0){

                throw new UserManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_DELETE_JAAS_MODULE_TO_USER_GROUP", 
					new String[] { userGroupPk.getId().toString() }));
 	        }
        } catch (QueryException e) {
            // The transaction is marked rollback-only before rethrowing, so the caller's work in
            // the same transaction is not committed. The zero-rows path below throws without this
            // mark.
            mySessionCtx.setRollbackOnly();
            throw new UserManagerException(e);
        }
    	
    }
    
    /**
	 * Retrieve Node groups for selected user.
	 * Retrieve all node data (name, description, etc) based on the primary keys.
	 * Returns all the node groups for all policies with access level greater than Deny.  
	 * 
	 * @param ctx CommandExecutorContext. The context containing information about the security, e.g. the users login name. 
	 * @param includeAllNodesGroup boolean 
	 * @return Collection<NodeGroupData> The node group data
	 * @throws UserManagerException
	 * 
	 */
    public Collection getNodeGroupsForUser(CommandExecutorContext ctx, boolean includeAllNodesGroup) throws UserManagerException{
    	try{
    		
    		PolicyManager policyManager = BeanHelper.getPolicyManager();
    		NodeGroupManager nodeGroupManager = BeanHelper.getNodeGroupManager();
    		
    		// The super-user check ignores case, so a login name that differs from the super-user
    		// name only in case takes the super-user branch.
    		boolean isUserSuperUser = getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
    		String superUserGroupName = "CC Super-User Node Group";			//TODO: Move to constant class
    		String superUserGroupPolicyName = "CC Super-User Policy";		//TODO: Move to constant class
    		String fullAccessPolicyName = "Full Access Policy";				//TODO: Move to constant class
    		
    		Collection nodeGroupsPKs = new ArrayList();
    		
    		Collection appliancePolicies = policyManager.findAllPoliciesForUser(ctx, new UserPK(ctx.getLoggedUserName()));
    		
			if(!isUserSuperUser) {												//Current user is not a super user
					
				for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
					
					AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
					
					if(appliancePolicy.getPolicyName().equals(fullAccessPolicyName)) {
						// A "Full Access Policy" replaces everything collected so far with every
						// node group and ends the loop, so policies after it, including Deny ones,
						// are never looked at.
						nodeGroupsPKs = nodeGroupManager.findAllNodeGroupPK(ctx, false);
						break;
					}
					else if( 
							!appliancePolicy.getPolicyName().equals(superUserGroupPolicyName) && 				//If not the super user policy 
							( !appliancePolicy.getPolicyAccessLevel().equals(PolicyPriority.DENY) ) &&		//And policy is not of type 'Deny'
							( appliancePolicy.getNodeGroupPK() != null )										//And Node Group is not empty - avoid appliance policies
					)
					{
						// One key is added per matching policy, so two policies on the same node
						// group add it twice; what that does to the result depends on
						// getNodeGroupsDataByPKs.
						nodeGroupsPKs.add(appliancePolicy.getNodeGroupPK());
					}
				} 
				
			}else {	
					
					// if user is super user get all the node groups except 'CC Super-User Policy Node Group'
					nodeGroupsPKs = nodeGroupManager.findAllNodeGroupPK(ctx, false);
					
					// remove the node group of the policy named after the super-user node group
					for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
						
						AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
						
						// This matches the policy name against the super-user node group name
						// rather than the policy name, so only a policy whose name equals that
						// group name has its node group removed.
						if(appliancePolicy.getPolicyName().equals(superUserGroupName)) {					
							nodeGroupsPKs.remove( appliancePolicy.getNodeGroupPK() );						
						}
					}
			}
			
			Collection nodeGroupsData = nodeGroupManager.getNodeGroupsDataByPKs(nodeGroupsPKs);
    		
    		//if includeAllNodesGroup argument is false remove 'All Nodes' from List
    		if(!includeAllNodesGroup) {
    			
    			String allNodesGroupName ="All Nodes";
    			
    			// Get iterator for nodeGroupsData collection
    			Iterator iter = nodeGroupsData.iterator();				
    			NodeGroupData nodeGroupData;
    			while (iter.hasNext()) {
    				nodeGroupData = (NodeGroupData) iter.next();
    				// Only the first group named exactly "All Nodes" is removed. The match is
    				// case-sensitive, and it assumes the returned collection's iterator supports
    				// remove.
    				if( allNodesGroupName.equals(nodeGroupData.getName()) ) {
    					iter.remove();
    					break;
    				}
    			}
    		}				
    		return nodeGroupsData;
    	}
    	catch (Exception e) {
			throw new UserManagerException(e);
		}
    } 
    
    /**
	 * Retrieve Appliance groups for selected user.
	 * Retrieve all appliance group data (name, description, etc) based on the primary keys.
	 * Returns all the appliance groups for all policies with access level greater than Deny.  
	 * 
	 * @param ctx CommandExecutorContext. The context containing information about the security, e.g. the users login name. 
	 * @param includeAllAppliancesGroup boolean 
	 * @return Collection<ApplianceGroup> The appliance groups
	 * @throws UserManagerException
	 * 
	 */
    public Collection getApplianceGroupsForUser(CommandExecutorContext ctx, boolean includeAllAppliancesGroup) throws UserManagerException{
    	
    	try{
    		
    		PolicyManager policyManager = BeanHelper.getPolicyManager();
    		ApplianceGroupManager applianceGroupManager = BeanHelper.getApplianceGroupManager();
    		
    		// The super-user check ignores case, the same as in getNodeGroupsForUser.
    		boolean isUserSuperUser = getSuperUserName().equalsIgnoreCase(ctx.getLoggedUserName());
    		String superUserGroupName = "CC Super-User Device Group";	//TODO: Move to constant class
    		String superUserGroupPolicyName = "CC Super-User Policy";	//TODO: Move to constant class
    		String fullAccessPolicyName = "Full Access Policy";			//TODO: Move to constant class
    		
    		Collection applianceGroupsPKs = new ArrayList();
    		
    		Collection appliancePolicies = policyManager.findAllPoliciesForUser(ctx, new UserPK(ctx.getLoggedUserName()));
    		
			if(!isUserSuperUser) {												//Current user is not a super user
					
				for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
					
					AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next();
					
					if(appliancePolicy.getPolicyName().equals(fullAccessPolicyName)) {
						
						// A "Full Access Policy" replaces everything collected so far with every
						// appliance group and ends the loop, so later policies are not looked at.
						applianceGroupsPKs = applianceGroupManager.findAllApplianceGroupPK(ctx, false);
						break;			
					}
					else if( 
							!appliancePolicy.getPolicyName().equals(superUserGroupPolicyName) && 					//If not the super user policy 
							( !appliancePolicy.getPolicyAccessLevel().equals(PolicyPriority.DENY) ) &&				//And policy is not of type 'Deny'
							( appliancePolicy.getApplianceGroupPK() != null )										//And Device Group is not empty - avoid node policies
					)
					
					{
						// One key is added per matching policy, so two policies on the same
						// appliance group add it twice.
						applianceGroupsPKs.add(appliancePolicy.getApplianceGroupPK());
					}
				} 
			}else {	
					
					// if user is super user get all the appliance groups except 'CC Super-User Policy Appliance Group'
					applianceGroupsPKs = applianceGroupManager.findAllApplianceGroupPK(ctx, false);
					
					// remove the group of the policy named after the super-user device group
					for (Iterator iterator = appliancePolicies.iterator(); iterator.hasNext();) {
						
						AppliancePolicy appliancePolicy = (AppliancePolicy) iterator.next(); 
						
						if(appliancePolicy.getPolicyName().equals(superUserGroupName)) {					
							// Despite the device-group name above, this removes by the policy's
							// node-group key, not its appliance-group key, from a list of
							// appliance-group keys; a key that is not in the list leaves it
							// unchanged.
							applianceGroupsPKs.remove( appliancePolicy.getNodeGroupPK() );						
						}
					}
			}
			
			Collection applianceGroupsData = applianceGroupManager.getApplianceGroupsDataByPKs(applianceGroupsPKs);
    		
    		//if includeAllAppliancesGroup argument is false remove 'All Devices' from List
    		if(!includeAllAppliancesGroup) {
    			
    			String allDevicesGroupName ="All Devices";
    			
    			// Get iterator for applianceGroupData collection
    			Iterator iter = applianceGroupsData.iterator();				
    			com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup applianceGroup;
    			while (iter.hasNext()) {
    				applianceGroup = (ApplianceGroup) iter.next();
    				// Only the first group named exactly "All Devices" is removed, and the
    				// iterator must support remove.
    				if( allDevicesGroupName.equals(applianceGroup.getName()) ) {
    					iter.remove();
    					break;
    				}
    			}
    		}				
    		return applianceGroupsData;
    	}
    	catch (Exception e) {
			throw new UserManagerException(e);
		}
    } 
    
    /*
     *  (non-Javadoc)
     * @see UserManager#getUserGroupsForNodeGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK)
     */
    public String getUserGroupsForNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException
    {
        try
        {
            Map params = new HashMap();
            params.put("nodeGroupID", nodeGroupPK.getId());

            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("GET_USER_GROUPS_FOR_NODE_GROUP", params);

            // Names are joined with ", " and no trailing separator, for example "A, B". With no
            // rows the result is an empty string.
            StringBuffer userGroups = new StringBuffer();
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String) row.getColumnValue("name");
                userGroups.append(name);
                if (i.hasNext())
                {
                    userGroups.append(", ");
                }
            }

            return userGroups.toString();
        } catch (QueryException e)
        {
            throw new UserManagerException(e);
        }
    }

    /*
     *  (non-Javadoc)
     * @see UserManager#getUserGroupsForApplianceGroup(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK)
     */
    public String getUserGroupsForApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException
    {
        try
        {
            Map params = new HashMap();
            params.put("applianceGroupID", applianceGroupPK.getId());

            QueryManager query = BeanHelper.getQueryManager();
            QueryResult queryResult = query.executeQuery("GET_USER_GROUPS_FOR_APPLIANCE_GROUP", params);

            // Names are joined the same way as in getUserGroupsForNodeGroup; with no rows the
            // result is an empty string.
            StringBuffer userGroups = new StringBuffer();
            for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();)
            {
                QueryResultRow row = (QueryResultRow) i.next();
                String name = (String) row.getColumnValue("name");
                userGroups.append(name);
                if (i.hasNext())
                {
                    userGroups.append(", ");
                }
            }

            return userGroups.toString();
        } catch (QueryException e)
        {
            throw new UserManagerException(e);
        }
    }

    /**
     * Returns if auditing is enabled for the given user.
     * 
     * @param userPK UserPK
     * @return boolean
     * @throws UserManagerException if errors occurred.
     */
    public boolean getAuditEnabledForUser(UserPK userPK) throws UserManagerException
    {
        try
        {
            ConfigManager config = BeanHelper.getConfigManager();
            String isAuditEnabled = config.getProperty("require_auditing");
            
            // Only the exact string "false" turns auditing off; any other value, such as "FALSE",
            // falls through to the per-user query. A null property throws a NullPointerException
            // here, and that exception is not wrapped.
            if (isAuditEnabled.equals("false")) {
            	return false;
            }
            
            Map params = new HashMap();
            params.put("user_name", userPK.getUid());

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_AUDIT_ENABLED_FOR_USER", params);

            Iterator rIt = result.getResultRows().iterator(); 
            if (rIt.hasNext())
            {
                QueryResultRow row = (QueryResultRow) rIt.next();
                // The count is compared as text, so it works whatever numeric type the driver
                // returns. A null count gives "null", which is not "0", so it reads as enabled.
                return !"0".equals(String.valueOf(row.getColumnValue("group_count")));
            }

            // No row means auditing is not required for this user.
            return false;
        }
        catch (QueryException qe)
        {
            throw new UserManagerException(qe);
        } catch (ConfigManagerException e) {
        	throw new UserManagerException(e);
		}
    }
    
    /**
     * Checks if custom view name already exists.
     * 
     * @param viewName - view name to check
     * @throws CustomViewException if view name already exists.
     */
    public void checkCustomViewNameExist(String viewName, boolean update) throws CustomViewException {
    	
    	// A null count, when the query returns no row, throws a NullPointerException when unboxed
    	// below.
    	Long count = getCustomViewCountByName(viewName);
		if (count > 0) {
			// On update one existing row is the view itself, so only a count above 1 means a
			// clash. On insert any existing row is a clash. For example, count 1 with update true
			// passes, and count 1 with update false throws.
			if (count > 1 && update) {

				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
				
			}
			else if (!update) {
				
				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_APPLIANCE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
			}
		}
    }
    
    public Long getCustomViewCountByName(String viewName) throws CustomViewException {
    	
    	try {
			QueryManager qm = BeanHelper.getQueryManager();

	        Map queryParams = new HashMap();
	        queryParams.put("view_name", viewName);
	        QueryResult queryResult = qm.executeQuery("GET_APPLIANCE_CATEGORY_CUSTOM_VIEWS_COUNT_BY_NAME", queryParams);
	        
	        Iterator rIt = queryResult.getResultRows().iterator(); 
	        if (rIt.hasNext())
	        {
	        	QueryResultRow row = (QueryResultRow) rIt.next();
	        	// The cast assumes the driver returns the count column as a Long; any other
	        	// numeric type throws a ClassCastException.
	        	return (Long)row.getColumnValue("view_count");
	        }
	        // Null, not zero, when the query returns no row.
	        return null;
	        
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Checks if custom view name already exists.
     * 
     * @param viewName - view name to check
     * @throws CustomViewException if view name already exists.
     */
    public void checkNodeCustomViewNameExist(String viewName, boolean update) throws CustomViewException {
    	
    	// Same rules as checkCustomViewNameExist. A null count also throws a NullPointerException
    	// when unboxed.
    	Long count = getNodeCustomViewCountByName(viewName);
		if (count > 0) {
			if (count > 1 && update) {

				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_UPDATE_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
				
			}
			else if (!update) {
				
				throw new CustomViewException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_INSERT_NODE_CUSTOMVIEW_VIEWNAME_ALREADY_EXISTS", 
					new String[] { viewName }));
			}
		}
    }
    
    public Long getNodeCustomViewCountByName(String viewName) throws CustomViewException {
    	
    	try {
			QueryManager qm = BeanHelper.getQueryManager();

	        Map queryParams = new HashMap();
	        queryParams.put("view_name", viewName);
	        
	        QueryResult queryResult = qm.executeQuery("GET_NODE_CATEGORY_CUSTOM_VIEWS_COUNT_BY_NAME", queryParams);
	        
	        Iterator rIt = queryResult.getResultRows().iterator(); 
	        if (rIt.hasNext())
	        {
	        	QueryResultRow row = (QueryResultRow) rIt.next();
	        	// The cast assumes the count column is a Long.
	        	return (Long)row.getColumnValue("view_count");
	        }
	        return null;
	        
        } catch (QueryException e) {
            throw new CustomViewException(e);
        }
    }
    
    /**
     * Returns the user default settings.
     * 
     * @throws UserManagerException if errors occurred.
     */
    public Map getDefaultBackupUserSettings() throws UserManagerException {

    	try {
    		QueryManager qm = BeanHelper.getQueryManager();
    		Map defaultSettingsResult = new HashMap();
    		QueryResult queryResult = qm.executeQuery("GET_USER_DEFAULT_SETTINGS");
    		EncryptDecryptUtil decryptUtil = null; 
    		// A failure to build the crypto helper is only printed. The password entry is then
    		// left out of the result, while the other settings are still returned.
    		try {  		
    			decryptUtil = new EncryptDecryptUtil ("remote_b_password");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
    			QueryResultRow row = (QueryResultRow) i.next();
    			String name = (String) row.getColumnValue("name");
    			String value = (String)row.getColumnValue("value");
    			
    			// Only these remote backup keys are copied. Other default settings in the table
    			// are dropped, and key matching ignores case.
    			if(name.equalsIgnoreCase("remote_backup_host") || 
    					name.equalsIgnoreCase("remote_backup_port") ||
    					name.equalsIgnoreCase("remote_backup_username") ||
    					name.equalsIgnoreCase("remote_backup_directory")  ||
    					name.equalsIgnoreCase("remote_backup_filename") ||
    					name.equalsIgnoreCase("remote_backup_password") ||
    					name.equalsIgnoreCase("remote_backup_protocol")
    				){
    				if (name.equalsIgnoreCase("remote_backup_password")){
    	    			 
    	    			if (decryptUtil != null) {
    	    				try {
    	    					// Empty or null passwords are passed through unchanged, because
    	    					// there is nothing to decrypt.
    	    					if (value != null && !value.equals("")){
    	    						defaultSettingsResult.put(name, decryptUtil.decrypt(value));
    	    					} else {
    	    						defaultSettingsResult.put(name, value);
    	    					}
    	    				} catch (Exception e) {
    	    					e.printStackTrace();
    	    				}
    	    			}
    				}else{
    					defaultSettingsResult.put(name, value);
    				}
    			}				
    		}
    		return defaultSettingsResult;
    		
    	} catch (QueryException qe) {
    		// A query failure returns null instead of throwing, so callers must handle a null map.
    		return null;
    	}
    	
    }
    
    /**
     * Sets the default backup settings.
     * 
     * @throws UserManagerException if errors occurred.
     */
    public void setDefaultBackupUserSettings(Map userSettings) throws UserManagerException {
    	
    	try {
    		
    		// If this helper cannot be built, password entries are written with no "value"
    		// parameter. What the query then stores is up to the query itself.
    		EncryptDecryptUtil encryptUtil = null; 
    		try {  		
    			encryptUtil = new EncryptDecryptUtil ("remote_b_password");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		QueryManager query = BeanHelper.getQueryManager();
    		
    		Iterator iter = userSettings.keySet().iterator();
    		while(iter.hasNext() ){
    			
    			String settingName = (String)iter.next();
    			// The cast requires every map value to be a String or null.
    			String value = (String)userSettings.get(settingName);
				
    			Map queryParams = new HashMap();
				queryParams.put("property_name", settingName);
				
				if (settingName.equalsIgnoreCase("remote_backup_password")){
	    			 
	    			if (encryptUtil != null) {
	    				try {
	    					if (value != null && !value.equals("")){	    						
	    						queryParams.put("value", encryptUtil.encrypt(value));
	    					} else {
	    						queryParams.put("value", value);
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
    				}
    			}else{
    				queryParams.put("value", value);
    			}
			
    			// There is one query per setting with no batching. A QueryException stops the
    			// loop, and is then ignored by the empty catch below, so settings written before
    			// the failure stay written.
    			query.executeQuery("SET_USER_DEFAULT_SETTINGS", queryParams);
    			
			}
		} catch (QueryException qe) {
		}
    	
    }
    
    /**
     * Syncronize AD user with the Command Center DB
     * @param username Name of the user
     * @param groups Collection of user groups that this user belongs to
     * @throws UserManagerException if error occurred
     */
    public void synchronizeADUserWithDB(String username, Collection groups, Map modulesToGroupsForRemove) throws UserManagerException {
    	
    	try {		
    		Collection groupsIDs = new ArrayList();
    		for (Iterator gIt = groups.iterator(); gIt.hasNext();){
    			UserGroup group = (UserGroup)gIt.next();
    			// The group IDs are collected so that groups the user already belongs to can be
    			// removed before adding.
    			groupsIDs.add(((UserGroupPK)group.getPrimaryKey()).getId());
    		}
    		
    		UserPK userPk = new UserPK(username);
    		
			Collection<UserGroup> oldGroups = getAllUserGroupsUserBelongsTo(null, userPk);
			Iterator iterator = oldGroups.iterator();
			while (iterator.hasNext()) {
				UserGroup group = (UserGroup) iterator.next();
				UserGroupPK pk = (UserGroupPK) group.getPrimaryKey();
				// Only groups that are both current and requested are removed. Current groups
				// missing from the request are not taken away from the user here.
				if (groupsIDs.contains(pk.getId()))
					groupsIDs.remove(pk.getId());
			}
			// Now groupsIDs have only IDs of user groups to which the user shall be added
					
    		addUserToUserGroups(null, groupsIDs, userPk);
    	
	        // Remove the given module to user group assignments
	        Iterator iter = modulesToGroupsForRemove.keySet().iterator();
	        
	        while(iter.hasNext()){
	
	        	Integer moduleId = (Integer)iter.next();
	        	
	        	// Each value must be a collection of UserGroup. A failed delete throws, which
	        	// stops the remaining removals and is wrapped below.
	        	Collection userGroups = (Collection) modulesToGroupsForRemove.get(moduleId);
	        	Iterator<UserGroup> groupIterator = userGroups.iterator();
	        	while (groupIterator.hasNext()) {
	        		UserGroup userGroup = groupIterator.next();
	        		// Each delete that finds no row throws, so every listed assignment must exist.
	        		deleteJaasPolicyModuleToUserGroup(new JaasPolicyModulePK(moduleId), (UserGroupPK)userGroup.getPrimaryKey());
	        	}
	        }
    		
    	}catch(Exception e) {
    		throw new UserManagerException(e);
    	}
    }   
}
