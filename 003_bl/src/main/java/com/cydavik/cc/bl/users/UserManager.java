package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryCustomViewPK;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.event.EventGroup;
import com.cydavik.cc.bl.objects.persistable.event.pk.EventGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Contract for user, user group, custom view, command and event group, and authentication-module
 * operations; UserManagerLocal extends it together with EJBLocalObject, so every method declared
 * here is also part of the local EJB view.
 */
public interface UserManager {
	
	// Access privilege values.
	String FULL_ADMINISTRATIVE_RIGHTS_ACCESS_PRIVILEGE = "Full Administrative Rights";	
	/**
	 * This value is the same text as SUPER_USER_GROUP, so the privilege name and the super user
	 * group name compare equal; changing one without the other makes them differ.
	 */
	String CC_SUPER_USER_ACCESS_PRIVILEGE = "CC Super-User";
	/**
	 * The access privilege values are plain display-style strings, so matching against them
	 * depends on the exact spelling, case, spacing and punctuation shown here.
	 */
	String NODE_IN_BAND_ACCESS_PRIVILEGE = "Node In-band Access";
	String NODE_OUT_OF_BAND_ACCESS_PRIVILEGE = "Node Out-of-band Access";
	/**
	 * The commas and spaces are part of the value; a comparison with a differently punctuated
	 * string will not match.
	 */
	String DEVICE_PORT_AND_NODE_MANAGEMENT_PRIVILEGE = "Device, Port and Node Management";
	/**
	 * The word "And" is capitalised in this value but written as "and" in
	 * DEVICE_PORT_AND_NODE_MANAGEMENT_PRIVILEGE; case-sensitive comparison needs each value
	 * exactly as written.
	 */
	String CC_SETUP_AND_CONTROL_PRIVILEGE = "CC Setup And Control";	
	/**
	 * The constant name is shorter than the value: the text ends with "Management", which the name
	 * leaves out.
	 */
	String DEVICE_CONFIGURATION_AND_UPGRADE_PRIVILEGE = "Device Configuration And Upgrade Management";
	String NODE_POWER_CONTROL_PRIVILEGE = "Node Power Control";
	String USER_MANAGEMENT_PRIVILEGE = "User Management";
	/**
	 * This value begins with the whole of USER_MANAGEMENT_PRIVILEGE; a prefix or contains check
	 * for "User Management" also matches this privilege, so compare with equals.
	 */
	String USER_SECURITY_MANAGEMENT_PRIVILEGE = "User Security Management";
	
	// Super user group name
	String SUPER_USER_GROUP = "CC Super-User";
	
	//////////////////////////////////////////////////////////////////////////////////
	// User APIs.
	//////////////////////////////////////////////////////////////////////////////////	

	/**
	 * Adds new user.
	 * 
	 * @param userAccount The new user.
	 * @param userGroupPK The access privileges for the user.
	 * @throws UserManagerException
	 */
	void addUser(CommandExecutorContext ctx, User userAccount, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Delete user.
	 * @param userPK The user to delete.
	 * @throws UserManagerException
	 * @throws CustomViewException
	 */
	void deleteUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException, CustomViewException;
	
	/**
	 * Update a user.
	 * @param userAccount
	 * @throws UserManagerException
	 */
	void updateUser(CommandExecutorContext ctx, User userAccount, Integer passwordHistoryLength) throws UserManagerException;
	
	/**
	 * Update a user account.
	 * 
	 * @param ctx
	 * @param userPK The user to update.
	 * @param firstName		FirstName
	 * @param lastName		LastName
	 * @param eMail			eMail address
	 * @param passwordHistoryLength  current set number of passwords to be stored in history
	 * @throws UserManagerException
	 */
	void updateUserInfo(CommandExecutorContext ctx, UserPK userPK, String firstName, String lastName,
						String eMail, Integer passwordHistoryLength) throws UserManagerException;
	
	/**
	 * Performs an operation on a list of users.
	 * 
	 * @param ctx
	 * @param userGroupPK
	 * @param userPKs Users to process
	 * @throws UserManagerException
	 */
	void bulkOperationOnUsers(CommandExecutorContext ctx, UserPK userGroupPK, Collection userPKs) throws UserManagerException;
		
	/**
	 * Get user.
	 * @param userPK The user primary key.
	 * @return The user's information retrieved from the data base.
	 * @throws UserManagerException
	 */
	User getUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	/**
	 * Get all primary keys of all defined users.
	 * @return Users' primary keys.
	 * @throws UserManagerException
	 */
	Collection getAllUserPrimaryKeys(CommandExecutorContext ctx, boolean nativeUser) throws UserManagerException;
	
	/**
	 * Get all primary keys of all defined users in a particular group.
	 * @param userGroupPK
	 * @param isNative
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAllUserPrimaryKeysInGroup(UserGroupPK userGroupPK, boolean isNative) throws UserManagerException;
	
	/**
	 * Get all primary keys of all defined users who are not in any groups.
	 * @return Users' primary keys.
	 * @throws UserManagerException
	 */
	Collection getAllUserPrimaryKeysNotInAnyGroups(CommandExecutorContext ctx, boolean nativeUser) throws UserManagerException;
	
	/**
	 * Change user's password.
	 * @param userPK The user.
	 * @param passwordOld Old password
	 * @param passwordNew New password
	 * @throws UserManagerException
	 */
	void changeUserPassword(CommandExecutorContext ctx, UserPK userPK, String passwordOld, String passwordNew) throws UserManagerException;
	
	/**
	 * Verify a user password.
	 * @param userPK The user whose password will be verified.
	 * @param password The password to be verified.
	 * @throws UserManagerException 
	 */
	void verifyUserPassword(CommandExecutorContext ctx, UserPK userPK, String password) throws UserManagerException;	
	
	/**
	 * Check if the user need to change his password upon on next login.
	 *  
	 * @param userPK
	 * @return "0" if false
	 * 		   "1" if true
	 * 		   "2" if user is externally authenticated user
	 * @throws UserManagerException
	 */
	String hasUserHaveToChangeHisPassword(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	//////////////////////////////////////////////////////////////////////////////////
	// User Group APIs.
	//////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Add a user group.
	 * @param userGroup The user group to add.
	 * @return Primary key of the new created user group.
	 * @throws UserManagerException
	 */
	UserGroupPK addUserGroup(CommandExecutorContext ctx, UserGroup userGroup) throws UserManagerException;
	
	/**
	 * Delete a user group.
	 * @param userGroupPK Primary key of the user group.
	 * @throws UserManagerException
	 */
	void deleteUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Update a user group.
	 * @param userGroup The user group to update.
	 * @throws UserManagerException
	 */
	void updateUserGroup(CommandExecutorContext ctx, UserGroup userGroup) throws UserManagerException;
	
	/**
	 * Retrieve a user group.
	 * @param userGroupPK Primary key of the user group.
	 * @return The user group.
	 * @throws UserManagerException
	 */
	UserGroup getUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Retrieve a user group information.
	 * @param userGroupPK Primary key of the user group.
	 * @param getDependencies If true, then retrieve the node groups and appliance groups
	 * @return The user group.
	 * @throws UserManagerException
	 */
	UserGroup getUserGroupInfo(CommandExecutorContext ctx, UserGroupPK userGroupPK, boolean getDependencies) throws UserManagerException;
	
	/**
	 * Retrieve a user group.
	 * @param groupName The group name.
	 * @return The user group.
	 * @throws UserManagerException
	 */
	UserGroup getUserGroupByName(CommandExecutorContext ctx, String groupName) throws UserManagerException;
	
	/**
	 * Get all defined user groups.
	 * @return User groups.
	 * @throws UserManagerException
	 */
	Collection getAllUserGroups(CommandExecutorContext ctx) throws UserManagerException;
	
	//////////////////////////////////////////////////////////////////////////////////
	// User Groups associations methods
	//////////////////////////////////////////////////////////////////////////////////
	/**
	 * Get all event groups for user group. 
	 * @param userGroupPK The user group primary key.
	 * @return Collection of EventGroup.
	 * @throws UserManagerException
	 */
	Collection getEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK) throws UserManagerException;

	/**
	 * Get command groups for user group.
	 * 
	 * @param userGroupPK The user group primary key.
	 * @param getCommandPKs Whether only the command primary keys are retrieved.
	 * @return Collection of command groups.
	 * @throws UserManagerException
	 */
	Collection getCommandGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, boolean getCommandPKs) throws UserManagerException;
	
	/**
	 * Get all command groups for user primary key.
	 * 
	 * @param userPK The user primary key.
	 * @return Collection of CommandGroup
	 * @throws UserManagerException
	 */
	Collection getCommandGroupsForUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	/**
	 * Get all event groups.
	 * @return Collection of event groups.
	 * @throws UserManagerException
	 */
	Collection getAllEventGroups(CommandExecutorContext ctx) throws UserManagerException;
	
	/**
	 * Get all command groups.
	 * 
	 * @return Collection of command groups.
	 * @throws UserManagerException
	 */
	Collection getAllCommandGroups(CommandExecutorContext ctx) throws UserManagerException;
	
	/**
	 * Get EventGroup object given the EventGroupPK.
	 * @return EventGroup
	 * @throws UserManagerException
	 */
	EventGroup getEventGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK) throws UserManagerException;
		
	/**
	 * Get CommandGroup object given the CommandGroupPK.
	 * 
	 * @return CommandGroup
	 * @throws UserManagerException
	 */
	CommandGroup getCommandGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK) throws UserManagerException;
	
	
	/**
	 * Get all the commands that are available for user
	 * @param ctx
	 * @param userPK PK of the user
	 * @return Collection of commands which are available for the user
	 * @throws UserManagerException
	 */
	Collection getAvailableCommandsForUser(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	/**
	 * Add event group to user group.
	 * @param eventGroupPK The event group primary key.
	 * @param userGroupPK The user group primary key.
	 * @throws UserManagerException
	 */
	void addEventGroupToUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK) throws UserManagerException;
	
	
	/**
	 * Remove event group from user group.
	 * @param eventGroupPK The event group primary key.
	 * @param userGroupPK The user group primary key.
	 * @throws UserManagerException
	 */
	void removeEventGroupFromUserGroup(CommandExecutorContext ctx, EventGroupPK eventGroupPK, UserGroupPK userGroupPK) throws UserManagerException;
	
	
	/**
	 * Set event groups for user group.
	 * @param userGroupPK The user group primary key.
	 * @param eventGroups Collection of EventGroup primary keys.
	 * @throws UserManagerException
	 */
	void setEventGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, Collection eventGroups) throws UserManagerException;
	
	
	/**
	 * Add command group to user group.
	 * 
	 * @param commandGroupPK The command group primary key.
	 * @param userGroupPK The user group primary key.
	 * @throws UserManagerException
	 */
	void addCommandGroupToUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Remove command group from user group.
	 * 
	 * @param commandGroupPK The command group primary key.
	 * @param userGroupPK The user group primary key.
	 * @throws UserManagerException
	 */
	void removeCommandGroupFromUserGroup(CommandExecutorContext ctx, CommandGroupPK commandGroupPK, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Set command groups for user group.
	 * 
	 * @param userGroupPK The user group primary key.
	 * @param commandGroups The command groups.
	 * @throws UserManagerException
	 */
	void setCommandGroupsForUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, Collection commandGroups) throws UserManagerException;
	
	
	/**
	 * Add a user to a group.
	 * @param userPK User.
	 * @param userGroupPK User group.
	 * @throws UserManagerException
	 */
	void addUserToGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK userGroupPK) throws UserManagerException;

	/**
	 * Test if the following users can be deleted from the specified group.
	 * @param userGroupPK
	 * @param userPKs
	 * @throws UserManagerException
	 */
	void canDeleteUsersFromGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK, Collection userPKs) throws UserManagerException;
	
	/**
	 * Delete user from group.
	 * @param userPK The user to be deleted from the group.
	 * @param userGroupPK The user group that the delete operation will be performed from.
	 * @throws UserManagerException
	 */
	void deleteUserFromGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Get all user groups where the user belongs to.
	 * @param userPK
	 * @return Collection of user groups
	 * @throws UserManagerException
	 */
	Collection getAllUserGroupsUserBelongsTo(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	/**
	 * Removes the specified user from all the user groups he belongs to.
	 * 
	 * @param userPK
	 * @throws UserManagerException
	 */
	void removeUserFromAllUserGroups(CommandExecutorContext ctx, UserPK userPK) throws UserManagerException;
	
	/**
	 * Adds the specified user to the given user groups.
	 * @param userGroupPKVector The user groups to which the user is added.
	 * @param userPK		The user to be added
	 * @throws UserManagerException
	 */	
	void addUserToUserGroups(CommandExecutorContext ctx, Collection userGroupPKVector, UserPK userPK) throws UserManagerException;
		
	
	/**
	 * Get the date when the password was changed last time.
	 * @param userPK
	 * @return
	 * @throws UserManagerException
	 */
	Date getLastModifiedPasswordDate(UserPK userPK) throws UserManagerException;
	
	/**
	 * Retrieve user options
	 * @param userName
	 * @return
	 * @throws UserManagerException
	 */
	Collection getUserOptions(String userName) throws UserManagerException;
	
	/**
	 * Create and update user options
	 * @param userPK
	 * @param userOptions
	 * @param create
	 * @throws UserManagerException
	 */
	void setUserOptions(UserPK userPK, Collection userOptions, boolean create) throws UserManagerException;
	
	/**
	 * Retrive specified option setting
	 * @param userOptionPK
	 * @return
	 * @throws UserManagerException
	 */
	UserOption getUserOption(UserOptionPK userOptionPK) throws UserManagerException;
	
	/**
	 * set a single user option setting
	 * @param userPK
	 * @param userOption
	 * @param isCreate
	 * @throws UserManagerException
	 */
	void setUserOption(UserPK userPK, UserOption userOption, boolean isCreate) throws UserManagerException;
	
	/**
	 * Get data of all users.
	 * @param retrieveAccessPrivileges If true the access privileges of the users are retreived.
	 * @param retrieveGroupNames If true the group names to which the users belong will be also retrieved.
	 * @return Collection of User objects with retrieved data for display.
	 * @throws UserManagerException
	 */
	Collection getAllUsersData(CommandExecutorContext context, boolean retrieveAccessPrivileges, boolean retrieveGroupNames) throws UserManagerException;
	
	/**
	 * Get user data given the user primary key.
	 * @param userPK The user primary key.
	 * @param retrieveAccessPrivileges If true the access privileges of the user are retreived.
	 * @param retrieveGroupNames If true the group name to which this user belongs will be also retrieved.
	 * @return Collection of User objects with retrieved data for display.
	 * @throws UserManagerException
	 */
	Collection getUserData(CommandExecutorContext context, UserPK userPK, boolean retrieveAccessPrivileges, boolean retrieveGroupNames) throws UserManagerException;
	
	//////////////////////////////////////////////////////////////////////////////////
	// Custom Views methods
	//////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Get all the custom views for the user.
	 * 
	 * @param userPK The user primary key.
	 * @return Collection of CategoryCustomView objects.
	 */
	Collection getUserApplianceCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException;
	
	/**
	 * Get all node the custom views for the user.
	 * 
	 * @param userPK The user primary key.
	 * @return Collection of CategoryCustomView objects.
	 */
	Collection getUserNodeCustomViews(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException;
	
	
	/**
	 * Get the appliance default custom view.
	 * 
	 * @param userPK The user primary key.
	 * @return category custom view object.
	 */
	CategoryCustomView getUserDefaultApplianceCategoryCustomView(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException;
	
	/**
	 * Get the default node custom view.
	 * 
	 * @param userPK The user primary key.
	 * @return category custom view object.
	 */
	CategoryCustomView getUserDefaultNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK) throws CustomViewException;
	
	/**
	 * Set the custom views for the user.
	 * 
	 * @param userPK The user primary key.
	 * @param customViews Collection of CategoryCustomView objects.
	 * @throws CustomViewException
	 */
	void setUserApplianceCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection customViews) throws CustomViewException;
	
	
	/**
	 * Set the node custom views for the user.
	 * 
	 * @param userPK The user primary key.
	 * @param customViews Collection of CategoryCustomView objects.
	 * @throws CustomViewException
	 */
	void setUserNodeCategoryCustomViews(CommandExecutorContext ctx, UserPK userPK, Collection customViews) 
						throws CustomViewException;
	
	/**
	 * Add a custom view for user.
	 * 
	 * @param userPK The user primary key;
	 * @param customView The appliance custom view.
	 * @return The CategoryCustomViewPK if added.
	 * @throws CustomViewException
	 */
	CategoryCustomViewPK addUserApplianceCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomView customView) throws CustomViewException;
	
	
	/**
	 * Update an user appliance custom view.
	 * 
	 * @param userPK The user primary key.
	 * @param customView The view to be updated.
	 * @throws CustomViewException
	 */
	void updateUserApplianceCustomView(CommandExecutorContext ctx, UserPK userPK, CategoryCustomView customView) 
							throws CustomViewException;
	
	/**
	 * Delete an user category custom view.
	 * 
	 * @param userPK User primary key.
	 * @param viewPK Category custom view primary key.
	 * @throws CustomViewException
	 */
	void deleteUserApplianceCategoryCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomViewPK viewPK, String defaultCustomViewId) throws CustomViewException;
	
	/**
	 * Get category custom view given the user primary key.
	 * 
	 * @param userPK The user primary key.
	 * @param viewPK The appliance category custom view primary key whose data is fetched.
	 * @throws CustomViewException
	 */
	CategoryCustomView getUserApplianceCategoryCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomViewPK viewPK) throws CustomViewException;
	
	/**
	 * Get an appliance custom view for user by its name.
	 *
	 * @param userPK The user primary key.
	 * @param viewName The name of the view to be retrieved.
	 * @return The view with the required name.
	 * @throws CustomViewException
	 */
	CategoryCustomView getUserApplianceCustomView(CommandExecutorContext ctx, UserPK userPK, String viewName) 
			throws CustomViewException;
	
	/**
	 * Add a custom view for user.
	 * 
	 * @param userPK The user primary key;
	 * @param customView The node custom view.
	 * @return The CategoryCustomViewPK if added.
	 * @throws CustomViewException
	 */
	CategoryCustomViewPK addUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomView customView) throws CustomViewException;
	
	/**
	 * Update an user node custom view.
	 * 
	 * @param userPK The user primary key.
	 * @param customView The view to be updated.
	 * @throws CustomViewException
	 */
	void updateUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK, CategoryCustomView customView) 
			throws CustomViewException;
	
	/**
	 * Delete an user category custom view.
	 * 
	 * @param userPK User primary key.
	 * @param viewPK Category custom view primary key.
	 * @throws CustomViewException
	 */
	void deleteUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomViewPK viewPK, String defaultCustomViewId) throws CustomViewException;
	
	/**
	 * Get category custom view given the user primary key.
	 * 
	 * @param userPK The user primary key.
	 * @param viewPK The node category custom view primary key whose data is fetched.
	 * @throws CustomViewException
	 */
	CategoryCustomView getUserNodeCategoryCustomView(CommandExecutorContext ctx, UserPK userPK, 
			CategoryCustomViewPK viewPK) throws CustomViewException;
	
	/**
	 * Get an node custom view for user by its name.
	 *
	 * @param userPK The user primary key.
	 * @param viewName The name of the view
	 * @return The view with the required name.
	 * @throws CustomViewException
	 */
	CategoryCustomView getUserNodeCustomView(CommandExecutorContext ctx, UserPK userPK, String viewName) 
			throws CustomViewException;
	
	/**
	 * Get the names of all the users defined in CC system related with a specified
	 * appliance policy.
	 * 
	 * @param appliancePolicyPK
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, AppliancePolicyPK appliancePolicyPK) throws UserManagerException;
	
	/**
	 * Get the names of all the users defined in CC system related with a specified
	 * appliance group.
	 * 
	 * @param applianceGroupPK
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException;
	
	/**
	 * Get the names of all the users defined in CC system related with a specified
	 * node group.
	 * 
	 * @param nodeGroupPK
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAllUserNameRelatedWith(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException;
	
	/**
	 * Get the user to user group relation.
	 * @param isLocal
	 * @return
	 * @throws UserManagerException
	 */
	UserToUserGroupRelation getUserToUserGroupRelation(boolean isLocal) throws UserManagerException;
	
	/**
	 * Check if a user belongs to a given user group
	 * @param userPK
	 * @param groupPK
	 * @return
	 * @throws UserManagerException
	 */
	boolean isUserInGroup(CommandExecutorContext ctx, UserPK userPK, UserGroupPK groupPK) throws UserManagerException;
	
	/**
	 * Get all the group names in which the user is member
	 * @param userPK
	 * @return
	 * @throws UserManagerException
	 */
	Collection getGroupsNamesForUser(UserPK userPK) throws UserManagerException;
	
	/**
	 * Change the name of the super user
	 * @param ctx
	 * @param oldName
	 * @param newName
	 */
	void renameSuperUser(CommandExecutorContext ctx, String oldName, String newName) throws UserManagerException;
	
	/**
	 * Return the name of the current super user
	 * @return
	 * @throws UserManagerException
	 */
	String getSuperUserName() throws UserManagerException;
    
    /**
     *  retrieves the email adress for the superuser
     * @return
     * @throws UserManagerException
     */
    String getSuperUserEmail() throws UserManagerException;
	
	/**
	 * Gets requested user settings
	 * @param userName The user name
	 * @param settings The required settings
	 * @return
	 */
	Map getUserSettings(String userName, Collection settings) throws UserManagerException;
	
	/**
	 * Get the default user settings to be stored in backup
	 * @return
	 */
	Map getDefaultBackupUserSettings() throws UserManagerException;
	
	/**
	 * Set the user settings found in backup to the default
	 * @param settings
	 * @throws UserManagerException
	 */
	void setDefaultBackupUserSettings(Map settings) throws UserManagerException;
	
	/**
	 * Save the user settings
	 * @param user
	 * @param settings
	 * @param restoreFromMigration
	 * @throws UserManagerException
	 */
	void saveUserSettings(String user, Map settings, boolean restoreFromMigration) throws UserManagerException;
	
	/**
	 * Get the groups names in which the user is member separated by comma
	 * @param user
	 * @return
	 * @throws UserManagerException
	 */
	String getUserGroups(String user) throws UserManagerException;
	
	/**
	 * Set or remove the force of password change for all users
	 * 
	 * @param setForce
	 * @throws UserManagerException
	 */
	void setAllUsersPassChangeOnNextLogin (boolean setForce) throws UserManagerException;
	
	/**
	 * Checks if the given user group is predefined system user group.
	 * @param userGroupPK
	 * @return
	 * @throws UserManagerException
	 */
	boolean isSystemUserGroup(CommandExecutorContext ctx, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Decreases the password history.
	 * @param passwordHistoryOption
	 * @throws UserManagerException
	 */
	void decreasePasswordHistory(Integer passwordHistoryOption) throws UserManagerException;
	
	/**
	 * Adds an LDAP user.
	 * @param in_ctx
	 * @param userAccount
	 * @param jaasModuleName
	 * @param userPassAttribute
	 * @param sid
	 * @throws UserManagerException
	 */
	void addLDAPUser(CommandExecutorContext in_ctx, User userAccount, String jaasModuleName, String userPassAttribute, String sid) throws UserManagerException;
	
	/**
	 * Returns Collection of JaasPolicyModulePK associated this user group
	 * @param userGroup
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAAModulesForUserGroup(UserGroupPK userGroup) throws UserManagerException;
	
	/**
	 * Associates the specified modules with the given user group
	 * @param userGroup
	 * @param aaModules
	 * @throws UserManagerException
	 */
	void setAAModulesForUserGroup(UserGroupPK userGroup, Collection aaModules) throws UserManagerException;
	
	/**
	 * Returns UserGroupPKs that is associated with a given aaModule
	 * @param aaModule
	 * @return
	 * @throws UserManagerException
	 */
	Collection getUserGroupsForAAModule(JaasPolicyModulePK aaModule) throws UserManagerException;
	
	/**
	 * Associates the list of user group to a given aaModule
	 * @param aaModule
	 * @param userGroups
	 * @throws UserManagerException
	 */
	void setUserGroupsForAAModule(JaasPolicyModulePK aaModule, Collection userGroups) throws UserManagerException;
	
	/**
	 * Associates aa module with given user group
	 * @param jaasModulePK
	 * @param userGroupPK
	 * @throws UserManagerException
	 */
	void associateAAModuleWithUserGroup(JaasPolicyModulePK jaasModulePK, UserGroupPK userGroupPK) throws UserManagerException;
	
	/**
	 * Return UserGroup names associated with the AD User
	 * @param user
	 * @return
	 * @throws UserManagerException
	 */
	Collection getAuthorizationGroupsForADUser(String user) throws UserManagerException;
	
	/**
	 * Deletes all the external users.
	 * This method assumes that there is no local user, with same user name.
	 * @throws UserManagerException
	 */
	void deleteAllExternalUsers() throws UserManagerException;
	
	/**
	 * Updates number of failed login attempts of a user
	 * @param userLockedOutObj
	 * @throws UserManagerException 
	 */
	void updateUserLockedOut(UserLockedoutObject userLockedOutObj) throws UserManagerException;
	
	/**
	 * delete jaaspolicymodulepk and ugpk relation
	 * @param jaasModulePK
	 * @param groupPK
	 * @throws UserManagerException
	 */
	void deleteJaasPolicyModuleToUserGroup(JaasPolicyModulePK jaasModulePK, UserGroupPK groupPK) throws UserManagerException;
	
	/**
	 * Returns NodeGroup objects for the user
	 * @param ctx
	 * @param getDependencies
	 * @return
	 * @throws UserManagerException
	 */
	Collection getNodeGroupsForUser(CommandExecutorContext ctx, boolean getDependencies) throws UserManagerException;
	
	/**
	 * Returns ApplianceGroup objects for the user
	 * @param ctx
	 * @param getDependencies
	 * @return
	 * @throws UserManagerException
	 */
	Collection getApplianceGroupsForUser(CommandExecutorContext ctx, boolean getDependencies) throws UserManagerException;
	
	/**
	 * Returns UserPK that is associated with the given sid
	 * @param ctx
	 * @param user
	 * @param sid The SID of a user
	 * @return
	 * @throws UserManagerException
	 */
	UserPK getLDAPUserBySID(CommandExecutorContext ctx, User user, String sid) throws UserManagerException;
	
	/**
	 * Returns user group comma delimited string that has access to the given node group
	 * @param ctx
	 * @param nodeGroupPK
	 * @return
	 * @throws UserManagerException
	 */
	public String getUserGroupsForNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws UserManagerException;
	
	/**
	 * Returns user group comma delimited string that has access to the given appliance group
	 * @param ctx
	 * @param applianceGroupPK
	 * @return
	 * @throws UserManagerException
	 */
	public String getUserGroupsForApplianceGroup(CommandExecutorContext ctx, ApplianceGroupPK applianceGroupPK) throws UserManagerException;
	
	/**
	 * Returns whether audit messages are being sent for this user
	 * @param userPK
	 * @return
	 */
	public boolean getAuditEnabledForUser(UserPK userPK) throws UserManagerException;
	
	/**
	 * Syncronize the AD user with DB
	 * @param userName user name
	 * @param adGroups AD group names
	 * @param authAttributes authentication attributes
	 * @throws UserManagerException
	 */
	public void synchronizeADUserWithDB(String userName, Collection adGroups, Map authAttributes) throws UserManagerException;
	
}
