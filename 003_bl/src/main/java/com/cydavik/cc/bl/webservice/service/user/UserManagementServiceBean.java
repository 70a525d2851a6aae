/*
 * EJB session bean that serves the user-management web service: it reads one user or all users,
 * adds, edits and deletes users, and changes their group membership. Each public operation checks
 * the caller's session through resetSession, which also extends that session's timeout. Operations
 * that change data also call checkPermissions, which tests the request port, the cluster mode and
 * the caller address. Work is done by building Command objects and passing them to the
 * CommandProcessor, and every failure becomes a UserManagementException carrying a code string.
 * setSessionContext must run before any business method, because it fills every field that the
 * other methods read.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.AddUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetAllUsersDataEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserGroupsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetAllUserOptionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.UpdateUserPasswordCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUserOptionsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAllUsersDataCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserGroupsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddUserToGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.DeleteUserFromGroupCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.UserOption;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserOptionPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveSessionsTimeoutController;
import com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController;
import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UserManagementServiceBean implements javax.ejb.SessionBean, UserManagementService {

	private static final long serialVersionUID = 0;
	/**
	 * Assigned in setSessionContext, not at construction, so it is null until the container has
	 * called that method.
	 */
	protected Logger logger;

	public void ejbCreate() throws CreateException {
	};

	public void ejbRemove() {
	};

	public void ejbActivate() {
	};

	public void ejbPassivate() {
	};

	/**
	 * The container calls this before any business method, and it is the only place that sets
	 * logger, sessionCtx, asController, clusterState and wsPort. A ConfigManagerException becomes
	 * an EJBException. A WS_PORT value that is null or not numeric makes the Integer constructor
	 * throw NumberFormatException, which is not caught here.
	 */
	public void setSessionContext(SessionContext ctx) {
		this.logger = LoggerFactory.getLogger(UserManagementServiceBean.class);
		this.sessionCtx = ctx;
		// The ActiveUsersController is only used to obtain the session-timeout controller, and it
		// is not kept afterwards.
		ActiveUsersController auController = new ActiveUsersController();
		this.asController = auController.getActiveSessionsTimeoutController();
		this.clusterState = BeanHelper.getClusterState();
		// get web service port from ConfigManager
		try {

			ConfigManager configManager = BeanHelper.getConfigManager();
			wsPort = new Integer(configManager.getProperty("WS_PORT"));
		} catch (ConfigManagerException cme) {
			throw new EJBException(cme);
		}
	}

	/**
	 * The command returns all of the user's groups as one string, which is turned into an array.
	 * Any exception from execute is rethrown with its message. Any result that is not a
	 * GetUserGroupsCommandResult, including an error result, becomes the localized
	 * cannot-get-groups message naming the user.
	 */
	private String[] getUserGroups(final CCUserSessionID session,
			final String user) throws RemoteException,
			UserManagementException {
		
		CommandProcessor processor = BeanHelper.getCommandProcessor();
		CommandResult result;
		try {
			final Command command = new GetUserGroupsCommand(user);
			result = processor.execute(session, command);
		} catch (Exception e) {
			throw new UserManagementException("CANNOT_GET_USER_GROUPS", e.getMessage());
		}

		if (result instanceof GetUserGroupsCommandResult) {
			final String groups_string = ((GetUserGroupsCommandResult) result).getUserGroups();
			// The pattern is a comma followed by any number of spaces, so "admin, ops,  dev" gives
			// {"admin","ops","dev"}. An empty string still gives a one-element array holding "",
			// and handle_last_group_removal counts that as a single group.
			return groups_string.split(", *");
		} else {
			throw new UserManagementException("CANNOT_GET_USER_GROUPS",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER_GROUPS",
							new String[] { user }));
		}
	}

	/**
	 * Builds the web-service view of a user in three stages: the stored user, then the two
	 * password options laid over it, then the user's groups. The name is checked before the
	 * session, so an empty name fails with INVALID_USER even when the session is invalid.
	 */
	public CCSGUser getUser(final String sessionID, final String userName)
			throws RemoteException, UserManagementException {
		
		if (userName == null || userName.length() == 0) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER_NAME"));
		}
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		User user = null;
		final UserPK userpk = new UserPK(userName);

		resetSession(sessionID);
		Command command;
		CommandResult result;
		try {
			command = new GetUserCommand(userpk);
			result = processor.execute(actual_session_id, command);
		} catch (Exception e) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER",
							new String[]{userName}));
		}

		if (result instanceof GetUserCommandResult) {
			user = ((GetUserCommandResult) result).getUser();
		} else {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER",
							new String[]{userName}));
		}
		final CCSGUser return_user = CCSGUser.getCCSGUser(user);

		// runCommand turns an ErrorCommandResult into an exception, and the catch below replaces
		// its message with the generic one, so the caller cannot tell an error result from a wrong
		// result type.
		command = new GetAllUserOptionsCommand(userpk);
		try {
			result = runCommand(actual_session_id, command, "INVALID_USER");
		} catch (Exception e) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER",
							new String[]{userName}));
		}
		if (! (result instanceof GetAllUserOptionsCommandResult)) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER",
							new String[]{userName}));
		}
		// Only the two option names below are applied and any other option is ignored. If an
		// option is absent, the flag keeps whatever value getCCSGUser gave it.
		final Collection options = ((GetAllUserOptionsCommandResult) result).getUserOptions();
		Iterator i = options.iterator();
		while (i.hasNext()) {
			final UserOption option = (UserOption) i.next();
			final String name = ((UserOptionPK) option.getPrimaryKey())
					.getOptionName();
			final boolean value = option.getOptionValue();
			if (name.equals("CHANGE_USER_PASSWORD_NEXT_LOGIN")) {
				return_user.setForcePasswordChange(value);
			} else if (name.equals("CHANGE_USER_PASSWORD_PERIODICALLY")) {
				return_user.setPasswordExpirationEnabled(value);
			}
		}
		// The group lookup runs last, so its failure surfaces as CANNOT_GET_USER_GROUPS even after
		// the user and options were read.
		return_user.setGroups(getUserGroups(actual_session_id, userName));
		return return_user;
	}

	/**
	 * Lists every user as a CCSGUser, with the array sized from the returned collection. This
	 * method itself sets neither options nor groups on the entries, unlike getUser.
	 */
	public CCSGUser[] getAllUsers(final String sessionID)
			throws RemoteException, UserManagementException {
		
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		CommandResult result;
		resetSession(sessionID);
		try {
			final Command command = new GetAllUsersDataEnhancedCommand(false, false);
			result = processor.execute(actual_session_id, command);
		} catch (Exception e) {
			throw new UserManagementException("CANNOT_GET_USERS", e.getMessage());
		}

		if (result instanceof GetAllUsersDataCommandResult) {
			final Collection user_data_list = ((GetAllUsersDataCommandResult) result).getUsersData();
			final CCSGUser[] user_array = new CCSGUser[user_data_list.size()];
			int count = 0;
			Iterator i = user_data_list.iterator();
			while (i.hasNext()) {
				user_array[count] = CCSGUser.getCCSGUser((UserData) i.next());
				++count;
			}
			return user_array;
		} else {
			throw new UserManagementException("CANNOT_GET_USERS",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USERS"));
		}
	}

	/**
	 * Executes a command and converts an ErrorCommandResult into a UserManagementException with
	 * the caller's code. The message comes from the wrapped throwable when there is one, otherwise
	 * from its string form. Any other result is returned unchecked, so callers that need a
	 * specific type still test it. CommandException from execute propagates unchanged.
	 */
	private CommandResult runCommand(final CCUserSessionID session,
			final Command command, final String exception_code)
			throws UserManagementException, CommandException {
		
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		final CommandResult result = processor.execute(session, command);
		if (result instanceof ErrorCommandResult) {
			final ErrorCommandResult error = (ErrorCommandResult) result;
			if (error.getThrowable() != null) {
				throw new UserManagementException(exception_code, error
						.getThrowable().getMessage());
			} else {
				throw new UserManagementException(exception_code, error
						.getThrowableAsString());
			}
		}
		return result;
	}

	/**
	 * The checks run in a fixed order: session, a null user, permissions, at least one group, a
	 * non-empty name, then password rules. After that the user is created in the first group, the
	 * two password options are stored with auditing, and the remaining groups are added one by
	 * one. A failure while adding those extra groups deletes the new user again.
	 */
	public boolean addUser(final String sessionID, final CCSGUser user)
			throws RemoteException, UserManagementException {
		
		resetSession(sessionID);
		if (user == null) {
			throw new UserManagementException("CANNOT_ADD_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER"));
		}
		checkPermissions();
		final SessionManager session_manager = BeanHelper.getSessionManager();
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		final User internal_user = CCSGUser.getUser(user);
		final String[] groups = user.getGroups();
		final Collection options = new ArrayList();
		if (groups == null || groups.length < 1) {
			throw new UserManagementException("CANNOT_ADD_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_USER_NEEDS_GROUP"));
		}
		if (user.getName() == null || user.getName().length() == 0) {
			throw new UserManagementException("CANNOT_ADD_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER_NAME"));
		}
		// Remote-authenticated users never get the forced-change or expiry options, whatever the
		// caller sent, and their password is not checked.
		if (user.isRemoteAuthentication()) {
			user.setForcePasswordChange(false);
			user.setPasswordExpirationEnabled(false);
		} else {
			if (user.getPassword() == null) {
				throw new UserManagementException("CANNOT_ADD_USER",
				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_PASSWORD"));
			}
			// A locally authenticated new user must always change the password at first login,
			// overriding the caller's flag.
			user.setForcePasswordChange(true);
			if (user.getPassword().startsWith(" ")) {
				throw new UserManagementException("CANNOT_ADD_USER",
				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_PASSWORD_NOT_START_WITH_SPACE"));
			}
		}

		// These option names are the same keys that getUser reads back into the
		// forcePasswordChange and passwordExpirationEnabled flags.
		UserOptionPK option_pk = new UserOptionPK(user.getName(),
				"CHANGE_USER_PASSWORD_NEXT_LOGIN");
		options.add(new UserOption(option_pk, user.isForcePasswordChange()));
		option_pk = new UserOptionPK(user.getName(),
				"CHANGE_USER_PASSWORD_PERIODICALLY");
		options.add(new UserOption(option_pk, user.isPasswordExpirationEnabled()));

		int i;

		final UserManager user_manager = BeanHelper.getUserManager();
		try {
			// The first listed group is looked up by name and becomes the group given to
			// AddUserCommand. A lookup failure, or either command failing, ends the call with
			// CANNOT_ADD_USER and no cleanup step runs here.
			final UserGroup group = user_manager.getUserGroupByName(null, groups[0]);

			final AddUserCommand command = new AddUserCommand(internal_user, (UserGroupPK) group.getPrimaryKey());
			runCommand(actual_session_id, command, "CANNOT_ADD_USER");
			
			
			SetAllUserOptionsCommand options_command = new SetAllUserOptionsCommand((UserPK) internal_user.getPrimaryKey(), options);
			options_command.setAudit(true);
			runCommand(actual_session_id, options_command, "CANNOT_ADD_USER");
			// Set only when creation and options succeeded, so the loop below starts at the second
			// group. For groups {"a","b","c"}, "a" is used at creation and "b" and "c" are added
			// in the loop.
			i = 1;
		} catch (Exception e) {
			throw new UserManagementException("CANNOT_ADD_USER", e.getMessage());
		}
		try {
			while (i < groups.length) {
				addUserToGroup(actual_session_id, user.getName(), groups[i]);
				++i;
			}
		} catch (Exception e) {
			// Rollback goes through the public deleteUser with the caller's own session, which
			// repeats the session and permission checks. Its failure is swallowed so that the
			// original group error is the one reported.
			try {
				deleteUser(sessionID, user.getName());
			} catch (Exception ignored) {
			}
			throw new UserManagementException("CANNOT_ADD_USER", e.getMessage());
		}
		return true;
	}

	/**
	 * Resolves the session's login name and compares it with the configured super-user name. If
	 * the session cannot be found, user stays null and equalsIgnoreCase(null) returns false, so an
	 * unknown session is never treated as the super user.
	 */
	private boolean isSuperUser(final CCUserSessionID session) 
			throws UserManagerException {
		String user = null;
		boolean is_super = false;
		try {
			SessionManager session_manager = BeanHelper.getSessionManager();
			CCSecurityContext security_context = session_manager.getSession(
					session).getSecurityContext();
			user = security_context.getLoginID().getUsername();
		} catch (SessionManagerException ignore_me) {
		}

		UserManager user_manager = BeanHelper.getUserManager();
		is_super = user_manager.getSuperUserName().equalsIgnoreCase(user);
		return is_super;
	}

	/**
	 * The comparison ignores case, so "Admin" matches a configured "admin". A UserManagerException
	 * from getSuperUserName propagates to the caller.
	 */
	private boolean isSuperUser(final String user) 
			throws UserManagerException {
		UserManager user_manager = BeanHelper.getUserManager();
		boolean is_super = false;
		is_super = user_manager.getSuperUserName().equalsIgnoreCase(user);
		return is_super;
	}
	
	/**
	 * Updates an existing user in four steps: super-user guards, password handling, the user
	 * record, then the two password options. Only the super user may edit the super-user account,
	 * and that account cannot be set to login-disabled. Any UserManagerException while checking
	 * becomes PERMISSION_DENIED with no message.
	 */
	public boolean editUser(final String sessionID, final CCSGUser user)
			throws RemoteException, UserManagementException {
		
		resetSession(sessionID);
		if (user == null) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER"));
		}
		checkPermissions();
		final SessionManager session_manager = BeanHelper.getSessionManager();
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		final User internal_user = CCSGUser.getUser(user);
		final Collection options = new ArrayList();
		CCSGUser existing_settings = null;
		String new_password = null;
		final String old_password = null;
		boolean change_password = false;

		try {
			if (isSuperUser(user.getName())) {
				if (!isSuperUser(actual_session_id)) {
					throw new UserManagementException("PERMISSION_DENIED",
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_ONLY_SUPER"));
				}
				if (! user.isLoginEnabled()) {
					throw new UserManagementException("PERMISSION_DENIED",
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_DISABLE_SUPER"));
				}
			}
		} catch (UserManagerException e) {
			throw new UserManagementException("PERMISSION_DENIED", null);
		}

		// Reads the stored settings and also fails with INVALID_USER when the named user does not
		// exist. That happens before anything is written.
		existing_settings = getUser(sessionID, user.getName());

		// A remote-authenticated user has its password cleared, so no local password is written
		// unless the authentication type changes below.
		if (user.isRemoteAuthentication()) {
			user.setForcePasswordChange(false);
			user.setPasswordExpirationEnabled(false);
			user.setPassword(null);
		}

		// a change of the authentication type always updates the password
		if (user.isRemoteAuthentication() != existing_settings.isRemoteAuthentication()) {
			if (! user.isRemoteAuthentication()) {
			if (user.getPassword() == null) {
				throw new UserManagementException("INVALID_USER",
				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_PASSWORD"));
				}
				user.setForcePasswordChange(true);
			}
			change_password = true;
		}

		if (user.getPassword() != null && user.getPassword().startsWith(" ")) {
			throw new UserManagementException("INVALID_USER",
					        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_PASSWORD_NOT_START_WITH_SPACE"));
		}

		new_password = user.getPassword();

		// old_password is always null, so the update never supplies a current password.
		if (new_password != null || change_password == true) {
			try {
				final Command command = new UpdateUserPasswordCommand((UserPK) internal_user.getPrimaryKey(), new_password, old_password);
				runCommand(actual_session_id, command, "INVALID_USER");
			} catch (Exception e) {
			// For a remote user, any failure of the password command is reported as the
			// cannot-set-remote message, not the command's own message.
			if (user.isRemoteAuthentication() == true) {
					// This seems rather counterintuitive but the command to
					// update the password also
					// enables/disables remote authentication.
					throw new UserManagementException("INVALID_USER",
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CANNOT_SET_REMOTE"));
				}
				throw new UserManagementException("INVALID_USER", e.getMessage());
			}
		}

		// The options are built after the adjustments above, so remote users always store false
		// for both options.
		UserOptionPK option_pk = new UserOptionPK(user.getName(),"CHANGE_USER_PASSWORD_NEXT_LOGIN");
		options.add(new UserOption(option_pk, user.isForcePasswordChange()));
		option_pk = new UserOptionPK(user.getName(), "CHANGE_USER_PASSWORD_PERIODICALLY");
		options.add(new UserOption(option_pk, user.isPasswordExpirationEnabled()));
		// The record is updated before the options. If the options command fails, the record
		// update has already run and only INVALID_USER with the failure message is returned.
		try {
			Command command = new UpdateUserCommand(internal_user);
			runCommand(actual_session_id, command, "INVALID_USER");
			
			SetAllUserOptionsCommand options_command = new SetAllUserOptionsCommand((UserPK) internal_user.getPrimaryKey(),options);
			options_command.setAudit(true);
			runCommand(actual_session_id, options_command, "INVALID_USER");
		} catch (Exception e) {
			throw new UserManagementException("INVALID_USER", e.getMessage());
		}
		return true;
	}

	/**
	 * Checks the session, then the name, then permissions, and then runs DeleteUserCommand. The
	 * ErrorCommandResult handling is the same as in runCommand but uses the CANNOT_DELETE_USER
	 * code. Exceptions from execute are mapped to that code as well.
	 */
	public boolean deleteUser(final String sessionID, final String userName)
			throws RemoteException, UserManagementException {
		
		resetSession(sessionID);
		if (userName == null || userName.length() == 0) {
			throw new UserManagementException("INVALID_USER",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER_NAME"));
		}
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		checkPermissions();
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		User user = null;
		CommandResult result;
		try {
			final DeleteUserCommand command = new DeleteUserCommand(new UserPK(
					userName));
			result = processor.execute(actual_session_id, command);
		} catch (Exception e) {
			throw new UserManagementException("CANNOT_DELETE_USER", e.getMessage());
		}

		if (result instanceof ErrorCommandResult) {
			final ErrorCommandResult error = (ErrorCommandResult) result;
			if (error.getThrowable() != null) {
				throw new UserManagementException("CANNOT_DELETE_USER", error
						.getThrowable().getMessage());
			} else {
				throw new UserManagementException("CANNOT_DELETE_USER", error
						.getThrowableAsString());
			}
		}
		return true;
	}

	/**
	 * Any UserManagerException from the lookup counts as "does not exist". It is only used to
	 * choose the error message after a group operation fails.
	 */
	private boolean doesUserExist(final String name) {
		final UserManager user_manager = BeanHelper.getUserManager();
		try {
			User user = user_manager.getUser(null, new UserPK(name));
		} catch (UserManagerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the user to each named group in order and stops at the first failure, so groups added
	 * before it stay added.
	 */
	public boolean addUserToGroup(final String sessionID,
			final String userName, final String[] groupName)
			throws RemoteException, UserManagementException {
		
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		// An invalid session on this error path throws INVALID_SESSION before the missing-group
		// error can be reported.
		if (groupName == null || groupName.length == 0) {
			resetSession(sessionID);
			throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_GROUP_NAME"));
		}
		// On the normal path, permissions are checked before the session. The session is then
		// checked once per group inside the private overload.
		checkPermissions();
		for (int i = 0; i < groupName.length; ++i) {
			addUserToGroup(actual_session_id, userName, groupName[i]);
		}
		return true;
	}

	/**
	 * Validates both names, looks up the group by name and runs AddUserToGroupCommand. If the
	 * lookup or execute throws, a missing user is reported with the cannot-get-user message, and
	 * otherwise the exception's own message is passed on. An ErrorCommandResult is reported with
	 * the same code.
	 */
	private boolean addUserToGroup(final CCUserSessionID actual_session_id, final String userName,
			final String groupName) throws RemoteException, UserManagementException {
		
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		User user = null;
		final UserManager user_manager = BeanHelper.getUserManager();
		CommandResult result;

		resetSession(actual_session_id.toString());
		if (userName == null || userName.length() == 0) {
			throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER_NAME"));
		}
		if (groupName == null || groupName.length() == 0) {
			throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_GROUP_NAME"));
		}
		try {
			final UserGroup group = user_manager.getUserGroupByName(null, groupName);
			AddUserToGroupCommand command = new AddUserToGroupCommand(new UserPK(userName), (UserGroupPK) group.getPrimaryKey());
			result = processor.execute(actual_session_id, command);
		} catch (Exception e) {
			if (doesUserExist(userName) == false) {
				throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP", CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER", new String[] {userName}));
			}
			throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",	e.getMessage());
		}

		if (result instanceof ErrorCommandResult) {
			final ErrorCommandResult error = (ErrorCommandResult) result;
			if (error.getThrowable() != null) {
				throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",
						error.getThrowable().getMessage());
			} else {
				throw new UserManagementException("CANNOT_ADD_USER_TO_GROUP",
						error.getThrowableAsString());
			}
		}
		return true;
	}

	/**
	 * Returns false only when it deleted the user, and the caller rethrows the original error
	 * whenever it gets true. The user is deleted only when it currently has exactly one group and
	 * that group appears in groups. For example, a user in just "ops" whose removal from {"ops"}
	 * failed is deleted instead.
	 */
	private boolean handle_last_group_removal(final String session,
			final String user, final String[] groups) throws RemoteException, 
			UserManagementException {
		String[] last_group = new String[0];
		boolean is_last_group = false;
		boolean delete_user = false;
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(session);

		// A failure to read the groups leaves is_last_group false, so the method returns true and
		// the original error stands.
		try {
			last_group = getUserGroups(actual_session_id, user);
			is_last_group = last_group.length == 1;
		} catch (Exception ignoreme) {
		}

		if (! is_last_group) {
			return true;
		}
		for (int i = 0; i < groups.length; ++i) {
			// A null entry ends the scan at once, so groups listed after it are not compared.
			if (groups[i] == null) {
				return true;
			}
			if (groups[i].equals(last_group[0])) {
				try {
					deleteUser(session, user);
					return false;
				} catch (UserManagementException delete_ume) {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Removes the user from each named group. When one removal fails, handle_last_group_removal
	 * may delete the user, and in that case the error is not thrown and the loop goes on with the
	 * next group.
	 */
	public boolean deleteUserFromGroup(final String sessionID,
			final String userName, final String[] groupName)
			throws RemoteException, UserManagementException {
		
		final CCUserSessionID actual_session_id = CCUserSessionID.buildSessionIDFromString(sessionID);
		if (groupName == null || groupName.length == 0) {
			resetSession(sessionID);
			throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_GROUP_NAME"));
		}
		checkPermissions();
		for (int i = 0; i < groupName.length; ++i) {
			try {
				deleteUserFromGroup(actual_session_id, userName, groupName[i]);
			} catch (UserManagementException ume) {
				if (handle_last_group_removal(sessionID, userName, groupName)) {
					throw ume;
				}
			}
		}
		return true;
	}

	/**
	 * Same structure as the private addUserToGroup: it validates the names, refreshes the session,
	 * looks up the group, runs DeleteUserFromGroupCommand and maps an exception or an error result
	 * to CANNOT_DELETE_USER_FROM_GROUP.
	 */
	private boolean deleteUserFromGroup(final CCUserSessionID actual_session_id,
			final String userName, final String groupName) throws RemoteException,
			UserManagementException {
		
		final CommandProcessor processor = BeanHelper.getCommandProcessor();
		User user = null;
		final UserManager user_manager = BeanHelper.getUserManager();
		CommandResult result;

		resetSession(actual_session_id.toString());
		if (userName == null || userName.length() == 0) {
			throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_USER_NAME"));
		}
		if (groupName == null || groupName.length() == 0) {
			throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_MUST_SET_GROUP_NAME"));
		}
		try {
			final UserGroup group = user_manager.getUserGroupByName(null, groupName);
			DeleteUserFromGroupCommand command = new DeleteUserFromGroupCommand(new UserPK(userName), (UserGroupPK) group.getPrimaryKey());
			result = processor.execute(actual_session_id, command);
		} catch (Exception e) {
			if (doesUserExist(userName) == false) {
				throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.user.UserManagementServiceBean.EXCEPTION_CANNOT_GET_USER",new String[] { userName }));
			}
			throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
					e.getMessage());
		}

		if (result instanceof ErrorCommandResult) {
			final ErrorCommandResult error = (ErrorCommandResult) result;
			if (error.getThrowable() != null) {
				throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
						error.getThrowable().getMessage());
			} else {
				throw new UserManagementException("CANNOT_DELETE_USER_FROM_GROUP",
						error.getThrowableAsString());
			}
		}
		return true;
	}

	/**
	 * Checks run only when a web-service message context exists, and without one nothing is
	 * checked. The request's local port must equal the configured WS_PORT, otherwise a bare
	 * RemoteException is thrown. The cluster must be in standalone or primary mode. The caller's
	 * remote address must be accepted by InetAddress.getByName.
	 */
	private void checkPermissions() throws RemoteException, UserManagementException {
		final MessageContext messageCtx = this.sessionCtx.getMessageContext();
		if (messageCtx != null) {
			final HttpServletRequest httpRequest = (HttpServletRequest) messageCtx.getProperty("transport.http.servletRequest");
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug("(1/2) UserManagementServiceBean: Port requested: " + httpRequest.getLocalPort());
			}
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug("(2/2) UserManagementServiceBean: Port allowed: " + this.wsPort);
			}
			// For example, with WS_PORT set to 8443, a request that arrived on local port 8080 is
			// rejected here, before the cluster check.
			if (httpRequest.getLocalPort() != wsPort.intValue()) {
				if (this.logger.isEnabledFor(Level.DEBUG)) {
					this.logger.debug("(1/1) UserManagementServiceBean:ERROR: Access denied. Port requested does not match port allowed.");
				}
				throw new RemoteException();
			}

			// if the cluster is not in primary or standalone mode, throw exception that this 
			// service cannot be used at the moment
			if (!this.clusterState.getMode().equals("CLUSTER_MODE_STANDALONE")  &&
					!this.clusterState.getMode().equals("CLUSTER_MODE_PRIMARY")) {
				if (this.logger.isEnabledFor(Level.DEBUG)) {
					this.logger.debug("(1/1) UserManagementServiceBean:ERROR: The cluster is in " + this.clusterState.getMode() + " state and can not be used at the moment.");
				}
				throw new UserManagementException("CLUSTER_IN_WRONG_STATE", CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_CLUSTER_IN_WRONG_STATE"));
			}
			// Also check to see if the in-caller's IP address is valid or not..
			try {
				// A literal IP address is only parsed, without a lookup. An address that cannot be
				// resolved becomes INVALID_IP_ADDRESS.
				InetAddress.getByName(httpRequest.getRemoteAddr());
			} catch (UnknownHostException uhe) {
				throw new UserManagementException("INVALID_IP_ADDRESS", null);
			}
		}
	}

	/**
	 * A non-null, active session has its timeout extended, so every successful check keeps the
	 * session alive. A null or inactive id throws INVALID_SESSION, and the id is placed in the
	 * message.
	 */
	private void resetSession(final String sessionID) throws UserManagementException {
		if (sessionID != null && asController.isActiveSession(sessionID)) {
			asController.resetSessionTimeout(sessionID);
		} else {
			throw new UserManagementException("INVALID_SESSION", CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.EXCEPTION_INVALID_SESSION", new String[]{sessionID}));
		}
	}
	
	/**
	 * Container context, used by checkPermissions to reach the HTTP request of the current call.
	 */
	private SessionContext sessionCtx;
	/**
	 * Tracks active web-service sessions. resetSession uses it both to test a session and to
	 * extend its timeout.
	 */
	private ActiveSessionsTimeoutController asController;
	/**
	 * The only local port on which checkPermissions accepts calls, read from WS_PORT.
	 */
	private Integer wsPort;
	
	/**
	 * Read on each checkPermissions call, so a change of mode takes effect without recreating the
	 * bean.
	 */
	private ClusterState clusterState;
}
