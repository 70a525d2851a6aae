/*
 * Runs one command for a web-service caller after resolving its session. If no resolved session ID
 * is given, the raw session string is validated through the session manager, and the command
 * processor then executes the command under that ID. Failures from the session manager and the
 * command processor are wrapped in the interceptor's own exception types. Both collaborators are
 * looked up once through BeanHelper and cached in static fields that every instance shares.
 */
package com.cydavik.cc.bl.webservice.service.core.command;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.service.core.command.exceptions.InvalidSessionException;
import com.cydavik.cc.bl.webservice.service.core.command.exceptions.WSCommandInterceptorException;

public class WSCommandInterceptor {

	private CCSessionID ccSessionID;
	private String sessionID;
	private Command command;
	
	private static SessionManager sessionManager;
	private static CommandProcessor commandProcessor;
	
	public WSCommandInterceptor(String sessionID, CCSessionID ccSessionID, Command command) {
		this.sessionID = sessionID;
		this.ccSessionID = ccSessionID;
		this.command = command;
	}
	
	public CommandResult intercept() throws WSCommandInterceptorException {
		// A supplied CCSessionID takes priority, so the string is then ignored and no validation
		// call is made.
		if (this.ccSessionID == null) {
			if (this.sessionID == null) {
				throw new WSCommandInterceptorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.command.WSCommandInterceptor.EXCEPTION_PROVIDE_PROPER_SESSION_ID"));
			}
			try {
				// The validated ID is stored on the instance, so a second intercept call on the
				// same object reuses it without validating again.
				this.ccSessionID = getSessionManager().validateUserSession(this.sessionID);
			} catch (SessionManagerException sme) {
				// Session validation failures come out as InvalidSessionException, and command
				// failures get the generic wrapper below, so callers can tell a bad session from a
				// failed command.
				throw new InvalidSessionException(sme);
			}
		}
		
		try {
			return getCommandProcessor().execute(this.ccSessionID, this.command);
		} catch (CommandException ce) {
			throw new WSCommandInterceptorException(ce);
		}
	}
	
	/**
	 * The manager is fetched on first use and kept in the static field for all later interceptors.
	 */
	private static SessionManager getSessionManager() throws WSCommandInterceptorException {
		if (sessionManager == null) {
			sessionManager = BeanHelper.getSessionManager();
		}
		return sessionManager;
	}
	
	private static CommandProcessor getCommandProcessor() throws WSCommandInterceptorException {
		if (commandProcessor == null) {
			commandProcessor = BeanHelper.getCommandProcessor();
		}
		return commandProcessor;
	}
}
