package com.cydavik.cc.bl.security.ad;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.security.ad.objects.AllADUsersObject;
import com.cydavik.cc.bl.security.ad.util.DBHelper;
import com.cydavik.cc.bl.security.ad.util.DBHelperTestingFromProperties;
import com.cydavik.cc.bl.security.ad.util.DomainControllerToLdapContext;
import com.cydavik.cc.bl.security.ad.util.DomainControllersLoadBalancer;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.Logger;

/**
 * Active Directory configuration synchronizer.
 * 
 */
public class ADConfigurationSynchronizer {

	public static final String AD_MODULE_FLAG_DISABLE = "DISABLE";
	
	private static final Logger logger = LoggerFactory.getLogger(ADConfigurationSynchronizer.class);
	private static final AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
	
	
	/**
	 * Public constants.
	 */
	public static final String INCORRECT_AD_MODULES 
		= "INCORRECT_AD_MODULES";
	public static final String AD_CONFIGURATION_SYNCHRONIZATION_TIME 
		= "AD_CONFIGURATION_SYNCHRONIZATION_TIME";
	
	/**
	 * AD modules.
	 */
	private Map modules;
	
	/**
	 * Modules options.
	 */
	private Map modulesToOptions;
	
	/**
	 * Module domain controllers.
	 */
	private Map modulesToDomainControllers;
	
	/**
	 * Modules trusts.
	 */
	private Map modulesToTrusts;
	
	/**
	 * Map: SID (duplicate of DN) to usernmame.
	 */
	private Map sidsToUsernames;

	/**
	 * Map: DN to usernmame.
	 */
	private Map dnsToUsernames;
	
	/**
	 * Map: PGs to usernmame.
	 */
	private Map pgsToUsernames;
	
	/**
	 * Groups for modules.
	 */
	private Map modulesToGroups;
	
	/**
	 * Already visited AD enetries for a group.
	 */
	private Collection alreadyVisitedEntries;
	
	/**
	 * Users for a group.
	 */
	private Collection usersForGroup;
	
	/**
	 * Groups for a user.
	 */
	private Collection groupsForUser;
	
	/**
	 * Synchronized domains.
	 */
	private Collection synchonizedDomains;
	
	/**
	 * Map: group to users. Used for synchronizing AD and DB.
	 */
	private Map groupsToUsers;
	
	/**
	 * Map: modules to groups for remove. Used for synchronizing AD and DB.
	 */
	private Map modulesToGroupsForRemove;
	
	/**
	 * Flag: synchronize only one user.
	 */
	private boolean synchSingleUserOnly;
	
	/**
	 * Flag: used when was checking for single user.
	 */
	private boolean userAlreadyFound;
	
	
	/**
	 * Helper.
	 */
	private DBHelper dbHelper;

    private static boolean isDailySycnhronizationStarted = false;
    
    private static int concurentLoginSynchronizationsCount = 0;

	
	/**
	 * Properties file path for testing.
	 */
	private static String propsPath;
	
	
	/**
	 * Constructor.
	 */
	public ADConfigurationSynchronizer() {
		if (propsPath != null) {
			try {
				dbHelper = new DBHelperTestingFromProperties();
				((DBHelperTestingFromProperties)dbHelper).setPropsFile(propsPath);
			} catch (IOException ioe) {
				throw new ADConfigurationSynchronizationException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer.UNABLE_TO_LOAD_PROPERTIES_FILE"),
							ioe);
			}
		} else {
			dbHelper = new DBHelper();
		}
	}
	
	/**
	 * Synchronize.
	 */
	public void synchronize() throws Exception {
		// Daily runs are exclusive: they wait while any login synchronization is counted or
		// another daily run holds the flag, and logins in turn wait for this flag.
		logger.info("Start synchronizing AD configuration... ");

         // if concurrent logins are synchroning, daily synchronization should wait 
         synchronized(ADConfigurationSynchronizer.class) {
		 while(concurentLoginSynchronizationsCount > 0 || isDailySycnhronizationStarted) {
		 
             // Waiting needs the class monitor, and the loop re-checks both conditions after each
             // wake-up, because notifyAll wakes every waiter.
                 try {
                     ADConfigurationSynchronizer.class.wait();
                 } catch (InterruptedException e) {
                     throw new ADConfigurationSynchronizationException("Error occurs during the daily synchronization", e);
                 }
		 }   
         
             // Set under the same monitor that the waiters use, so login synchronizations that
             // check the flag see it.
             isDailySycnhronizationStarted = true;
         }
         
         try {
     		long startTime = System.currentTimeMillis();
    		
     		// Get all modules.
     		modules = getModules();
     		// getModules returns null rather than an empty map when no modules are stored, so both
     		// cases end the run here; the finally block still clears the flag.
     		if (modules == null || modules.isEmpty()) {
     			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer.NO_AD_MODULES_CONFIGURED"));
     			return;
     		}
    		
     		// Get modules options.
     		modulesToOptions = getModulesOptions(modules.values());
     		
     		// Update domain controllers; fall back to the stored ones if DNS resolution fails
     		try {
     			// Domain controllers are resolved fresh through DNS when possible; on a resolver
     			// failure the run continues with the controller lists already stored for the
     			// modules.
     			modulesToDomainControllers = updateDomainControllers();
     		} catch (DNSResolverException dnse) {
     			modulesToDomainControllers = getDomainControllers(new ArrayList(modules.values()));
     		}
     		
     		// Get all trusts for a module.
     		modulesToTrusts = getTrusts();
    		
     		// Get all users.
     		AllADUsersObject allUsers = getUsers();
     		// These three maps are read by synchronizeUsersForGroup: SIDs resolve foreign security
     		// principals, DNs resolve direct members, and primary group SIDs resolve members that
     		// the member attribute does not list.
     		sidsToUsernames = allUsers.getSidsToUsernames();
     		dnsToUsernames = allUsers.getDnsToUsernames();
     		pgsToUsernames = allUsers.getPgsToUsernames();
    		
     		// Get groups for a module.
     		modulesToGroups = getGroupsForModules(modules.values());
    		
     		// Filled per group by updateUsersForGroup and written in one pass by synchronizeWithDB
     		// at the end.
     		groupsToUsers = new HashMap();
     		
     		// Groups that cannot be found in their module are collected here, not removed at once,
     		// and are handed to the DB step together with groupsToUsers.
     		modulesToGroupsForRemove = new HashMap();
    		
     		
     		// Domains are recorded once all their groups have been processed, so a domain shared
     		// by several modules is searched only once per run.
     		synchonizedDomains = new ArrayList();
     		
     		// Log the AD users, then synchronize groups for every module.
     		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer.AD_USERS_COUNT", new Object[] {new Integer(sidsToUsernames.size()).toString()}));
     		for (Iterator uIt = sidsToUsernames.values().iterator(); uIt.hasNext();) {
     			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer.AD_USER", new Object[] {uIt.next().toString()}));
     		}
    		
     		Iterator modulesIterator = modules.values().iterator();
     		while (modulesIterator.hasNext()) {
     			ADModule module = (ADModule)modulesIterator.next();
     			try {
     				// A failure in any module is rethrown, so the run stops before
     				// synchronizeWithDB and no partial result is written.
     				synchronizeGroupsForModule(module);
     			} catch (Exception e) {
     				logger.error("Problems synchronizing groups for module " + module.getModuleName(), e);
     				throw e;
     			}
     		}
    		
     		// Synchronize AD database and DB.
     		synchronizeWithDB();
    		
     		reset();
    		
     		long endTime = System.currentTimeMillis();
     		auditTrailLogger.info(MessageCode.AD_SYNCHRONIZATION_SUCCESS, null);
     		logger.info("AD Synchronization finished in " + (endTime - startTime) + " milliseconds.");

         } 
         finally {
             // Always cleared, even on failure or an early return, and every waiter is woken, so
             // waiting logins and daily runs can go on.
             synchronized(ADConfigurationSynchronizer.class) {
                 isDailySycnhronizationStarted = false;
                 ADConfigurationSynchronizer.class.notifyAll();
             }
         }          
	}
	
	
	/**
	 * Synchronize AD entries for a user.
	 * 
	 * @param userName username for sync
	 * @param userSID new user sid for sync
	 * @param userDN new user dn for sync
	 * @param userPrimaryGroupID SID of the user's primary group
	 */
	public void synchronizeUser(String userName, String userSID, String userDN, String userPrimaryGroupID) throws Exception {
	    
         synchronized(ADConfigurationSynchronizer.class) {
    	     // A login waits only while a daily run is active; several logins may run at the same
    	     // time, each counted in concurentLoginSynchronizationsCount.
    	     while (isDailySycnhronizationStarted) {
    	             try {
                         ADConfigurationSynchronizer.class.wait();
                     } catch (InterruptedException e) {
                         logger.debug("InterruptedException is thrown, while user login synchronization "
                                 + "is waiting to get the lock", e);
                         throw new ADConfigurationSynchronizationException("Error occurs during the user synchronization ", e);
                     }
    	     }
    	
	             // The count keeps a daily run waiting until every login in progress has left the
	             // finally block below.
	             concurentLoginSynchronizationsCount++;
	         }
         try {
    	
     		long startTime = System.currentTimeMillis();
    		
     		// Get all modules.
     		modules = getModules();
    		
     		// Get modules options.
     		modulesToOptions = getModulesOptions(modules.values());
    		
     		// Login synchronization always uses the stored controllers and never updates them
     		// through DNS.
     		modulesToDomainControllers = getDomainControllers(modules.values());
    		
     		// Get all trusts for a module.
     		modulesToTrusts = getTrusts();
    		
     		// Get groups for a module.
     		modulesToGroups = getGroupsForModules(modules.values());
    		
     		
     		// Extract module name
     		String moduleName = userName.substring(userName.indexOf("@") + 1);
     		String excludeModuleID = userName;
    		
     		// Groups for a user.
     		groupsForUser = new ArrayList();
    		
     		// All the users.
     		sidsToUsernames = new HashMap();
     		// The maps hold only the one user, so group walks can match nothing but this user's
     		// SID, DN or primary group.
     		sidsToUsernames.put(userSID, userName);
    		
     		dnsToUsernames = new HashMap();
     		dnsToUsernames.put(userDN, userName);
    		
     		pgsToUsernames = new HashMap();
     		
     		
     		
     		modulesToGroupsForRemove = new HashMap();
    		
     		Collection usernames = new ArrayList();
     		synchonizedDomains = new ArrayList();
    		
     		// Used as primary group
     		usernames.add(userName);
     		logger.debug("User " + userName + " has primary group SID: " + userPrimaryGroupID);
     		// The user's primary group SID maps to a single-user list, matching the shape that
     		// getUsers gives for a full run.
     		pgsToUsernames.put(userPrimaryGroupID, usernames);
    		
     		// Switches the group walks to stop as soon as the user is found and to collect groups
     		// into groupsForUser instead of users per group.
     		synchSingleUserOnly = true;
    		
     		Integer moduleID = null;
    		
     		// Synchronize groups for a module.
     		Iterator modulesIterator = modules.values().iterator();
     		while (modulesIterator.hasNext()) {
     			ADModule module = (ADModule)modulesIterator.next();
     			// Only the module named in the user name is synchronized first; its failure is
     			// logged and the trusted modules are still tried.
     			if (!module.getModuleName().equals(moduleName)) continue;
     			try {
     				synchronizeGroupsForModule(module);
     			} catch (Exception err) {
     				logger.debug("Synchronization for user " + userName + " in module " + moduleName + " failed.");
     			}
    			
     			moduleID = ((JaasPolicyModulePK)module.getPrimaryKey()).getModuleID();
     			break;
     		}
    		
     		if (moduleID != null) {
     			// Each module trusted by the user's module is synchronized too, so groups there
     			// that contain the user through trusts are also collected.
     			Collection modulesToSynchUser = (Collection)modulesToTrusts.get(moduleID);
     			Iterator modulesIterator1 = modulesToSynchUser.iterator();
     			while (modulesIterator1.hasNext()) {
     				Integer mid = (Integer)modulesIterator1.next();
     				ADModule module = (ADModule)modules.get(mid);
     				try {
     					synchronizeGroupsForModule(module);
     				} catch (Exception err) {
         				logger.debug("Synchronization for user " + userName + " in module " + module.getModuleName() + " failed.");
     				}
     			}
     		}
    		
    		
     		// Synchronize AD database and DB.
     		synchronizeUserWithDB(userName, groupsForUser);
    		
     		reset();
    		
     		long endTime = System.currentTimeMillis();
     		logger.debug("Synchronization for user " + userName + " finished in " + (endTime - startTime) + " milliseconds.");
         }
         finally {
        	 synchronized(ADConfigurationSynchronizer.class) {
        		 // Only the last login to finish wakes the waiters, because a daily run cannot
        		 // start while the count is above zero.
        		 concurentLoginSynchronizationsCount--;
                 if (concurentLoginSynchronizationsCount <= 0) {
                     ADConfigurationSynchronizer.class.notifyAll();
                 }
             }          
         }
         
	}
	
	
	/**
	 * Reset.
	 */
	private void reset() {
		// Clears the per-run state so a later call starts from nothing; synchSingleUserOnly is set
		// back to the full-run mode.
		modules = null;
		modulesToOptions = null;
		modulesToDomainControllers = null;
		sidsToUsernames = null;
		dnsToUsernames = null;
		pgsToUsernames = null;
		modulesToGroups = null;
		alreadyVisitedEntries = null;
		usersForGroup = null;
		groupsToUsers = null;
		synchSingleUserOnly = false;
		groupsForUser = null;
		synchonizedDomains = null;
	}
	
	
	/**
	 * Get all AD modules.
	 */
	private Map getModules() {
		Collection dbModules = dbHelper.getModules();
		if (dbModules == null || dbModules.isEmpty()) {
			return null;
		}
		
		Map idsToModules = new HashMap();
		
		Iterator mIt = dbModules.iterator();
		while (mIt.hasNext()) {
			ADModule module = (ADModule)mIt.next();
			JaasPolicyModulePK modulePK = (JaasPolicyModulePK)module.getPrimaryKey();
			// Keyed by module ID, the same key used by the options, controller, trust and group
			// maps.
			idsToModules.put(modulePK.getModuleID(), module);
		}
		
		return idsToModules;
	}

	/**
	 * Get all AD modules; the name is not used.
	 */
	private Map getModules(String name) {
		Collection dbModules = dbHelper.getModules();
		if (dbModules == null || dbModules.isEmpty()) {
			return null;
		}
		
		Map idsToModules = new HashMap();
		
		Iterator mIt = dbModules.iterator();
		while (mIt.hasNext()) {
			ADModule module = (ADModule)mIt.next();
			JaasPolicyModulePK modulePK = (JaasPolicyModulePK)module.getPrimaryKey();
			idsToModules.put(modulePK.getModuleID(), module);
		}
		
		return idsToModules;
	}
	
	/**
	 * Get modules options.
	 * 
	 * @param modules Collection of ad modules
	 * 
	 * @return a Map object with AD options for every Module
	 * 
	 */
	private Map getModulesOptions(Collection modules) {
		return dbHelper.getModulesOptions(modules);
	}
	
	/**
	 * Update domain controllers for each module.
	 */
	private Map updateDomainControllers() {
		return dbHelper.updateDomainControllers(modulesToOptions);
	}
	
	/**
	 * Get domain controllers for modules.
	 */
	private Map getDomainControllers(Collection modules) {
		return dbHelper.getDomainControllers(modules);
	}
	
	/**
	 * Get trusts for all modules.
	 */
	private Map getTrusts() {
		return dbHelper.getTrusts(modules.values());
	}
	
	/**
	 * Get all AD entries.
	 */
	private AllADUsersObject getUsers() {
		return dbHelper.getUsers();
	}
	
	/**
	 * Get groups for modules.
	 * 
	 * @param    modules 
	 */
	private Map getGroupsForModules(Collection modules) {
		return dbHelper.getGroupsForModules(modules);
	}
	
	/**
	 * Synchronize groups for ad module
	 * 
	 * @param module current ad module which groups will be synced
	 */
	private void synchronizeGroupsForModule(ADModule module) {
		Integer moduleID = ((JaasPolicyModulePK)module.getPrimaryKey()).getModuleID();
		Collection domainControllers = (Collection)modulesToDomainControllers.get(moduleID);
		ActiveDirectoryOptions options = (ActiveDirectoryOptions)modulesToOptions.get(moduleID);
		
		// Check if module is disabled
		if (AD_MODULE_FLAG_DISABLE.equals(module.getModuleFlag())) return;
		
		// Check if the domain already synchronized
		if (synchonizedDomains.contains(options.getDomain())) return;
		
		DomainControllerToLdapContext mapping = null;
		LdapContext ctx = null;
		try {
			mapping = DomainControllersLoadBalancer.connectToDomainController(domainControllers, options, module.getModuleName());
			ctx = mapping.getCtx();
			
			Collection groups = (Collection)modulesToGroups.get(moduleID);
			// With no groups configured the domain is not marked as synchronized; the context is
			// still closed in the finally block.
			if (groups == null) return;
			Iterator groupsIt = groups.iterator();
			while (groupsIt.hasNext()) {
				UserGroup group = (UserGroup)groupsIt.next();
				synchronizeGroup(domainControllers, module, group, mapping);
			}
			
			// Added only after every group succeeded; an exception leaves the domain unmarked.
			synchonizedDomains.add(options.getDomain());
		} catch (ADConfigurationSynchronizationException acse) {
			logger.error("Unable to synchronize groups for module with ID " + moduleID, acse);
			throw acse;
		} finally {
			if (ctx != null) {
				try {
					// Errors on close are ignored so they cannot hide the result or the exception
					// of the work above.
					ctx.close();
				} catch (Throwable t) {}
			}
		}
	}
	
	/**
	 * Synchronize group. 
	 * 
	 * @param   domainControllers domain controllers of the module
	 * @param   module ad module
	 * @param   group current group which will be synched
	 * @param   mapping connected domain controller and its LDAP context
	 * 
	 */
	private void synchronizeGroup(Collection domainControllers, ADModule module, UserGroup group, DomainControllerToLdapContext mapping) {
		LdapContext ctx = mapping.getCtx();
		Integer moduleID = ((JaasPolicyModulePK)module.getPrimaryKey()).getModuleID();
		String groupName = group.getName();
		logger.debug("Start synchronizing group " + groupName);
				
		ActiveDirectoryOptions options = (ActiveDirectoryOptions)modulesToOptions.get(moduleID);
		
		// The group name fills {0} as a filter argument, so JNDI escapes it instead of inserting
		// it as filter text.
		String filter = "(&(objectClass=Group)(cn={0}))";
		String groupBase = options.getLdapUserGroupsBase();
		SearchControls control = new SearchControls();
		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String[] returningAttrs = new String[]{"distinguishedName"};
		control.setReturningAttributes(returningAttrs);
		
		try {
			NamingEnumeration result = ctx.search(groupBase, filter, new String[]{groupName}, control);
			// Group belongs to module (is synchronized)
			if (result.hasMoreElements()) {
				// In single-user mode only the found flag is reset; in a full run a fresh set
				// gathers this group's users without duplicates.
				if (synchSingleUserOnly) {
					userAlreadyFound = false;
				} else {
					usersForGroup = new HashSet();
				}
				// Visited DNs are tracked per configured group, so nested group loops end but the
				// same nested group is walked again for another configured group.
				alreadyVisitedEntries = new ArrayList();
				
				SearchResult groupEntry = (SearchResult)result.next();
				String groupDN = (String)groupEntry.getAttributes().get("distinguishedName").get();
				
				synchronizeUsersForGroup(moduleID, groupDN, ctx);
				
				if (synchSingleUserOnly) {
					if (userAlreadyFound) {
						updateGroupsForUser(group);
					}
				} else {
					// Update users for group
					updateUsersForGroup(group, usersForGroup);
				}
				logger.debug("End synchronizing group " + groupName);
			} else {	// Group not found in the module.
				// A group name that no longer exists under the module's group base is queued for
				// removal from the module.
				removeGroupFromModule(module, group);
			}
		} catch (NamingException nme) {
			// Retry with the other domain controllers.
			Collection failedDCs = new ArrayList();
			// On a directory error the group is retried on the module's other controllers, with
			// the failed one excluded.
			failedDCs.add(mapping.getDc());
			if (domainControllers.size() > failedDCs.size()) {
				this.synchronizeGroup(domainControllers, module, group, failedDCs);
			} else if (!synchSingleUserOnly) {
				// Once every controller has failed, a full run queues the group for removal; a
				// login synchronization leaves it unchanged.
				removeGroupFromModule(module, group);
			}
		}
		
		alreadyVisitedEntries = null;
		usersForGroup = null;
		
		// Reset per-group state
		userAlreadyFound = false;
	}

	/**
	 * Retry form of synchronizeGroup: it connects to a controller not in failedDCs and adds to
	 * that list on each failure, so the recursion ends when the list is as long as
	 * domainControllers.
	 */
	private void synchronizeGroup(Collection domainControllers, ADModule module, UserGroup group, Collection failedDCs) {
		
		Integer moduleID = ((JaasPolicyModulePK)module.getPrimaryKey()).getModuleID();
		ActiveDirectoryOptions options = (ActiveDirectoryOptions)modulesToOptions.get(moduleID);
		
		Collection dcs = new ArrayList(domainControllers);
		// Works on a copy so the module's stored controller list is not changed.
		dcs.removeAll(failedDCs);
		DomainControllerToLdapContext mapping = DomainControllersLoadBalancer.connectToDomainController(dcs, options);
		LdapContext ctx = mapping.getCtx();
		
		String groupName = group.getName();
		logger.debug("Start synchronizing group " + groupName);
				
		String filter = "(&(objectClass=Group)(cn={0}))";
		String groupBase = options.getLdapUserGroupsBase();
		SearchControls control = new SearchControls();
		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String[] returningAttrs = new String[]{"distinguishedName"};  
		control.setReturningAttributes(returningAttrs);
		
		try {
			NamingEnumeration result = ctx.search(groupBase, filter, new String[]{groupName}, control);
			// Group belongs to module (is synchronized)
			if (result.hasMoreElements()) {
				if (synchSingleUserOnly) {
					userAlreadyFound = false;
				} else {
					usersForGroup = new HashSet();
				}
				alreadyVisitedEntries = new ArrayList();
				
				SearchResult groupEntry = (SearchResult)result.next();
				String groupDN = (String)groupEntry.getAttributes().get("distinguishedName").get();
				
				synchronizeUsersForGroup(moduleID, groupDN, ctx);
				
				if (synchSingleUserOnly) {
					if (userAlreadyFound) {
						updateGroupsForUser(group);
					}
				} else {
					// Update users for group
					updateUsersForGroup(group, usersForGroup);
				}
				
				try {
					ctx.close();
				} catch (NamingException nme) {
					// Ignore
					logger.debug("Cannot close LdapContext", nme);
				}
				logger.debug("End synchronizing group " + groupName);
			} else {	// Group not found in the module.
				removeGroupFromModule(module, group);
			}
		} catch (NamingException nme) {
			// Retry with the remaining domain controllers.
			failedDCs.add(mapping.getDc());
			if (domainControllers.size() > failedDCs.size()) {
				this.synchronizeGroup(domainControllers, module, group, failedDCs);
			} else if (!synchSingleUserOnly) {
				removeGroupFromModule(module, group);
			}
		}
		
		alreadyVisitedEntries = null;
		usersForGroup = null;
		
		// Reset per-group state
		userAlreadyFound = false;
	}
	
	/**
	 * Synchronize users for the group.
	 * 
	 * @param   moduleID module id
	 * @param   groupDN group dn
	 * @param   ctx
	 */
	private void synchronizeUsersForGroup(Integer moduleID, String groupDN, LdapContext ctx) {
		logger.debug("Start synchronizing users for group " + groupDN);
		
		// Checked first so a group that contains itself, directly or through other groups, is
		// walked only once.
		if (isEntryAlreadyVisited(groupDN)) return;
		
		// Stop processing if user already belongs to the group
		if (synchSingleUserOnly && userAlreadyFound) return;
		
		ADModule currentModule = (ADModule)modules.get(moduleID);
		String moduleName = currentModule.getModuleName();
		
		ActiveDirectoryOptions options = (ActiveDirectoryOptions)modulesToOptions.get(moduleID);
		
		// A DN is searched as a group; when nothing matches, the entry is treated as a user below.
		String filter = "(&(objectClass=Group)(distinguishedName={0}))";
		String groupBase = options.getLdapUserGroupsBase();
		SearchControls control = new SearchControls();
		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String[] returningAttrs = new String[] {"member", "objectSid"};
		control.setReturningAttributes(returningAttrs);

		try {
			// Search groups
			NamingEnumeration result = ctx.search(groupBase, filter, new String[] {groupDN}, control);
			if (result.hasMoreElements()) {
				SearchResult group = (SearchResult)result.nextElement();
				byte[] groupSIDBytes = (byte[])group.getAttributes().get("objectSid").get();
				String groupSID = this.convertSidToString(groupSIDBytes);
				logger.debug("Group " + groupDN + " has SID: " + groupSID);
	            // Primary group membership is not listed in the member attribute, so the group's
	            // SID is compared with the collected primary group SIDs.
	            if (pgsToUsernames.containsKey(groupSID)) {
	            	// Stop processing if user already belongs to the group.
	            	if (synchSingleUserOnly) {
		        		logger.debug("Group " + groupDN + " is primary group for the current user.");
	            		userAlreadyFound = true;
	            		return;
	            	}
	        		Collection usernames = (Collection)pgsToUsernames.get(groupSID);
		    		logger.debug("Group " + groupDN + " is primary group for " + usernames.size() + " users");
		    		usersForGroup.addAll(usernames);
	            } 
				logger.debug("Has members: " + (group.getAttributes().get("member") != null));
				NamingEnumeration members = group.getAttributes().get("member").getAll();
				while (members.hasMoreElements()) {
					String memberDN = (String)members.nextElement();
					String memberCN = getCN(memberDN);
					logger.debug("memberCN: " + memberCN);
					// For a foreign security principal the CN is the member's SID string, which is
					// looked up among known users or in trusted modules.
					if (isForeignSecurityPrincipal(memberDN)) {
						String memberSID = memberCN;
						if (sidsToUsernames.keySet().contains(memberSID)) {
							if (synchSingleUserOnly) {
								userAlreadyFound = true;
								return;
							}
							// Add the member only if the module has trusts.
							if (((Collection)modulesToTrusts.get(moduleID)).size() > 0) {
								usersForGroup.add(sidsToUsernames.get(memberSID));
							}
						} else {
						    // Unknown SID: look it up in the trusted modules.
							synchronizeUsersForForeignGroup(memberSID, moduleID);
						}
					} else {
						// Members that are not foreign principals are walked the same way, whether
						// they are groups or users.
						synchronizeUsersForGroup(moduleID, memberDN, ctx);
					}
				}
			} else {	// Not a group; treat the entry as a user.
				// The lookup key has its escape backslashes removed, so it must match the form
				// used for the keys of dnsToUsernames.
				String userDN = this.processName(groupDN);
				logger.debug("#Found user: " + userDN);
				if (dnsToUsernames.keySet().contains(userDN)) {
					// Stop processing if user already belongs to the group.
	            	if (synchSingleUserOnly) {
	            		userAlreadyFound = true;
	            		return;
	            	}
					String username = (String)dnsToUsernames.get(userDN);
					logger.debug("#User added to group for synch in DB: " + username);
					usersForGroup.add(username);
				}
			}
		} catch (Exception nme) {
			if (!synchSingleUserOnly) {
				if (nme instanceof ADConfigurationSynchronizationException) {
					throw (ADConfigurationSynchronizationException)nme;
				}
				// Unfollowed referrals (PartialResultException) are no failure: AD returns them for a
				// search that finds no group, and the entry is treated as a user below.
				if (nme instanceof NamingException && !(nme instanceof PartialResultException)) {
					throw new ADConfigurationSynchronizationException("Problems synchronizing users for group " + groupDN, nme);
				}
			}
			logger.debug("Problems synchronizing users for group " + groupDN, nme);
			String userDN = this.processName(groupDN);
			logger.debug("*Found user: " + userDN);
			if (dnsToUsernames.keySet().contains(userDN)) {
				// Stop processing if user already belongs to the group.
            	if (synchSingleUserOnly) {
            		userAlreadyFound = true;
            		return;
            	}
            	String username = (String)dnsToUsernames.get(userDN);
				logger.debug("*User added to group for synch in DB: " + username);
				usersForGroup.add(username);
			}
		}

		logger.debug("End synchronizing users for group " + groupDN);
	}
	
	/**
	 * Extract CN of current object and strip unnecessary symbols.
	 * 
	 * @param   dn full object name
	 * 
	 * @return strip full name 
	 */
	private String getCN(String dn) {
		// Copies characters up to the first unescaped comma, keeping backslashes, then drops the
		// three-character prefix. Example: "CN=Smith\, John,OU=Staff" gives "Smith\, John". A
		// first part shorter than three characters makes substring throw.
		StringBuffer resultName = new StringBuffer();
		boolean isBackSlash = false;
		char backSlash = '\\';
		char coma = ',';
		char[] groupToChars = dn.toCharArray();
		for (int i = 0; i < groupToChars.length; i++) {
			char current = groupToChars[i];
			if (current == coma && !isBackSlash) {
				break;
			}
			
			if (current == backSlash && !isBackSlash) {
				isBackSlash = true;
			} else {
				isBackSlash = false;
			}
			
			resultName.append(current);
		}
		
		// Skip CN or OU
		String groupName = resultName.substring(3); 
		return groupName.trim();
	}
	
	/**
	 * Convert a binary SID to its string form.
	 */
	private String convertSidToString(byte[] SID) {
		String strSID = "S";
		// Revision is taken from byte 0 and the sub-authority count from bytes 1 and 2; each
		// sub-authority is four bytes read from index 8 in little-endian order.
		long version = SID[0];
		strSID = strSID + "-" + Long.toString(version);
		long authority = SID[4];
		for (int i = 0; i < 4; i++) {
		      authority <<= 8;
		      authority += (SID[4 + i] & 0xFF);}
		strSID = strSID + "-" + Long.toString(authority);
		long count = SID[2];
		count <<= 8;
		count += (SID[1] & 0xFF);
		for (int j = 0; j < count; j++) {
			// Example: bytes 8 to 11 of 0x01, 0x02, 0x00, 0x00 give 0x00000201, which is 513.
			long rid = SID[11+j*4] &0xFF;
			for (int k = 1; k<4; k++) {
				rid <<= 8; 
				rid += (SID[11-k+j*4] & 0xFF);
			}
			strSID = strSID + "-" + Long.toString(rid);
		}
		return strSID;
	}	

	
	/**
	 * Processess DN.
	 * 
	 * @param   entryDN
	 * 
	 * @return processed DN
	 */
	private String processName(String entryDN) {
		// Process entry for a user
		StringBuffer result = new StringBuffer();
		
		// Drops each backslash that escapes the next character and keeps the escaped one, so "\\"
		// becomes "\". Example: "CN=Smith\, John,DC=a" gives "CN=Smith, John,DC=a".
		boolean isBackSlash = false;
		char backSlash = '\\';
		char[] entryDNToChars = entryDN.toCharArray();
		for (int i = 0; i < entryDNToChars.length; i++) {
			char current = entryDNToChars[i];
			if (current == backSlash && !isBackSlash) {
				isBackSlash = true;
			} else {
				isBackSlash = false;
				result.append(current);
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Check if entry already visited.
	 * 
	 * @param   entryDN
	 *  
	 * @return true if alredy exists
	 */
	private boolean isEntryAlreadyVisited(String entryDN) {
		// A list, so each lookup is linear in the number of entries visited for the current group.
		if (alreadyVisitedEntries.contains(entryDN)) return true;
		alreadyVisitedEntries.add(entryDN);
		return false;
	}
	
	/**
	 * Is the entry a foreign security principal?
	 * 
	 * @param   dn entry dn
	 * 
	 * @return true if foreign security principal 
	 */
	private boolean isForeignSecurityPrincipal(String dn) {
		// A match at index 0 does not count; a DN normally begins with its CN, so the name is
		// found later in the string.
		if (dn.indexOf("ForeignSecurityPrincipals") > 0) return true;
		return false;
	}
	
	/**
	 * Synchronize users for groups that are outside the module.
	 * 
	 * @param   sid
	 * @param   excludeModuleID exluded module id
	 */
	private void synchronizeUsersForForeignGroup(String sid, Integer excludeModuleID) {
		
		logger.debug("Start synchronizing users for group with SID " + sid);
		
		// Each trusted module is searched in turn for a group with this SID, and the search stops
		// at the first one where it is found.
		Collection trustedPartners = (Collection)modulesToTrusts.get(excludeModuleID);
		logger.debug("Trust partners size: " + trustedPartners.size());
		Iterator it = trustedPartners.iterator();
		while (it.hasNext()) {
			Integer moduleID = (Integer)it.next();
			ADModule module = (ADModule)modules.get(moduleID);
			
			// Check if module is disabled
			if (AD_MODULE_FLAG_DISABLE.equals(module.getModuleFlag())) continue;
			
			logger.debug("Connecting to module " + moduleID);
			
			// Connect to domain controller
			Collection domainControllers = (Collection)modulesToDomainControllers.get(moduleID);
			ActiveDirectoryOptions options = (ActiveDirectoryOptions)modulesToOptions.get(moduleID);
			LdapContext ctx = null;
			logger.debug("Connecting to module " + moduleID + " / " + options.getDomain());
			try {
				// Each trusted module gets its own connection, which is closed in the finally
				// block on every path, including the early return.
				DomainControllerToLdapContext mapping = DomainControllersLoadBalancer.connectToDomainController(domainControllers, options);
				ctx = mapping.getCtx();
				logger.debug("Connected to trusted module " + moduleID);
				String filter = "(&(objectClass=Group)(objectSid={0}))";
				String base = options.getLdapUserGroupsBase();
				SearchControls control = new SearchControls();
				control.setSearchScope(SearchControls.SUBTREE_SCOPE);
		        String[] returningAttrs = new String[] {"distinguishedName"};
				control.setReturningAttributes(returningAttrs);
				NamingEnumeration result = ctx.search(base, filter, new String[] {sid}, control);
				if (result.hasMoreElements()) {
					SearchResult group = (SearchResult)result.next();
					String groupDN = (String)group.getAttributes().get("distinguishedName").get();
					logger.debug("Foreign group: " + groupDN + " / moduleID: " + moduleID);
					synchronizeUsersForGroup(moduleID, groupDN, ctx);
					
					// The found group's users are added to the group being walked, through the
					// shared usersForGroup and visited list.
					return;
				} else {
					logger.debug("Object with SID " + sid + " doesn't belong to domain " + options.getDomain());
				}
			} catch (ADConfigurationSynchronizationException acse) {
				logger.error("Unable to synchronize foreign object with SID " + sid, acse);
			} catch (NamingException nme) {
				logger.debug("Object with SID " + sid + " doesn't belong to domain " + options.getDomain(), nme);
			} catch (Exception e) {
				logger.error("Unable to synchronize foreign object with SID " + sid, e);
			} finally {
				if (ctx != null) {
					try {
						ctx.close();
					} catch (Throwable t) {}
				}
			}
			
			logger.debug("End synchronizing users for group with SID " + sid);
		}
	}
	
	/**
	 * Remove group from module.
	 * 
	 * @param module ad modul
	 * @param group usergroup
	 */
	private void removeGroupFromModule(ADModule module, UserGroup group) {
		Integer moduleID = ((JaasPolicyModulePK)module.getPrimaryKey()).getModuleID();
		String moduleName = module.getModuleName();
		String groupName = group.getName();
		logger.debug("Group " + groupName + " doesn't belong to module " + moduleName + " anymore.");
		
		Collection currentGroups = (Collection)modulesToGroupsForRemove.get(moduleID);
		if (currentGroups == null) {
			currentGroups = new ArrayList();
			modulesToGroupsForRemove.put(moduleID, currentGroups);
		}
		
		currentGroups.add(group);
	}
	
	/**
	 * Update users for the group.
	 * 
	 * @param group usergroup
	 * @param usersForGroup2 collection with additional users for group
	 */
	private void updateUsersForGroup(UserGroup group, Collection usersForGroup2) {
		// The first collection for a group is stored as given; later ones for the same group, from
		// other modules, are merged into it.
		Collection currentUsers = (Collection)groupsToUsers.get(group);
		if (currentUsers == null) {
			groupsToUsers.put(group, usersForGroup2);
		} else {
			currentUsers.addAll(usersForGroup2);
		}
	}
	
	/**
	 * Update groups for a user.
	 * 
	 * @param group user group
	 */
	private void updateGroupsForUser(UserGroup group) {
		groupsForUser.add(group);
	}
		
	/**
	 * Construct search base string
	 * @param domainName
	 * 
	 * @return search base string
	 */
	private static String constructSearchBaseFromDomainName(String domainName) {
		// Example: "corp.example.com" gives
		// "CN=ForeignSecurityPrincipals,DC=corp,DC=example,DC=com"; an empty name leaves only the
		// CN part and its trailing comma.
		StringBuffer searchBase = new StringBuffer();
		searchBase.append("CN=ForeignSecurityPrincipals,");
		StringTokenizer tokenizer = new StringTokenizer(domainName, ".");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			searchBase.append("DC=");
			searchBase.append(token);
			if (tokenizer.hasMoreTokens()) {
				searchBase.append(",");
			}
		}
				
		return searchBase.toString();
	}

	/**
	 * Synchronize AD database and local DB.
	 * 
	 */
	private void synchronizeWithDB() {
		dbHelper.synchronizeWithDB(modulesToGroupsForRemove, groupsToUsers);
	}
	

	/**
	 * Synchronize AD database and local DB.
	 * 
	 * @param username username for the synch
	 * @param groupsForUser groups for user (avaibale only in single user sync)
	 */
	private void synchronizeUserWithDB(String username, Collection groupsForUser) {
		dbHelper.synchronizeUserWithDB(username, groupsForUser, modulesToGroupsForRemove);
	}
	
	
	/**
	 * Main method.
	 * 
	 * @param args arguments
	 */
	public static void main(String[] args) throws Exception {
	}
	
}
