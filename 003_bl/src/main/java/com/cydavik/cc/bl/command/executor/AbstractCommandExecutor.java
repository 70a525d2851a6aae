package com.cydavik.cc.bl.command.executor;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.plugins.exceptions.UpdatesDeniedException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.executor.impl.OperationCanceledException;
import com.cydavik.cc.bl.command.executor.impl.port.ProcessClosedPortChatSessionsCommandExecutor;
import com.cydavik.cc.bl.command.io.objects.NotifyUserOutputRequest;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.CommandResultUserNotification;
import com.cydavik.cc.bl.command.objects.TimerPausableCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ExpectedCommandTypesResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedOnApplianceResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedOnPortResult;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.inactivity.SessionInactivityTimeoutPausedEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.TransactionRolledbackLocalException;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Base class for all command executors.
 */
public abstract class AbstractCommandExecutor implements CommandExecutor {

	protected CommandExecutorContext ctx;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	protected AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
	protected ErrorLogger errorLogger = LoggerFactory.getErrorLogger();
	protected CCSession session;

	protected String mdc_old_username = null;
	protected String mdc_old_remoteAddress = null;
	protected String mdc_old_userType = null;

	/**
	 * Constructor.
	 */
	public AbstractCommandExecutor() {
	}

	/**
	 * Init the command executor.
	 *
	 * @param ctx
	 *            the command executor context
	 *
	 * @exception CommandException
	 *                if there is an error initializing the Command Executor
	 */
	@Override
	public void init(final CommandExecutorContext ctx) throws CommandException {
		this.ctx = ctx;
		// The caller's MDC values are saved before setMDCContex overwrites them, so destroy can
		// put them back afterwards.
		mdc_old_username = (String)MDC.get("MDC_KEY_USERNAME");
		mdc_old_remoteAddress = (String)MDC.get("MDC_KEY_IP_ADDRESS");
		mdc_old_userType = (String)MDC.get("MDC_KEY_USER_TYPE");
		// The session may be null; every getter below checks for that and returns null, or -1 for
		// access time.
		this.session = this.ctx.getSession();

		// Runs after session is set, otherwise the getters would see no session and clear all
		// three MDC keys.
		setMDCContex();

		// An optional "logger" init parameter replaces the per-class logger chosen at
		// construction.
		final String loggerName = ctx.getInitParamValue("logger");
		if (loggerName != null) {
			logger = LoggerFactory.getLogger(loggerName);
		}

		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_INIT_BEGIN"));
			}
		}

		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_INIT_END"));
			}
		}
	}

	/**
	 * Each MDC key is set when its value exists and removed when it is null, so a stale value from
	 * an earlier user never stays on this thread's log lines.
	 */
	protected void setMDCContex() {
		final String username = getLoggedUserName();
		final String remoteAddress = getRemoteAddr();
		final String userType = getUserType();
		if (username != null) {
			MDC.put("MDC_KEY_USERNAME", username);
		} else {
			MDC.remove("MDC_KEY_USERNAME");
		}
		if (remoteAddress != null) {
			MDC.put("MDC_KEY_IP_ADDRESS", remoteAddress);
		} else {
			MDC.remove("MDC_KEY_IP_ADDRESS");
		}
		if (userType != null) {
			MDC.put("MDC_KEY_USER_TYPE", userType);
		} else {
			MDC.remove("MDC_KEY_USER_TYPE");
		}
	}

	/**
	 * Execute the specified command.
	 *
	 * @param command
	 *            the Command
	 * @return CommandResult the command result
	 *
	 * @exception CommandException
	 *                if there is an error executing the Command
	 */
	@Override
	public CommandResult execute(final Command command) throws CommandException {
		Monitor monitor = null;
		String className = this.getClass().getName();
		// Keeps only the simple class name as the monitor label, e.g. "a.b.FooExecutor" becomes
		// "FooExecutor".
		className = className.substring(className.lastIndexOf('.') + 1);
		try {
			monitor = MonitorFactory.start(className);
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_EXECUTE_BEGIN"));
			}
			if (command == null) {
				throw new CommandException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.EXCEPTION_RECEIVED_COMMAND_IS_NULL"));
			}
			// check for a valid command
			if (session != null && session.getCommandContext().getExpectedCommandTypes() != null) {
				// When the session expects particular command types, any other command is answered
				// with ExpectedCommandTypesResult and executeImpl is skipped.
				final Collection expectedClasses = session
				.getCommandContext()
				.getExpectedCommandTypes();
				if (expectedClasses.contains(command.getClass()) == false) {
					return new ExpectedCommandTypesResult(expectedClasses);
				}
			}
			// Pausing here is matched by the resume in the finally block, which runs even when
			// executeImpl throws.
			if (command instanceof TimerPausableCommand) {
				try {
					BeanHelper.getSessionsTimeout().setSessionTimeoutEnabled(session.getSessionID(), true);

					final SessionInactivityTimeoutPausedEvent pause = new SessionInactivityTimeoutPausedEvent(ctx.getLoginID(), ctx.getLoginInfo(), true);
					sendEvent(pause);
				} catch (final NamingException e) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.EXCEPTION_FAILED_TO_PAUSE_SESSION_INACTIVITY_TIMER"));
					}
				}
			}
			final CommandResult result = executeImpl(command);
			// The result carries whatever expected types executeImpl left on the session, so the
			// caller learns what may follow.
			if (session != null && session.getCommandContext().getExpectedCommandTypes() != null) {
				result.setNextExpectedCommands(session.getCommandContext().getExpectedCommandTypes());
			}
			// A null ctx means destroy ran during executeImpl; pending notifications cannot be
			// read then.
			if (ctx == null) {
				return result;
			}
			final NotifyUserOutputRequest[] notifyRequest = ctx.getNotificationRequests();
			if (notifyRequest.length > 0) {
				// Notifications are cleared before wrapping, so they are delivered only once.
				ctx.clearNotifications();
				return new CommandResultUserNotification(result, notifyRequest);
			}
			return result;
		} catch (final Exception e) {
			e.printStackTrace();
			// Matched by message text; only a RuntimeException that contains the veto message is
			// turned into this CommandException.
			if (e.getMessage() != null && e.getMessage().indexOf(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")) > -1 && (e instanceof java.lang.RuntimeException)) {
				throw new CommandException(com.cydavik.cc.bl.util.CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"), e);
			}

			if (e instanceof TransactionRolledbackLocalException) {
				// Unwraps the rolled back transaction so the CommandException carries the
				// underlying cause.
				throw new CommandException(((TransactionRolledbackLocalException) e).getCausedByException());
			}
			if (e instanceof ApplicationException) {
				final ApplicationException applicationException = (ApplicationException) e;
				// A UserInputRequiredException nested anywhere in the chain becomes a request for
				// user input instead of a failure.
				final UserInputRequiredException exception = (UserInputRequiredException) applicationException.getNestedThrowable(UserInputRequiredException.class);
				if (exception != null) {
					if (logger.isEnabledFor(Level.INFO)) {
						logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_ADDITIONAL_INFO_REQUIRED"));
					}
					return new CommandResultUserIteraction(command, exception.getUserInputRequest(), ctx.getUserInputResponse());
				}

				//only show warning messages for exceptions OTHER than the case where operation was canceled by user.
				if ( !( applicationException instanceof OperationCanceledException )) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_EXECUTE_EXCEPTION"), e);
					}
				}

				// Permission failures are returned as results, not thrown; the appliance check
				// comes before the port check, so it wins when both are nested.
				final PermissionOnApplianceDeniedException pandex = (PermissionOnApplianceDeniedException) applicationException.getNestedThrowableAssignableFrom(PermissionOnApplianceDeniedException.class);
				if (pandex != null) {
					return new PermissionDeniedOnApplianceResult(pandex.getMessage());
				}
				final PermissionOnPortDeniedException ppdex = (PermissionOnPortDeniedException) applicationException.getNestedThrowableAssignableFrom(PermissionOnPortDeniedException.class);
				if (ppdex != null) {
					return new PermissionDeniedOnPortResult(ppdex.getMessage());
				}
			} else if (e instanceof UserInputRequiredException) {
				if (logger.isEnabledFor(Level.INFO)) {
					logger.info(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_ADDITIONAL_INFO_REQUIRED"));
				}
				return new CommandResultUserIteraction(command, ((UserInputRequiredException) e).getUserInputRequest(), ctx.getUserInputResponse());
			} else if (e.getCause() instanceof UpdatesDeniedException) {
				throw new CommandException(e.getMessage(), e);
			}

			// A CommandException is rethrown as it is, and anything else is wrapped, so callers
			// only ever see CommandException.
			if (e instanceof CommandException) {
				throw (CommandException) e;
			}
			throw new CommandException(e);
		} finally {
			// Resumes the inactivity timer and starts a full new period, since a timer that fired
			// while paused is not scheduled again. session is not null-checked here, so a
			// TimerPausableCommand needs a session.
			if (command instanceof TimerPausableCommand) {
				try {
					BeanHelper.getSessionsTimeout().setSessionTimeoutEnabled(session.getSessionID(), false);
					BeanHelper.getSessionsTimeout().resetSessionTimeout(session.getSessionID());

					final SessionInactivityTimeoutPausedEvent pause = new SessionInactivityTimeoutPausedEvent(ctx.getLoginID(), ctx.getLoginInfo(), false);
					sendEvent(pause);
				} catch (final NamingException e) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.EXCEPTION_FAILED_TO_RESUME_SESSION_INACTIVITY_TIMER"));
					}
				}
			}
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_EXECUTE_END"));
			}
			// monitor is null when MonitorFactory.start threw, so there is nothing to stop.
			if (monitor != null) {
				monitor.stop();
				//Dont print monitor statistics for the closed port chat sessions executor
				if(logger.isDebugEnabled() && !(this instanceof ProcessClosedPortChatSessionsCommandExecutor)) {
					logger.debug("Monitor for: " + className + " " + monitor);
				}
			}
		}
	}

	/**
	 * Executes command. Should be implemented by subclasses.
	 *
	 * @param command
	 *            the CC Command
	 * @return result of this command
	 *
	 * @exception Exception
	 *                if there is an error executing the command
	 */
	public abstract CommandResult executeImpl(final Command command) throws Exception;

	/**
	 * Returns the command context.
	 *
	 * @return command context
	 */
	public CommandExecutorContext getContext() {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_GET_CONTEXT_BEGIN"));
			}
			return ctx;
		}

		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_GET_CONTEXT_END"));
			}
		}
	}

	/**
	 * Cleanup all objects.
	 */
	@Override
	public void destroy() {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_DESTROY_BEGIN"));
			}
			this.session = null;
			this.ctx = null;
		}

		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_DESTROY_END"));
			}

			// Clears this executor's MDC values first, then puts back each value saved in init; a
			// key that was unset before init stays unset.
			MDC.remove("MDC_KEY_USERNAME");
			MDC.remove("MDC_KEY_IP_ADDRESS");
			MDC.remove("MDC_KEY_USER_TYPE");

			if(mdc_old_username != null)
			{
				MDC.put("MDC_KEY_USERNAME", mdc_old_username);
				mdc_old_username = null;
			}

			if(mdc_old_remoteAddress != null)
			{
				MDC.put("MDC_KEY_IP_ADDRESS", mdc_old_remoteAddress);
				mdc_old_remoteAddress = null;
			}

			if(mdc_old_userType != null)
			{
				MDC.put("MDC_KEY_USER_TYPE", mdc_old_userType);
				mdc_old_userType = null;
			}
		}
	}

	/**
	 * convenience method to send event to event processor.
	 *
	 * @param event
	 *            CCEvent
	 */
	public synchronized void sendEvent(final CCEvent event) {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_BEGIN"));
			}
			final EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			eventProcessor.processEvent(event);
		} catch (final EventProcessorException ignored) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_EXCEPTION"),
						ignored);
			}
		}

		finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.command.executor.AbstractCommandExecutor.LOG_SEND_EVENT_END"));
			}
		}
	}

	/**
	 * Add an expected command to the list of expected commands types for next
	 * command. If no particular commands are expected, all commands will be
	 * accepted for the next execution.
	 *
	 * @param clazz
	 *            class of command
	 */
	@SuppressWarnings("unchecked")
	protected void addNextExpectedCommand(final Class clazz) {
		// A null list means any command is accepted; a new list is made and then stored on the
		// session.
		Collection nextCommands = session.getCommandContext()
		.getExpectedCommandTypes();
		if (nextCommands == null) {
			nextCommands = new ArrayList();
		}
		// Each class is added only once.
		if (nextCommands.contains(clazz) == false) {
			nextCommands.add(clazz);
		}
		session.getCommandContext().setExpectedCommandTypes(nextCommands);
	}

	/**
	 * Remove an expected command from the list of commands types for next
	 * command. If the list becomes empty, all commands will be accepted for the
	 * next execution.
	 *
	 * @param clazz
	 *            class of command
	 */
	@SuppressWarnings("unchecked")
	protected void removeNextExpectedCommand(final Class clazz) {
		final Collection nextCommands = session.getCommandContext().getExpectedCommandTypes();
		if (nextCommands == null) {
			return;
		}
		if (nextCommands.contains(clazz)) {
			nextCommands.remove(clazz);
		}
		// An empty list is stored as null, so no expected types means every command is accepted
		// again.
		if (nextCommands.isEmpty()) {
			session.getCommandContext().setExpectedCommandTypes(null);
		} else {
			session.getCommandContext().setExpectedCommandTypes(nextCommands);
		}
	}

	/**
	 * Shortcut method to retrieve the logged in user's name.
	 *
	 * @return the logged in user
	 */
	public String getLoggedUserName() {

	    // Returns null when the session, security context or login ID is missing.
	    return (session == null || session.getSecurityContext() == null
            || session.getSecurityContext().getLoginID() == null) ? null : session
	        .getSecurityContext().getLoginID().getUsername();
	}

	/**
	 * Shortcut method to retrieve the logged in user's CCLoginID.
	 *
	 * @return the CCLoginID object associated to the logged in user
	 */
	public CCLoginID getLoginID() {

	    return (session == null || session.getSecurityContext() == null || session
	        .getSecurityContext().getLoginID() == null) ? null : session
	                .getSecurityContext().getLoginID();
	}

	/**
	 * Shortcut method to retrieve the logged in user's CCLoginInfo.
	 *
	 * @return the CCLoginInfo object associated to the logged in user
	 */
	public CCLoginInfo getLoginInfo() {

	    return (session == null || session.getSecurityContext() == null
            || session.getSecurityContext().getLoginInfo() == null) ? null : session
	        .getSecurityContext().getLoginInfo();
	}

	/**
	 * Shortcut to retrieve the clients remote host.
	 *
	 * @return the clients remote host
	 *
	 */
	public String getRemoteHost() {
	    return (session == null || session.getRequestContext() == null) ? null : session
	        .getRequestContext().getRemoteHost();
	}

	/**
	 * Shortcut to retrieve the clients remote host IP address.
	 *
	 * @return the clients remote host IP
	 *
	 */
	public String getRemoteAddr() {
	    return (session == null || session.getRequestContext() == null) ? null : session
	        .getRequestContext().getRemoteAddr();
	}


	/**
	 * Shortcut to retrieve the logged in user's login type.
	 *
	 * @return the login type as a String, or null if not available
	 *
	 */
	public String getUserType() {
	    return (session == null || session.getSecurityContext() == null ||
	    		session.getSecurityContext().getLoginInfo() == null ||
	    		session.getSecurityContext().getLoginInfo().getLoginType() == null) ? null : session
	        .getSecurityContext().getLoginInfo().getLoginType().toString();
	}



	/**
	 * Get access time for client
	 *
	 *
	 * @return the access time, or -1 if not available
	 *
	 */
	public long getAccessTime() {
        // Returns -1 when there is no session or request context.
        return (session == null || session.getRequestContext() == null) ? -1 : session
            .getRequestContext().getAccessTime();

	}



	public String getServerNodeName() {
		// Unlike the getters above, this needs ctx; after destroy it throws NullPointerException.
		return this.ctx.getServerNodeName();
	}




}
