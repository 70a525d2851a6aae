/*
 * Logs a user in with an existing session ID instead of credentials. It sets the locale, finds the
 * session by the ID string, and refuses non-admin users while the system is in maintenance mode.
 * Otherwise it builds a login session from that session's security context and checks the result
 * for warnings, using logic inherited from the login executor.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

/**
 * Command executor for LoginWithSessionIDCommand
 * 
 * 
 */
public class LoginWithSessionIDCommandExecutor
	extends LoginCommandExecutor {
	
	/**
	 * Executes Login with sessionID, please see
	 * {@link AbstractCommandExecutor#executeImpl(Command)}
	 */
	@Override
	public synchronized CommandResult executeImpl(Command command)
		throws Exception {
		
		// The method is synchronized on the executor instance, so concurrent logins through the
		// same executor run one at a time.
		LoginWithSessionIDCommand cmd = (LoginWithSessionIDCommand) command;

		
		// The session locale changes only for a non-null locale, while both message bundles below
		// receive the command's locale even when it is null.
		if (cmd.getLocale() != null) {
			ctx.getSession().setLocale(cmd.getLocale());
		}

		CommandCenterCoreMessages.setLocale(cmd.getLocale());
		CommandCenterJbossMessages.setLocale(cmd.getLocale());

		SessionManager sessionManager = BeanHelper.getSessionManager();
		
		// The ID string is parsed into a session ID, and the matching session comes from the
		// session manager; its security context supplies the login name.
		CCSessionID sessionID = CCUserSessionID.buildSessionIDFromString(cmd.getSessionID());
		CCSession session = sessionManager.getSession(sessionID);
		String loginName = session.getSecurityContext().getLoginID().getUsername();
		
		// This flag, read from a session attribute, feeds the maintenance check below together
		// with the admin test.
		Boolean userExists = (Boolean) session.getAttribute(
				"com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE");
		
		// In the maintenance mode, if the user is not admin, the login fails
		String systemMode = getSystemMode();
		// All three conditions are needed to reject the login: the mode is exactly "maintenance",
		// the user exists in the database, and the user is not an admin. The failure is returned
		// inside the result, with the same message as its reason, rather than thrown.
		if ("maintenance".equals(systemMode)
			&& userExists && !isCCAdmin(loginName))
		{
			LoginWithSessionIDCommandResult result = new LoginWithSessionIDCommandResult
					(new AASException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.LoginCommandExecutor.EXCEPTION_MAINTENANCE_MODE_NOT_ADMIN")));
			result.setFailedLoginReason(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.LoginCommandExecutor.EXCEPTION_MAINTENANCE_MODE_NOT_ADMIN"));
			return result;
		}

		// Built from the ID and security context of the session looked up above.
		UserLoginSession loginSession = createUserLoginSession(
			sessionID, session.getSecurityContext(), true);
		
		LoginWithSessionIDCommandResult loginCommandResult = new LoginWithSessionIDCommandResult(loginSession);
		
		// Warnings are checked against the same system mode read earlier.
		validateLoginResultForWarnings(loginCommandResult, systemMode);
		
		return loginCommandResult;
	}
	
}
