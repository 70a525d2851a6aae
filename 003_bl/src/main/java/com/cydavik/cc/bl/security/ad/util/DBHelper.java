package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.security.ad.objects.AllADUsersObject;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * 
 * Invokes required operations in a DB.
 * 
 */
public class DBHelper {
    Logger logger = LoggerFactory
            .getLogger(DBHelper.class);
    
    /**
     * Retrieves all modules, which are ActiveDirectory-based JAAS policy 
     * modules.
     * @return Collection of the ADModule objects; empty, if there are none.
     * @throws ADConfigurationSynchronizationException, if problems occurred.
     */
    public Collection getModules(){
        // Every call reaches the AAS manager through BeanHelper on demand, so this class holds no
        // manager reference of its own.
        try {
            AASManager aasManager = BeanHelper.getAASManager();
            Collection modules = aasManager.getAllModules();
            
            Collection adModules = new ArrayList();
            if (modules != null) {
                Iterator it = modules.iterator();                
                while(it.hasNext()) {
                    JaasPolicyModule module = (JaasPolicyModule)it.next();
                    // Only ADModule instances are kept; other JAAS module types are dropped. A
                    // null collection from the manager gives an empty list, not null.
                    if (module instanceof ADModule) {
                        adModules.add(module);
                    }
                }
            }
            return adModules;
        } catch (AASException e) {
            throw new ADConfigurationSynchronizationException("Problems " +
                    "loading modules from DB.", e);
        }
    }

    /**
     * Retrieves options from DB for the specified modules.
     * @param modules ADModule objects
     * @return Map containing associations between the moduleID and 
     * SecurityOptions object.
     * For example, it can contain the options for LDAP, Kerberos or AD. 
     */
    public Map getModulesOptions(Collection modules) {
        try {
            Map modulesOptions = new HashMap();
            AASManager aasManager = BeanHelper.getAASManager();
            Iterator it = modules.iterator();
            while (it.hasNext()) {
                ADModule module = (ADModule)it.next();
                JaasPolicyModulePK modulePK = (JaasPolicyModulePK) module
                        .getPrimaryKey();
                SecurityOptions options = aasManager.getModuleOptions(modulePK);
                // Keyed by the module ID Integer, the same key that updateDomainControllers later
                // reads back from this map.
                modulesOptions.put(modulePK.getModuleID(), options);
            }
            return modulesOptions;
        } catch (AASException e) {
            throw new ADConfigurationSynchronizationException("Problems " +
                    "loading modules' options from DB.", e);
        }
    }

    /**
     * Retrieves the domain controllers stored in DB for the modules.
     * @param modules Collection of the module objects.
     * @return Map containing associations between the moduleID and domain controllers
     * (collection of the String objects)
     */
    public Map getDomainControllers(Collection modules) {
        try {
            AASManager aasManager = BeanHelper.getAASManager();
            return aasManager.getDomainControllersForModules(modules);
        } catch (AASException ae) {
            throw new ADConfigurationSynchronizationException("Problems " +
            		"retrieving domain controllers from DB.", ae);            
        }
    }
    
    /**
     * Resolves the current domain controllers of all modules, which are not
     * disabled, and stores them in DB.
     * @param options Map containing associations between the moduleId and AD options 
     * for this module
     * @return Map of the moduleId to the domain controllers  
     */
    public Map updateDomainControllers(Map options) {
    	AASManager aasManager = BeanHelper.getAASManager();    
    	Map dcs = new HashMap();

    	Iterator it = options.keySet().iterator();
    	while(it.hasNext()) {
    		Integer moduleID = (Integer)it.next();
    		
    		// Find module's PK
    		JaasPolicyModulePK modulePK = new JaasPolicyModulePK(moduleID);
    		
    		try {
            	// Check if the module is disabled. If it is - skip it
    			ADModule module = (ADModule)aasManager.getModule(modulePK);
    			// A DISABLE flag skips the module entirely, so it gets no entry in the returned
    			// map. If the module cannot be loaded, the AASException is swallowed and the
    			// module is processed as if enabled.
    			if ("DISABLE".equals(module.getModuleFlag())) continue;
    		} catch (AASException a){
    			// Module could not be loaded; its options are still processed.
    		}    		

    		ActiveDirectoryOptions moduleOptions = 
    			(ActiveDirectoryOptions)options.get(moduleID);
    		Collection controllers = null;    		
    		try {
        		// Update domain controllers in DB for the specified module PK
        		controllers = 
        			DomainControllersDNSResolver.resolveDomainControllers(moduleOptions);
        		
				// The DB is written only after resolution succeeds. A DNS failure leaves the
				// stored controllers untouched.
				aasManager.updateDomainControllersForModule(modulePK, controllers);    			    		
    		} catch (DNSResolverException dnse) {
        		logger.error("Problems updating domain controllers for domain " + 
        				moduleOptions.getDomain(), dnse);    			
    			// A DNS failure is rethrown after logging, so one unresolvable domain aborts the
    			// whole loop. Modules not yet visited are never resolved.
    			throw dnse;
    		} catch (AASException aase) {
    			// A DB write failure is only logged. The freshly resolved controllers are still
    			// returned to the caller even though the DB keeps the old values.
    			logger.error("Problems updating domain controllers for domain " + 
    					moduleOptions.getDomain() + " in DB. Leave the old values in DB", aase);
    		}
    		    		
    		// Controllers is non-null here, because the only path that leaves it null rethrows.
    		dcs.put(moduleID, controllers);
    	}
    	
		return dcs;    	
    }
    
    /**
     * Retrieves all trusts for specified modules.
     * @param modules Collection of the JaasPolicyModule objects.
     * @return Map containing associations between the module ID and list of 
     * the integers (IDs of the trust partner modules)
     */
    public Map getTrusts(Collection modules) {
        AASManager aasManager = BeanHelper.getAASManager();
        Map modulesToTrusts = new HashMap();
        
        // Get all trusts associated with the specified modules
        Iterator mIt = modules.iterator();
        while (mIt.hasNext()) {
            ADModule module = (ADModule)mIt.next();
            JaasPolicyModulePK modulePK = (JaasPolicyModulePK)
                module.getPrimaryKey();
            
            try {            
                Collection trusts = aasManager.getTrustsForModule(modulePK);
                Collection trustsIDs = new ArrayList();  
                Iterator tIt = trusts.iterator();
                while (tIt.hasNext()) {
                    ADDomainTrust trust = (ADDomainTrust)tIt.next();
                    // Add the trust only for directions 2 and 3
                    if (trust.getDirection().intValue() == 2 ||
                        trust.getDirection().intValue() == 3) {
                        trustsIDs.add(trust.getTrustPartnerID().getModuleID());                        
                    } 
                }
                // A module whose trusts fail to load gets no entry at all, rather than an empty
                // list, so callers must allow a missing key.
                modulesToTrusts.put(modulePK.getModuleID(), trustsIDs);
            } catch (AASException aase) {
                logger.error("Problems loading trusts for module " +
                        module.getModuleName() + " from DB.", aase);
            }
        }
        return modulesToTrusts;
    }
    
    /**
     * Retrieves ALL users, which are associated with all of the AD modules
     * @return  Maps of users. May return an empty maps.
     */
    public AllADUsersObject getUsers() {
        try {
            Map sidsToUsernames = new HashMap();
            Map dnsToUsernames = new HashMap();
            Map pgsToUsernames = new HashMap();

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery("GET_ALL_AD_USERS");
            
    		// Iterate over the result and fetch the SID, Distinguished names
            // and primary group IDs for all AD users.
            Iterator rowIt = result.getResultRows().iterator();
            while(rowIt.hasNext()) {
            	QueryResultRow row = (QueryResultRow)rowIt.next();
            	String settingName = (String)row.getColumnValue("settingName");
            	String settingValue = (String)row.getColumnValue("settingValue");
        		String userName = (String)row.getColumnValue("userName");
            	// Each row carries one setting per user, so one user spreads over several rows.
            	// SIDs and DNs map one-to-one, and a repeated value keeps the last user seen.
            	// Primary group IDs map to a list, since many users share a group.
            	if ("adSID".equals(settingName)) {
                	sidsToUsernames.put(settingValue, userName);            		
            	} else if ("adDistinguishedName".equals(settingName)) {
                	dnsToUsernames.put(settingValue, userName);
            	} else if ("adPrimaryGroupID".equals(settingName)) {
            		Collection usernames = (Collection)pgsToUsernames.get(settingValue);
            		if (usernames == null) {
            			usernames = new ArrayList();
            			pgsToUsernames.put(settingValue, usernames);
            		}
            		// A user whose primary-group setting appears in two rows is added twice to
            		// that group's list.
            		usernames.add(userName);
            	}
            	// This runs for every row, including rows whose setting name matches none of the
            	// three cases.
            	logger.debug("AD user " + userName + " / " + settingValue);
            }
            return new AllADUsersObject(sidsToUsernames, dnsToUsernames, pgsToUsernames);            
        } catch (QueryException qe) {
            throw new ADConfigurationSynchronizationException("Problems " +
                    "loading AD users from DB.", qe);
        }        
    }
    
    /**
     * Retrieves all AD groups, which associated with different modules.
     * @return Map of Collections, where key of the map is a moduleID and value
     * is a collection of the UserGroup objects, which associated with the 
     * module specified by the moduleID 
     * @throws ADConfigurationSynchronizationException, if problems occurred.
     */
    public Map getGroupsForModules(Collection modules) {
        // The modules argument is not read. The query returns groups for every module, keyed by
        // module ID in row order.
        try {
            Map modulesToGroups = new HashMap();

            QueryManager queryManager = BeanHelper.getQueryManager();
            QueryResult result = queryManager.executeQuery(
                    "GET_GROUPS_BY_MODULES");
            Iterator rowIt = result.getResultRows().iterator();
            while(rowIt.hasNext()) {
                QueryResultRow row = (QueryResultRow)rowIt.next();
                Integer moduleID = (Integer)row.getColumnValue("moduleID");
                Integer groupID = (Integer)row.getColumnValue("groupID");
                String groupName = (String)row.getColumnValue("groupName");
                
                // Only the ID and name are filled in; these UserGroup objects are partial copies
                // built from query columns, not loaded entities.
                UserGroup group = new UserGroup();
                group.setPrimaryKey(new UserGroupPK(groupID));
                group.setName(groupName);
                
                Collection groups = (Collection)modulesToGroups.get(moduleID);
                if (groups == null) {
                    groups = new ArrayList();
                    modulesToGroups.put(moduleID, groups);
                }
                groups.add(group);
            }
            return modulesToGroups;            
            
        } catch (QueryException qe) {
            throw new ADConfigurationSynchronizationException("Problems " +
                    "loading groups for modules from DB.", qe);
        }        
    }

    /**
     * Synchronizes the information about modules and groups with
     * DB.
     * @param modulesToGroupsForRemove Map of the moduleID-groups associations, which 
     * should be removed.
     * @param groupsToUsers Map of the groups-users associations, which should
     * be inserted into the DB.
     * @throws ADConfigurationSynchronizationException, if problems occurred.
     */
    public void synchronizeWithDB(Map modulesToGroupsForRemove, 
            Map groupsToUsers) {
        Connection conn = null;
        CallableStatement proc = null;
        try {
            // The procedure is called on a connection of the server's data source, not through
            // the query manager.
            conn = BeanHelper.getDataSource().getConnection();
            
            // Synchronize modulesToGroups
            String modulesToGroupsArg = 
                constructSynchronizeModulesToGroupsArgument(modulesToGroupsForRemove);
            String groupsToUsersArg = 
                constructSynchronizeGroupsToUsersArgument(groupsToUsers);
            
            String synchronizeQueryStr = "{call syncrhonize_ad_configuration(?, ?)}";
            logger.debug(synchronizeQueryStr + " " + modulesToGroupsArg + ", " + 
                    groupsToUsersArg);
            proc = conn.prepareCall(synchronizeQueryStr);
            // Each argument is either null or a two-dimensional array literal passed as
            // Types.OTHER, which leaves the conversion to the array type to the server.
            setArrayArgument(proc, 1, modulesToGroupsArg);
            setArrayArgument(proc, 2, groupsToUsersArg);
            // Any failure, including a data source that cannot be looked up, is wrapped in
            // ADConfigurationSynchronizationException. The statement and connection are closed in
            // finally, with close errors ignored.
            proc.execute();
            
        } catch (Exception e) {
            logger.error("Problems synching with DB.", e);
            throw new ADConfigurationSynchronizationException("Problems synching " +
                    "AD configuration with DB.", e);
        } finally {
            try {
                if (proc != null) proc.close();
                if (conn != null) conn.close();
            } catch (Exception e) {}
        }      
    }
    
    /**
     * Synchronizes the group memberships of a user with DB.
     * @param username The name of the user.
     * @param groups the collection of the group objects, which 
     * should be associated with the user. 
     * @param modulesToGroupsForRemove Map of the moduleID-groups associations, which 
     * should be removed.
     */
    public void synchronizeUserWithDB(String username, Collection groups,
            Map modulesToGroupsForRemove) {
        try {
            UserManager userManager = BeanHelper.getUserManager();
            userManager.synchronizeADUserWithDB(username, groups,
                    modulesToGroupsForRemove);
        } catch (UserManagerException ume) {
            throw new ADConfigurationSynchronizationException("Problems " +
                    "adding user to groups.", ume);
        }
    }    
    
    /**
     * Builds a two-dimensional array literal with one row per group: {{"6", "user3@a1", ""}, ...}.
     * All rows must share one length, so short rows are padded with empty strings up to the
     * largest group's size. Returns null for a null or empty map, and the caller then binds SQL
     * NULL.
     */
    private String constructSynchronizeGroupsToUsersArgument(Map groupsToUsers) {
        if (groupsToUsers == null || groupsToUsers.isEmpty()) return null;
        
        int count = getMaxUsersCountPerGroup(groupsToUsers);

        StringBuffer procQuery = new StringBuffer("{");
        Iterator gIt = groupsToUsers.keySet().iterator();
        while (gIt.hasNext()) { // iterate over all groups
            // The map keys are UserGroup objects, so lookups in this map depend on how UserGroup
            // implements equality.
            UserGroup group = (UserGroup)gIt.next();
            Integer groupID = ((UserGroupPK)group.getPrimaryKey()).getId();

            logger.debug("Following users are members of group " + group.getName() + ": ");
            List users = new ArrayList(
                    (Collection)groupsToUsers.get(group)); // get all group's users
            
            StringBuffer groupAndUsers = new StringBuffer("{");
            // The group ID is always the first element of each row, followed by the padded
            // usernames.
            groupAndUsers.append("\"" + groupID.intValue() + "\", ");
            
            for (int i=0; i<count; i++) {
                String username = "";
                // Positions beyond this group's size are padded with "", so the receiving
                // procedure has to treat empty elements as padding.
                if (i < users.size()) {
                    username = (String)users.get(i);
                    // Escape backslashes and double quotes in the name
                    username = escapeArrayElement(username);
                    logger.debug("User: " + username);
                } 
                groupAndUsers.append("\"" + username + "\", ");
            }
            // Remove last comma from the buffer
            groupAndUsers.delete(groupAndUsers.lastIndexOf(","), 
                    groupAndUsers.length());
            groupAndUsers.append("}");
            
            procQuery.append(groupAndUsers.toString());
            procQuery.append(", "); // append a comma, creating disjoined parameters
        }
        // Remove last comma from the buffer
        procQuery.delete(procQuery.lastIndexOf(","), procQuery.length());
        procQuery.append("}");
        
        return procQuery.toString();        
    }
    
    /**
     * Same layout as the groups-to-users argument, with rows of {"moduleID", "groupID", ...}
     * padded with "" up to the largest group count per module. Group IDs are numeric, so they are
     * not escaped.
     */
    private String constructSynchronizeModulesToGroupsArgument(Map modulesToGroups) {
        if (modulesToGroups == null || modulesToGroups.isEmpty()) return null;
    
        // The helper only takes sizes of the map's collection values, so it works for
        // module-to-groups maps as well.
        int count = getMaxUsersCountPerGroup(modulesToGroups);
             
        StringBuffer procQuery = new StringBuffer("{");
        Iterator mIt = modulesToGroups.keySet().iterator();
        while (mIt.hasNext()) { // iterate over all modules
            Integer moduleID = (Integer)mIt.next();
    
            logger.debug("Following groups are no more members of module " +
                    moduleID + ": ");
            List groups = new ArrayList(
                    (Collection)modulesToGroups.get(moduleID)); // get all module's groups
            
            StringBuffer moduleAndGroups = new StringBuffer("{");
            moduleAndGroups.append("\"" + moduleID.intValue() + "\", ");
            
            for (int i=0; i<count; i++) {
                String groupID = "";
                if (i < groups.size()) {
                    UserGroup group = (UserGroup)groups.get(i);
                    UserGroupPK groupPK = (UserGroupPK)group.getPrimaryKey();
                    groupID = groupPK.getId().toString();
                    logger.debug("Group: " + group.getName());
                } 
                moduleAndGroups.append("\"" + groupID + "\", ");
            }
            // Remove last comma from the buffer
            moduleAndGroups.delete(moduleAndGroups.lastIndexOf(","), 
                    moduleAndGroups.length());
            moduleAndGroups.append("}");
    
            procQuery.append(moduleAndGroups.toString());
            procQuery.append(", "); // append a comma, creating disjoined parameters
        }
        // Remove last comma from the buffer
        procQuery.delete(procQuery.lastIndexOf(","), procQuery.length());
        procQuery.append("}");
        
        return procQuery.toString();
    }

    private void setArrayArgument(CallableStatement proc, int index, String value)
            throws SQLException {
        if (value == null) {
            // A null argument is sent as SQL NULL, so an empty map reaches the procedure as NULL
            // rather than an empty array.
            proc.setNull(index, Types.OTHER);
        } else {
            proc.setObject(index, value, Types.OTHER);
        }
    }

    private String escapeArrayElement(String word) {
        StringBuffer result = new StringBuffer();
        char[] wordToChars = word.toCharArray();
        for (int i = 0; i < wordToChars.length; i++) {
            char current = wordToChars[i];
            // Example: a"b\c becomes a\"b\\c.
            if (current == '\\' || current == '"') {
                result.append('\\');
            }
            result.append(current);
        }
        return result.toString();
    }

    /**
     * Returns 0 for an empty map or for all-empty collections. A null value collection would throw
     * NullPointerException.
     */
    private int getMaxUsersCountPerGroup(Map groupsToUsers) {
        // Get the maximum number of users for group
        int count = 0;
        Iterator it = groupsToUsers.values().iterator();
        while(it.hasNext()) {
            Collection users = (Collection)it.next();
            if (users.size() > count) {
                count = users.size();
            }               
        }
        return count;
    }
    
    private String escapeApostrophe(String word){
        StringBuffer result = new StringBuffer();
        char apostrophe = '\'';
        char[] wordToChars = word.toCharArray();
        for (int i = 0; i < wordToChars.length; i++) {
            char current = wordToChars[i];
            // Doubles each single quote, for example O'Neil becomes O''Neil.
            if (current == apostrophe) {
                result.append(apostrophe);
            }
            result.append(current);
        }
        return result.toString();
    }
    
    /**
     * Manual run against the configured DB. Passing null for groupsToUsers binds NULL for the
     * second procedure argument.
     */
    public static void main(String[] args)  {
        BasicConfigurator.configure();
        
        DBHelper helper = new DBHelper();
        Map groupsToUsers = new HashMap();
        
        UserGroup gr1 = new UserGroup();
        gr1.setPrimaryKey(new UserGroupPK(new Integer(6)));        
        Collection users = new ArrayList();
        users.add("user3@a1");
        groupsToUsers.put(gr1, users);
        
        Map modulesToGroups = new HashMap();
        Integer moduleID = new Integer(10);
        Collection groups = new ArrayList();

        UserGroup group = new UserGroup();
        group.setPrimaryKey(new UserGroupPK(new Integer(6)));
        group.setName("TestGroup11");
        groups.add(group);
        
        modulesToGroups.put(moduleID, groups);
        
        helper.synchronizeWithDB(modulesToGroups, null);
    }
}
