/*
 * Authenticates SSH password logons through the application's command layer instead of the
 * operating system. Each logon runs a LoginCommand in a freshly created session, stores the
 * successful session as a property on the calling SSH thread, and then logs out the session the
 * thread held before. When the login result asks for an initial AD synchronization, the code
 * issues the sync command and blocks on a shared monitor until a JMS event signals completion or
 * 30 seconds pass, then repeats the login in a new session. The JMS subscription is opened for
 * each authentication and stopped in finally or on a JMS exception. Logoff reads the session back
 * from the thread property, then runs logout, deregistration and invalidation.
 */
package com.cydavik.cc.bl.net.server.ssh.authentication;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADUserDataCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.impl.SerialConnectionRegister;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.JMSSubscriber;
import com.sshtools.j2ssh.SshThread;
import com.sshtools.j2ssh.platform.AuthenticationFailedException;
import com.sshtools.j2ssh.platform.NativeAuthenticationProvider;
import com.sshtools.j2ssh.platform.PasswordChangeException;

import java.io.IOException;

import javax.ejb.EJBException;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCSSHAuthentication extends NativeAuthenticationProvider
implements MessageListener, ExceptionListener{

	/**
	 * Upper bound in milliseconds for the wait on the monitor, so a missing sync event delays the
	 * logon by at most about 30 seconds.
	 */
	private final static int MAX_WAIT_FOR_AD_SYNCHRONIZATION = 30000;

	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	/**
	 * A single subscriber held by this provider instance, connected at the start of each password
	 * authentication and stopped when it ends.
	 */
	private JMSSubscriber jmsSubscriber = new JMSSubscriber();
	/**
	 * Monitor shared by ccAuthenticate, which waits on it, and onMessage, which notifies it; any
	 * ADSynchronizationFinishedEvent wakes every thread waiting here.
	 */
	private Object object = new Object();

	public String getHomeDirectory(String username) throws IOException {
	    // Always throws, so no SSH user gets a home directory from this provider.
	    throw new IOException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.authentication.ERR_NO_HOME_DIRECTORY"));
	}

	@Override
	public boolean logonUser(String username, String password) throws PasswordChangeException, AuthenticationFailedException, IOException {
	    
	    // Only SSH daemon threads carry the request-context and session properties this method
	    // relies on, so a logon from any other thread fails with false.
	    if (!(Thread.currentThread() instanceof SshThread)) {
	        if (logger.isEnabledFor(Level.ERROR))
	            logger.error(CommandCenterJbossMessages.getString(
	                    "com.cydavik.cc.bl.net.server.ssh.authentication.ERR_INVALID_THREAD_CLASS")
	            );
	        return false;
	    }
	    
        ClusterState state = BeanHelper.getClusterState();
        // A locked cluster state refuses every password logon on this node.
        if (state!=null && state.isLock())
            return false;
	    
	    SshThread sshThread = (SshThread)Thread.currentThread();
	    return ccAuthenticate(sshThread, username, password);
	}

	/**
	 * A username-only logon is accepted unconditionally and creates no session.
	 */
	public boolean logonUser(String username) throws IOException {
		return true;
	}

	public void logoffUser() throws IOException {
	    if (!(Thread.currentThread() instanceof SshThread)) 
	        return;
	    
	    SshThread sshThread = (SshThread)Thread.currentThread();
	    // Reads the session that ccAuthenticate stored on this thread; a null value makes the
	    // logoff a no-op.
	    logoffUserWithSession( (CCSession) sshThread.getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY)  );
	}

	/**
	 * Logout and active-user deregistration run only when both the login ID and the login info are
	 * present, and each is attempted independently, with failures logged. Any non-null session is
	 * invalidated at the end, even if both steps failed.
	 */
	protected void logoffUserWithSession(CCSession session) {
		if (session == null) return;

		CCSecurityContext ctx = session.getSecurityContext();
		if (ctx != null) {
			CCLoginID id = ctx.getLoginID();
			CCLoginInfo info = ctx.getLoginInfo();

			if ((id != null) && (info != null)) {

				try {

					String reason = (String) session.getAttribute("LOGOFF_REASON_SESSION_ATTRIBUTE");
					LogoutCommand logoutCommand = new LogoutCommand(id, info);
					// no reason stored in the session: treat it as a system logout
					if(reason == null){
						// Example: a session with no LOGOFF_REASON_SESSION_ATTRIBUTE is logged out
						// with reason "SystemLogout".
						reason = "SystemLogout";
					}
					logoutCommand.setReason(reason);
					CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();
					commandProcessor
					.execute(session.getSessionID(), logoutCommand);

				} catch (Exception ignored) {
					if (logger.isEnabledFor(Level.WARN))
						logger.error(
								CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.authentication.ERR_CAN_NOT_LOGOFF_USER", 
								new String[]{id.getUsername()}), ignored
						);					
				} 

				// Runs even when the logout command failed, so the user is still removed from the
				// active users list.
				try {
					CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
					singleton.deregisterActiveUser(id, info);
				} catch (Exception ignored) {
					if (logger.isEnabledFor(Level.WARN))
						logger.error(
								CommandCenterJbossMessages.getString(
								"com.cydavik.cc.bl.net.server.ssh.authentication.ERR_CAN_NOT_DEREGISTER_USER",
								new String[]{id.getUsername()}), ignored
						);
				}

			}

		}

		// Reached for every non-null session, because both preceding blocks catch Exception.
		session.invalidate();
	}

	/**
	 * Password changes are always refused.
	 */
	public boolean changePassword(String username, String oldpassword, String newpassword) {
	    return false;
	}
	
	/**
	 * Returns true only after a successful login has been installed on the thread. Every failure
	 * path logs off the new session before throwing AuthenticationFailedException, and the EJB,
	 * session manager and command exceptions are converted to that type.
	 */
	private boolean ccAuthenticate(SshThread sshThread, String username, String password) throws AuthenticationFailedException {
		try {

			LoginCommand cmd = new LoginCommand(username, password, null); 

			//--- Create Command Session closure ----------------------------------------------------------------------

			SessionManager sessionManager = BeanHelper.getSessionManager();
			// The session is created before the login so the LoginCommand executes within it.
			CCSessionID sessionId = sessionManager.createSession();
			CCSession newSession = sessionManager.getSession(sessionId);

			CommandProcessor processor = BeanHelper.getCommandProcessor();

			// Subscribing before the login means a synchronization-finished event published during
			// the later wait can reach onMessage.
			jmsSubscriber.connectingService(this, this, "cc_servlet_event_listener", "cc_servlet_event_listener");

			//--- Assign non-TCP/IP connection specific info to started session related to command execution
			if (sshThread.getProperty(CCSSHConstants.REQUEST_CONTEXT_THREAD_PROPERTY) != null) {
				// Copies the request context the SSH layer put on the thread into the new session;
				// when it is absent the logon continues with only a warning.
				sessionManager.assosiateRequestContext(newSession.getSessionID(), (CCRequestContext) sshThread.getProperty(CCSSHConstants.REQUEST_CONTEXT_THREAD_PROPERTY));
			} else {
				if (logger.isEnabledFor(Level.WARN))
					logger.warn(CommandCenterJbossMessages.getString(
					"com.cydavik.cc.bl.net.server.ssh.authentication.ERR_REQUEST_CONTEXT_NOT_SET")
					);
			}

			CommandResult result = null;

			CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();
			result = commandProcessor.execute(sessionId, cmd);

			// Any result other than a LoginCommandResult counts as a failed logon, with the
			// result's text as the message.
			if (!(result instanceof LoginCommandResult)) {
				logoffUserWithSession(newSession);
				throw new AuthenticationFailedException(result.toString());
			}

			LoginCommandResult loginResult = (LoginCommandResult)result;

			// Synchronization path: the first login only triggers the AD sync, and the session
			// actually used comes from a second login afterwards.
			if(loginResult.isAdInitialSynchNeeded()){
				SynchronizeADUserDataCommand synchCmd = new SynchronizeADUserDataCommand(new UserPK(loginResult.getLoginId().getUsername()),
						(CCUserSessionID)sessionId);
				processor.execute(sessionId, synchCmd);
				synchronized (object) {
					try {
						// Returns on notify or timeout; nothing checks whether synchronization
						// really finished before the code logs in again.
						object.wait(MAX_WAIT_FOR_AD_SYNCHRONIZATION);
					} catch (InterruptedException e) {
						logger.error("Problem while waiting for synchronization with AD", e);
					}
				}

				// The first session is logged off and invalidated before being replaced here.
				logoffUserWithSession(newSession);
				// The second login uses a fresh command and a fresh session, set up the same way
				// as the first.
				cmd = new LoginCommand(username, password, null);

				sessionId = sessionManager.createSession();
				newSession = sessionManager.getSession(sessionId);
				if (sshThread.getProperty(CCSSHConstants.REQUEST_CONTEXT_THREAD_PROPERTY) != null) {
					sessionManager.assosiateRequestContext(newSession.getSessionID(), (CCRequestContext) sshThread.getProperty(CCSSHConstants.REQUEST_CONTEXT_THREAD_PROPERTY));
				} else {
					if (logger.isEnabledFor(Level.WARN))
						logger.warn(CommandCenterJbossMessages.getString(
						"com.cydavik.cc.bl.net.server.ssh.authentication.ERR_REQUEST_CONTEXT_NOT_SET")
						);
				}

				result = commandProcessor.execute(sessionId, cmd);
				if (!(result instanceof LoginCommandResult)) {
					logoffUserWithSession(newSession);
					throw new AuthenticationFailedException(result.toString());
				}
			}
			// These checks apply to whichever login result is current, which is the second one
			// when synchronization ran.
			if(((LoginCommandResult)result).getFailedLoginReason() != null){
				logoffUserWithSession(newSession);
				throw new AuthenticationFailedException(((LoginCommandResult)result).getFailedLoginReason());
			}

			if (((LoginCommandResult)result).getFailedLoginException() != null){
				logoffUserWithSession(newSession);
				throw new AuthenticationFailedException(
						((LoginCommandResult)result).getFailedLoginException().getMessage()
				);
			}

			LoginCommandResult loginCommandResult = (LoginCommandResult)result;
			String changePasswordCause = loginCommandResult.getUserChangePasswordCause();
			// changePassword always returns false, so a login that demands a new password for any
			// of these three causes is refused over SSH.
			if ("CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE".equals(changePasswordCause) ||
					"CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED".equals(changePasswordCause) ||
					"CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON".equals(changePasswordCause)) {

				if (newSession != null) {
					// clear expected command types before logging off
					newSession.getCommandContext().setExpectedCommandTypes(null);
					logoffUserWithSession(newSession);
				}

				throw new AuthenticationFailedException(
						CommandCenterJbossMessages.getString("SSHServer.EXPIRED_PASSWORD"));
			}
						
			// Logout from the previous session
			CCSession oldSession = (CCSession) sshThread.getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY);
			
			if (newSession != null) {
                // The serial connection register is bound to the new session and stored as a
                // session attribute.
                SerialConnectionRegister register = new SerialConnectionRegister( newSession );
                newSession.setAttribute( "SERIAL_CONNECTION_REGISTER_SESSION_ATTRIBUTE", register );
                
                // The thread property now points at the new session; oldSession was read
                // beforehand so it can still be logged off.
                sshThread.setProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY, newSession);
                
                if (((LoginCommandResult)result).getWarningMsg() != null) {
                    newSession.setAttribute( "LOGIN_WARNING_SESSION_ATTRIBUTE", ((LoginCommandResult)result).getWarningMsg());
                }
                
                // Carries a saved cluster submode from the login session into the new session, and
                // only when one is present.
                if (((LoginCommandResult)result).getLoginSession() != null) {
                    final String savedClusterSubmode = ((LoginCommandResult)result).getLoginSession().getClusterSubmode();                    
                    if (savedClusterSubmode != null) {
                        newSession.setAttribute( "CLUSTER_SUBMODE_SESSION_ATTRIBUTE", 
                                ((LoginCommandResult)result).getLoginSession().getClusterSubmode() 
                        );
                    }
                } 
			}
			
			// The old session is logged off only after the new one is installed; on a thread's
			// first logon it is null, and this call does nothing.
			logoffUserWithSession(oldSession);

			return true;
		} catch (EJBException e) {
			throw new AuthenticationFailedException( e.getMessage() );
		} catch (SessionManagerException e) {
			throw new AuthenticationFailedException( e.getMessage() );
		} catch (CommandException e) {
			throw new AuthenticationFailedException( e.getMessage() );
		} finally {
			// Runs on success and on every failure, so the subscription never outlives one
			// authentication.
			jmsSubscriber.stopJMSService();
		}
	}

	/**
	 * Wakes waiting logons only for an ADSynchronizationFinishedEvent payload, and ignores null
	 * payloads and other objects.
	 */
	public void onMessage(Message msg) {
		try {

			Object obj = ((ObjectMessage)msg).getObject();
			if (obj != null) {
				if((obj instanceof CCEvent) && (obj instanceof ADSynchronizationFinishedEvent)){
					synchronized (object) {
						object.notifyAll();
					}
				}
			}
		} catch (JMSException e) {
			logger.error(e);
		}

	}

	/**
	 * Stopping the subscription means no further events arrive, so a logon already waiting can
	 * only resume when its timeout expires.
	 */
	public void onException(JMSException jmsException) {
		jmsSubscriber.stopJMSService();
	}

}
