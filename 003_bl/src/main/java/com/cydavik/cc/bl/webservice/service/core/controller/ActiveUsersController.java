/*
 * Signs web-service users on and off on top of the session manager. Sign-on creates a fresh
 * session, attaches a request context built from an HTTP request or an EJB SessionContext, starts
 * the session's inactivity timeout, and runs a LoginCommand through WSCommandInterceptor; any
 * failure tears that session down again. Sign-off validates the session, checks the caller's name
 * against the session's login, runs a LogoutCommand and then deregisters. Deregistration, for one
 * user or in bulk, removes the user from the active-users service, invalidates the session and
 * drops its timeout.
 */
package com.cydavik.cc.bl.webservice.service.core.controller;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.service.core.command.WSCommandInterceptor;
import com.cydavik.cc.bl.webservice.service.core.command.WSRequestContext;
import com.cydavik.cc.bl.webservice.service.core.command.exceptions.WSCommandInterceptorException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.ActiveUsersControllerException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidSessionException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidSignOnCredentialsException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.InvalidUserException;
import com.cydavik.cc.bl.webservice.service.core.controller.exceptions.UserLockoutException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ActiveUsersController {

	private SessionManager sessionManager;

	private ActiveSessionsTimeoutController asController;

	protected Logger logger = LoggerFactory.getLogger(ActiveUsersController.class);

	/**
	 * Any failure getting the session manager or building the timeout controller becomes an
	 * EJBException, so an instance is never left with only one collaborator.
	 */
	public ActiveUsersController() {
		try {
			this.sessionManager = BeanHelper.getSessionManager();
			this.asController = new ActiveSessionsTimeoutController(this);
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public ActiveSessionsTimeoutController getActiveSessionsTimeoutController() {
		return this.asController;
	}

	/**
	 * The sign-on overloads differ only in where the WSRequestContext comes from. All of them end
	 * in signOnUser_result(String, String, WSRequestContext).
	 */
	public String signOnUser(String username, String password, SessionContext sessionCtx)
	throws ActiveUsersControllerException {
		WSRequestContext requestCtx = createRequestContext(sessionCtx);
		return signOnUser(username, password, requestCtx);
	}

	public LoginCommandResult signOnUser_result(String username, String password, SessionContext sessionCtx)
	throws ActiveUsersControllerException {
		WSRequestContext requestCtx = createRequestContext(sessionCtx);
		return signOnUser_result(username, password, requestCtx);
	}


	public String signOnUser(String username, String password, HttpServletRequest httpRequest)
	throws ActiveUsersControllerException {
		WSRequestContext requestCtx = createRequestContext(httpRequest);
		return signOnUser(username, password, requestCtx);
	}

	/**
	 * Returns the string form of the session ID carried in the login result.
	 */
	public String signOnUser(String username, String password, WSRequestContext requestCtx)
	throws ActiveUsersControllerException {
		return signOnUser_result(username, password, requestCtx).getLoginSession().getSessionID().toString();
	}

	public LoginCommandResult signOnUser_result(String username, String password, WSRequestContext requestCtx)
	throws ActiveUsersControllerException {
		// Both stay null if createSession or getSession throws, and the catch block's
		// deregistration then does nothing.
		CCSessionID sessionID = null;
		CCSession session = null;

		try {
			// a new session is created for every sign-on-user request
			sessionID = this.sessionManager.createSession();

			session = this.sessionManager.getSession(sessionID);
			this.sessionManager.assosiateRequestContext(sessionID, requestCtx);

			// the activeSession resets the timeout value for this session
			this.asController.resetSessionTimeout(sessionID.toString());

			LoginCommand command = new LoginCommand(username, password, null);
			// Passing a null session string with the CCSessionID makes the interceptor execute
			// directly on the new session without calling validateUserSession.
			LoginCommandResult result = (LoginCommandResult)executeCommand(null, sessionID, command);

			// Login failures come back inside the result rather than as thrown exceptions. An
			// authentication failure maps to InvalidSignOnCredentialsException, a lockout maps to
			// UserLockoutException, and anything else gets the generic wrapper.
			ApplicationException failedLoginException = (ApplicationException)result.getFailedLoginException();

			if (failedLoginException != null) { 
				if (failedLoginException instanceof AASAuthenticationException) {
					throw new InvalidSignOnCredentialsException(failedLoginException);
				} else if (failedLoginException instanceof AASUserLockoutException) {
					throw new UserLockoutException(failedLoginException);
				} else {
					throw new ActiveUsersControllerException(failedLoginException);
				}
			}

			// A failure reason without an exception still counts as a failed sign-on.
			if (result.getFailedLoginReason() != null) { 
				throw new ActiveUsersControllerException(result.getFailedLoginReason()); 
			}

			return result;
		} catch (Exception e) {
			// the session created for this sign-on is considered invalid
			deregisterWSUser(session);

			if (e instanceof ActiveUsersControllerException) {
				throw (ActiveUsersControllerException)e;
			}
			throw new ActiveUsersControllerException(e);
		}
	}

	public boolean signOffUser(String username, String sessionID)
	throws ActiveUsersControllerException {
		CCSessionID ccSessionID = null;
		CCSession ccSession = null;

		try {
			// A session string that fails validation becomes InvalidSessionException before any
			// logout is attempted.
			ccSessionID = this.sessionManager.validateUserSession(sessionID);
			ccSession = this.sessionManager.getSession(ccSessionID);
		} catch (SessionManagerException sme) {
			throw new InvalidSessionException(sme);
		}

		if (ccSession == null) {
			throw new InvalidSessionException(""); //$NON-NLS-1$
		}

		CCSecurityContext securityCtx = ccSession.getSecurityContext();
		LogoutCommand command = new LogoutCommand();

		CCLoginID loginId = null;
		CCLoginInfo loginInfo = null;
		if (securityCtx != null) {
			loginId = securityCtx.getLoginID();
			loginInfo = securityCtx.getLoginInfo();
			if ((loginId != null) && (loginInfo != null)) {
				// The caller's name is checked only when the session has both a login ID and login
				// info. A null name is rejected, "SYSTEM_USERNAME" passes as is, and any other
				// name must match the login's username ignoring case. For example, a login "Alice"
				// accepts "alice" but rejects "bob" with InvalidUserException.
				if ((username == null) || (!username.equals("SYSTEM_USERNAME") && !username.equalsIgnoreCase(loginId.getUsername()))) {
					throw new InvalidUserException(""); //$NON-NLS-1$					
				}
				// Without a complete login on the session, the no-argument LogoutCommand created
				// above is used and any username is accepted.
				command = new LogoutCommand(loginId, loginInfo);
			}
		}
		// If the user name is exactly equal to "SYSTEM_USERNAME", logging off is done by the system.
		// deregisterWSUser (following the executeCommand below) does not send a LogoutEvent.
		if ("SYSTEM_USERNAME".equals(username))
		{
			command.setReason("SystemLogout");               
		}
		else
		{
			command.setReason("UserLogout");
		}
		// The resolved ID is passed with a null string, so the interceptor does not validate the
		// session a second time. Deregistration follows only if the logout command succeeds.
		executeCommand(null, ccSessionID, command);
		deregisterWSUser(ccSession);

		// The method either returns true or throws.
		return true;
	}

	public void deregisterWSUser(CCLoginID loginId, CCLoginInfo loginInfo) throws ActiveUsersControllerException {
		try {
			// With both values, a single session is looked up. With only the login ID, every
			// session of that login is deregistered. With a null login ID, nothing happens.
			if ((loginId != null) && (loginInfo != null)) {
				CCSession session = this.sessionManager.getSession(loginId, loginInfo);
				deregisterWSUser(session);
			} else if ((loginId != null) && (loginInfo == null)) { 
				Collection sessions = this.sessionManager.getSessions(loginId);
				for (Iterator it = sessions.iterator(); it.hasNext();) {
					try {
						deregisterWSUser((CCSession) it.next());
					} catch (Exception e) { // make sure exception on one session does not interfere with other sessions deregisterWS 
						if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_DEREGISTER_WS_USER_FAILED"), e); } //$NON-NLS-1$
					}
				}
			}
		} catch (SessionManagerException sme) {
			throw new ActiveUsersControllerException(sme);
		}
	}

	public void deregisterAllWSUsers() throws ActiveUsersControllerException {
		try {
			// The loop runs over a snapshot, so changes made to the manager's collection during
			// deregistration do not disturb it.
			Collection sessions = new ArrayList(this.sessionManager.getSessions());
			CCSession session = null;
			for (Iterator it = sessions.iterator(); it.hasNext();) {
				try {
					session = (CCSession)it.next();
					// Deregister web services users
					if ((session.getSecurityContext() != null) 
							&& (session.getSecurityContext().getLoginInfo() != null)
							&& (session.getSecurityContext().getLoginInfo().getLoginType() != null)
							&& (session.getSecurityContext().getLoginInfo().getLoginType().equals(CCLoginType.WEB_SERVICE))
					) {
						// Only sessions whose login type is WEB_SERVICE are deregistered. Sessions
						// without a security context, login info or login type are left alone.
						deregisterWSUser(session);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// make sure exception on one session does not interfere with other sessions deregisterWS
					if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_DEREGISTER_ALL_WS_USERS_FAILED"), e); } //$NON-NLS-1$
				}
			}				
		} catch (SessionManagerException sme) {
			throw new ActiveUsersControllerException(sme);
		}
	}

	// Deregisters all web services users except the session of the given caller.
	public void deregisterAllWSUsersWithoutCaller(CCLoginID loginId, CCLoginInfo loginInfo) throws ActiveUsersControllerException {
		// Uses the same snapshot and WEB_SERVICE filter as deregisterAllWSUsers.
		try {
			Collection sessions = new ArrayList(this.sessionManager.getSessions());
			CCSession session = null;
			CCLoginID id = null;
			CCSecurityContext securityCtx;
			CCLoginInfo info = null;
			for (Iterator it = sessions.iterator(); it.hasNext();) {
				try {
					session = (CCSession)it.next();
					// Deregister web services users
					securityCtx = session.getSecurityContext();
					if ((securityCtx != null) 
							&& (securityCtx.getLoginInfo() != null)
							&& (securityCtx.getLoginInfo().getLoginType() != null)
							&& (securityCtx.getLoginInfo().getLoginType().equals(CCLoginType.WEB_SERVICE))
					) {
						id = securityCtx.getLoginID();
						info = securityCtx.getLoginInfo();   
						// A session survives only when its login ID and info are both present and
						// equal to the given pair. A WEB_SERVICE session missing either value is
						// always deregistered. If the caller passes a null loginId,
						// id.equals(null) is false, so every WEB_SERVICE session is deregistered.
						if ((id == null) || (info == null) || !id.equals(loginId) || !info.equals(loginInfo)) {
							deregisterWSUser(session);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// make sure exception on one session does not interfere with other sessions deregisterWS
					if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_DEREGISTER_ALL_WS_USERS_WITHOUT_CALLER_FAILED"), e); } //$NON-NLS-1$
				}
			}				
		} catch (SessionManagerException sme) {
			throw new ActiveUsersControllerException(sme);
		}
	}

	private void deregisterWSUser(CCSession ccSession) throws ActiveUsersControllerException {
		// A null session is ignored. This is what makes the sign-on catch block work when session
		// creation failed.
		if (ccSession == null) return;

		CCSecurityContext securityCtx = ccSession.getSecurityContext();
		if (securityCtx != null) {
			CCLoginID loginId = securityCtx.getLoginID();
			CCLoginInfo loginInfo = securityCtx.getLoginInfo();
			if ((loginId != null) && (loginInfo != null)) {
				// This method deregisterActiveUser(loginId, logininfo, false) will not send a LogoutEvent to event processor.
				// Refer to the comment on method deregisterActiveUser and the implementation for more details 
				deregisterActiveUser(loginId, loginInfo, false);
			}
		}

		// Invalidation and timeout removal happen even when no login is attached, for example on a
		// session whose sign-on failed before login completed.
		ccSession.invalidate();
		if (ccSession.getSessionID() != null) {
			this.asController.removeSessionTimeout(ccSession.getSessionID().toString());
		}
	}

	private WSRequestContext createRequestContext(SessionContext sessionCtx) {
		HttpServletRequest httpRequest = null;
		try {
			// getMessageContext throws IllegalStateException when the bean was not invoked through
			// a web-service endpoint. The error is logged and the context is built without a
			// request.
			MessageContext messageCtx = sessionCtx.getMessageContext();
			if (messageCtx != null) {
				// The servlet request is read from a message-context property. When it is absent,
				// the context simply has no remote host or address.
				httpRequest = (HttpServletRequest)messageCtx.getProperty("transport.http.servletRequest"); //$NON-NLS-1$	
			}
		} catch (IllegalStateException e) {
			if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_ILLEGAL_STATE_OF_CREATE_REQUEST_CONTEXT"), e); } //$NON-NLS-1$				
		}

		return createRequestContext(httpRequest);
	}

	private WSRequestContext createRequestContext(HttpServletRequest httpRequest) {
		WSRequestContext requestCtx = new WSRequestContext();

		// Every context is stamped with the current time and the WEB_SERVICE login type. The
		// sign-off and bulk deregistration filters rely on that login type.
		requestCtx.setAccessTime(System.currentTimeMillis());
		requestCtx.setLoginType(CCLoginType.WEB_SERVICE);

		try {
			// The server node name is this host's IP address string. It is left unset if the local
			// host cannot be resolved.
			requestCtx.setServerNodeName(InetAddress.getLocalHost().getHostAddress());
		} catch (UnknownHostException e) {
			if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_UNKNOWN_HOST"), e); } //$NON-NLS-1$
		}

		if (httpRequest != null) {
			requestCtx.setRemoteHost(httpRequest.getRemoteHost());
			requestCtx.setRemoteAddr(httpRequest.getRemoteAddr());
		}

		return requestCtx;
	}

	// This method deregisterActiveUser can choose whether a LogoutEvent should be sent or not.
	// If sendEvent is false, no LogoutEvent will be sent.
	private void deregisterActiveUser(CCLoginID id, CCLoginInfo info, boolean sendEvent) throws ActiveUsersControllerException {
		// A failure in the active-users service is wrapped and thrown. A failure sending the
		// LogoutEvent is only logged, so the deregistration still stands.
		try {
			CCActiveUsersService auManager = BeanHelper.getActiveUsersService();
			auManager.deregisterActiveUser(id, info);

			// If sendEvent is false, no LogoutEvent will be sent.
			if (sendEvent) {
				try {
					EventProcessor eventProcessor = BeanHelper.getEventProcessor();
					eventProcessor.processEvent(new LogoutEvent(id, info));
				} catch (EventProcessorException epe) {
					if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveUsersController.EXCEPTION_DEREGISTER_ACTIVE_USER_EVENTPROCESSOR"), epe); } //$NON-NLS-1$
				}			
			}
		} catch (CCActiveUsersException caue) {
			throw new ActiveUsersControllerException(caue);
		}
	}

	private CommandResult executeCommand(String sessionID, CCSessionID ccSessionID, Command command) throws ActiveUsersControllerException {
		try {
			// A new interceptor is built for each call. With a null session string it uses the
			// given CCSessionID as is, and its failures are wrapped as
			// ActiveUsersControllerException.
			WSCommandInterceptor interceptor = new WSCommandInterceptor(sessionID, ccSessionID, command);
			return interceptor.intercept();
		} catch (WSCommandInterceptorException e) {
			throw new ActiveUsersControllerException(e);
		}
	}	 
}
