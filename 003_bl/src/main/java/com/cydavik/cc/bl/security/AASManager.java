package com.cydavik.cc.bl.security;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;

import java.util.Collection;
import java.util.Map;

public interface AASManager {

	/**
	 * Authenticates a user based on authentication information
	 * @param authInfo - The authentication info object
	 * @param session - The session wrapper
	 * @return - The cc security obbject with the subject set
	 * @exception AASException if authentication fails.
	 */
	public CCSecurityContext authenticate(AuthenticationInfo authInfo, CCSession session) throws AASException;
	
	/**
	 * Method authorize - authorizes a user for execution of specific command.
	 * @param session - the user session
	 * @param commandDescriptor the command description info
	 * @param command - the command first line argument name
	 * @exception AASException if user is not authorized to execute.
	 */
	public void authorize(
			CCSession session, 
			CommandDefinition commandDescriptor, 
			Command command) throws AASException;
	
	/**
	 * Reloads the java.security.auth properties.
	 * @throws AASException
	 */
	public void reloadSecurityDefinitions() throws AASException;
	

	/**
	 * Registers the AAS jaas configuration within the JBoss one.
	 * @throws AASException
	 */
	public void registerConfigurations() throws AASException;
	
	/**
	 * Returns the configuration for all modules. 
	 * @return
	 * @throws AASException
	 */
	public ModulesConfiguration getModuleConfiguration() throws AASException;
	
	/**
	 * Changes the modules configuration. 
	 * @param 	- The object with all modules configuration.
	 * @throws	- AASException
	 */
	public void setModuleConfiguration(ModulesConfiguration configuration) throws AASException;
	
	/**
	 * Returns a module definition by its name. If no module found it returns null. 
	 * @param 	- The name of the module to be returned.
	 * @throws	- AASException
	 */
	public JaasPolicyModule getModule(String strModuleName) throws AASException;

	/**
	 * Returns a module definition by its primary key. If no module found it returns null. 
	 * @param 	- The primary key for the module to be returned.
	 * @throws	- AASException
	 */
	public JaasPolicyModule getModule(JaasPolicyModulePK modulePK) throws AASException;

	/**
	 * Returns a module options by its primary key. If no module found it returns null. 
	 * @param 	- The primary key for the module whose options are returned.
	 * @throws	- AASException
	 */
	public SecurityOptions getModuleOptions(JaasPolicyModulePK modulePK) throws AASException;

	/**
	 * Sets the module data. 
	 * @param 	- The primary key for the module to be updated.
	 * @param 	- The object with all modules data. If no object is specified then the module data is deleted.
	 * @throws	- AASException
	 */
	public void setModuleConfigurationData(JaasPolicyModulePK pk, JaasModuleConfigurationData data) throws AASException;
	
	/**
	 * Returns the defined options for all definded modules. 
	 * @return
	 * @throws AASException
	 */
	public Collection getAllModules() throws AASException;

	/**
	 * Returns the defined options for all module types. 
	 * @return
	 * @throws AASException
	 */
	public Collection getModuleTypes() throws AASException;
	
	/**
	 * Creates a new module and returns the instance of it. Throws an exception if the new module was not created.  
	 * @param commandContext 
	 * @param module 
	 * @param data 
	 * @return 
	 * @throws AASException
	 */
	public JaasPolicyModule addModule(CommandExecutorContext commandContext, JaasPolicyModule module, JaasModuleConfigurationData data) throws AASException;
	
	/**
	 * Deletes a security module.
	 * @param context
	 * @param modulePK
	 * @throws AASException
	 */
	public void deleteModule(CommandExecutorContext context, JaasPolicyModulePK modulePK) throws AASException;
	
	/**
	 * Returns the access control list. 
	 * @return
	 * @throws AASException
	 */
	public AccessControlList getAccessControlList() throws AASException;
	
	/**
	 * Changes the access control list. 
	 * @param 	- The object with the new access control list.
	 * @throws	- AASException
	 */
	public void setAccessControlList(AccessControlList list) throws AASException;

	/**
	 * Returns the user groups from LDAP based on a module primary key. 
	 * @param modulePK - the primary key of the module for the user groups
	 * @param offset - the offset for the full list where the actual list should start
	 * @param limit - the limit to which a sub list is extracted from the full list
	 * @return
	 * @throws AASException
	 */
	public Collection getUserGroupsFromLDAP(JaasPolicyModulePK modulePK, int offset, int limit) throws AASException;

	/**
	 * Returns all user groups from LDAP based on a module primary key. 
	 * @param modulePK - the primary key of the module for the user groups
	 * @param metaLevel - a boolean which signals if nested user groups should be returned
	 * @return
	 * @throws AASException
	 */
	public Collection getUserGroupsFromLDAP(JaasPolicyModulePK modulePK, boolean metaLevel, boolean addOptionalRootWithId0) throws AASException;
	
	/**
	 * Method checks if the given user is granted right to execute specified command.
	 * @param strUserName
	 * @param command
	 * @throws AASException - thrown in case user authorization failed.
	 */
	public void checkUserPermissionOnCommand(
			String strUserName,
			CommandDefinition command) throws AASException;
	
	/**
	 * Tests connection to the LDAP server 
	 * @param ldapOptions
	 * @param modulePK
	 * @return
	 * @throws AASException
	 */
	public boolean testConnectToLDAP(LdapOptions ldapOptions, JaasPolicyModulePK modulePK) throws AASException;
	
	/**
	 * Method validates a lockout configuration menu before setting it.
	 * @param 	- The object with the new lockout configuration.
	 * @throws	- AASException
	 */
	public void setLockoutConfiguration(LockoutSecurityConfiguration config) throws AASException;
	
	/**
	 * Returns the current lockout configuration, the counterpart of setLockoutConfiguration.
	 */
	public LockoutSecurityConfiguration getLockoutConfiguration() throws AASException;
	
	/**
	 * Returns the users currently locked out.
	 */
	public Collection getLockedOutUsers() throws AASException;
	
	/**
	 * Lifts the lockout of the named user.
	 */
	public void removeUserLockout(String username) throws AASException;
	 
	/**
	 * Processes the lockouts of users whose lockout has expired.
	 */
	public void processExpiredUsersLockouts() throws AASException;
	
	/**
	 * Maps a name that carries a domain to the name used for authorization.
	 */
	public String getAuthorizationName(String nameWithDomain) throws AASException;
	
	/**
	 * Tells whether the named user belongs to no user group.
	 */
	public boolean isUserNotInAnyGroup(String username) throws AASException;
	
	/**
	 * Checks the named user against the lockout rules and throws AASException on failure.
	 */
	public void checkUserForLockout(String userName) throws AASException;

	/**
	 * Checks the failed logins of a user; the domain is passed together with the user name.
	 */
	public void checkUserFailedLogins(String userName, String userDomain) throws AASException;

	/**
	 * Resets the failed login record of the named user.
	 */
	public void resetUserFailedLogins(String userName) throws AASException;
	
	/**
	 * Returns the users that belong to the given LDAP user group names.
	 */
	public Collection getUsersFromLdapUserGroups(Collection userGroupsNames) throws AASException;
	
	/**
	 * Replaces the domain controllers stored for the given module.
	 */
	public void updateDomainControllersForModule(JaasPolicyModulePK modulePK, Collection domainControllers) throws AASException;
	
	/**
	 * Returns the trusts known for the given module.
	 */
	public Collection getTrustsForModule(JaasPolicyModulePK modulePK) throws AASException;
	
	/**
	 * Domain controllers can be looked up by module primary key or by module name.
	 */
	public Collection getDomainControllersByModulePK(JaasPolicyModulePK modulePK) throws AASException;
	
	public Collection getDomainControllersByModuleName(String moduleName) throws AASException;
	
	/**
	 * Returns the domain controllers for several modules at once, as a map keyed by module.
	 */
	public Map	getDomainControllersForModules(Collection modulesPK) throws AASException;
	
	/**
	 * Sets a single named option on a module; setModuleOptions sets many at once.
	 */
	public void setModuleOption(JaasPolicyModulePK modulePK, String optionName, String optionValue) throws AASException;
	
	public void setModuleOptions(JaasPolicyModulePK modulePK, SecurityOptions secOptions) throws AASException;
	
	public void setModuleOptions(JaasPolicyModulePK modulePK, Map options) throws AASException;
	
	/**
	 * Returns the groups currently held for the given module.
	 */
	public Collection getActualGroupsForModule(JaasPolicyModulePK modulePK) throws AASException;
	
	/**
	 * Records the AD configuration synchronization time for a domain and session.
	 */
	public void updateADConfigurationSynchronizationTime(String domain, String strSessionId, String adSynchronizationTime) throws AASException;
	
	/**
	 * Updates the DNS configuration of the AD modules.
	 */
	public void updateAdModuleDnsConfiguration() throws AASException;
	
	/**
	 * Returns a list with the options name / values for a given module based on the optionNames
	 * @param modulePK
	 * @param optionNames
	 * @return
	 * @throws AASException
	 */
	public Map getModuleOptions(JaasPolicyModulePK modulePK, Collection optionNames) throws AASException;
	
	/**
	 * Removes the specified options by name for the given security module
	 * @param modulePK
	 * @param optionNames
	 * @throws AASException
	 */
	public void deleteModuleOptions(JaasPolicyModulePK modulePK, Collection optionNames) throws AASException;
	
	/**
	 * Removes from the database the users that belong to the named module.
	 */
	public void deleteUsersFromDBForModule(CommandExecutorContext context, String name) throws AASException;
}
