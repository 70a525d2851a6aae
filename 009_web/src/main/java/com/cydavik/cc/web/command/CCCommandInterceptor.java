/*
 * Serves one client connection. It creates a server session, ties a request context to it that
 * holds the connection's address, host, node name and login time, then reads objects from the
 * connection in a loop. Each Command runs through the command processor under the current session
 * id, and each read gets one object written back. A LoginWithSessionIDCommand can swap the working
 * session for an existing one named by the client. writeResult reshapes error and login results
 * before sending. When the loop ends, the logged-in user is deregistered and the session
 * invalidated.
 */
package com.cydavik.cc.web.command;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.NullCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedOnCommandExecutionResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.webservice.service.core.command.WSRequestContext;
import com.cydavik.cc.web.connection.CCConnection;
import com.cydavik.cc.web.exception.CommandInterceptException;
import com.cydavik.cc.web.util.CommandCenterWebMessages;

import java.io.EOFException;
import java.io.IOException;

import javax.ejb.EJBException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 Intercept commands from client
 
 For remoting call command interceptor. 
 */
public class CCCommandInterceptor {

	/**
	 * The connection is both where commands come from and where results go. intercept also gives
	 * it the current session, so it follows a session switch.
	 */
	protected CCConnection connection;

	/*
	 * for logging
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());

	private boolean shouldUserBeLockedOut = false;

	// Total time spent executing commands, accumulated only while flag == 1.
	private static long counter = 0;
	// Enables timing of command execution when set to 1.
	private static int flag = 0;
	
	/**
	 * Constructor with the connection the commands are read from and the
	 * results are written to.
	 * 
	 * @param connection
	 */
	public CCCommandInterceptor(CCConnection connection) {
		this.connection = connection;
	}

	/**
	 * The main method of the interceptor 
	 * 
	 * @throws CommandInterceptException
	 */
	public void intercept() throws CommandInterceptException {

		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_BEGIN"));
		// These lookups, session creation and context association all happen before the try block.
		// If any of them throws, CommandInterceptException leaves intercept without running the
		// cleanup in the finally block.
		SessionManager sessionManager = getSessionManager();
		CommandProcessor processor = getCommandProcessor();
		// createSession only returns an id; getSession then resolves it into the session object
		// used for locales and cleanup.
		CCSessionID sessionID = createSession(sessionManager);
		CCSession session = getSession(sessionManager, sessionID);

		ServletCCRequestContext requestContext = new ServletCCRequestContext();
		// The access time is the connection's login time, not the time of any single command.
		requestContext.setAccessTime(connection.getId().getLoginTime());
		requestContext.setRemoteHost(connection.getRemoteHost());
		requestContext.setRemoteAddr(connection.getRemoteAddr());
		requestContext.setServerNodeName(connection.getId().getServerNodeName());
		assosiateRequestContext(sessionManager, sessionID, requestContext);
		connection.setSession(session);
		
		// output is reassigned on every command path before it is written, either by the processor
		// or by a failed session switch.
		CommandResult output = null;
		Object input = null;
		try {
			// A null read ends the loop normally. An IOException ends it through the catch below.
			while ((input = connection.read()) != null) {
				if (input instanceof Command) {
					try{						 
						// Locales are taken from the current session for each command. After a
						// switch, later commands use the found session's locale, while the switch
						// command itself was set up with the old one.
						CommandCenterCoreMessages.setLocale(session.getLocale());
						CommandCenterWebMessages.setLocale(session.getLocale());
						CommandCenterJbossMessages.setLocale(session.getLocale());
	
						boolean shouldProcessForResult = true;
						// The client-supplied id string is resolved to an existing session. On
						// success the session created at the start is invalidated, and the
						// connection and all later commands use the found one. On failure the old
						// id is restored and the failure is returned as a
						// LoginWithSessionIDCommandResult, without running the command.
						if ( input instanceof LoginWithSessionIDCommand )
						{
							// newSession and newSessionID keep the current session and id so they
							// can be invalidated or restored.
							CCSession newSession = session;
							LoginWithSessionIDCommand cmd = (LoginWithSessionIDCommand)input;
							String loginSessionID = cmd.getSessionID();
							CCSessionID newSessionID = sessionID;
							// If parsing the string throws, sessionID is not yet reassigned and
							// the outer catch sends an ErrorCommandResult.
							sessionID = CCUserSessionID.buildSessionIDFromString( loginSessionID );
							try
							{
								session = sessionManager.getSession( sessionID );
								// The old session is invalidated only after the lookup has
								// succeeded, so a failed switch leaves it usable.
								newSession.invalidate();
								connection.setSession( session );
							}
							catch ( SessionManagerException sme )
							{
								sessionID = newSessionID;
								shouldProcessForResult = false;
								output = new LoginWithSessionIDCommandResult(sme);
							}
						}
	
						// After a successful switch, the switch command itself still goes to the
						// processor, now under the found session id.
						if ( shouldProcessForResult )
						{						
							// Optional timing of the command execution, active only when flag == 1.
							long current = 0;
							if (flag == 1 )
								current = System.currentTimeMillis();
								
							// the login type of the session is the client type the login names
							if (input instanceof LoginCommand)
								requestContext.setLoginType(((LoginCommand) input).getClientType());
							// The processor receives the session id, not the session object.
							output = processor.execute(sessionID, (Command) input);
							
							// Example: if execute takes 40 ms, counter grows by 40. Both fields
							// are static, so the total covers every interceptor in the JVM.
							if (flag == 1)
								counter += System.currentTimeMillis() - current;
						}

						writeResult(output, connection);
						CCRequestContext reqContext = session.getRequestContext();
						// After each successful write, a web-service request context on the
						// current session is marked as having an active applet connection.
						if ( reqContext != null && reqContext instanceof WSRequestContext )
							((WSRequestContext)reqContext).setActiveAppletConnection( true );
						
					}catch (final Exception e){
						// Exceptions from locale setup, the session switch, execution or writing
						// all land here. Once the error result is sent, the loop goes on to the
						// next read.
						if (logger.isEnabledFor(Level.WARN))
							logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_EXCEPTION"), e);
						try{
							// Send the failure back to the client as an error result.
							writeResult(new ErrorCommandResult(e), connection);
						}catch (Exception ex){
							// If even the error result cannot be written, intercept returns. The
							// finally block still runs deregistration and invalidation.
							if (ex instanceof IOException){
								if (logger.isEnabledFor(Level.DEBUG))
									logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_EXCEPTION"), ex);
								// The result could not be sent, which hints at a problem with the connection.
								return;
							}
							if (logger.isEnabledFor(Level.WARN))
								logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_EXCEPTION"), ex);
							return;
						}
					}
				} else {
					// Objects that are not Commands get an error result with an unknown-request
					// message, and the loop continues.
					if (logger.isEnabledFor(Level.WARN))
						logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_INPUT_DATA_DO_NOT_IMPLEMENT_INTERFACE",
								new String[] { Command.class.getName(),	input == null ? "null" : input.getClass().getName() }));
					try{
						writeResult(new ErrorCommandResult(new CommandException(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.EXCEPTION_UNKNOWN_REQUEST"))),connection);
					}catch (Exception ex){
						if (logger.isEnabledFor(Level.WARN))
							logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_EXCEPTION"), ex);
						return;
					}
				}

			}
		} catch (IOException e) {
			// An EOFException means the client closed the connection; it is not reported.
			if ( !(e instanceof EOFException) ){
				if (logger.isEnabledFor(Level.DEBUG))
					logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_EXCEPTION"), e);
				// Any IOException other than EOF is rethrown wrapped, after the finally block has
				// run.
				throw new CommandInterceptException(e);
			}
		} finally {
			// Cleanup uses the current session, which after a switch is the found session rather
			// than the one created here.
			if (session != null && session.getSecurityContext() != null) {
				CCLoginID loginID = session.getSecurityContext().getLoginID();
				CCLoginInfo loginInfo = session.getSecurityContext().getLoginInfo();
				if (loginID != null && loginInfo != null){
					deregisterActiveUser(loginID, loginInfo);
				}
			}
			// Failures to invalidate are swallowed so they cannot replace an exception already
			// leaving the try block.
			if (sessionManager != null && sessionID != null) {
				try{
					session.invalidate();
				}catch (Exception e) {}
			}
			
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_INTERCEPT_FINISH"));
		}
	}

	/**
	 * Try to send the Result object over connection.
	 * 
	 * Business logic specific for remoting call 
	 * 
	 */
	protected void writeResult(CommandResult output,
			CCConnection connection) throws IOException {
	        // o is a separate local, so swapping in a permission-denied result changes what is
	        // sent without touching the caller's output.
	        Object o = output;
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_BEGIN"));
	    if (o != null) {
	        // For plain login results with no login id, the failure reason is filled in from an
	        // ApplicationException's message. LoginWithSessionIDCommandResult is excluded even
	        // though it passes the LoginCommandResult check.
	        if (o instanceof LoginCommandResult && !(o instanceof LoginWithSessionIDCommandResult)) {
	            LoginCommandResult loginResult = (LoginCommandResult) o;
	            if (loginResult.getLoginId() == null) {
	                Exception failedLoginException = loginResult.getFailedLoginException();
	                if (failedLoginException instanceof ApplicationException){
	                    String message = ((ApplicationException)failedLoginException).getMessage();
	                    loginResult.setFailedLoginReason(message);
	                }
	            }
	        }
	        // If an ApplicationException anywhere wraps an AASAuthorizationException, a
	        // PermissionDeniedOnCommandExecutionResult carrying that nested exception's message is
	        // sent instead.
	        if (o instanceof ErrorCommandResult) {
	            Throwable appException = ((ErrorCommandResult) o).getThrowable();
	            if ((appException != null) && (appException instanceof ApplicationException)) {
	                Throwable aasException = ((ApplicationException)appException).getNestedThrowableAssignableFrom(AASAuthorizationException.class);
	                if (aasException != null) {
	                    if (logger.isEnabledFor(Level.DEBUG))
	                        logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_BEGIN_FOUND_AASAUTHORIZATION_EXCEPTION_WRAP_IT_TO_PERMISSION_DENIED_COMMAND_RESULT"));
	                    o = new PermissionDeniedOnCommandExecutionResult(aasException.getMessage());
	                }
	            }
	        }
	        // The throwable is flattened to text and the field cleared before writing, so the
	        // client receives strings rather than the exception. Example: a null throwable gives
	        // "null" for both the string form and the message.
	        if (o instanceof ErrorCommandResult) {
	            
	            Throwable throwable = ((ErrorCommandResult) o).getThrowable();
	            String throwableAsString = String.valueOf(throwable);
	            String thowableMessage = (throwable != null ? throwable.getMessage() : "null");
	            String localizedMessage = null;
	            if (throwable instanceof ApplicationException){
	                String message = ((ApplicationException)throwable).getMessage();
	                ((ErrorCommandResult) o).setLocalizedMessage(message);
	            }
	            if (logger.isEnabledFor(Level.DEBUG)){
	                logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_STRING_TO", 
	                        new String[] {throwableAsString}));
	                logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_MESSAGE_TO",
	                        new String[] {thowableMessage}));
	                logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_LOCALIZED_MESSAGE_TO",
	                        new String[] {localizedMessage}));
	                logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_SETTING_ERROR_COMMAND_RESULT_THROWABLE_TO_NULL"));
	            }
	            ((ErrorCommandResult) o).setThrowableAsString(throwableAsString);
	            ((ErrorCommandResult) o).setMessage(thowableMessage);
	            ((ErrorCommandResult) o).setThrowable(null);
	        }
	        // An IOException from write propagates to intercept, which then decides between
	        // continuing and returning.
	        connection.write(o);
	    } else {
	        if (logger.isEnabledFor(Level.WARN))
	            logger.warn(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_GET_NULL_COMMAND_RESULT_OBJECT_WRAP_IT_AS_NULL_COMMAND_RESULT"));
	        // A null result is replaced so the client always gets exactly one object per command
	        // it sent.
	        connection.write(new NullCommandResult());
	    }
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_WRITE_RESULT_END"));
	}

	/**
	 * Handler method for creating session
	 */
	protected CCSessionID createSession(SessionManager sessionManager)
			throws CommandInterceptException {
		// Both the checked SessionManagerException and the runtime EJBException are wrapped, so
		// intercept callers see a single exception type.
		try {
			return sessionManager.createSession();
		} catch (SessionManagerException e) {
			throw new CommandInterceptException(e);
		} catch (EJBException e) {
			throw new CommandInterceptException(e);
		}
	}

	/**
	 * Handler method for getting session
	 */
	protected CCSession getSession(SessionManager sessionManager,
			CCSessionID id) throws CommandInterceptException {
		try {
			return sessionManager.getSession(id);
		} catch (SessionManagerException e) {
			throw new CommandInterceptException(e);
		} catch (EJBException e) {
			throw new CommandInterceptException(e);
		}
	}

	/**
	 * Handler method for registering request context
	 */
	protected void assosiateRequestContext(SessionManager sessionManager,
			CCSessionID id, CCRequestContext ctx)
			throws CommandInterceptException {
		try {
			sessionManager.assosiateRequestContext(id, ctx);
		} catch (SessionManagerException e) {
			throw new CommandInterceptException(e);
		} catch (EJBException e) {
			throw new CommandInterceptException(e);
		}
	}

	/**
	 * Handler for returning Command Processor
	 */
	protected CommandProcessor getCommandProcessor()
			throws CommandInterceptException {
		// Any Exception is wrapped here, while getSessionManager below wraps only EJBException.
		try {
			return BeanHelper.getCommandProcessor();
		} catch (Exception e) {
			throw new CommandInterceptException(e);
		}
	}

	/**
	 * Handler for getting SessionManager
	 */
	protected SessionManager getSessionManager() throws CommandInterceptException {
		try {
			return BeanHelper.getSessionManager();
		} catch (EJBException e) {
			throw new CommandInterceptException(e);
		}
	}

	/**
	 * De-registers an active user and creates a logout event.
	 * A failure to send the logout event is only logged; failures of the
	 * de-registration are rethrown as CommandInterceptException.
	 */
	protected void deregisterActiveUser(CCLoginID id, CCLoginInfo info) throws CommandInterceptException{
		try{
			// The user is deregistered before the logout event is sent. If sending the event
			// fails, that is logged at ERROR and not rethrown, so the deregistration still stands.
			CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
			singleton.deregisterActiveUser(id, info );

			try{
				EventProcessor eventProcessor = BeanHelper.getEventProcessor();
				eventProcessor.processEvent(new LogoutEvent(id, info));
			}catch (EventProcessorException ignored){
				if (logger.isEnabledFor(Level.ERROR))
					logger.error(CommandCenterWebMessages.getString("com.cydavik.cc.web.command.CCCommandInterceptor.LOG_SERVICE_UNABLE_TO_SENT_LOGOUT_EVENT",
					new String[] { ignored.getMessage() } ));
			}
		} catch (CCActiveUsersException e){
			throw new CommandInterceptException(e);
		} catch (EJBException e){
			throw new CommandInterceptException(e);
		}
	}
}
