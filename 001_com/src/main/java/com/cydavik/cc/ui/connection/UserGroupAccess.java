/*
 * Runs user-group operations by wrapping each one in a command object and passing it to the shared
 * Access instance's invokeCommand. Each method then reads the result's runtime type: the expected
 * result class or SuccessCommandResult means success, and anything else becomes null or false. A
 * name table built in the constructor links some public method names to fully qualified command
 * class names, so hasPermissionOverMethod can ask Access whether the command behind a method may
 * be run. addUserGroupWithPermissionsAndPolicies chains several of these calls in a fixed order
 * and also uses the feature and policy accessors reached through Access.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetUserGroupsDataReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUserGroupsDataReportCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersInGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersInGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddUserToGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AssignUsersToGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.DeleteUserFromGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.DeleteUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAllUsersLoggedInGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserGroupsWithPermissionOnNodeCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetUserToUserGroupRelationCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.ImportLDAPUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.UpdateAllUserGroupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.UpdateUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllUserGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAllUsersLoggedInGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupByNameCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserGroupsWithPermissionOnNodeCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetUserToUserGroupRelationCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserGroupAccess implements SecurityAccess {

	/**
	 * Each prefix is the package of the imported command classes, so joining it with a simple
	 * class name gives a fully qualified permission key; for example, PREFIX_USERGROUP +
	 * "AddUserGroupCommand" names the imported AddUserGroupCommand.
	 */
	private static final String PREFIX_USER = "com.cydavik.cc.bl.command.objects.impl.user.";
	private static final String PREFIX_USERGROUP = "com.cydavik.cc.bl.command.objects.impl.usergroup.";
	/**
	 * Shared gateway that every method uses for command invocation, debug output and permission
	 * checks.
	 */
	private Access access;
	// method name -> fully qualified name of the command that guards it
	private Map methodToCommand;

	/**
	 * Registers 11 method names; any public method not listed here, such as getUserGroupsData or
	 * importLDAPUserGroups, makes hasPermissionOverMethod return false.
	 */
	protected UserGroupAccess(Access access) {
		this.access = access;
		
		methodToCommand = new HashMap();
		// getUsersForGroup is guarded by a command from the user package rather than the usergroup
		// package, hence PREFIX_USER.
		methodToCommand.put("getUsersForGroup", PREFIX_USER+"GetAllUsersInGroupCommand");
		methodToCommand.put("getAllUserGroups", PREFIX_USERGROUP+"GetAllUserGroupsCommand");
		methodToCommand.put("getUserGroup", PREFIX_USERGROUP+"GetUserGroupCommand");
		methodToCommand.put("getUserGroupByName", PREFIX_USERGROUP+"GetUserGroupByNameCommand");
		methodToCommand.put("addUserGroup", PREFIX_USERGROUP+"AddUserGroupCommand");
		// The key is the method name, not the command's name: editUserGroup is guarded by
		// UpdateUserGroupCommand.
		methodToCommand.put("editUserGroup", PREFIX_USERGROUP+"UpdateUserGroupCommand");
		methodToCommand.put("deleteUserGroup", PREFIX_USERGROUP+"DeleteUserGroupCommand");
		methodToCommand.put("addUserToGroup", PREFIX_USERGROUP+"AddUserToGroupCommand");
		methodToCommand.put("deleteUserFromGroup", PREFIX_USERGROUP+"DeleteUserFromGroupCommand");
		methodToCommand.put("assignUsersToGroup", PREFIX_USERGROUP+"AssignUsersToGroupCommand");
		methodToCommand.put("updateAllUserGroupSettings", PREFIX_USERGROUP+"UpdateAllUserGroupSettingsCommand");
	}

	/**
	 * Returns null, not an empty collection, whenever the command yields any other result type, so
	 * callers must handle null separately.
	 */
	public Collection getAllUserGroups() {
		access.debug.printDebug("[UserGroupAccess][GetAllUserGroups]");

		GetAllUserGroupsCommand cmd = new GetAllUserGroupsCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetAllUserGroupsCommandResult) {
			return ((GetAllUserGroupsCommandResult)cmdRes).getGroups();
		}
		return null;
	}
	
	/**
	 * Unlike most methods here, it writes no debug line and has no entry in the permission table.
	 */
	public Collection getUserGroupsData(){
		GetUserGroupsDataReportCommand cmd = new GetUserGroupsDataReportCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetUserGroupsDataReportCommandResult){
			return ((GetUserGroupsDataReportCommandResult)cmdRes).getUserGroupsData();
		}
		return null;
	}

	/**
	 * Returns the group held by the result, or null if the result is not a
	 * GetUserGroupCommandResult.
	 */
	public UserGroup getUserGroup(UserGroupPK pk) {
		access.debug.printDebug("[UserGroupAccess][GetUserGroup][PK]: " + pk);
		GetUserGroupCommand cmd = new GetUserGroupCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetUserGroupCommandResult) {
			return ((GetUserGroupCommandResult) cmdRes).getGroup();
		}
		return null;
	}
	
	/**
	 * Lookup by name; addUserGroupWithPermissionsAndPolicies depends on this to find the key of a
	 * group it has just created.
	 */
	public UserGroup getUserGroupByName(String name) {
		access.debug.printDebug("[UserGroupAccess][GetUserGroupByName][Name]: " + name);
		GetUserGroupByNameCommand cmd = new GetUserGroupByNameCommand(name);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetUserGroupByNameCommandResult) {
			return ((GetUserGroupByNameCommandResult) cmdRes).getUserGroup();
		}
		return null;
	}

	/**
	 * ug must not be null, because its name and description are read for logging before the
	 * command is built.
	 */
	public boolean addUserGroup(UserGroup ug) {
		access.debug.printDebug("[UserGroupAccess][AddUserGroup][Name]: " + ug.getName());
		access.debug.printDebug("[UserGroupAccess][AddUserGroup][Descr]: " + ug.getDescription());
		AddUserGroupCommand cmd = new AddUserGroupCommand(ug);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null and does nothing more if the add fails; otherwise it returns the stored group
	 * as read back by name, not the userGroup argument.
	 */
	public UserGroup addUserGroupWithPermissionsAndPolicies(UserGroup userGroup, Collection commandGroups, Collection policiesPKs) {
		boolean successAdded = addUserGroup(userGroup);
		if (!successAdded) {
			return null;
		}
		String groupName = userGroup.getName();
		// The key is obtained by reading the group back by its name, so the name must identify the
		// newly added group.
		UserGroup addedUserGroup = getUserGroupByName(groupName);
		// If the lookup returns null, this line throws NullPointerException after the group has
		// already been added.
		UserGroupPK userGroupPk = (UserGroupPK) addedUserGroup.getPrimaryKey(); 
		
		// Command groups can only be attached once the group exists and its key is known, which is
		// why this follows the add and the lookup.
		access.getFeauturesAccess().setCommandGroupsForUserGroup(userGroupPk, commandGroups);
		
		// policiesPKs must not be null, and each element must be an AppliancePolicyPK or the cast
		// throws ClassCastException; each policy is attached with its own call, and nothing here
		// inspects the outcome of those calls.
		Iterator iter = policiesPKs.iterator();
		while(iter.hasNext()) {
			AppliancePolicyPK policyPK = (AppliancePolicyPK) iter.next();
			access.getPolicyAccess().addAppliancePolicyToUserGroup(userGroupPk, policyPK);
		}
		return addedUserGroup;
	}
	
	/**
	 * Sends a copy built with copyValuesFrom, using the argument's own getCopyNullValues setting,
	 * and on success returns that copy rather than ugOld.
	 */
	public UserGroup editUserGroup(UserGroup ugOld) {
		access.debug.printDebug("[UserGroupAccess][EditUserGroup][PK]: " + ugOld);
		UserGroup ug = new UserGroup();
		ug.copyValuesFrom(ugOld, ugOld.getCopyNullValues());

		UpdateUserGroupCommand cmd = new UpdateUserGroupCommand();
		cmd.setUserGroup(ug);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return ug;
		}
		return null;
	}
	
	/**
	 * Puts the group copy, the flag and every change collection into a single command, so the
	 * whole update is reported as one true or false.
	 */
	public boolean updateAllUserGroupSettings(boolean userGroupMustBeUpdated,UserGroup userGroup,
		Collection policiesToBeAdded, Collection policiesToBeRemoved, 
		Collection eventGroups, Collection commandGroups,Collection jassModules) {
		access.debug.printDebug("[UserGroupAccess][UpdateAllUserGroupSettings][PK]: " + userGroup);
		UserGroup ug = new UserGroup();
		ug.copyValuesFrom(userGroup, userGroup.getCopyNullValues());

		UpdateAllUserGroupSettingsCommand cmd = new UpdateAllUserGroupSettingsCommand();
		cmd.setUserGroup(ug);
		// The flag is passed to the command along with the group fields.
		cmd.setUserGroupMustBeUpdated(userGroupMustBeUpdated);
		cmd.setPoliciesToBeAdded(policiesToBeAdded);
		cmd.setPoliciesToBeRemoved(policiesToBeRemoved);
		cmd.setEventGroups(eventGroups);
		cmd.setCommandGroups(commandGroups);
		// The jassModules argument is what becomes the command's Jaas modules.
		cmd.setJaasModules(jassModules);
		
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the result is a SuccessCommandResult; any other result type gives false.
	 */
	public boolean deleteUserGroup(UserGroupPK pk) {
		access.debug.printDebug("[UserGroupAccess][DeleteUserGroup][PK]: " + pk);
		DeleteUserGroupCommand cmd = new DeleteUserGroupCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the primary keys of the users, not user objects, or null if the result type does not
	 * match.
	 */
	public Collection getUsersForGroup(UserGroupPK pk) {
		access.debug.printDebug("[UserGroupAccess][GetUsersForGroup][PK]: " + pk);
		GetAllUsersInGroupCommand cmd = new GetAllUsersInGroupCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetAllUsersInGroupCommandResult) {
			return ((GetAllUsersInGroupCommandResult) cmdRes).getUserPrimaryKeys();
		}
		return null;
	}
	
	/**
	 * Returns whatever getUsersLoggedIn holds for the group, or null if the result is of another
	 * type.
	 */
	public Collection getAllUsersLoggedInGroup(UserGroupPK groupPK){
		access.debug.printDebug("[UserGroupAccess][GetAllUsersLoggedInGroup][PK]: " + groupPK);
		GetAllUsersLoggedInGroupCommand cmd = new GetAllUsersLoggedInGroupCommand(groupPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetAllUsersLoggedInGroupCommandResult){
			return ((GetAllUsersLoggedInGroupCommandResult)cmdRes).getUsersLoggedIn();
		}
		return null;
	}

	/**
	 * Adds one user to one group; assignUsersToGroup handles a collection of users in a single
	 * command.
	 */
	public boolean addUserToGroup(UserPK upk, UserGroupPK ugpk) {
		access.debug.printDebug("[UserGroupAccess][AddUserToGroup][UPK]: " + upk);
		access.debug.printDebug("[UserGroupAccess][AddUserToGroup][UGPK]: " + ugpk);
		AddUserToGroupCommand cmd = new AddUserToGroupCommand(upk, ugpk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}

	public boolean deleteUserFromGroup(UserPK upk, UserGroupPK ugpk){
		access.debug.printDebug("[UserGroupAccess][DeleteUserFromGroup][UPK]: " + upk);
		access.debug.printDebug("[UserGroupAccess][DeleteUserFromGroup][UGPK]: " + ugpk);
		DeleteUserFromGroupCommand cmd = new DeleteUserFromGroupCommand(upk, ugpk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}
	
	/**
	 * userPKs must not be null, because its size is logged before the command is built.
	 */
	public boolean assignUsersToGroup(UserGroupPK gpk, Collection userPKs) {
		access.debug.printDebug("[UserGroupAccess][assignUsersToGroup][GPK]: " + gpk);
		access.debug.printDebug("[UserGroupAccess][assignUsersToGroup][UserPKs count]: " + userPKs.size());
		AssignUsersToGroupCommand cmd = new AssignUsersToGroupCommand(gpk, userPKs);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}
	
	/**
	 * Takes no arguments and returns the relation held by the result, or null if the result is of
	 * another type.
	 */
	public UserToUserGroupRelation getUserToGroupRelation() {
		access.debug.printDebug("[UserGroupAccess][getUserToGroupRelation]: ");
		GetUserToUserGroupRelationCommand cmd = new GetUserToUserGroupRelationCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetUserToUserGroupRelationCommandResult) {
			return ((GetUserToUserGroupRelationCommandResult) cmdRes).getRelation();
		}
		return null;
	}

	/**
	 * groups must not be null, because its size is logged first; groupsToPolicies and modulePK go
	 * to the command unchanged.
	 */
	public boolean importLDAPUserGroups(Collection groups, Map groupsToPolicies, JaasPolicyModulePK modulePK) {
		access.debug.printDebug("[UserGroupAccess][importLDAPUserGroups][Groups count]: " + groups.size());
		
		ImportLDAPUserGroupsCommand cmd = new ImportLDAPUserGroupsCommand(groups, groupsToPolicies, modulePK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a String, not a collection, with whatever getUserGroups holds; null if the result
	 * type does not match.
	 */
	public String getUserGroupsWithPermissionOnNode(NodePK nodePK) {
		GetUserGroupsWithPermissionOnNodeCommand cmd = new GetUserGroupsWithPermissionOnNodeCommand(nodePK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if (cmdRes instanceof GetUserGroupsWithPermissionOnNodeCommandResult) {
			return ((GetUserGroupsWithPermissionOnNodeCommandResult)cmdRes).getUserGroups();
		}
		return null;
	}
	
	@Override
	public boolean hasPermissionOverMethod(String method) {
		// The lookup needs the exact method name: "editUserGroup" resolves to PREFIX_USERGROUP +
		// "UpdateUserGroupCommand", while an unknown name gives null and so false without asking
		// Access.
		String claz = (String)methodToCommand.get(method);
		if (claz == null)
			return false;
		
		// The permission decision is left to Access, which receives the command's fully qualified
		// class name.
		return access.hasPermission(claz);
	}

}
