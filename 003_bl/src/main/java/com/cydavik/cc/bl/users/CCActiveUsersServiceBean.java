package com.cydavik.cc.bl.users;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.bl.users.exceptions.CCActiveUsersException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Stateless front to the ActiveUsers singleton obtained through BeanHelper. JNDI NamingExceptions
 * are wrapped in CCActiveUsersException. The logger is set in setSessionContext and ejbActivate
 * and cleared on passivation, so it must not be used before the container sets the context.
 */
public class CCActiveUsersServiceBean 
implements SessionBean, CCActiveUsersService {
	private static final long serialVersionUID = 3617573812389295415L;
	
	private SessionContext mySessionCtx;		// as required by javax.ejb.SessionBean
	private Logger logger;

	/**
	 * Register an active user in the singleton ActiveUsers object
	 * Also, register the user in the SessionsTimeout object
	 */
	public void registerActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo, CCSessionID sessionID)
	throws CCActiveUsersException {
	   
		if (logger.isEnabledFor(Level.DEBUG)) {
		    logger.debug(CommandCenterCoreMessages.getString(
		            "com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_REGISTER_ACTIVE_USER_BEGIN"));
		}
		try {
			// Both values are required: the register time is written into aLoginInfo and the ID is
			// used as the registry key.
			if (aLoginID == null || aLoginInfo == null) {
				throw new CCActiveUsersException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.EXCEPTION_NULL_ID_INFO"));
			}
			// in the LoginInfo object set the register time
			aLoginInfo.setRegisterTime(
					Calendar.getInstance().getTime().getTime());

			// register an active user
			BeanHelper.getActiveUsersSingleton().registerActiveUser(
					aLoginID, aLoginInfo);
			
			// register an entry for that user in the sessions timeout map;
			// only logins coming from the HTML client are considered
			if (aLoginInfo.getLoginType().equals(CCLoginType.HTML_CLIENT)) {
			    // Only HTML client logins get a timeout entry, so other login types never expire
			    // through SessionsTimeout. Calling getLoginType().equals here throws if the login
			    // type is null.
			    BeanHelper.getSessionsTimeout().addSessionTimeout(aLoginInfo, sessionID);
			}
			
			// log entry: from what user, how long he is connected to this server (node)
			if (logger.isEnabledFor(Level.INFO)) {
				// SimpleDateFormat is created per call because it is not thread-safe.
				DateFormat formatter = new SimpleDateFormat(
					    "HH:mm:ss yyyy.MM.dd z", Locale.US);
				
				String loggedDate = formatter.format(new Date(aLoginInfo.getAccessTime()));
				String registeredDate = formatter.format(new Date());
				// The MDC username is set only for this log line, then restored or removed so the
				// caller's logging context is left unchanged.
				Object oldUsername = MDC.get("MDC_KEY_USERNAME");
				MDC.put("MDC_KEY_USERNAME", aLoginID.getUsername());
				logger.info(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_REGISTER_ACTIVE_USER_USER_FROM_IP_ADDRESS_WITH_USER_NAME_CONNECTED_TO",
					new String[] {
						aLoginInfo.getRemoteAddr(),
						aLoginID.getUsername(),
						aLoginInfo.getServerNodeName(),
						loggedDate, registeredDate
					}
				));
				if (oldUsername != null)
					MDC.put("MDC_KEY_USERNAME", oldUsername);
				else
					MDC.remove("MDC_KEY_USERNAME");
			}
		} catch (NamingException e) {
			// Only naming failures are wrapped here; runtime exceptions from the registry
			// propagate unchanged.
			if (logger.isEnabledFor(Level.WARN)) 
				logger.warn(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_REGISTER_ACTIVE_USER_EXCEPTION"), e);
			throw new CCActiveUsersException(e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_REGISTER_ACTIVE_USER_END"));
		}
	}


	/**
	 * deregisterActiveUser()
	 * A user has logged off; remove him from the singleton ActiveUsers object
	 */
	public void deregisterActiveUser(CCLoginID aLoginID, CCLoginInfo aLoginInfo)
	throws CCActiveUsersException {

		if (logger.isEnabledFor(Level.DEBUG)) {
		    logger.debug(CommandCenterCoreMessages.getString(
			"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_BEGIN"));
		}
		
		// save old MDC values and restore them after we done
		Object old_user_name = MDC.get("MDC_KEY_USERNAME");
		// Both MDC keys are captured before any changes so the finally block can restore them on
		// every exit path, including exceptions.
		Object old_addres = MDC.get("MDC_KEY_IP_ADDRESS");

		try {
			// A null aLoginInfo is allowed; the log message then reports all sessions of the user,
			// which suggests a null info removes every login for that ID.
			if (aLoginID == null) {
				throw new CCActiveUsersException(CommandCenterCoreMessages.getString(
				    "com.cydavik.cc.bl.users.CCActiveUsersServiceBean.EXCEPTION_NULL_ID"));
			}
			MDC.put("MDC_KEY_USERNAME", aLoginID.getUsername());
			boolean removed = BeanHelper.getActiveUsersSingleton().deregisterActiveUser(
					aLoginID, aLoginInfo);
			// Each null check guards the next call, so a null info or a null login type skips this
			// output.
			if(aLoginInfo != null)
				if(aLoginInfo.getLoginType() != null)
					if (aLoginInfo.getLoginType().equals(CCLoginType.HTML_CLIENT))
						System.out.println("CCActiveUsersServiceBean.deregisterActiveUser() REMOVED " + removed);
			// only log it when the deregister was made
			if (removed && logger.isEnabledFor(Level.INFO)) {
				DateFormat formatter = new SimpleDateFormat(
				    "HH:mm:ss yyyy.MM.dd z", Locale.US);
				
				String deregisteredDate = formatter.format(new Date());
				
				// log entry: from what user, how long he is connected to this server (node)
				if (aLoginInfo != null) {
					String loggedDate = formatter.format(new Date(aLoginInfo.getAccessTime()));
					String remoteAddress = aLoginInfo.getRemoteAddr();
					String serverNodeName = aLoginInfo.getServerNodeName();
					MDC.put("MDC_KEY_IP_ADDRESS", remoteAddress);
					logger.info(CommandCenterCoreMessages.getString(
					    "com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_USER_FROM_IP_ADDRESS_CONNECTED_TO",
					    new String[] {
						remoteAddress,
						aLoginID.getUsername(),
						serverNodeName,
						loggedDate, deregisteredDate
					    }
					));
				}
				else
				    logger.info(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_ALL_USER_SESSIONS_WITH_USER_NAME",
					new String[] {
					    aLoginID.getUsername(),
					    deregisteredDate
					}
				    ));
			}
			/*
			 * try to delete any existing security context of the session
			 */
			try {
				// Cleanup failures are logged and swallowed so that a failed security-context
				// removal does not stop connection closing or fail the logoff.
				SessionManager sessionManager = BeanHelper.getSessionManager();
				CCSession session = sessionManager.getSession(aLoginID, aLoginInfo);
				if (session != null)
					sessionManager.removeSecurityContext(session.getSessionID());
			} catch (Exception e) {
				if (logger.isEnabledFor(Level.WARN)) 
					logger.warn(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_EXCEPTION"), e);
			}
			/*
			 *  try to close the connections opened for this user
			 */
			try {
				ConnectionManager connectionManager = BeanHelper.getConnectionManager();
				// A new CCLoginID is built from the username alone, so closeConnections sees only
				// the name and no other state of the caller's ID.
				CCLoginID dummy = new CCLoginID(aLoginID.getUsername());
				connectionManager.closeConnections(dummy, aLoginInfo);
			} catch (Exception e) {
				if (logger.isEnabledFor(Level.WARN)) 
					logger.warn(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_EXCEPTION"), e);
			}
		} catch (NamingException e) {
			// Only a naming failure from fetching the registry reaches here; the two cleanup
			// blocks above catch their own errors.
			if (logger.isEnabledFor(Level.WARN)) 
				logger.warn(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_EXCEPTION"), e);
			throw new CCActiveUsersException(e);
		} finally {
			// restore old values from where we started
			if (old_user_name != null) 
				MDC.put("MDC_KEY_USERNAME", old_user_name);
			else
				MDC.remove("MDC_KEY_USERNAME");
			if (old_addres != null)
				MDC.put("MDC_KEY_IP_ADDRESS", old_addres);
			else
				MDC.remove("MDC_KEY_IP_ADDRESS");
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.LOG_DEREGISTER_ACTIVE_USER_END"));
		}
	}

	/**
	 * The active user Ids
	 * @return A Collection of the loginIDs for all the currently active
	 * users.
	 */
	public Collection getActiveUserIds() throws CCActiveUsersException {
		try {
			// Boolean.TRUE asks the registry to purge lost sessions before answering; the same
			// flag is passed by every query below.
			return BeanHelper.getActiveUsersSingleton().getActiveUserIds(Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}


	/**
	 * get active user logins/logged on times for one login id
	 * @param aLoginID		instance of CCLoginID type
	 * @return				Collection of CCLoginInfo instances
	 */
	public Collection getActiveUserInfos(CCLoginID aLoginID)
	throws CCActiveUsersException {
		try {
			if (aLoginID == null) {
				throw new CCActiveUsersException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.users.CCActiveUsersServiceBean.EXCEPTION_NULL_ID"));
			}
			return BeanHelper.getActiveUsersSingleton().getActiveUserInfos(aLoginID, Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}
	
	/**
	 * Return a Map representing active users for which a user could
	 * have multiple logins.
	 * @return	Map of active logins
	 */

	public Map getActiveUsers() 
	throws CCActiveUsersException {
		try {
			return BeanHelper.getActiveUsersSingleton().getActiveUsers(Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}
	

	/**
	 * return the count of the active users
	 */
	public int getActiveUsersCount()
	throws CCActiveUsersException {
		try {
			return BeanHelper.getActiveUsersSingleton().getActiveUsersCount(Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}


	/**
	 * return the count of the active user sessions
	 */
	public int getActiveSessionsCount() 
	throws CCActiveUsersException {
		try {
			return BeanHelper.getActiveUsersSingleton().getActiveSessionsCount(Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}

	/**
	 * return the count of the active sessions for a user
	 */
	public int getActiveSessionsCountForUser(CCLoginID aLoginID) 
	throws CCActiveUsersException {
		try {
			// aLoginID is not null-checked here, unlike getActiveUserInfos.
			return BeanHelper.getActiveUsersSingleton().getActiveSessionsCountForUser(aLoginID, Boolean.TRUE);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}
	
	/**
	 * get the CCLoginID from a CCLoginInfo object
	 */
	public CCLoginID getLoginIDFromInfo(CCLoginInfo aLoginInfo) 
	throws CCActiveUsersException {
		try {
			return BeanHelper.getActiveUsersSingleton().getLoginIDFromInfo(aLoginInfo);
		} catch (NamingException e) {
			throw new CCActiveUsersException(e);
		}
	}
	
	/**
	 * get the current SessionContext
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/**
	 * The logger is created here because the container calls this before any business method.
	 */
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(getClass());
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
		logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * The logger is dropped before passivation and recreated in ejbActivate.
	 */
	public void ejbPassivate() {
		logger = null;
	}

	/**
	 * remove the bean;
	 * implements javax.ejb.SessionBean.ejbRemove()
	 */
	public void ejbRemove() {
	}
}
