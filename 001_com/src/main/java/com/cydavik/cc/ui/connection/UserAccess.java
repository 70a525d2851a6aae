package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.AddUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.AddUserKeyCommand;
import com.cydavik.cc.bl.command.objects.impl.user.BulkOperationUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.ChangeMyProfileCommand;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserKeyCommand;
import com.cydavik.cc.bl.command.objects.impl.user.ExportUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUserIdsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUserInfosCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllLoggedUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetCurrentUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetSuperUserEmailCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserKeysCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.ImportUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.ImportUsersCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.RemoveUserLockoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.RenameSuperUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SaveUserSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetAllUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetAllUsersPassChangeOnNextLoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetDefaultBackupSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.VerifyUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUserIdsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUserInfosCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllLoggedUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUserOptionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetCurrentUserOptionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetSuperUserEmailCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserDataEnhancedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserKeysCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserSettingsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.ImportUsersCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.GetAAModulesForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetAAModulesForUserGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.result.GetAAModulesForUserGroupCommandResult;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.dto.usergroup.AAModulesForUserGroup;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @file	UserAccess.java
 * Manages user requests to be forwarded to the coordinator.
 */
public class UserAccess implements SecurityAccess {
	// Prefix for the command
	private static final String PREFIX = "com.cydavik.cc.bl.command.objects.impl.user.";
	// Map of the user commands
	private Map methodToCommand;
	// Access to connection infos
	private Access access;
	
	/**
	 * Return codes of verifyUserPassword. Callers compare against these values, so they must stay
	 * distinct.
	 */
	public static final int CORRECT_USER_AND_PASS = 0;
	public static final int WRONG_USER_OR_PASS = 1;
	public static final int USER_LOCKED_OUT = 2;
	
	/**
	 * Constructor.
	 * @param access	Access to the connection
	 */
	protected UserAccess( Access access ) {
		this.access = access;
		// Keys are method names passed to hasPermissionOverMethod and values are command class
		// names. A repeated key keeps the last value put, so each method name has exactly one
		// permission class.
		methodToCommand = new HashMap();
		methodToCommand.put("getAllUsers", PREFIX+"GetAllUsersCommand");
		methodToCommand.put("getUser", PREFIX+"GetUserCommand");
        methodToCommand.put("addUser", PREFIX+"AddUserCommand");
        methodToCommand.put("changeUserPassword", PREFIX+"UpdateUserPasswordCommand");
        methodToCommand.put("changeMyProfileInfo", PREFIX+"ChangeMyProfileCommand");
        methodToCommand.put("deleteUser", PREFIX+"DeleteUserCommand");
        methodToCommand.put("editUser", PREFIX+"UpdateUserCommand");
        methodToCommand.put("getActiveUserIds", PREFIX+"GetAllLoggedUserIdsCommand");
        methodToCommand.put("getActiveUsers", PREFIX+"GetAllLoggedUsersCommand");
        methodToCommand.put("getAllUserOptions", PREFIX+"GetAllUserOptionsCommand");
        methodToCommand.put("getAllUsers", PREFIX+"GetAllUsersCommand");
        methodToCommand.put("getLoginInfoForUser", PREFIX+"GetAllLoggedUserInfosCommand");
        methodToCommand.put("getUser", PREFIX+"GetUserCommand");
        // Both logout methods map to the same command, because logoutUserWithID delegates to
        // logoutUserWithSession.
        methodToCommand.put("logoutUserWithSession", PREFIX+"LogoutCommand");
        methodToCommand.put("logoutUserWithID", PREFIX+"LogoutCommand");
        methodToCommand.put("setAllUserOptions", PREFIX+"SetAllUserOptionsCommand");
        methodToCommand.put("getAllUsersData", PREFIX+"GetAllUsersDataEnhancedCommand");
        methodToCommand.put("getUserData", PREFIX+"GetUserDataEnhancedCommand");
        // These three method names share one permission class, so granting it grants all three.
        methodToCommand.put("bulkCopy", PREFIX+"BulkOperationUserCommand");
        methodToCommand.put("importUser", PREFIX+"BulkOperationUserCommand");
        methodToCommand.put("exportUser", PREFIX+"BulkOperationUserCommand");
        methodToCommand.put("verifyUserPassword", PREFIX+"VerifyUserPasswordCommand");
        methodToCommand.put("removeUserLockout", PREFIX+"RemoveUserLockoutCommand");
        methodToCommand.put("renameSuperUser", PREFIX+"RenameSuperUserCommand");
        // Reading the super user name is checked against the rename permission.
        methodToCommand.put("getSuperUserName", PREFIX+"RenameSuperUserCommand");
        methodToCommand.put("getUserSettings", PREFIX+"GetUserSettingsCommand");
        methodToCommand.put("saveUserSettings", PREFIX+"SaveUserSettingsCommand");
        methodToCommand.put("isCurrentUserSuperUser", PREFIX+"IsCurrentUserSuperUserCommand");
        methodToCommand.put("getUserGroups", PREFIX+"GetUserGroupsCommand");
        methodToCommand.put("setAllUsersPassChangeOnNextLogin", PREFIX+"SetAllUsersPassChangeOnNextLoginCommand");
        methodToCommand.put("getCurrentUserOptions", PREFIX+"GetCurrentUserOptionsCommand");
        methodToCommand.put("getUserKeys", PREFIX+"GetUserKeysCommand");
        methodToCommand.put("addUserKey", PREFIX+"AddUserKeyCommand");
        methodToCommand.put("deleteUserKey", PREFIX+"DeleteUserKeyCommand");
	}
	
	/**
	 * Retrieves all the users on the server.
	 * @return Collection of UserPK objects representing the users on the server.
	 */
	public Collection getAllUsers( boolean escapeExternalUsersButAD ) {
		this.access.debug.printDebug("[UserAccess][GetAllUsers][Getting]");
		GetAllUsersCommand cmd = new GetAllUsersCommand(escapeExternalUsersButAD);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Any other result type, including an error result, gives null, so callers must treat null
		// as a failure and not as an empty list.
		if( cmdRes instanceof GetAllUsersCommandResult )
			return ((GetAllUsersCommandResult)cmdRes).getUsersPK();
		else return null;		
	}
	
	/**
	 * Retrieves all the usersdata on the server.
	 * @return Collection of Maps of User's data
	 */
	public Collection getAllUsersData( boolean filterNonPublicCommandGroupsAndEventGroups ) {
		this.access.debug.printDebug("[UserAccess][GetAllUsersData][Getting]");
		GetAllUsersDataEnhancedCommand cmd = new GetAllUsersDataEnhancedCommand(filterNonPublicCommandGroupsAndEventGroups);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null means failure here, while an empty collection means the server found no users.
		if( cmdRes instanceof GetAllUsersDataCommandResult )
			return ((GetAllUsersDataCommandResult)cmdRes).getUsersData();
		else return null;
	}

	/**
	 * Retrieves all the usersdata on the server.
	 * @return Collection of Maps of User's data
	 */
	public Collection getAllUsersData( boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups ) {
		this.access.debug.printDebug("[UserAccess][GetAllUsersData][Getting]");
		// The command takes the two flags in the opposite order to this method's parameters. Keep
		// that order when editing either side.
		GetAllUsersDataEnhancedCommand cmd = new GetAllUsersDataEnhancedCommand(filterNonPublicCommandGroupsAndEventGroups, filterExternalUsers);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof GetAllUsersDataCommandResult )
			return ((GetAllUsersDataCommandResult)cmdRes).getUsersData();
		else return null;
	}
		
	/**
	 * Retrieves the user data on the server.
	 * @return Collection of Maps of User's data
	 */
	public Collection getUserData( boolean filterExternalUsers, boolean filterNonPublicCommandGroupsAndEventGroups ) {
		this.access.debug.printDebug("[UserAccess][GetUserData][Getting]");
		// Here the flags are passed in the same order as the parameters, unlike the two-argument
		// getAllUsersData.
		GetUserDataEnhancedCommand cmd = new GetUserDataEnhancedCommand(filterExternalUsers, filterNonPublicCommandGroupsAndEventGroups);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null is returned on failure, the same as in the other data getters.
		if( cmdRes instanceof GetUserDataEnhancedCommandResult )
			return ((GetUserDataEnhancedCommandResult)cmdRes).getUserData();
		else return null;
	}
	
	/**
	 * Retrieves the info about a user.
	 * @param pk	UserPK to get the user
	 * @return		User object of the user requested.
	 */
	public User getUser( UserPK pk ) {
		this.access.debug.printDebug("[UserAccess][GetUser][User]: "+pk);
		// When not connected, the method returns null without sending the command, the same result
		// as a failed lookup.
		if( !access.isConnected())
			return null;
		GetUserCommand cmd = new GetUserCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof GetUserCommandResult )		
			return ((GetUserCommandResult)cmdRes).getUser();
		else return null;
	}
	
	/**
	 * Adds a user to the system.
	 * @param usr	User information to add to the system
	 * @return	New user added to the system
	 */
    public User addUser( User usr, UserGroupPK groupPK ) {
        this.access.debug.printDebug("[UserAccess][AddUser][User]: "+usr);
        // The user must not be null, because its expiration period is read here before any command
        // is sent.
        this.access.debug.printDebug("[UserAccess][AddUser][Expiration]: "+usr.getPasswordExpirationPeriod());
        
        AddUserCommand cmd = new AddUserCommand(usr, groupPK);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // On success the caller's own object is returned, not a copy from the server, so any
        // server-assigned values are not reflected in it.
        if( cmdRes instanceof SuccessCommandResult )
            return usr;
        else return null;
    }
    
	/**
	 * Edits a user on the system.
	 * @param usr	User information to edit on the system
	 * @return	True if operation successful, false otherwise
	 */
	public boolean editUser( User usr ) {
		this.access.debug.printDebug("[UserAccess][EditUser][User]: "+usr);
		UpdateUserCommand cmd = new UpdateUserCommand(usr);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Only a SuccessCommandResult counts as success. Errors and unexpected result types both
		// give false.
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Changes the password of a user.
	 * @param pk		User to change the password
	 * @param oldPass	Old password of the user
	 * @param newPass	New password for the user
	 * @return	True if operation successful, false otherwise
	 */
	public boolean changeUserPassword( UserPK pk, String oldPass, String newPass ) {
		this.access.debug.printDebug("[UserAccess][ChangeUserPassword][User]: "+pk);
		// The command takes the new password before the old one, the reverse of this method's
		// parameter order.
		UpdateUserPasswordCommand cmd = new UpdateUserPasswordCommand(pk, newPass, oldPass);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}

	/**
	 * Verifies password of a user.
	 * @param pk		User to verify the password
	 * @param password	password to be verified
	 * @return	CORRECT_USER_AND_PASS, USER_LOCKED_OUT or WRONG_USER_OR_PASS
	 */
	public int verifyUserPassword( UserPK pk, String password ) {
		this.access.debug.printDebug("[UserAccess][VerifyUserPassword][User]: "+pk);
		VerifyUserPasswordCommand cmd = new VerifyUserPasswordCommand(pk, password);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Only a SuccessCommandResult counts as a correct password. Any other result type,
		// including null, returns WRONG_USER_OR_PASS unless the lockout test below matches.
		if( cmdRes instanceof SuccessCommandResult )
			return CORRECT_USER_AND_PASS;
		else if ((cmdRes instanceof ErrorCommandResult) 
				&& ((((ErrorCommandResult)cmdRes).getMessage().equals("LOCKED_OUT")) || ((ErrorCommandResult)cmdRes).getMessage().equals("CMD_DISCONNECTED_STRING"))) {
			return USER_LOCKED_OUT;			
		}	else return WRONG_USER_OR_PASS;
	}

	/**
	 * Changes the profile info of a user.
	 * @param pk			User to change the profile of
	 * @param fullName		New full name of the user
	 * @param dialBack		New dial back number of the user
	 * @param emailAddress	New email address of the user
	 * @return	True if operation successful, false otherwise
	 */
	public boolean changeMyProfileInfo( UserPK pk, String fullName, String dialBack, String emailAddress ) {
		this.access.debug.printDebug("[UserAccess][ChangeMyProfileInfo][User]: "+pk);
		ChangeMyProfileCommand cmd = new ChangeMyProfileCommand(pk, fullName, dialBack, emailAddress);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Deletes a user.
	 * @param pk	UserPK of the user to delete
	 * @return	True if operation successful, false otherwise
	 */
	public boolean deleteUser( UserPK pk ) {
		this.access.debug.printDebug("[UserAccess][DeleteUser][User]: "+pk);
		DeleteUserCommand cmd = new DeleteUserCommand(pk);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
  
	/**
	 * Gets the superuser name.
	 * @return	String of the superuser name
	 */
	public String getSuperUserName() {
		this.access.debug.printDebug("[UserAccess][GetSuperUserCommand]");
		// Read from the local login session without a server round trip.
		return access.getLoginSession().getSuperUserName();
	}
	
	/**
	 * Returns if the current logged on user is a super-user account
	 * or not
	 * @return Boolean object
	 */
	public Boolean isCurrentUserSuperUser() {
		this.access.debug.printDebug("[UserAccess][IsCurrentUserSuperUserCommand]");		
		// Read from the local login session without a server round trip, and may be null if the
		// session holds none.
		return access.getLoginSession().getIsSuperUser();
	}
	
	/**
	 * Returns list of active user's Id's
	 * Note this method return only userId's and NOT login session Ids 
	 */
	public Collection getActiveUserIds() {
		this.access.debug.printDebug("[UserAccess][GetActiveUserIds][Getting]");
		GetAllLoggedUserIdsCommand cmd = new GetAllLoggedUserIdsCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Returns user IDs only, so one user with several sessions appears by ID without session
		// detail.
		if( cmdRes instanceof GetAllLoggedUserIdsCommandResult )
			return ((GetAllLoggedUserIdsCommandResult)cmdRes).getAllLoggedUserIds();
		else return null;
	}
	
	/**
	 * Return a map of currently logged on users.
	 * The key to the map is CCLoginID and the value is then CCLoginInfo
	 * @return Map of key value pair of CCLoginId, CCLoginInfo, null on failure
	 */
	public Map getActiveUsers() {
		this.access.debug.printDebug("[UserAccess][GetActiveUsers][Getting]");
		GetAllLoggedUsersCommand cmd = new GetAllLoggedUsersCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Keys are CCLoginID and values are CCLoginInfo. Null is returned on failure.
		if( cmdRes instanceof GetAllLoggedUsersCommandResult )
			return ((GetAllLoggedUsersCommandResult)cmdRes).getAllLoggedUsers();
		else return null;
	}
	
	
	/**
	 * Gets the Login info of the active session based on CCLoginID
	 * 
	 * @return Collection of CCLoginInfo objects 
	 */
	public Collection getLoginInfoForUser( CCLoginID id ) {
		this.access.debug.printDebug("[UserAccess][GetLoginInfoForUser][Getting]");
		GetAllLoggedUserInfosCommand cmd = new GetAllLoggedUserInfosCommand(id);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null is returned when the result is of any other type.
		if( cmdRes instanceof GetAllLoggedUserInfosCommandResult )
			return ((GetAllLoggedUserInfosCommandResult)cmdRes).getInfos();
		else return null;
	}
	
	/**
	 * Logout an active user and associated sessions. 
	 * @param id			ID of the active user 
	 * @param info		Specific session info for user to be logged out
	 * @param message		Message to be logged in the eventlog.
	 * @return				True if operation successful, false otherwise 
	 */
	public boolean logoutUserWithSession( CCLoginID id, CCLoginInfo info, String message ) {
		// The id must not be null, because its user name is read for the debug line before the
		// command is built.
		this.access.debug.printDebug("[UserAccess][LogoutUser][User]: "+id.getUsername());
		LogoutCommand cmd = new LogoutCommand( id, info );
		// The message must be set before the command is invoked so it travels with the command.
		cmd.setMessage(message);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Logout an active user and associated sessions
	 * Note only the UserId is used, without a specific session
	 * @param id			ID of the active user 
	 * @param message		Message to be logged in the eventlog.
	 * @return				True if operation successful, false otherwise
	 */
	public boolean logoutUserWithID( CCLoginID id, String message ) {
	    // A null session info is passed to LogoutCommand, which by the method's contract logs out
	    // the user without naming a specific session.
	    return this.logoutUserWithSession(id, null, message);		
	}		

	/**
	 * Sets all the options of a user.
	 * @param userPk    UserPK of the user to set the options
	 * @param options   Collection of UserOption objects
	 * @param isAudit	Whether it is auditable or not
	 * @return  True if operation successful, false otherwise
	 */
	public boolean setAllUserOptions( UserPK userPk, Collection options, boolean isAudit ) {
		this.access.debug.printDebug("[UserAccess][SetAllUserOptions][UPK]: "+userPk);
		SetAllUserOptionsCommand cmd = new SetAllUserOptionsCommand( userPk, options );
		// The audit flag must be set before the command is invoked, because the command is sent as
		// it stands.
		cmd.setAudit(isAudit);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Retrieves all the options set for a user.
	 * @param userPk    UserPK of the user to get the options
     * @return The collection of UserOption objects of all the options, null otherwise
	 */
	public Collection getAllUserOptions( UserPK userPk ) {
		this.access.debug.printDebug("[UserAccess][GetAllUserOptions][UPK]: "+userPk);
		GetAllUserOptionsCommand cmd = new GetAllUserOptionsCommand( userPk );
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null means failure. An empty collection means the user has no options set.
		if( cmdRes instanceof GetAllUserOptionsCommandResult )
			return ((GetAllUserOptionsCommandResult)cmdRes).getUserOptions();
		else return null;
	}
	
	/**
	 * Retrieves all the options set for a current user.
	 * @param username    Name of the user, only used for logging
     * @return The collection of UserOption objects of all the options, null otherwise
	 */
	public Collection getCurrentUserOptions( String username ) {
		// The user name is used only in the debug line, while the command always reads the options
		// of the current session user.
		this.access.debug.printDebug("[UserAccess][GetAllUserOptions][String]: "+username);
		// The command carries no user key, so the server decides which user's options are
		// returned.
		GetCurrentUserOptionsCommand cmd = new GetCurrentUserOptionsCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof GetCurrentUserOptionsCommandResult )
			return ((GetCurrentUserOptionsCommandResult)cmdRes).getUserOptions();
		else return null;
	}
	
	/**
	 * Bulk copy options from one user to many users.
	 * @param userPk    UserPK from which to copy the data
	 * @param users     List of UserPK's objects to copy information to.
	 * 
     * @return true if the operation is successful, false otherwise
     */
	public boolean bulkCopy( UserPK userPk, Collection users ) {
		this.access.debug.printDebug("[UserAccess][BulkCopy][UPK]: "+userPk);
		BulkOperationUserCommand cmd 
			= new BulkOperationUserCommand( userPk, users );
		CommandResult cmdRes = access.invokeCommand(cmd);
		// The whole copy reports a single success flag, so callers cannot tell which target users
		// failed.
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Import users from a file
	 * @return true if the operation is successful, false otherwise
     */
    public boolean importUser() {
        this.access.debug.printDebug("[UserAccess][ImportUser]");
        ImportUserCommand cmd = new ImportUserCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if( cmdRes instanceof SuccessCommandResult )
            return true;
        else return false;
    }
    
    /**
     * Export users to a file
     * @return true if the operation is successful, false otherwise
     */
    public boolean exportUser() {
        this.access.debug.printDebug("[UserAccess][ExportUser]");
        ExportUserCommand cmd = new ExportUserCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        if( cmdRes instanceof SuccessCommandResult )
            return true;
        else return false;
    }
 
    /**
     * Enables user to login if user locked out due to exceeding the failed login attempts
     * @param usr - UserLockedoutObject of the locked out user
     * @return  true if user can now login, false otherwise
     */
    public boolean removeUserLockout( UserLockedoutObject usr ) {
        this.access.debug.printDebug("[UserAccess][removeUserLockout]");
        RemoveUserLockoutCommand cmd = new RemoveUserLockoutCommand(usr);
        CommandResult cmdRes = access.invokeCommand(cmd);
        // A true return means the lockout was cleared, so the user can try to log in again.
        if( cmdRes instanceof SuccessCommandResult )
            return true;
        else return false;
    }
    
	/**
	 * Checks to see if the user has the permission over the named method.
	 * @param method	String name of the user method trying to access
	 * @return	True if the user has the permission over the method, false 
	 * otherwise
	 */
	@Override
	public boolean hasPermissionOverMethod( String method ) {		
		// The map holds the fully qualified command class name for each public method name. A
		// method name with no entry is denied outright, without asking the connection.
		String claz = (String)methodToCommand.get(method);		
		if( claz == null )
			return false;
		// Permission is checked by command class name, so several method names mapped to one class
		// share a single permission.
		return access.hasPermission(claz);
	}

	/**
	 * Rename the super user
	 * Execute the command for Rename Super User
	 * @post Super User name has been updated  
	 */
	public boolean renameSuperUser(String oldSuperUserName, String newSuperUserName){
		RenameSuperUserCommand cmd = new RenameSuperUserCommand(oldSuperUserName, newSuperUserName);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Only a SuccessCommandResult counts as success, and every other result returns false.
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		return false;
	}

	/**
	 * Retrieves the map of all the settings for a user.
	 * @param settingsNames	Names of user settings to get
     * @return The map with key: <Setting Name, String> and Value: <Setting Value, String>
	 */
	public Map getUserSettings( List settingsNames ) {
		GetUserSettingsCommand cmd = new GetUserSettingsCommand();
		// A null or empty list is passed on unchanged, and the command decides what that selects.
		cmd.setSettingsNames(settingsNames);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof GetUserSettingsCommandResult ) {
			GetUserSettingsCommandResult result = (GetUserSettingsCommandResult)cmdRes;
			return result.getSettings();
		} else
			return null;
	}
	/**
	 * Saves the map of all the settings for a user.
	 * @param userSettings	map containing the user settings to save
	 * @param shouldLog		whether to log to event log or not
     * @return True if operation is successful, false otherwise
	 */
	public boolean saveUserSettings(Map userSettings, boolean shouldLog) {
	    access.debug.printDebug("USER_ACCESS: " + userSettings);
		// The shouldLog flag is passed into the command, and no logging happens in this class.
		SaveUserSettingsCommand cmd = new SaveUserSettingsCommand(userSettings, shouldLog);
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}
	
	/**
	 * Get a string of all the user groups to which this user belongs (comma seperated)
	 * @param userName
	 */
	public String getUserGroups(String userName) {
		GetUserGroupsCommand cmd = new GetUserGroupsCommand(userName);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// On failure this returns an empty string, not null, so callers cannot tell a failure from
		// a user in no groups.
		if( cmdRes instanceof GetUserGroupsCommandResult )
			return ((GetUserGroupsCommandResult)cmdRes).getUserGroups();
		else return "";
	}	
	
	/*
	 * Gets all users in the database and sets 'pass change on next login'
	 * flag of the users that the current user can edit
	 */

	public boolean setAllUsersPassChangeOnNextLogin() {
		// The server applies the flag only to users the current user may edit, and the call still
		// reports a single success flag.
		SetAllUsersPassChangeOnNextLoginCommand cmd = new SetAllUsersPassChangeOnNextLoginCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}	
	
	/**
	 *  get the Active Directory modules for the provided user group
	 *  
	 *  @param userGroupPK the user group to get AD modules for
	 *  @return the AAModulesForUserGroup of the user group, null otherwise
	 */
	public AAModulesForUserGroup getJaasModulesForGroup(UserGroupPK userGroupPK) {
		GetAAModulesForUserGroupCommand cmd = new GetAAModulesForUserGroupCommand(userGroupPK);
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null is returned when the result is of any other type.
		if( cmdRes instanceof GetAAModulesForUserGroupCommandResult )
			return ((GetAAModulesForUserGroupCommandResult)cmdRes).getModulesForUserGroup();
		else return null;
 	}

	/**
	 *  Sets the Active Directory list of modules for the provided user group 
	 *  
	 *  @param userGroupPK the user group to set the AD list for
	 *  @param modulePKs  the collection of AD Modules to map to the user group
	 */
	public boolean setJaasModulesForGroup(UserGroupPK userGroupPK, Collection modulePKs) {
		SetAAModulesForUserGroupCommand cmd = new SetAAModulesForUserGroupCommand(userGroupPK, modulePKs); 
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Only a SuccessCommandResult counts as success.
		if( cmdRes instanceof SuccessCommandResult )
			return true;
		else return false;
	}

	/**
	 * Gets the Email address of super user.
	 * @return	String of the super user email address
	 */
	public String getSuperUserEmail() {
		this.access.debug.printDebug("[UserAccess][GetSuperUserEmail][User]");
		GetSuperUserEmailCommand cmd = new GetSuperUserEmailCommand();
		CommandResult cmdRes = access.invokeCommand(cmd);
		// Null is returned when the result is of any other type.
		if( cmdRes instanceof GetSuperUserEmailCommandResult )
			return ((GetSuperUserEmailCommandResult)cmdRes).getSuperUserEmail();
		return null;
	}

    /**
     * Checks if the logged on user is auditable or not
     * @return True if the user is auditable or false if audit is not
     */
    public boolean isAuditEnabledForLoggedUser() {
        this.access.debug.printDebug("[UserAccess][IsAuditEnabledForLoggedUser][User]");
        // Builds the key from the logged-in user name, so a login ID must be present before this
        // is called.
        GetAuditEnabledForUserCommand cmd = new GetAuditEnabledForUserCommand(new UserPK(access.getLoginID().getUsername()));
        CommandResult cmdRes = access.invokeCommand(cmd);
        // Any result other than an audit result is treated as audit disabled.
        if( cmdRes instanceof GetAuditEnabledForUserResult )
            return ((GetAuditEnabledForUserResult)cmdRes).isAuditEnabled();
        else return false;
    }
    
    /**
     * Saves the map of all the default backup settings.
     * @param userSettings  map containing the user settings to save
     * @return  True if operation is successful, false otherwise
     */
    public boolean setDefaultBackupSettings(Map userSettings) {
        access.debug.printDebug("USER_ACCESS: " + userSettings);
        SetDefaultBackupSettingsCommand cmd = new SetDefaultBackupSettingsCommand(userSettings);
        CommandResult cmdRes = access.invokeCommand(cmd);
        if( cmdRes instanceof SuccessCommandResult )
            return true;
        else return false;
    }

    /**
     * Retrieves the default backup settings
     * @return The map with key: <Setting Name, String> and Value: <Setting Value, String>
     */
    public Map getDefaultBackupSettings() {
        GetDefaultBackupSettingsCommand cmd = new GetDefaultBackupSettingsCommand();
        CommandResult cmdRes = access.invokeCommand(cmd);
        // The default backup settings come back as the user settings result type, so the check is
        // against that class.
        if( cmdRes instanceof GetUserSettingsCommandResult )
            return ((GetUserSettingsCommandResult)cmdRes).getSettings();
        else return null;
    }
    
    /**
     * Gets all ssh keys for a user
     * @param user		The user for which ssh keys are requested
     * @param keyType	SSH version
     * @return	Collection of strings
     */
	public Collection getUserKeys( User user, String keyType )
	{
		this.access.debug.printDebug("[UserAccess][GetUserKeys][Getting]");
		GetUserKeysCommand cmd = new GetUserKeysCommand( user, keyType );
		CommandResult cmdRes = access.invokeCommand( cmd );
		
		if( cmdRes instanceof GetUserKeysCommandResult )
		{
			// Null is returned when the result is of any other type.
			return ((GetUserKeysCommandResult)cmdRes).getUserKeys();			
		}
		else return null;		
	}
	
	/**
	 * Adds a SSH key to a user
	 * @param user		User to add SSH key to
	 * @param keyType	SSH version
	 * @param key		String SSH key
	 * @return	true or false
	 */
	public boolean addUserKey( User user, String keyType, String key )
	{
		this.access.debug.printDebug("[UserAccess][AddUserKey]");
		AddUserKeyCommand cmd = new AddUserKeyCommand( user, keyType, key );
		CommandResult cmdRes = access.invokeCommand( cmd );
		
		if( cmdRes instanceof SuccessCommandResult )
		{
			return true;			
		}
		else return false;		
	}		
	/**
	 * Delete an SSH Key
	 * @param user		The user to delete ssh key from
	 * @param keyType	SSH version
	 * @param key	The key
	 * @return		true or false
	 */
	public boolean deleteUserKey( User user, String keyType, String key )
	{
		this.access.debug.printDebug("[UserAccess][DeleteUserKey]");
		DeleteUserKeyCommand cmd = new DeleteUserKeyCommand( user, keyType, key );
		CommandResult cmdRes = access.invokeCommand( cmd );
		
		if( cmdRes instanceof SuccessCommandResult )
		{
			return true;			
		}
		else return false;		
	}	
	
	/*
	 * Import users.
	 */
	public ImportUserData importUsers(Collection usergroupss, Collection permissions, Collection policies, Collection admodules, Collection members, Collection users)
	{
		ImportUsersCommand cmd = new ImportUsersCommand(usergroupss,  permissions,  policies,  admodules,  members,  users);
		CommandResult cmdRes = access.invokeCommand(cmd);
		
		// Any other result type, including an error, yields null rather than a partly filled
		// ImportUserData.
		if( cmdRes instanceof ImportUsersCommandResult )		{
			ImportUsersCommandResult realResult = (ImportUsersCommandResult) cmdRes;
			// Each field is copied straight from the result, so a collection that is null in the
			// result stays null here.
			ImportUserData data = new ImportUserData();
			data.collUserGroups = realResult.getUserGroups();
			data.collPermissions = realResult.getPermissions();
			data.collPolicies = realResult.getPolicies();
			data.collAdModules = realResult.getAdModules();
			data.collMembers = realResult.getMembers();
			data.collUsers = realResult.getUsers();
			// The errors collection is copied too, so a non-null return can still carry per-item
			// failures that callers must check.
			data.collErrors = realResult.getErrors();
			
			return data;
		}
		else return null;		
	}
	
	/*
	 * Import data class .
	 */
	public static class ImportUserData {
		public Collection collUserGroups = null;
		public Collection collPermissions  = null;
		public Collection collPolicies  = null;
		public Collection collAdModules  = null;
		public Collection collMembers  = null;
		public Collection collUsers  = null;
		public Collection collErrors  = null;
	}
}
