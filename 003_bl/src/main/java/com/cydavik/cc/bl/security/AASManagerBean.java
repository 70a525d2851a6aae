package com.cydavik.cc.bl.security;

import com.cydavik.cc.bl.appliance.application.exceptions.CustomViewException;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCSysEvent;
import com.cydavik.cc.bl.event.objects.user.UserLockedOutEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.mail.MailSender;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.dto.security.ACLEntry;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.dto.security.ActiveDirectoryOptions;
import com.cydavik.cc.bl.objects.dto.security.DBOptions;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.dto.security.LdapOptions;
import com.cydavik.cc.bl.objects.dto.security.LdapUser;
import com.cydavik.cc.bl.objects.dto.security.LdapUserGroupJaasPolicyModule;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.objects.dto.security.RadiusOptions;
import com.cydavik.cc.bl.objects.dto.security.SecurityOptions;
import com.cydavik.cc.bl.objects.dto.security.TacacsOptions;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainController;
import com.cydavik.cc.bl.objects.persistable.security.ADDomainTrust;
import com.cydavik.cc.bl.objects.persistable.security.ADModule;
import com.cydavik.cc.bl.objects.persistable.security.AuthorizationModule;
import com.cydavik.cc.bl.objects.persistable.security.DBModule;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.objects.persistable.security.LdapModule;
import com.cydavik.cc.bl.objects.persistable.security.RadiusModule;
import com.cydavik.cc.bl.objects.persistable.security.StopModule;
import com.cydavik.cc.bl.objects.persistable.security.TacacsModule;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModuleTypePK;
import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.security.ad.cache.ADUsersInitialSynchronizationCache;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.security.ad.util.DBHelper;
import com.cydavik.cc.bl.security.ad.util.DomainControllerToLdapContext;
import com.cydavik.cc.bl.security.ad.util.DomainControllersDNSResolver;
import com.cydavik.cc.bl.security.ad.util.DomainControllersLoadBalancer;
import com.cydavik.cc.bl.security.callback.SecurityAssociationHandler;
import com.cydavik.cc.bl.security.config.AASConfiguration;
import com.cydavik.cc.bl.security.exceptions.AAIncorrectUsernameOrPasswordException;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.security.exceptions.ADUserSynchronizationNeededException;
import com.cydavik.cc.bl.security.exceptions.UserNotInAnyGroupException;
import com.cydavik.cc.bl.security.modules.ldap.ActiveDirectorySocketFactory;
import com.cydavik.cc.bl.security.modules.ldap.LdapPlainSocketFactory;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.security.objects.LDAPUserGroupDefinition;
import com.cydavik.cc.bl.security.objects.UserOwned;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.CCLockoutUsers;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.users.exceptions.UserNotFoundException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.DateToStringConverter;
import com.sun.jndi.ldap.ctl.PagedResultsControl;
import com.sun.jndi.ldap.ctl.SortControl;
import com.sun.jndi.ldap.ctl.VirtualListViewControl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;
import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The instance fields carry per-bean state: the realm and permission-query settings fixed in
 * setSessionContext, the super user name that several methods re-read before use, and two date
 * formats reused across calls.
 */
public class AASManagerBean implements SessionBean, AASManager {
	/**
	 * Container context stored by setSessionContext; methods call setRollbackOnly on it when a
	 * database write fails, so the container discards the partial changes of the current
	 * transaction.
	 */
	private SessionContext mySessionCtx;
	/**
	 * Names of optional environment entries, looked up under java:comp/env/ in setSessionContext;
	 * each one found replaces the matching default field below.
	 */
	private static final String APPLICATION_SECURITY_REALM = "APPLICATION_SECURITY_REALM";
	private static final String QUERY_CHECK_PERMISSION = "QUERY_CHECK_PERMISSION";
	private static final String QUERY_CHECK_PERMISSION_USERNAME_PARAM = "QUERY_CHECK_PERMISSION_USERNAME_PARAM";
	private static final String QUERY_CHECK_PERMISSION_COMMAND_GROUP_NAME_PARAM = "QUERY_CHECK_PERMISSION_COMMAND_GROUP_NAME_PARAM";
	/**
	 * Member DNs containing this text are not looked up in the current directory but handed to
	 * searchInPartnerADs, which searches the modules this one has trust rows with.
	 */
	private static final String FOREIGN_SECURITY_PRINCIPALS = "ForeignSecurityPrincipals";
	private static final String QUERY_CHECK_PERMISSION_COMMAND_NAME_PARAM = "QUERY_CHECK_PERMISSION_COMMAND_NAME_PARAM";
	/**
	 * Keys used both as named-query parameters and as keys of the map built by getUserLockoutInfo,
	 * so a rename must match the query definitions and every reader of that map.
	 */
	private static final String USER_NAME = "userName";
	private static final String FULL_NAME = "fullName";
	private static final String PASSWORD = "password";
	private static final String IS_LOCKED_OUT = "isLockedOut";
	private static final String LOCKOUT_BEGIN = "lockoutBegin";
	private static final String LOCKOUT_END = "lockoutEnd";
	private static final String LOCKOUT_EMAIL = "email";
	private static final String LOGIN_ATTEMPTS = "loginAttempts";
	private static final String LOCKOUT_IP_ADDRESS = "ipAddress";
	/**
	 * Configuration property names; getUserLockoutInfo also stores rows whose lockoutProperty
	 * column carries these names, so the same keys are read from the per-user info map in
	 * checkUserForLockout and checkUserFailedLogins.
	 */
	private static final String LOCKOUT_LOCAL_USERS = "lockout.local_users";
	private static final String LOCKOUT_FAILED_ATTEMPTS = "lockout.failed_attempts";
	private static final String LOCKOUT_PERIOD = "lockout.period";
	private static final String LOCKOUT_CANCEL_CONDITION = "lockout.cancel_condition";
	private static final String LOCKOUT_REMOTE_USERS = "lockout.remote_users";
	/**
	 * Values of lockout.cancel_condition: EXPIRATION makes a lockout end at its stored end time,
	 * while ADMINISTRATOR_OVERLOAD stores a null end for ordinary users so that only an explicit
	 * unlock releases them.
	 */
	private static final String LOCKOUT_EXPIRATION = "EXPIRATION";
	private static final String LOCKOUT_ADMIN_OVERLOAD = "ADMINISTRATOR_OVERLOAD";
	/**
	 * Threshold and period applied instead of lockout.failed_attempts and lockout.period when the
	 * failing name is the super user.
	 */
	private static final String LOCKOUT_CCROOT_FAILED_ATTEMPTS = "lockout.ccroot.failed_attempts";
	private static final String LOCKOUT_CCROOT_PERIOD = "lockout.ccroot.period";
	
	/**
	 * Compared with each response control's ID in parseControls to pick out the paged-results
	 * response whose cookie requests the next page.
	 */
	private static final String PAGED_RESULTS_RESPONSE_CONTROL_ID = "1.2.840.113556.1.4.319";

	/**
	 * Used for the date in lockout exception messages; getExceptionLockoutMessage resets its month
	 * and day names to the message locale on every call.
	 */
	private SimpleDateFormat errorMessageFormat = new SimpleDateFormat(
			"MMMM dd, yyyy 'at' HH:mm z");
	/**
	 * Short date format for the time stamp placed in lockout and unlock notification mails.
	 */
	private SimpleDateFormat lockoutNotificationFormat = new SimpleDateFormat(
			"MM/dd/yy HH:mm");
	/**
	 * Cache of the super user's current name, refreshed from UserManager at the start of
	 * authenticate, checkUserForLockout, checkUserFailedLogins, getAuthorizationName and
	 * authorize; it is set to null when the lookup fails, and equalsIgnoreCase with null is false,
	 * so no name is then treated as the super user.
	 */
	private String superUserName;
	/**
	 * Module name of the local database login module: getAllModules builds a StopModule for the
	 * DBModule row with this name, and getAuthorizationName lets a name map to a local database
	 * user only when a SUFFICIENT authorization module of this name exists.
	 */
	private static final String LOCAL_MODULE_NAME = "stopModule";

	/*
	 * Set default configuration information. 
	*/
	private String securityRealm = "CC";
	/**
	 * Defaults kept when the environment entries are absent; queryPermissionAD is the variant
	 * doRealAuthorization runs for names containing "@".
	 */
	private String queryPermission = "CHECK_COMMAND_PERMISSIONS";
	private String queryPermissionAD = "CHECK_COMMAND_PERMISSIONS_FOR_AD_USER";
	private String queryPermissionUsernameParam = "username";
	private String queryPermissionCommandGroupName = "commandGroupName";
	private String queryPermissionCommandName = "commandName";

	private CCLockoutUsers lockoutUsersRegister;

	/**
	 * Created in setSessionContext; ejbPassivate clears logger and ejbActivate and ejbCreate
	 * recreate it, so code running between passivation and activation has no logger.
	 */
	protected Logger logger;
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;

	/**
	 * Requested as one of the attributes when group entries are read in
	 * getUsersFromLdapUserGroups.
	 */
	private static final String LDAP_PRIMARY_GROUP_ATTRIBUTE = "PrimaryGroupID";
	private static final String LDAP_OBJECT_SID_ATTRIBUTE = "objectSid";
	
	/**
	 * Returns a security context whose principal carries both the name the login resolved to and
	 * the database authorization name; every failure is reported as an AASException subtype.
	 */
	public CCSecurityContext authenticate(AuthenticationInfo info,
			CCSession session) throws AASException {
		LoginContext lc = null;
		String remoteAddress = null;
		String username = info.getUsername();
		String originalUsername = info.getUsername();
		String authorizationName = null;

		DefaultCCSecurityContext result = new DefaultCCSecurityContext();
		try {
			// Runs before any password check so an account that is already locked or disabled is
			// refused without another attempt being counted.
			checkUserForLockout(username);
			// super admin might have changed his name
			try {
				// Re-read on each login because the super user's name can be changed at run time.
				superUserName = BeanHelper.getUserManager().getSuperUserName();
			} catch (Exception e) {
				String logMessage = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.security.AASManagerBean.SUPER_USER_NOT_FOUND");
				logger.info(logMessage);
				superUserName = null;
			}
			// The super user is verified directly against the stored password instead of through
			// JAAS; a wrong password surfaces as LoginException and is counted by the failed-login
			// handler below like any other.
			if ((username.equalsIgnoreCase(superUserName))) {// super user
				checkSuperUserPassword(info.getPassword());
			} else {
				/*
				 * Check the user is in the system
				 */
				try {
					// Installs the database-backed JAAS configuration once per JVM so that the
					// LoginContext resolves securityRealm against the stored module list.
					registerConfigurations();
					SecurityAssociationHandler handler = new SecurityAssociationHandler(
							info);
					lc = new LoginContext(securityRealm, handler);

					lc.login();
					// The first principal of the authenticated subject is taken as a CCPrincipal
					// and its name replaces the typed name, so later lookups use the name chosen
					// by the login module that accepted the user.
					CCPrincipal currentPrincipal = (CCPrincipal) lc.getSubject()
							.getPrincipals().iterator().next();
					username = currentPrincipal.getName();
				} finally {
					// The subject is logged out as soon as its principal has been read; the
					// returned context carries its own principal built further down.
					lc.logout();
				}
			}
			// Before going any further, a user still waiting for the initial
			// Active Directory synchronization must be synchronized.
			if (ADUsersInitialSynchronizationCache.getInstance()
					.getUserSimultaneousLogins(username) > 0) {
				ADUserSynchronizationNeededException exception = new ADUserSynchronizationNeededException(
						"Initial synch needed.");
				exception.setUsername(username);
				
				throw exception;
			}

			// ensure that the user is present in some group
			try {
				// getAuthorizationName yields the database user name or null; a null result counts
				// as belonging to no group.
				authorizationName = getAuthorizationName(username);
				if (isUserNotInAnyGroup(authorizationName)) {
					// Failed-login counters are cleared under the typed name because the
					// credentials were accepted even though the login is refused.
					resetUserFailedLogins(originalUsername);
					// Names containing "@" are directory users that have a database record; such a
					// record is deleted when it belongs to no group, and deletion errors are only
					// logged so the group error below is still thrown.
					if (username.indexOf("@") > -1) {
						UserManager userManager = BeanHelper.getUserManager();
						try {
							userManager.deleteUser(null, new UserPK(username));
						} catch (UserManagerException e) {
							logger.error(e);
						} catch (CustomViewException e) {
							logger.error(e);
						}						
					}
					
					// This exception passes unchanged through the catch below, while any other
					// AASException from the group check is turned into a not-registered error.
					throw new UserNotInAnyGroupException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_NOT_MEMBER_OF_ANY_GROUP"));
				}
				// cache result of argument authorization check to
				// the user's session
				session
						.setAttribute(
								"com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE",
								Boolean.TRUE);

			} catch (AASException e) {
				e.printStackTrace();
				
				// cache result of argument authorization check to
				// the user's session
				session
						.setAttribute(
								"com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE",
								Boolean.FALSE);
				if (e instanceof UserNotInAnyGroupException) {
					throw e;
				}
				throw new AASAuthenticationException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_NOT_REGISTERED",
										new String[] { username }));
			}

			// When a database user was found its exact stored name becomes the principal name;
			// otherwise the name from the login module stays.
			if (authorizationName != null) {
				username = authorizationName;
			}

			// The remote address is known only with a request context; with none it stays null,
			// and isIPAddressAllowed returns false for a null address, so such a login ends with
			// access denied.
			if (session != null && session.getRequestContext() != null) {
				remoteAddress = session.getRequestContext().getRemoteAddr();
			}

			// The ACL check uses the resolved name, but the error text shows the name as typed
			// together with the address.
			boolean ipOk = this.isIPAddressAllowed(remoteAddress, username);
			if (!ipOk) {
				throw new AASAuthenticationException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_ACCESS_DENIED",
										new String[] { info.getUsername(),
												remoteAddress }));
			}
			
			CCLoginID loginID = new CCLoginID(username);
			// Login info records registration time now and, when a request context exists, its
			// access time, remote host and address, server node and optional login type.
			CCLoginInfo loginInfo = new CCLoginInfo();
			loginInfo.setRegisterTime(java.util.Calendar.getInstance()
					.getTimeInMillis());

			if (session != null && session.getRequestContext() != null) {
				loginInfo.setAccessTime(session.getRequestContext()
						.getAccessTime());
				loginInfo.setRemoteHost(session.getRequestContext()
						.getRemoteHost());
				loginInfo.setRemoteAddr(session.getRequestContext()
						.getRemoteAddr());
				loginInfo.setServerNodeName(session.getRequestContext()
						.getServerNodeName());
				if (session.getRequestContext().getLoginType() != null)
					loginInfo.setLoginType(session.getRequestContext()
							.getLoginType());

			}

			result.setLoginID(loginID);
			result.setLoginInfo(loginInfo);
			// doRealAuthorization later reads the authorization name from this principal; a null
			// authorization name there means every permission check is denied.
			result.setPrincipal(new CCPrincipal(username, authorizationName));
			
			// A successful login clears failed-attempt data for the database name.
			resetUserFailedLogins(authorizationName);
		} catch (LoginException le) {
			try {
				checkUserFailedLogins(username, session.getRequestContext()
						.getRemoteAddr());
			} catch (AASException e) {
				if (e instanceof AASUserLockoutException) {
					throw e;
				}
			}
			throw new AAIncorrectUsernameOrPasswordException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"));
		} catch (SecurityException se) {
			throw new AASException(se);
		}

		return result;
	}

	/**
	 * Returns true when the name is null, when a local name (no "@") appears among the keys of
	 * users in no group, or when a directory name has an empty authorization group list; for
	 * example "bob@corp" with no authorization groups returns true.
	 */
	public boolean isUserNotInAnyGroup(String authorizationName)
			throws AASException {
		try {
			// null authorizationName means that this user is not in the db
			if (authorizationName == null) {
				return true;
			}

			UserManager userManager = BeanHelper.getUserManager();
			if (authorizationName.indexOf("@") < 0) {
				Collection usersNotInGroup = 
					userManager.
						getAllUserPrimaryKeysNotInAnyGroups(null, false);
				UserPK authorizationPK = new UserPK(authorizationName);
				
				return usersNotInGroup.contains(authorizationPK);
			} else {
				Collection authGroups = 
					userManager
							.getAuthorizationGroupsForADUser(authorizationName);
				return authGroups.size() == 0;
			}
		} catch (UserManagerException ume) {
			throw new AASException(ume);
		}
	}

	/**
	 * Deletes the user's lockout row and then clears the user's locked flag; the parameter map is
	 * reused, so the second query receives both userName and isLockedOut. A query failure marks
	 * the transaction rollback-only and is logged, not thrown, so the caller continues.
	 */
	public void resetUserFailedLogins(String username) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			// update failed logins
			Map params = new HashMap();
			params.put(USER_NAME, username);
			queryManager.executeQuery("DELETE_USER_LOCKOUT_DATA", params);

			// update user property
			params.put(IS_LOCKED_OUT, Boolean.FALSE);
			queryManager.executeQuery("UPDATE_USER_LOCKOUT_PROPERTY", params);
		} catch (QueryException qe) {
			mySessionCtx.setRollbackOnly();
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(
					CommandCenterCoreMessages
						.getString(
							"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DELETING_LOCKOUT_DATA",
							new Object[] { username }), qe
				);
			}
		}
	}

	/**
	 * Clears lockout rows and flags for every user, empties the in-memory register of locked users
	 * and, when requested, mails the lockout address; every failure, including the mail, is only
	 * logged.
	 */
	private void cancelAllUsersLockout(boolean booShallSendEmail) {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			// update failed logins
			queryManager.executeQuery("DELETE_ALL_USERS_LOCKOUT_DATA");

			// update user property
			Map params = new HashMap();
			params.put(IS_LOCKED_OUT, Boolean.FALSE);
			queryManager.executeQuery("UPDATE_ALL_USERS_LOCKOUT_PROPERTY",
					params);
			
			BeanHelper.getLockoutUsersRegister().removeAllLockedUsers();

			// Send notification unlock mail to administrator
			ConfigManager configManager = BeanHelper.getConfigManager();
			String adminMail = configManager.getProperty("lockout.email");
			// Mail goes out only when lockout.email is set, the caller asked for it and
			// mail.smtp.enabled is not "false"; a missing mail.smtp.enabled property counts as
			// enabled.
			if (adminMail != null && booShallSendEmail) {
				String enabled = configManager
						.getProperty("mail.smtp.enabled");
				if (!"false".equalsIgnoreCase(enabled)) {
					MailProcessorMessage message = new MailProcessorMessage();

					message
							.setSubject(CommandCenterCoreMessages
									.getString("UserLockoutMessageSubject"));
					message
							.setContent(CommandCenterCoreMessages
									.getString(
											"AllUsersUnlockedMessageBodyAdmin",
											new Object[] { lockoutNotificationFormat
													.format(new Date()) }));
					message.addRecipients(Message.RecipientType.TO, new Address[] { new InternetAddress(
							adminMail) });

					String fromAddress = configManager
							.getProperty("mail.smtp.from");
					message.setFrom(new InternetAddress(fromAddress));

					message.setSentDate(new Date());

					MailSender mailSender = BeanHelper.getMailSender();
					mailSender.sendMessage(message);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages
				        .getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DELETING_ALL_LOCKOUT_DATA"),
				        e);
			}
		}
	}

	/**
	 * Same sequence as cancelAllUsersLockout, limited by the LOCAL queries and register call to
	 * local users, with a local-users unlock mail body.
	 */
	private void cancelLocalUsersLockout(boolean booShallSendEmail) {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			// update failed logins
			queryManager.executeQuery("DELETE_LOCAL_USERS_LOCKOUT_DATA");

			// update user property
			Map params = new HashMap();
			params.put(IS_LOCKED_OUT, Boolean.FALSE);
			queryManager.executeQuery("UPDATE_LOCAL_USERS_LOCKOUT_PROPERTY",
					params);
			
			BeanHelper.getLockoutUsersRegister().removeLocalLockedUsers();

			// Send notification unlock mail to administrator
			ConfigManager configManager = BeanHelper.getConfigManager();
			String adminMail = configManager.getProperty("lockout.email");
			if (adminMail != null && booShallSendEmail) {
				String enabled = configManager
						.getProperty("mail.smtp.enabled");
				if (!"false".equalsIgnoreCase(enabled)) {
					MailProcessorMessage message = new MailProcessorMessage();

					message
							.setSubject(CommandCenterCoreMessages
									.getString("UserLockoutMessageSubject"));
					message
							.setContent(CommandCenterCoreMessages
									.getString(
											"LocalUsersUnlockedMessageBodyAdmin",
											new Object[] { lockoutNotificationFormat
													.format(new Date()) }));
					message.addRecipients(Message.RecipientType.TO, new Address[] { new InternetAddress(
							adminMail) });

					String fromAddress = configManager
							.getProperty("mail.smtp.from");
					message.setFrom(new InternetAddress(fromAddress));

					message.setSentDate(new Date());

					MailSender mailSender = BeanHelper.getMailSender();
					mailSender.sendMessage(message);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages
				        .getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DELETING_ALL_LOCKOUT_DATA"),
				        e);
			}
		}
	}

	/**
	 * Same sequence as cancelAllUsersLockout, limited by the REMOTE queries and register call to
	 * remote users, with a remote-users unlock mail body.
	 */
	private void cancelRemoteUsersLockout(boolean booShallSendEmail) {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			// update failed logins
			queryManager.executeQuery("DELETE_REMOTE_USERS_LOCKOUT_DATA");

			// update user property
			Map params = new HashMap();
			params.put(IS_LOCKED_OUT, Boolean.FALSE);
			queryManager.executeQuery("UPDATE_REMOTE_USERS_LOCKOUT_PROPERTY",
					params);
			
			BeanHelper.getLockoutUsersRegister().removeRemoteLockedUsers();

			// Send notification unlock mail to administrator
			ConfigManager configManager = BeanHelper.getConfigManager();
			String adminMail = configManager.getProperty("lockout.email");
			if (adminMail != null && booShallSendEmail) {
				String enabled = configManager
						.getProperty("mail.smtp.enabled");
				if (!"false".equalsIgnoreCase(enabled)) {
					MailProcessorMessage message = new MailProcessorMessage();

					message
							.setSubject(CommandCenterCoreMessages
									.getString("UserLockoutMessageSubject"));
					message
							.setContent(CommandCenterCoreMessages
									.getString(
											"RemoteUsersUnlockedMessageBodyAdmin",
											new Object[] { lockoutNotificationFormat
													.format(new Date()) }));
					message.addRecipients(Message.RecipientType.TO, new Address[] { new InternetAddress(
							adminMail) });

					String fromAddress = configManager
							.getProperty("mail.smtp.from");
					message.setFrom(new InternetAddress(fromAddress));

					message.setSentDate(new Date());

					MailSender mailSender = BeanHelper.getMailSender();
					mailSender.sendMessage(message);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages
				        .getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DELETING_ALL_LOCKOUT_DATA"),
				        e);
			}
		}
	}
	
	/**
	 * Throws when the account is disabled or an active lockout applies; releases an expired
	 * time-limited lockout; returns quietly for unknown users or when lockout does not cover this
	 * kind of user.
	 */
	public void checkUserForLockout(String username) throws AASException {
		try {
            try {
                superUserName = BeanHelper.getUserManager().getSuperUserName();
            } catch(Exception e) {
                String logMessage = CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.AASManagerBean.SUPER_USER_NOT_FOUND");
                logger.info(logMessage);
                superUserName = null;
            }
		    
			boolean isSuperUser = username.equalsIgnoreCase(superUserName);

			// get lockout information for this user
			Map lockoutInfo = getUserLockoutInfo(username);
			// No lockout info means the name is unknown to the lockout query, so there is nothing
			// to enforce here and the login continues to password checking.
			if ((lockoutInfo == null) || (lockoutInfo.isEmpty())) {
				return;
			}
			
			// check if this user is enabled
			try {
				// A disabled account is refused with the USER_LOGIN_DISABLED message, while a user
				// missing from UserManager is ignored so that directory users without a full
				// record are not blocked here.
				boolean userEnabled = 
					BeanHelper.getUserManager().getUser(null, new UserPK(username)).isEnabled();
				if (!userEnabled) {
	                throw new AASException(CommandCenterCoreMessages
	                        .getString("com.cydavik.cc.bl.security.AASManagerBean.USER_LOGIN_DISABLED"));					
				}
			} catch(UserNotFoundException unfe) {
			} catch (UserManagerException e) {
                throw new AASException(e);
            }

			String userName = (String) lockoutInfo.get(USER_NAME);
			String password = (String) lockoutInfo.get(PASSWORD);
			// Boolean.valueOf returns false for a null or non-"true" string, so a missing property
			// leaves lockout disabled for that kind of user.
			boolean isLockoutLocalUsers = Boolean
					.valueOf((String) lockoutInfo.get(LOCKOUT_LOCAL_USERS));
			boolean isLockoutRemoteUsers = Boolean
					.valueOf((String) lockoutInfo.get(LOCKOUT_REMOTE_USERS));
			boolean isLockedOut = (Boolean) (lockoutInfo.get(IS_LOCKED_OUT));
			Date expirationDate = (Date) (lockoutInfo.get(LOCKOUT_END));
			String cancelCondition = (String) (lockoutInfo
					.get(LOCKOUT_CANCEL_CONDITION));

			// With both kinds disabled only the super user is still checked.
			if (!isSuperUser && !isLockoutLocalUsers && !isLockoutRemoteUsers) {
				return;
			} else {
				// lockout is not enabled for this kind of user (local or remote)
				if ((((userName.indexOf("@") > 0) && !(isLockoutRemoteUsers))
						|| ((userName.indexOf("@") <= 0) && !(isLockoutLocalUsers) && (password != null))
						|| ((password == null) && (userName.indexOf("@") <= 0) && !(isLockoutRemoteUsers)))
						&& !isSuperUser) {
					return;
				}
				if (isLockedOut) {
					// The lockout stands while the cancel condition is set to something other than
					// EXPIRATION, so only an administrator can release it, or while the end date
					// is still in the future; otherwise the expired lockout is removed and the
					// login proceeds.
					if (((cancelCondition != null) && !cancelCondition
							.equals(LOCKOUT_EXPIRATION))
							|| !expirationDate.before(new Date())) {
						boolean isTimeRestricted = LOCKOUT_EXPIRATION
								.equals(cancelCondition);
						String exceptionMessage = getExceptionLockoutMessage(
								isTimeRestricted, userName,
								expirationDate, true);
						throw new AASUserLockoutException(exceptionMessage);
					} else {
						this.removeUserLockout(userName);
					}
				}
			}
		} catch (AASException e) {
			// Every AASException here marks the transaction rollback-only; lockout errors and the
			// disabled-account error (recognized by its message text) are rethrown unchanged,
			// anything else becomes a generic login-failed error.
			mySessionCtx.setRollbackOnly();
			if (e instanceof AASUserLockoutException) {
				throw e;
			}
			if (CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.USER_LOGIN_DISABLED")
					.equals(e.getMessage())) {
			    throw e;
			}
            throw new AASException(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"), e);
            
		}
	}

	/**
	 * Builds the user-facing lockout text: a period message with a date when the lockout is
	 * time-limited, an administrator message otherwise, each in a first-lockout or retry form,
	 * followed by any configured contact details.
	 */
	private String getExceptionLockoutMessage(boolean isTimeRestricted,
			String userName, Date expirationDate, boolean isAlredyLocked) {

		String lockoutAdminEmail = null;
		String lockoutAdminPhone = null;
		// The shared formatter is reset to the message locale each time so month names match the
		// language of the surrounding text.
		errorMessageFormat.setDateFormatSymbols(new DateFormatSymbols(
				CommandCenterCoreMessages.getLocale()));

		try {
			// If super user
			if (userName.equalsIgnoreCase(BeanHelper.getUserManager()
					.getSuperUserName())) {
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				calendar.add(java.util.Calendar.MINUTE, 5);
				if (isAlredyLocked) {
					return CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_PERIOD_RETRY",
									new Object[] { userName,
											errorMessageFormat
													.format(expirationDate) });
				} else {
					return CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_PERIOD_FIRST",
									new Object[] { userName,
											errorMessageFormat
													.format(calendar.getTime()) });
				}
			}
			// Contact details come from configuration; if either lookup fails they stay null and
			// the message is returned without them.
			ConfigManager configManager = BeanHelper.getConfigManager();
			lockoutAdminEmail = configManager.getProperty("lockout.email");
			lockoutAdminPhone = configManager.getProperty("lockout.phone");
		} catch (ConfigManagerException ce) {
			// simply won't add email admin to exception message
		} catch (UserManagerException ue) {
		}

		String exceptionMessage = "";
		if (isTimeRestricted) {
			if (isAlredyLocked) {
				exceptionMessage = CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_PERIOD_RETRY",
								new Object[] { userName,
										errorMessageFormat
												.format(expirationDate) });
			} else {
				exceptionMessage = CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_PERIOD_FIRST",
								new Object[] { userName,
										errorMessageFormat
												.format(expirationDate) });
			}
		} else {
			if (isAlredyLocked) {
				exceptionMessage = CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_ADMIN_RETRY",
								new Object[] { userName });

			} else {
				exceptionMessage = CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_ADMIN_FIRST",
								new Object[] { userName });
			}
		}
		// Suffix choice: email with no phone gives the email-only text, email with a non-blank
		// phone gives email and phone, email with a blank phone falls back to email only, and a
		// phone without email uses the same single-contact text with the phone. Both blank adds
		// nothing.
		if ((lockoutAdminEmail != null)
				&& (lockoutAdminEmail.trim().length() > 0)) {
			if (lockoutAdminPhone == null) {
				exceptionMessage += CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_CONTACT_ENABLED",
								new Object[] { lockoutAdminEmail });
			} else if (lockoutAdminPhone.trim().length() > 0) {
				exceptionMessage += CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_CONTACT_EMAIL_PHONE_ENABLED",
								new Object[] { lockoutAdminEmail,
										lockoutAdminPhone });
			} else {
				exceptionMessage += CommandCenterCoreMessages
						.getString(
								"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_CONTACT_ENABLED",
								new Object[] { lockoutAdminEmail });
			}
		} else if ((lockoutAdminPhone != null)
				&& (lockoutAdminPhone.trim().length() > 0)) {
			exceptionMessage += CommandCenterCoreMessages
					.getString(
							"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_CONTACT_ENABLED",
							new Object[] { lockoutAdminPhone });
		}

		return exceptionMessage;
	}

	/**
	 * Records one failed login for the user and, when the count reaches the configured maximum,
	 * locks the account, notifies listeners and the administrator, and throws
	 * AASUserLockoutException with the first-lockout message.
	 */
	public void checkUserFailedLogins(String username, String ipAddress)
			throws AASException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.AASManagerBean.LOG_CHECK_USER_FAILED_LOGINS_BEGIN"));
		}

		// super admin might have changed his name
		try {
			superUserName = BeanHelper.getUserManager().getSuperUserName();
		} catch (Exception e) {
			String logMessage = CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.SUPER_USER_NOT_FOUND");
			logger.info(logMessage);
			superUserName = null;
		}
		boolean isSuperUser = username.equalsIgnoreCase(superUserName);
		
		// get lockout information for this user
		Map lockoutInfo = getUserLockoutInfo(username);
		if ((lockoutInfo == null) || (lockoutInfo.isEmpty())) {
			return;
		}

		String userName = (String) lockoutInfo.get(USER_NAME);
		String fullName = (String) lockoutInfo.get(FULL_NAME);
		String password = (String) lockoutInfo.get(PASSWORD);
		String lockoutEmail = (String) lockoutInfo.get(LOCKOUT_EMAIL);
		Integer loginAttempts = (Integer) lockoutInfo.get(LOGIN_ATTEMPTS);
		Integer lockoutPeriod = null;
		Integer maxLoginAttempts = null;
		// The super user's threshold and period come from the lockout.ccroot properties, everyone
		// else's from lockout.failed_attempts and lockout.period; new Integer parses the stored
		// strings.
		if (isSuperUser) {
			lockoutPeriod = new Integer((String) lockoutInfo
					.get(LOCKOUT_CCROOT_PERIOD));
			maxLoginAttempts = new Integer((String) lockoutInfo
					.get(LOCKOUT_CCROOT_FAILED_ATTEMPTS));
		} else {
			lockoutPeriod = new Integer((String) lockoutInfo
					.get(LOCKOUT_PERIOD));
			maxLoginAttempts = new Integer((String) lockoutInfo
					.get(LOCKOUT_FAILED_ATTEMPTS));
		}
		boolean isLockoutLocalUsers = Boolean
				.valueOf((String) lockoutInfo.get(LOCKOUT_LOCAL_USERS));
		boolean isLockoutRemoteUsers = Boolean.valueOf((String) lockoutInfo
				.get(LOCKOUT_REMOTE_USERS));
		String cancelCondition = (String) (lockoutInfo
				.get(LOCKOUT_CANCEL_CONDITION));
		boolean forLockOut = false;
		Date endDate = null;

		// Get the set of all modules for other checks
		Collection allModules = getAllModules();
		// Check for the DISABLE flag
		for (Iterator iter = allModules.iterator(); iter.hasNext();) {
			JaasPolicyModule module = (JaasPolicyModule) iter.next();
			if (module instanceof DBModule) {
				DBModule dbModule = (DBModule) module;
				// we found the DB module - check the DISABLE flag
				if ("DISABLE".equals(dbModule
						.getModuleFlag())) {
					return;
				}
			}
		}

		try {
			if (!isSuperUser && !isLockoutLocalUsers && !isLockoutRemoteUsers) {
				return;
			} else {
				// only count the failure if lockout is enabled for this kind
				// of user (local or remote)
				if (((userName.indexOf("@") <= 0) || isLockoutRemoteUsers)
						&& ((userName.indexOf("@") >= 0) || isLockoutLocalUsers || (password == null))
						&& ((password != null) || (userName.indexOf("@") >= 0) || isLockoutRemoteUsers)
						|| isSuperUser) {
					QueryManager queryManager = BeanHelper.getQueryManager();
					QueryResult result = null;
					Map params = null;

					// A null attempt count means the user has no lockout row yet: a row with count
					// 1 is inserted, and when the maximum is 1 or less this first failure already
					// sets begin and end times and locks the account.
					if (loginAttempts == null) {
						// this is first failed login
						// add failed logins to table if different than 1
						// otherwise lock the user
						params = new HashMap();
						params.put(USER_NAME, userName);
						if (maxLoginAttempts.longValue() > 1) {
							params.put(LOCKOUT_BEGIN, null);
							params.put(LOCKOUT_END, null);
						} else {
							Calendar calendar = Calendar.getInstance();
							params.put(LOCKOUT_BEGIN, calendar.getTime());
							calendar.add(Calendar.MINUTE, lockoutPeriod);
							// Under ADMINISTRATOR_OVERLOAD an ordinary user's stored end is null
							// so only an administrator unlocks, but endDate still keeps the
							// computed time; the super user always gets a timed end.
							if (!isSuperUser
									&& LOCKOUT_ADMIN_OVERLOAD
											.equals(cancelCondition)) {
								params.put(LOCKOUT_END, null);
							} else {
								params.put(LOCKOUT_END, calendar.getTime());
							}
							forLockOut = true;
							endDate = calendar.getTime();
						}
						params.put(LOGIN_ATTEMPTS, new Integer(1));
						params.put(LOCKOUT_IP_ADDRESS, ipAddress);
						result = queryManager.executeQuery(
								"ADD_USER_LOCKOUT_DATA", params);
						if (forLockOut) {
							// update user property
							params = new HashMap();
							params.put(IS_LOCKED_OUT, Boolean.TRUE);
							params.put(USER_NAME, userName);
							result = queryManager.executeQuery(
									"UPDATE_USER_LOCKOUT_PROPERTY", params);
						}
					} else {
						// update failed logins
						params = new HashMap();
						// The stored count is incremented, and the account locks when the previous
						// count is at least max minus 1; with a maximum of 3, a stored count of 2
						// becomes 3 and triggers the lockout.
						params.put(LOGIN_ATTEMPTS, new Integer(loginAttempts
								.intValue() + 1));
						params.put(LOCKOUT_IP_ADDRESS, ipAddress);
						params.put(USER_NAME, userName);
						result = queryManager.executeQuery(
								"UPDATE_USER_LOCKOUT_LOGGIN_ATTEMPTS", params);

						if (loginAttempts.intValue() >= (maxLoginAttempts
								.intValue() - 1)) {
							// update lockout property

							params = new HashMap();
							params.put(IS_LOCKED_OUT, Boolean.TRUE);
							params.put(USER_NAME, userName);
							result = queryManager.executeQuery(
									"UPDATE_USER_LOCKOUT_PROPERTY", params);

							params = new HashMap();
							Calendar calendar = Calendar.getInstance();
							params.put(LOCKOUT_BEGIN, calendar.getTime());
							calendar.add(Calendar.MINUTE, lockoutPeriod);
							if (!isSuperUser
									&& LOCKOUT_ADMIN_OVERLOAD
											.equals(cancelCondition)) {
								params.put(LOCKOUT_END, null);
							} else {
								params.put(LOCKOUT_END, calendar.getTime());
							}
							params.put(USER_NAME, userName);
							// Begin is now and end is now plus the period in minutes, e.g. period
							// 15 at 10:00 stores 10:15; the end may be null under administrator
							// overload.
							result = queryManager.executeQuery(
									"UPDATE_USER_LOCKOUT_BEGIN_END", params);

							if (logger.isEnabledFor(Level.INFO)) {
								logger
										.info(CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.security.AASManagerBean.LOG_USER_LOCKED_OUT",
														new String[] {
																userName,
																ipAddress,
																DateToStringConverter
																		.convert(new Date()) }));
							}

							forLockOut = true;
							endDate = (Date) params.get(LOCKOUT_END);
							// The locked user is also added to the in-memory register with its
							// release time, which removeUserLockout and the cancel methods later
							// clear.
							UserLockedoutObject ulo = new UserLockedoutObject();
							ulo.setUserName(userName);
							ulo.setLockoutRelease(endDate);
							ulo.setPassword(password);
							try {
								BeanHelper.getLockoutUsersRegister()
										.addLockedUser(ulo);
							} catch (NamingException e) {
								throw new AASException(e);
							}
						}
					}

					ConfigManager configManager = BeanHelper
							.getConfigManager();

					// Notification failures from the event, configuration or mail steps are logged
					// at INFO and do not stop the lockout exception thrown below.
					if (forLockOut) {
						// Notify the admin by email
						try {
							// notify via events
							sendLockoutEvent(username);

							String enabled = configManager
									.getProperty("mail.smtp.enabled");
							if (!"false".equalsIgnoreCase(enabled)) {
								String lockoutAddress = configManager
										.getProperty("lockout.email");
								if (lockoutAddress != null
										&& !lockoutAddress.trim()
												.equals("")) {
									MailProcessorMessage message = new MailProcessorMessage();

									// notify admin via email
									message.addHeader(
											"CC notification",
											"lockout");
									message.addHeader("User", username);
									message.addHeader("Full name", fullName);
									message
											.setSubject(CommandCenterCoreMessages
													.getString("UserLockoutMessageSubjectAdmin"));
									message
											.setContent(CommandCenterCoreMessages
													.getString(
															"UserLockoutMessageBodyAdmin",
															new Object[] {
																	userName,
																	lockoutNotificationFormat
																			.format(new Date()) }));
									message
											.addRecipients(
													Message.RecipientType.TO,
													new Address[] { new InternetAddress(
															lockoutAddress) });

									String fromAddress = configManager
											.getProperty("mail.smtp.from");
									message
											.setFrom(new InternetAddress(
													fromAddress));

									message.setSentDate(new Date());

									MailSender mailSender = BeanHelper
											.getMailSender();
									mailSender.sendMessage(message);
								}
							}
						} catch (Exception e) {
							if (logger.isEnabledFor(Level.INFO)) {
								logger
										.info(CommandCenterCoreMessages
												.getString(
														"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_SEND_LOCKOUT_NOTIFICATION_EMAIL",
														new String[] { e
																.getMessage() }));
							}
						}

						// isTimeRestricted selects the period message with the end date; the
						// message uses the name as typed.
						boolean isTimeRestricted = LOCKOUT_EXPIRATION
								.equals(cancelCondition);
						String exceptionMessage = getExceptionLockoutMessage(
								isTimeRestricted, username, endDate, false);
						throw new AASUserLockoutException(exceptionMessage);
					} // if (forLockout)
				}
			} // if (!isSuperUser &&
		} catch (QueryException qe) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_CHEKING_USER_FAILED_LOGINS",
									new Object[] { userName }), qe);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.LOG_CHECK_USER_FAILED_LOGINS_END"));
			}
		}
	}

	/**
	 * Publishes the lockout twice: as a UserLockedOutEvent to the event processor and as an XML
	 * system event text message on SystemTopic with persistent delivery (mode 2). All failures are
	 * logged at DEBUG only, so a missing event never blocks the lockout.
	 */
	private void sendLockoutEvent(String userName) {
		try {
			EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			eventProcessor.processEvent(new UserLockedOutEvent(userName));

			// send system event
			CCSysEvent sysEvent = new CCSysEvent();
			sysEvent.setAction("CCUserLockedOut");
			sysEvent.setResult("Success");
			sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());
			sysEvent.setUserName(userName);
			sysEvent.setTimestamp(new Time(System.currentTimeMillis()));
			sysEvent.setDescription("n/a");
			sysEvent.setThreshold("n/a");
			sysEvent.setError("n/a");

			CCTextMessage msg = new CCTextMessage();
			msg.setText(sysEvent.toString());
			msg.setDeliveryMode(2);
			msg.setTopic("SystemTopic");
			msg.setCorrelationID("CCSystemEvent");
			msg.setJMSType("XML");

			BeanHelper.getJMSSender().sendMessageLocal(msg);
		} catch (NamingException e) {
			logger
					.debug(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_EVENT_SEND"),
							e);
		} catch (EventProcessorException e) {
			logger
					.debug(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_EVENT_SEND"),
							e);
		} catch (JMSSenderException e) {
			logger
					.debug(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_EVENT_SEND"),
							e);
		} catch (UnknownHostException e) {
			logger
					.debug(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_USER_LOCKOUT_EVENT_SEND"),
							e);
		}
	}

	/**
	 * Returns null when the lockout query has no rows. The fixed user columns are copied from the
	 * first row only, while every row may add one lockoutProperty/lockoutValue pair, so the map
	 * mixes user state with lockout settings; rows carrying lockout.period=5 and
	 * lockout.failed_attempts=3 add both keys.
	 */
	private Map getUserLockoutInfo(String username) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = null;
			HashMap params = null;

			// See what kind of user you are dealing with
			UserManager userManager = BeanHelper.getUserManager();
			// The super user is read with a dedicated query keyed by the current super user name;
			// other users are queried with the name passed twice, once as userName and once as
			// userNameLike.
			if (username.equalsIgnoreCase(userManager.getSuperUserName())) {
				params = new HashMap();
				superUserName = userManager.getSuperUserName();
				params.put("superUser", superUserName);
				result = queryManager.executeQuery("GET_CCROOT_LOCKOUT_INFO",
						params);
			} else {
				params = new HashMap();
				params.put("userName", username);
				params.put("userNameLike", username);
				result = queryManager.executeQuery("GET_USER_LOCKOUT_INFO",
						params);
			}
			if (result.getResultRows().isEmpty()) {
				return null;
			}

			Map info = new HashMap();
			for (Iterator it = result.getResultRows().iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow) it.next();
				if (!info.containsKey(USER_NAME)) {
					info.put(USER_NAME, (String) (row
							.getColumnValue(USER_NAME)));
					info.put(FULL_NAME, (String) (row
							.getColumnValue(FULL_NAME)));
					info.put(PASSWORD, (String) (row.getColumnValue(PASSWORD)));
					info.put(IS_LOCKED_OUT, (Boolean) (row
							.getColumnValue(IS_LOCKED_OUT)));
					info.put(LOCKOUT_END, (Date) (row
							.getColumnValue(LOCKOUT_END)));
					info.put(LOCKOUT_EMAIL, (String) (row
							.getColumnValue(LOCKOUT_EMAIL)));
					info.put(LOGIN_ATTEMPTS, (Integer) (row
							.getColumnValue(LOGIN_ATTEMPTS)));
					info.put(LOCKOUT_IP_ADDRESS, (String) (row
							.getColumnValue(LOCKOUT_IP_ADDRESS)));
				}
				String lockoutProperty = (String) row
						.getColumnValue("lockoutProperty");
				String lockoutValue = (String) row
						.getColumnValue("lockoutValue");
				if (lockoutProperty != null) {
					info.put(lockoutProperty, lockoutValue);
				}
			}
			return info;
		} catch (QueryException qe) {
			throw new AASException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_GETTING_USER_LOCKOUT_INFO",
									new Object[] { username }));
		} catch (UserManagerException e) {
            throw new AASException(
                    CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_GETTING_USER_LOCKOUT_INFO",
                                    new Object[] { username }));
        }
	}

	/**
	 * Clears the user's lockout row and flag, removes the user from the in-memory register by
	 * name, logs and mails the lockout address. Mail errors are only logged; any other failure
	 * marks rollback and is rethrown as AASException.
	 */
	public void removeUserLockout(String username) throws AASException {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.LOG_LOCKOUT_CANCELED_BEGIN"));
			}

			QueryManager queryManager = BeanHelper.getQueryManager();

			// update failed logins
			HashMap params = new HashMap();
			params.put(USER_NAME, username);
			QueryResult result = queryManager.executeQuery(
					"DELETE_USER_LOCKOUT_DATA", params);

			// update user property
			params.put(IS_LOCKED_OUT, Boolean.FALSE);
			result = queryManager.executeQuery(
					"UPDATE_USER_LOCKOUT_PROPERTY", params);
			
			UserLockedoutObject ulo = new UserLockedoutObject();
			ulo.setUserName(username);
			// The register entry is matched with an object carrying only the user name.
			BeanHelper.getLockoutUsersRegister().removeLockedUser(ulo);

			if (logger.isEnabledFor(Level.INFO)) {
				logger
						.info(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.LOG_LOCKOUT_REMOVED_FOR_USER",
										new Object[] { username,
												DateToStringConverter
														.convert(new Date()) }));
			}

			// Send notification unlock mail to administrator
			ConfigManager configManager = BeanHelper.getConfigManager();
			String adminMail = configManager.getProperty("lockout.email");
			try {
				if (adminMail != null && !adminMail.trim().equals("")) {
					String enabled = configManager
							.getProperty("mail.smtp.enabled");
					if (!"false".equalsIgnoreCase(enabled)) {
						MailProcessorMessage message = new MailProcessorMessage();

						message
								.setSubject(CommandCenterCoreMessages
										.getString("UserLockoutMessageSubject"));
						message
								.setContent(CommandCenterCoreMessages
										.getString(
												"UserUnlockedMessageBodyAdmin",
												new Object[] { username,
														lockoutNotificationFormat
																.format(new Date()) }));
						message.addRecipients(Message.RecipientType.TO,
								new Address[] { new InternetAddress(adminMail) });

						String fromAddress = configManager
								.getProperty("mail.smtp.from");
						message.setFrom(new InternetAddress(fromAddress));

						message.setSentDate(new Date());

						MailSender mailSender = BeanHelper.getMailSender();
						mailSender.sendMessage(message);
					}
				}
			} catch (Exception e) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("Failed to send notification mail for lockout removal", e);
				}
			}
		} catch (Exception e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_CANCELING_EXPIRED_USER_LOCKOUT",
									new Object[] { username }), e);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.LOG_LOCKOUT_CANCELED_END"));
			}
		}
	}

	/**
	 * Always throws; expired lockouts are instead released one at a time by checkUserForLockout
	 * and setLockoutConfiguration.
	 */
	public void processExpiredUsersLockouts() throws AASException {
		throw new AASException("Method not supported");
	}

	/**
	 * Any failure, whether a wrong password or a lookup error, is reported as LoginException so
	 * authenticate counts it as a failed login.
	 */
	private void checkSuperUserPassword(String password) throws LoginException {
		try {
			UserManager userManager = BeanHelper.getUserManager();
			userManager.verifyUserPassword(null, new UserPK(userManager
					.getSuperUserName()), password);
		} catch (Exception e) {
			throw new LoginException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"));
		}
	}

	/**
	 * Maps a login name to the user name stored in the database, or null when the user may not be
	 * authorized; the super user maps to its own current name without any module check.
	 */
	public String getAuthorizationName(String username) throws AASException {

		// super admin might have changed his name
		try {
			superUserName = BeanHelper.getUserManager().getSuperUserName();
		} catch (Exception e) {
			String logMessage = CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.SUPER_USER_NOT_FOUND");
			logger.info(logMessage);
			superUserName = null;
		}
		if (username.equalsIgnoreCase(superUserName)) {
			return superUserName;
		}

		String authorizationName = null;

		// Only AuthorizationModule entries whose authorization flag is SUFFICIENT count; when none
		// exists every other user gets null and is later refused.
		Collection modules = getModuleConfiguration().getModules();
		Collection authorizationModules = new ArrayList();
		for (Iterator moduleIterator = modules.iterator(); moduleIterator
				.hasNext();) {
			JaasPolicyModule module = (JaasPolicyModule) moduleIterator.next();
			if (module instanceof AuthorizationModule) {
				if (module.getModuleAuthorizationFlag().equals(
						"SUFFICIENT")) {
					authorizationModules.add(module.getModuleName());
				}
			}
		}
		if (authorizationModules.isEmpty()) {
			return authorizationName;
		}

		int indexAt = username.indexOf("@");
		// A name without "@" maps to a database user only when the local module is among the
		// sufficient authorization modules.
		if (indexAt < 0) {
			// first check to see if local auth module is available
			// only if local users auth is enabled will we allow this user to
			// log in
			if (authorizationModules.contains(LOCAL_MODULE_NAME)) {
				try {
					authorizationName = getExactUsernameFromDatabase(username);
				} catch (UserManagerException e) {
					authorizationName = null;
				}
			} else {
				authorizationName = null;
			}
		} else {
			// check to see we have only one active directory auth module or
			// (multiple active directory auth modules and one not Active Directory
			// module)
			// and the adSid set
			Collection neededSettings = new ArrayList();
			neededSettings.add("adSID");
			UserManager userManager = BeanHelper.getUserManager();
			Map settings = null;
			try {
				settings = userManager.getUserSettings(username,
						neededSettings);
			} catch (UserManagerException ume) {
				authorizationName = null;
			}

			boolean isADUser = false;
			if (settings != null
					&& (settings.get("adSID") != null)) {
				isADUser = true;
			}

			// With a sufficient module other than the local one and a stored adSID, the full name
			// is looked up; otherwise, if the local module is sufficient, only the part before "@"
			// is, so "bob@corp" becomes "bob". Anything else yields null.
			if (((authorizationModules.size() > 1) || ((authorizationModules
					.size() == 1) && !authorizationModules
					.contains(LOCAL_MODULE_NAME)))
					&& isADUser) {
				try {
					authorizationName = getExactUsernameFromDatabase(username);
				} catch (UserManagerException e) {
					authorizationName = null;
				}
			} else {
				if (authorizationModules.contains(LOCAL_MODULE_NAME)) {
					try {
						authorizationName = getExactUsernameFromDatabase(username
								.substring(0, indexAt).trim());
					} catch (UserManagerException e) {
						authorizationName = null;
					}
				} else {
					authorizationName = null;
				}
			}
		}

		return authorizationName;
	}

	/**
	 * Allows the call or throws; checks in order: authenticated session, user present in the
	 * database, super user, command ownership, and finally the permission query.
	 */
	public void authorize(CCSession session,
			CommandDefinition commandDefinition, Command command)
			throws AASException {
		Principal principal = null;

		if ((session == null) || (session.getSecurityContext() == null)) {
			throw new AASAuthenticationException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_NOT_AUTHENTICATED"));
		}

		principal = session.getSecurityContext().getPrincipal();

		// first check if the user exists in the database
		Boolean userExists = (Boolean) session
				.getAttribute("com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE");
		if (userExists == null) { // not cached in session yet
			try {
				getExactUsernameFromDatabase(principal.getName());
				userExists = Boolean.TRUE;
			} catch (UserManagerException e) {
				userExists = Boolean.FALSE;
			}
			// cache result of argument authorization check to
			// the user's session
			session
					.setAttribute(
							"com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE",
							userExists);
		}
		if (!userExists.booleanValue()) {
			throw new AASAuthorizationException(CommandCenterCoreMessages
					.getString(
							"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_NOT_REGISTERED",
							new String[] { session.getSecurityContext()
									.getPrincipal().getName() }));
		}


		String username = (principal == null) ? null : principal.getName();

		// super admin might have changed his name
        try {
            superUserName = BeanHelper.getUserManager().getSuperUserName();
        } catch (Exception e) {
            String logMessage = CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.security.AASManagerBean.SUPER_USER_NOT_FOUND");
            logger.info(logMessage);
            superUserName = null;
        }
		// The super user passes every check; the comparison here is case-sensitive, unlike the
		// equalsIgnoreCase checks elsewhere.
		if (username.equals(superUserName)) {
			return;
		}

		// A command that records an owner is allowed when it has no owner yet, in which case the
		// caller becomes the owner, or when the caller's name matches the owner ignoring case;
		// otherwise the permission query decides.
		if (command != null && (command instanceof UserOwned)) {

			String owner = ((UserOwned) command).getOwnerUsername();
			if (owner == null) // fresh command w/o username owners
			{
				((UserOwned) command).setOwnerUsername(username);
				return;
			} else {
				if ((username != null) && (username.equalsIgnoreCase(owner))) {
					return;
				}
			}
		}

		doRealAuthorization(session, commandDefinition);
	}

	/**
	 * Runs the permission query with the principal's authorization name, command group and command
	 * name; an empty result or a null authorization name means denial, and query failures become
	 * authorization errors.
	 */
	private void doRealAuthorization(CCSession session,
			CommandDefinition commandDefinition) throws AASException {
		try {
			CCPrincipal principal = (CCPrincipal) session.getSecurityContext()
					.getPrincipal();
			String authorizationName = principal.getAuthorizationName();
			if (authorizationName == null) {
				throw new AASAuthorizationException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DENIED_EXECUTION",
										new String[] { commandDefinition
												.getName() }));
			}

			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap params = new HashMap();
			params.put(queryPermissionUsernameParam, authorizationName);
			params.put(queryPermissionCommandGroupName, commandDefinition
					.getGroupName());
			params.put(queryPermissionCommandName, commandDefinition.getName());

			QueryResult result = null;
			// Directory names containing "@" use the directory permission query, others the local
			// one.
			if (authorizationName.indexOf("@") < 0) {
				result = queryManager.executeQuery(queryPermission, params);
			} else {
				result = queryManager.executeQuery(queryPermissionAD, params);
			}
			if (result.getResultRows().isEmpty()) {
				throw new AASAuthorizationException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DENIED_EXECUTION",
										new String[] { commandDefinition
												.getName() }));
			}
		} catch (QueryException e) {
			throw new AASAuthorizationException(e);
		}
	}

	/**
	 * Refreshing the JAAS configuration makes the installed configuration reload the stored
	 * modules and ACLs, so the next login sees the change.
	 */
	public void reloadSecurityDefinitions() throws AASException {
		Configuration.getConfiguration().refresh();
	}

	/**
	 * Builds one module object per stored row of the current realm, instantiating the class named
	 * in moduleTypeClassName by reflection; the DBModule row named stopModule is replaced by a
	 * StopModule. Result order is the query's order.
	 */
	public Collection getAllModules() throws AASException {
		try {
			Collection result = new ArrayList();

			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap params = new HashMap();
			params.put("policyName", securityRealm);
			QueryResult queryResult = queryManager.executeQuery(
					"GET_ALL_MODULES", params);

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					Integer moduleId = (Integer) row.getColumnValue("moduleId");
					String moduleName = (String) row
							.getColumnValue("moduleName");
					String moduleFlag = (String) row
							.getColumnValue("moduleFlag");
					Integer moduleTypeId = (Integer) row
							.getColumnValue("moduleTypeId");
					String moduleTypeClassName = (String) row
							.getColumnValue("moduleTypeClassName");
					String moduleClassName = (String) row
							.getColumnValue("moduleClassName");
					String moduleTypeName = (String) row
							.getColumnValue("moduleTypeName");
					String moduleAuthorizationFlag = (String) row
							.getColumnValue("moduleAuthorizationFlag");
					Integer moduleOrder = (Integer) row
							.getColumnValue("moduleOrder");

					Class moduleTypeClass = Class.forName(moduleTypeClassName);
					JaasPolicyModule module = (JaasPolicyModule) moduleTypeClass
							.newInstance();

					if (module instanceof DBModule) {
						if (LOCAL_MODULE_NAME.equals(moduleName)) {
							module = new StopModule();
						}
					}

					JaasPolicyModuleTypePK moduleTypePK = new JaasPolicyModuleTypePK(
							moduleTypeId);
					moduleTypePK.setModuleTypeClassName(moduleTypeClassName);
					moduleTypePK.setModuleClassName(moduleClassName);
					moduleTypePK.setModuleTypeName(moduleTypeName);
					module.setModuleTypeId(moduleTypePK);
					JaasPolicyModulePK modulePK = new JaasPolicyModulePK(
							moduleId);
					module.setPrimaryKey(modulePK);
					module.setModuleName(moduleName);
					module.setModuleFlag(moduleFlag);
					module.setModuleAuthorizationFlag(moduleAuthorizationFlag);
					module.setModuleOrder(moduleOrder);

					result.add(module);
				}
			}

			return result;
		} catch (QueryException e) {
			throw new AASException(e);
		} catch (ClassNotFoundException e) {
			throw new AASException(e);
		} catch (InstantiationException e) {
			throw new AASException(e);
		} catch (IllegalAccessException e) {
			throw new AASException(e);
		}
	}

	public ModulesConfiguration getModuleConfiguration() throws AASException {
		ModulesConfiguration result = new ModulesConfiguration();

		Collection modules = getAllModules();

		result.setModules(modules);

		return result;
	}

	/**
	 * Writes each module's flag and order back by name: the order is the position in the given
	 * collection starting at 0, and non-authorization modules always store DISABLE as
	 * authorization flag. A null list is refused; any failure marks rollback.
	 */
	public void setModuleConfiguration(ModulesConfiguration configuration)
			throws AASException {

		try {
			Collection modules = configuration.getModules();
			if (modules == null) {
				throw new AASException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_SET_NULL_MODULES_LIST"));
			}

			QueryManager queryManager = BeanHelper.getQueryManager();

			int moduleOrder = 0;

			for (Iterator i = modules.iterator(); i.hasNext();) {
				JaasPolicyModule module = (JaasPolicyModule) i.next();

				HashMap params = new HashMap();
				params.put("policyName", securityRealm);
				params.put("moduleFlag", module.getModuleFlag());
				// Modules not of type AuthorizationModule should not store this
				// flag
				if (module instanceof AuthorizationModule) {
					params.put("moduleAuthorizationFlag", module
							.getModuleAuthorizationFlag());
				} else {
					params
							.put("moduleAuthorizationFlag",
									"DISABLE");
				}
				params.put("moduleOrder", new Integer(moduleOrder));
				params.put("moduleName", module.getModuleName());
				queryManager.executeQuery("UPDATE_SECURITY_MODULE", params);

				moduleOrder++;
			}

			reloadSecurityDefinitions();
		} catch (AASException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(e);
		}
	}

	/**
	 * Stores the new lockout settings, cancels lockouts for kinds of users whose lockout was just
	 * turned off, then recomputes the end time of every current lockout under the new period and
	 * cancel option.
	 */
	public void setLockoutConfiguration(LockoutSecurityConfiguration configuration)
			throws AASException {
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			
			// Old values are read before the new ones overwrite them; new Integer requires the
			// stored strings to be numeric.
			Integer oldAttempts = new Integer(
					configManager.getProperty(LOCKOUT_FAILED_ATTEMPTS));
			Integer newAttempts = configuration.getMaxAttempts();
						
			Integer oldPeriod = new Integer(
					configManager.getProperty(LOCKOUT_PERIOD));
			Integer newPeriod = configuration.getLockedPeriod();
			
			String strOldLocalLockout = configManager.getProperty(LOCKOUT_LOCAL_USERS);
			String strNewLocalLockout = configuration.getEnabledLockoutLocalUsers().toString();
			configManager.setProperty(LOCKOUT_LOCAL_USERS, strNewLocalLockout);
			
			String strOldRemoteLockout = configManager.getProperty(LOCKOUT_REMOTE_USERS);
			String strNewRemoteLockout = configuration.getEnabledLockoutRemoteUsers().toString();
			// Unlock mails are sent only when a local or remote enable flag differs from the
			// stored value.
			boolean booShallSendEmail = !strOldLocalLockout.equals(strNewLocalLockout) || !strOldRemoteLockout.equals(strNewRemoteLockout);
			configManager.setProperty(LOCKOUT_REMOTE_USERS, strNewRemoteLockout);
			
			configManager.setProperty(LOCKOUT_FAILED_ATTEMPTS, configuration.getMaxAttempts().toString());
			configManager.setProperty(LOCKOUT_PERIOD, newPeriod.toString());
			configManager.setProperty(LOCKOUT_CANCEL_CONDITION, configuration.getLockedCancelOption());
			configManager.setProperty("lockout.email", configuration
					.getLockoutEmail());
			configManager.setProperty("lockout.phone", configuration.getLockoutPhone());

			boolean localUsersLockoutEnabled = configuration.getEnabledLockoutLocalUsers();
			boolean remoteUsersLockoutEnabled = configuration.getEnabledLockoutRemoteUsers();
			boolean hasLocalUsersLockoutBeenChanged = configuration.getLocalUsersLockoutBeenChanged();
			boolean hasRemoteUsersLockoutBeenChanged = configuration.getRemoteUsersLockoutBeenChanged();
			// When both kinds were switched off every lockout is cancelled and the method returns
			// without recomputing end times, since no lockout is left.
			if(hasLocalUsersLockoutBeenChanged && hasRemoteUsersLockoutBeenChanged && !localUsersLockoutEnabled && !remoteUsersLockoutEnabled) {
				cancelAllUsersLockout(booShallSendEmail);
				return;
			} else {
				if(hasLocalUsersLockoutBeenChanged && !localUsersLockoutEnabled) {
					cancelLocalUsersLockout(booShallSendEmail);
				}
					
				if(hasRemoteUsersLockoutBeenChanged && !remoteUsersLockoutEnabled) {
					cancelRemoteUsersLockout(booShallSendEmail);
				}
			}

			// compare cancel period/failed to keep for all locked out users.
			// check whether there is a problem with currently locked out users
			String currentCancelCondition = configManager.getProperty(LOCKOUT_CANCEL_CONDITION);
			if (oldPeriod != newPeriod || !configuration.getLockedCancelOption().equals(currentCancelCondition)) {
				QueryManager queryManager = BeanHelper.getQueryManager();
			
				// compare time lockedPeriod to keep for all locked out users
				long newPeriodMillis = (newPeriod.intValue() * 60 * 1000);
				Collection lockedUsers = getLockedOutUsers();
				if (!lockedUsers.isEmpty()) {
					Collection failedUsers = new ArrayList();
					java.util.Calendar nowCalendar = java.util.Calendar
							.getInstance();
					for (Iterator i = lockedUsers.iterator(); i.hasNext();) {
						UserLockedoutObject usr = (UserLockedoutObject) i
								.next();
						// Each locked user with a begin time gets a new end: null under
						// ADMINISTRATOR_OVERLOAD, otherwise begin plus the new period. A past end
						// releases the user at once; e.g. begin 10:00 with a new period of 15
						// minutes at 10:20 gives 10:15, so the lockout is removed.
						if (usr.getLockoutSet() != null) {

							Calendar newLockRelease = new GregorianCalendar();
                            Map queryParams = new HashMap();
							queryParams.put("name", usr.getUserName());
							if (LOCKOUT_ADMIN_OVERLOAD.equals(configuration
									.getLockedCancelOption())) {
								queryParams.put("end", null);
								queryManager.executeQuery(
										"UPDATE_LOCKOUT_PERIOD", queryParams);
							} else {
								newLockRelease.setTime(usr.getLockoutSet());
								newLockRelease.add(Calendar.MINUTE,
										newPeriod);
								if (newLockRelease.after(nowCalendar)) {
									queryParams.put("end",
											newLockRelease.getTime());
									queryManager.executeQuery(
											"UPDATE_LOCKOUT_PERIOD", queryParams);
								} else{
									removeUserLockout(usr.getUserName());
								}
							}
						}
					}
					if (!configuration.getLockedCancelOption().equals(currentCancelCondition)) {
						configManager.setProperty(LOCKOUT_CANCEL_CONDITION, configuration.getLockedCancelOption());	
					}
					// The in-memory register is rebuilt so it matches the updated tables.
					BeanHelper.getLockoutUsersRegister().reinit();
				}
			}// if lockedPeriod
		} catch (ConfigManagerException e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(e);
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(e);
		} catch (Exception e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(e);
		}
	}

	/**
	 * Reads the stored lockout settings into a transfer object; the number properties must hold
	 * integer text.
	 */
	public LockoutSecurityConfiguration getLockoutConfiguration() 
			throws AASException {
		try {

			LockoutSecurityConfiguration configuration = new LockoutSecurityConfiguration();
			ConfigManager configManager = BeanHelper.getConfigManager();

			configuration.setEnabledLockoutLocalUsers(new Boolean(configManager
					.getProperty(LOCKOUT_LOCAL_USERS)));
			configuration.setEnabledLockoutRemoteUsers(new Boolean(configManager
					.getProperty(LOCKOUT_REMOTE_USERS)));
			configuration.setMaxAttempts(new Integer(configManager
					.getProperty(LOCKOUT_FAILED_ATTEMPTS)));
			configuration.setLockedPeriod(new Integer(configManager
					.getProperty(LOCKOUT_PERIOD)));
			configuration
					.setLockedCancelOption(configManager
							.getProperty(LOCKOUT_CANCEL_CONDITION));
			configuration.setLockoutEmail(configManager
					.getProperty("lockout.email"));
			configuration.setLockoutPhone(configManager
					.getProperty("lockout.phone"));

			return configuration;
		} catch (ConfigManagerException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Inserts a new module disabled at order 0, stores trusts, resolved domain controllers and
	 * options, audits and reloads JAAS. Any AAS, query or DNS failure marks the transaction
	 * rollback-only, so nothing of the new module remains.
	 */
	public JaasPolicyModule addModule(CommandExecutorContext ctx,
			JaasPolicyModule module,
			JaasModuleConfigurationData configurationData) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			JaasPolicyModule existingModule = getModule(module.getModuleName());
			if (existingModule != null) {
				throw new AASException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DUPLICATE_MODULE",
										new String[] { module.getModuleName() }));
			}
			
			// With the default-DNS option, the network configuration's primary DNS and optional
			// secondary DNS are copied into the options before they are stored; a missing primary
			// DNS stops the add.
			if(configurationData.getSecurityOptions() instanceof ActiveDirectoryOptions) {
				ActiveDirectoryOptions opts = (ActiveDirectoryOptions)configurationData.getSecurityOptions();
				if(Boolean.valueOf(opts.getUseDefaultDns())) {
					ConfigManager configManager = BeanHelper.getConfigManager();
					try {
						NetworkConfiguration config = configManager.getNetworkConfiguration();
						String primaryDns = config.getPrimaryDns();
						if(primaryDns == null || primaryDns.equals("")) {
							throw new AASException("The CC-SG default DNS has not been configured.\nPlease enter a DNS address manually.");
						}
						((ActiveDirectoryOptions)configurationData.getSecurityOptions()).setDnsServer(primaryDns);
						
						//Get the secondary DNS from the config manager
						String secondaryDNS = config.getSecondaryDns();
						//If there is a secondary DNS set it, otherwise make sure the secondary dns is empty
						if(secondaryDNS != null && !secondaryDNS.equals("")) {
							opts.setSecondaryDNSServer(secondaryDNS);
						}
						else {
							opts.setSecondaryDNSServer("");
						}
					} catch (ConfigManagerException cme) {
						throw new AASException("Problems retrieving CC-SG default DNS.", cme);
					}
				}
			}
			
			Sequence seq = BeanHelper.getSequence();
			Integer id = new Integer(seq.getNextSequenceNumber(DBUtil
					.getJaasModulesTableName()));

			// The module starts with DISABLE flags so it takes part in logins only after
			// setModuleConfiguration enables it.
			HashMap queryParams = new HashMap();
			queryParams.put("moduleId", id);
			queryParams.put("policyName", securityRealm);
			queryParams.put("moduleFlag",
					"DISABLE");
			queryParams.put("moduleOrder", new Integer(0));
			queryParams.put("moduleName", module.getModuleName());
			queryParams.put("moduleAuthorizationFlag",
					"DISABLE");
			queryParams.put("moduleTypeId", module.getModuleTypeId()
					.getModuleTypeID());
			queryManager.executeQuery("ADD_SECURITY_MODULE", queryParams);

			// Read back to obtain the fully built module object, including its type key, for the
			// later steps and the return value.
			JaasPolicyModule addedModule = getModule(new JaasPolicyModulePK(id));
					
			if (configurationData.getModuleTrusts() != null
					&& !configurationData.getModuleTrusts().isEmpty()) {
				addTrustsForModule(configurationData, id);
			}

			// Domain controllers are resolved from DNS using the submitted options and saved for
			// the new module; a DNS failure aborts and rolls back the add.
			if (configurationData.getSecurityOptions() instanceof ActiveDirectoryOptions) {
				ActiveDirectoryOptions opts = (ActiveDirectoryOptions) configurationData.getSecurityOptions();
				Collection dcs = DomainControllersDNSResolver.resolveDomainControllers(opts);
				updateDomainControllers((JaasPolicyModulePK) addedModule.getPrimaryKey(), dcs);
			}

			// Each option is updated first and inserted only when no row changed; an insert that
			// changes no row raises QueryException and rolls back.
			if (configurationData.getSecurityOptions() != null) {
				Map options = configurationData.getSecurityOptions()
						.getOptions();
				for (Iterator i = options.keySet().iterator(); i.hasNext();) {
					String optionName = (String) i.next();
					HashMap params = new HashMap();
					params.put("moduleId", ((JaasPolicyModulePK) addedModule
							.getPrimaryKey()).getModuleID());
					params.put("optionName", optionName);
					params.put("optionValue", options.get(optionName));

					QueryResult result = queryManager.executeQuery(
							"UPDATE_MODULE_SECURITY_OPTIONS", params);
					// option not present yet - add it
					if (result.getUpdatedRows() == 0) {
						result = queryManager.executeQuery(
								"ADD_MODULE_SECURITY_OPTIONS", params);
						if (result.getUpdatedRows() == 0) {
							throw new QueryException(
									CommandCenterCoreMessages
											.getString(
													"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_UPDATE",
													new String[] { optionName }));
						}
					}
				}
			}

			this.auditTrailLogger.info(MessageCode.EXTERNAL_AAMODULE_ADDED,
					new Object[] { module.getModuleName() });
			reloadSecurityDefinitions();
			return addedModule;
		} catch(DNSResolverException dnse) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(dnse);
		} 
		catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(qex);
		} catch (AASException aase) {
			mySessionCtx.setRollbackOnly();
			throw aase;
		}
	}

	/**
	 * Deletes the module row, audits, deletes the database users stored under the module's name,
	 * refreshes the list of incorrect directory modules and reloads JAAS; a query failure marks
	 * rollback.
	 */
	public void deleteModule(CommandExecutorContext ctx,
			JaasPolicyModulePK modulePK) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			HashMap queryParams = new HashMap();
			queryParams.put("moduleId", modulePK.getModuleID());
			String moduleName = null;
			// The name is fetched before deletion because the audit entry and the user deletion
			// need it; a lookup failure is only logged.
			try {
				moduleName = getModule(modulePK).getModuleName();
			} catch (Exception ex) {
				logger.warn(ex); 
			}
			queryManager.executeQuery("DELETE_SECURITY_MODULE", queryParams);

			this.auditTrailLogger.info(MessageCode.EXTERNAL_AAMODULE_DELETED,
					new Object[] { moduleName });

			deleteUsersFromDBForModule(ctx, moduleName);
			
			/*
			 * Since this module might be marked as incorrect when a command to 
			 * create or modify it has been issued, so we must update the incorrect modules config when one
			 * is deleted too
			 */
			updateIncorrectADModules();

			reloadSecurityDefinitions();
		} catch (QueryException qex) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(qex);
		}
	}

	/**
	 * Lists every stored module type as a key object holding its type id, class names and type
	 * name.
	 */
	public Collection getModuleTypes() throws AASException {
		try {
			Collection result = new ArrayList();

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult queryResult = queryManager
					.executeQuery("GET_MODULE_TYPES");

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					Integer moduleTypeId = (Integer) row
							.getColumnValue("moduleTypeId");
					String moduleTypeClassName = (String) row
							.getColumnValue("moduleTypeClassName");
					String moduleClassName = (String) row
							.getColumnValue("moduleClassName");
					String moduleTypeName = (String) row
							.getColumnValue("moduleTypeName");

					JaasPolicyModuleTypePK moduleTypePK = new JaasPolicyModuleTypePK(
							moduleTypeId);
					moduleTypePK.setModuleTypeClassName(moduleTypeClassName);
					moduleTypePK.setModuleClassName(moduleClassName);
					moduleTypePK.setModuleTypeName(moduleTypeName);

					result.add(moduleTypePK);
				}
			}

			return result;
		} catch (QueryException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Returns null when no row matches; if several rows come back, the last one fills the returned
	 * object.
	 */
	public JaasPolicyModule getModule(JaasPolicyModulePK modulePK)
			throws AASException {
		JaasPolicyModule module = null;
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap params = new HashMap();
			params.put("moduleId", modulePK.getModuleID());
			QueryResult queryResult = queryManager
					.executeQuery("GET_SECURITY_MODULE", params);

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					String moduleName = (String) row
							.getColumnValue("moduleName");
					String moduleFlag = (String) row
							.getColumnValue("moduleFlag");
					String moduleAuthorizationFlag = (String) row
							.getColumnValue("moduleAuthorizationFlag");
					Integer moduleOrder = (Integer) row
							.getColumnValue("moduleOrder");
					Integer moduleTypeId = (Integer) row
							.getColumnValue("moduleTypeId");
					String moduleTypeClassName = (String) row
							.getColumnValue("moduleTypeClassName");
					String moduleClassName = (String) row
							.getColumnValue("moduleClassName");
					String moduleTypeName = (String) row
							.getColumnValue("moduleTypeName");

					Class moduleTypeClass = Class.forName(moduleTypeClassName);
					module = (JaasPolicyModule) moduleTypeClass.newInstance();

					if (module instanceof DBModule) {
						if (LOCAL_MODULE_NAME.equals(module.getModuleName())) {
							module = (StopModule) module;
						}
					}

					JaasPolicyModuleTypePK moduleTypePK = new JaasPolicyModuleTypePK(
							moduleTypeId);
					moduleTypePK.setModuleTypeClassName(moduleTypeClassName);
					moduleTypePK.setModuleClassName(moduleClassName);
					moduleTypePK.setModuleTypeName(moduleTypeName);
					module.setModuleTypeId(moduleTypePK);
					module.setPrimaryKey(modulePK);
					module.setModuleName(moduleName);
					module.setModuleFlag(moduleFlag);
					module
							.setModuleAuthorizationFlag(moduleAuthorizationFlag);
					module.setModuleOrder(moduleOrder);
				}
			}

			return module;
		} catch (QueryException e) {
			throw new AASException(e);
		} catch (ClassNotFoundException e) {
			throw new AASException(e);
		} catch (InstantiationException e) {
			throw new AASException(e);
		} catch (IllegalAccessException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Looks a module up by name, returning null when none exists; addModule relies on this null to
	 * detect duplicate names.
	 */
	public JaasPolicyModule getModule(String moduleName) throws AASException {
		JaasPolicyModule module = null;
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();

			HashMap params = new HashMap();
			params.put("moduleName", moduleName);
			QueryResult queryResult = queryManager.executeQuery(
					"GET_SECURITY_MODULE_BY_NAME", params);

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					Integer moduleId = (Integer) row.getColumnValue("moduleId");
					String moduleFlag = (String) row
							.getColumnValue("moduleFlag");
					String moduleAuthorizationFlag = (String) row
							.getColumnValue("moduleAuthorizationFlag");
					Integer moduleOrder = (Integer) row
							.getColumnValue("moduleOrder");
					Integer moduleTypeId = (Integer) row
							.getColumnValue("moduleTypeId");
					String moduleTypeClassName = (String) row
							.getColumnValue("moduleTypeClassName");
					String moduleClassName = (String) row
							.getColumnValue("moduleClassName");
					String moduleTypeName = (String) row
							.getColumnValue("moduleTypeName");

					Class moduleTypeClass = Class.forName(moduleTypeClassName);
					module = (JaasPolicyModule) moduleTypeClass.newInstance();

					if (module instanceof DBModule) {
						if (LOCAL_MODULE_NAME.equals(module.getModuleName())) {
							module = (StopModule) module;
						}
					}

					JaasPolicyModuleTypePK moduleTypePK = new JaasPolicyModuleTypePK(
							moduleTypeId);
					moduleTypePK.setModuleTypeClassName(moduleTypeClassName);
					moduleTypePK.setModuleClassName(moduleClassName);
					moduleTypePK.setModuleTypeName(moduleTypeName);
					module.setModuleTypeId(moduleTypePK);
					module.setPrimaryKey(new JaasPolicyModulePK(moduleId));
					module.setModuleName(moduleName);
					module.setModuleFlag(moduleFlag);
					module
							.setModuleAuthorizationFlag(moduleAuthorizationFlag);
					module.setModuleOrder(moduleOrder);
				}
			}

			return module;
		} catch (QueryException e) {
			throw new AASException(e);
		} catch (ClassNotFoundException e) {
			throw new AASException(e);
		} catch (InstantiationException e) {
			throw new AASException(e);
		} catch (IllegalAccessException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Loads every option row of the module and wraps the name/value map in the options class
	 * matching the module's type; an unknown type, or no module, gives null.
	 */
	public SecurityOptions getModuleOptions(JaasPolicyModulePK modulePK)
			throws AASException {
		JaasPolicyModule module = getModule(modulePK);

		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap params = new HashMap();
			params.put("moduleId", modulePK.getModuleID());
			Map options = new HashMap();
			QueryResult queryResult = queryManager.executeQuery(
					"GET_MODULE_SECURITY_OPTIONS", params);

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					String optionName = (String) row
							.getColumnValue("optionName");
					String optionValue = (String) row
							.getColumnValue("optionValue");

					options.put(optionName, optionValue);
				}
			}

			if (module instanceof DBModule) {
				return new DBOptions(options);
			} else if (module instanceof ADModule) {
				return new ActiveDirectoryOptions(options);
			} else if (module instanceof LdapModule) {
				return new LdapOptions(options);
			} else if (module instanceof RadiusModule) {
				return new RadiusOptions(options);
			} else if (module instanceof TacacsModule) {
				return new TacacsOptions(options);
			} else {
				return null;
			}
		} catch (QueryException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Applies new options, replaces trusts when a non-empty trust list is given, re-resolves
	 * domain controllers for directory modules, audits, refreshes the incorrect-module list and
	 * reloads JAAS. An empty or null trust list leaves the stored trusts as they are.
	 */
	public void setModuleConfigurationData(JaasPolicyModulePK modulePK,
			JaasModuleConfigurationData configurationData) throws AASException {
		try {
			String moduleName = null;
			try {
				moduleName = getModule(modulePK).getModuleName();
			} catch (Exception ex) {
				logger.warn(ex); 
			}
			
			// The same default-DNS substitution as in addModule is applied before the options are
			// stored.
			if(configurationData.getSecurityOptions() instanceof ActiveDirectoryOptions) {
				ActiveDirectoryOptions opts = (ActiveDirectoryOptions)configurationData.getSecurityOptions();

				if(Boolean.valueOf(opts.getUseDefaultDns())) {
					ConfigManager configManager = BeanHelper.getConfigManager();
					try {
						NetworkConfiguration config = configManager.getNetworkConfiguration();
						String primaryDns = config.getPrimaryDns();
						if(primaryDns == null || primaryDns.equals("")) {
							throw new AASException("The CC-SG default DNS has not been configured.\nPlease enter a DNS address manually.");
						}
						((ActiveDirectoryOptions)configurationData.getSecurityOptions()).setDnsServer(primaryDns);
						
						//Get the secondary DNS from the config manager
						String secondaryDNS = config.getSecondaryDns();
						//If there is a secondary DNS set it, otherwise make sure the secondary dns is empty
						if(secondaryDNS != null && !secondaryDNS.equals("")) {
							opts.setSecondaryDNSServer(secondaryDNS);
						}
						else {
							opts.setSecondaryDNSServer("");
						}
					} catch (ConfigManagerException cme) {
						throw new AASException("Problems retrieving CC-SG default DNS.", cme);
					}
				}
			}
			
			// Only the options present in the given object are written; stored options not
			// mentioned stay unchanged.
			setModuleOptions(modulePK, configurationData.getSecurityOptions());

			// Replace the trusts for this module
			if (configurationData.getModuleTrusts() != null
					&& !configurationData.getModuleTrusts().isEmpty()) {
				deleteTrustsForModule(modulePK.getModuleID());
				addTrustsForModule(configurationData, modulePK.getModuleID());
			}

			if (configurationData.getSecurityOptions() instanceof ActiveDirectoryOptions) {
				ActiveDirectoryOptions opts = (ActiveDirectoryOptions) configurationData.getSecurityOptions();
				Collection dcs = DomainControllersDNSResolver.resolveDomainControllers(opts);
				updateDomainControllers(modulePK, dcs);
			}

			this.auditTrailLogger.info(MessageCode.EXTERNAL_AAMODULE_MODIFIED,
					new Object[] { moduleName });
			updateIncorrectADModules();
			reloadSecurityDefinitions();
		} catch(DNSResolverException dnse) {
			// Rollback is requested only if not already marked, since setModuleOptions may have
			// marked it already.
			if(!mySessionCtx.getRollbackOnly())
				mySessionCtx.setRollbackOnly();
			
			throw new AASException(dnse);
		} catch (AASException e) {
			if (!mySessionCtx.getRollbackOnly()) {
				mySessionCtx.setRollbackOnly();
			}			
			throw e;
		}
	}

	/**
	 * Reads every stored ACL entry with its IP range, group, action and OS-level flag in the order
	 * returned by the query.
	 */
	public AccessControlList getAccessControlList() throws AASException {
		try {
			AccessControlList result = new AccessControlList();
			Collection entries = new ArrayList();

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult queryResult = queryManager.executeQuery(
					"GET_ALL_ACL_LIST", (Map) null);

			if ((queryResult != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();

					ACLEntry entry = new ACLEntry();
					entry.setStartingIp((String) row
							.getColumnValue("startingIp"));
					entry.setEndingIp((String) row.getColumnValue("endingIp"));
					entry.setGroupId(new UserGroupPK((Integer) row
							.getColumnValue("groupId")));
					String aclAction = (String) row.getColumnValue("aclAction");
					entry.setAclAction(aclAction);

					entry
							.setGroupName((String) row
									.getColumnValue("groupName"));
					entry.setIsOSLevelACL((Boolean) row
							.getColumnValue("isOSLevelACL"));

					entries.add(entry);
				}
			}

			result.setEntries(entries);

			return result;
		} catch (QueryException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Replaces the whole list: a null entry collection is refused before anything is deleted, then
	 * all rows are deleted and the entries inserted with order numbers from 1 in list order.
	 * Entries without a group are stored with a null group id.
	 */
	public void setAccessControlList(AccessControlList list)
			throws AASException {
		try {
			Collection entries = list.getEntries();
			if (entries == null) {
				throw new AASException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_SET_NULL_ACCESS_CONTROL_LIST"));
			}

			QueryManager queryManager = BeanHelper.getQueryManager();

			queryManager.executeQuery("DELETE_ALL_ACL_LIST");

			int order = 0;

			for (Iterator i = entries.iterator(); i.hasNext();) {
				ACLEntry entry = (ACLEntry) i.next();

				HashMap params = new HashMap();
				params.put("startingIp", entry.getStartingIp());
				params.put("endingIp", entry.getEndingIp());
				if (entry.getGroupId() != null) {
					params.put("groupId", ((UserGroupPK) entry.getGroupId())
							.getId());
				} else {
					params.put("groupId", null);
				}
				params.put("aclAction", entry.getAclAction());
				params.put("order", new Integer(++order));
				params.put("isOSLevelACL", entry.getIsOSLevelACL());

				queryManager.executeQuery("INSERT_ACL_LIST", params);
			}

			reloadSecurityDefinitions();
		} catch (AASException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(e);
		}
	}

	/**
	 * Maps each locked-out row to a report object; any failure, including a cast error, becomes a
	 * single AASException.
	 */
	public Collection getLockedOutUsers() throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult queryResult = queryManager
					.executeQuery("GET_LOCKED_OUT_USERS");
			Collection lockedOutUsers = new ArrayList();
			for (Iterator it = queryResult.getResultRows().iterator(); it
					.hasNext();) {
				UserLockedoutObject lockedOutUser = new UserLockedoutObject();
				QueryResultRow row = (QueryResultRow) it.next();
				lockedOutUser.setUserName((String) row.getColumnValue("name"));
				lockedOutUser.setFullName((String) row
						.getColumnValue("fullName"));
				lockedOutUser.setIpAddress((String) row.getColumnValue("ip"));
				lockedOutUser.setLockoutSet((Date) row.getColumnValue("begin"));
				lockedOutUser.setLockoutRelease((Date) row
						.getColumnValue("end"));
				lockedOutUser.setEmail((String) row.getColumnValue("email"));
				lockedOutUser.setPassword((String) row
						.getColumnValue("password"));
				lockedOutUsers.add(lockedOutUser);
			}

			return lockedOutUsers;
		} catch (Exception e) {
			throw new AASException("Unable to get locked users report data!", e);
		}
	}

	private void forceLockout(int failedAttempts, int periodMinutes,
			boolean isTimeRestricted) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			Calendar calendar = Calendar.getInstance();
			Date startTime = calendar.getTime();
            Map queryParams = new HashMap();
			queryParams.put("attempts1", new Integer(failedAttempts));
			queryParams.put("attempts2", new Integer(failedAttempts));
			queryParams.put(LOCKOUT_BEGIN, startTime);

			if (isTimeRestricted) {
				calendar.add(Calendar.MINUTE, periodMinutes);
				Date endTime = calendar.getTime();
				queryParams.put(LOCKOUT_END, endTime);
			} else {
				queryParams.put(LOCKOUT_END, null);
			}
			QueryResult queryResult = queryManager.executeQuery(
					"UPDATE_USERS_FAILED_ATTEMPTS", queryParams);

			// lock out the users only if some failed attempts were updated
			if (queryResult.getUpdatedRows() > 0) {
				queryManager.executeQuery("FORCE_USER_LOCKOUT", queryParams);
			}

		} catch (Exception e) {
			mySessionCtx.setRollbackOnly();
			throw new AASException("Unable to update failed attempts", e);
		}
	}

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/**
	 * Looks up each optional environment entry separately, so one missing entry keeps only its own
	 * default; failing to create the InitialContext itself becomes EJBException. The loggers are
	 * created here, so this must run before any business method.
	 */
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		try {
			InitialContext context = new InitialContext();
			String tempInitialParamValue = null;
			try {
				tempInitialParamValue = (String) context
						.lookup("java:comp/env/" + APPLICATION_SECURITY_REALM);
				if (tempInitialParamValue != null) {
					securityRealm = tempInitialParamValue;
					tempInitialParamValue = null;
				}
			} catch (NamingException e) {
				tempInitialParamValue = null;
				// keeps pre-set security realm name
			}
			try {
				tempInitialParamValue = (String) context
						.lookup("java:comp/env/" + QUERY_CHECK_PERMISSION);
				if (tempInitialParamValue != null) {
					queryPermission = tempInitialParamValue;
					tempInitialParamValue = null;
				}
			} catch (NamingException e) {
				tempInitialParamValue = null;
				// keeps pre-set query permission
			}
			try {
				tempInitialParamValue = (String) context
						.lookup("java:comp/env/"
								+ QUERY_CHECK_PERMISSION_USERNAME_PARAM);
				if (tempInitialParamValue != null) {
					queryPermissionUsernameParam = tempInitialParamValue;
					tempInitialParamValue = null;
				}
			} catch (NamingException e) {
				tempInitialParamValue = null;
				// keeps pre-set query permission user name parameter name
			}
			try {
				tempInitialParamValue = (String) context
						.lookup("java:comp/env/"
								+ QUERY_CHECK_PERMISSION_COMMAND_GROUP_NAME_PARAM);
				if (tempInitialParamValue != null) {
					queryPermissionCommandGroupName = tempInitialParamValue;
					tempInitialParamValue = null;
				}
			} catch (NamingException e) {
				tempInitialParamValue = null;
				// keeps pre-set query permission command group name parameter
				// name
			}
			try {
				tempInitialParamValue = (String) context
						.lookup("java:comp/env/"
								+ QUERY_CHECK_PERMISSION_COMMAND_NAME_PARAM);
				if (tempInitialParamValue != null) {
					queryPermissionCommandName = tempInitialParamValue;
					tempInitialParamValue = null;
				}
			} catch (NamingException e) {
				tempInitialParamValue = null;
				// keeps pre-set query permission command name parameter name
			}

		} catch (NamingException e) {
			throw new EJBException(e);
		}

		this.logger = LoggerFactory.getLogger(this.getClass());
		this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		this.errorLogger = LoggerFactory.getErrorLogger();		
	}

	public void ejbCreate() throws CreateException {
		logger = LoggerFactory.getLogger(this.getClass());
	}

	public void ejbActivate() {
		logger = LoggerFactory.getLogger(this.getClass());
	}

	/**
	 * Only the main logger is cleared here; the audit and error loggers keep their references.
	 */
	public void ejbPassivate() {
		logger = null;
	}

	public void ejbRemove() {
	}

	/**
	 * Checks the access control list for the given address and user.
	 * 
	 * @param ipAddress
	 *            - address (or host name) the user logs on from
	 * @param userName
	 *            - name of the user logging on
	 * @return false for an empty address or user name, an unresolvable
	 *         host or a matching DENY entry; true otherwise
	 */
	public boolean isIPAddressAllowed(String ipAddress, String userName)
			throws AASException {
		try {
			if ((ipAddress == null) || (ipAddress.trim().length() == 0)) {
				return false;
			}

			if ((userName == null) || (userName.trim().length() == 0)) {
				return false;
			}

			// try to convert from string to InetAddress
			try {
				InetAddress.getByAddress(ipAddress.getBytes());
			} catch (UnknownHostException ipAddressException) {
				// maybe they put the host name rather than the ip address
				// go one more time - try converting from host name to Inet
				// address
				try {
					ipAddress = InetAddress.getByName(ipAddress)
							.getHostAddress();
				} catch (UnknownHostException hostNameException) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger
								.warn(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.AASManagerBean.LOG_IS_IP_ADDRESS_ALLOWED_RETURN_FALSE"),
										hostNameException);
					}
					// An address that cannot be resolved is refused.
					return false;
				}
			}

			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("ipAddress", ipAddress);
			queryParams.put("userName", userName);
			QueryResult queryResult = query.executeQuery("IS_IP_ADDRESS_ALLOWED", queryParams);

			// if there are no entries in the ACL list for the given table,
			// then by default the ipAddress is allowed for this user
			if ((queryResult.getResultRows() == null)
					|| (queryResult.getResultRows().isEmpty()))
				return true;

			// the first DENY or ALLOW entry decides

			for (Iterator iter = queryResult.getResultRows().iterator(); iter.hasNext();) {
				QueryResultRow element = (QueryResultRow) iter.next();

				String aclAction = (String) element.getColumnValue("aclAction");
				if ("DENY".equalsIgnoreCase(aclAction))
					return false;
				if ("ALLOW".equalsIgnoreCase(aclAction))
					return true;
			}
			return true;
			
		} catch (QueryException e) {
			throw new AASException(e);
		}
	}

	/**
	 * Wraps the current JVM-wide JAAS configuration once; the instanceof test keeps later calls
	 * from wrapping the wrapper again.
	 */
	public void registerConfigurations() throws AASException {
		Configuration jaasConfiguration = Configuration.getConfiguration();
		if (!(jaasConfiguration instanceof AASConfiguration)) {
			AASConfiguration aasConfiguration = new AASConfiguration(
					jaasConfiguration);
			aasConfiguration.refresh();
			Configuration.setConfiguration(aasConfiguration);
		}

	}

	// Returns the username exactly as it is stored in the DB,
	// which may differ in case from the name used to log in
	private String getExactUsernameFromDatabase(String username)
			throws UserManagerException {
		UserManager userManager = BeanHelper.getUserManager();
		User user = userManager.getUser(null, new UserPK(username));
		return ((UserPK) user.getPrimaryKey()).getUid();
	}

	/**
	 * Returns one page of group names, sorted by cn, from the module's group base and filter; a
	 * referral ending the search keeps the names already read, and the context is closed on every
	 * path.
	 */
	public Collection getUserGroupsFromLDAP(JaasPolicyModulePK modulePK,
			int offset, int limit) throws AASException {
		// offset counts from 1 and limit must lie between 1 and 1000; anything else is refused
		// before connecting.
		if ((offset < 1) || (limit < 1) || (limit > 1000)) {
			throw new IllegalArgumentException("Invalid offset or limit"
					+ " argument.");
		}
		Collection userGroups = null;
		Hashtable env = null;
		InitialLdapContext ctx = null;
		NamingEnumeration namingEnum = null;
		try {
			userGroups = new ArrayList();
			ctx = (InitialLdapContext) connectToLDAP(modulePK);
			env = ctx.getEnvironment();

			// The group base and filter are module options that connectToLDAP leaves in the
			// context environment.
			String base = (String) env.get("ldapUserGroupsBase");
			String filter = (String) env.get("ldapUserGroupsFilter");
			SearchControls control = new SearchControls();
			control.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String[] attrIDs = { "cn" };
			control.setReturningAttributes(attrIDs);

			// sorted, virtual-list-view page of the groups
			Control[] ctxCtls = new Control[] {
					new SortControl(new String[] { "cn" }, true),
					new VirtualListViewControl(offset, 0, 0, limit--, true) };
			// The request sorts matches by cn and asks for a virtual-list-view window beginning at
			// offset, so callers page by advancing offset.
			ctx.setRequestControls(ctxCtls);

			namingEnum = ctx.search(base, filter, control);
			SearchResult group = null;
			Attributes attributes = null;
			Attribute groupName = null;

			try {
				while (namingEnum.hasMore()) {
					group = (SearchResult) namingEnum.next();
					attributes = group.getAttributes();
					groupName = attributes.get("cn");
					userGroups.add((String) groupName.get());
				}// while(namingEnum.hasMore())
			} catch (PartialResultException pre) {
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger
							.debug(
									CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
									pre);
				}
			}
		} catch (NamingException ne) {
			throw new AASException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_GET_GROUPS_FROM_AD"),
					ne);
		} catch (IOException ioe) {
			throw new AASException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_GET_GROUPS_FROM_AD"),
					ioe);
		} finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException nm) {
			}
		}
		return userGroups;
	}

	// getUserGroupsFromLDAP for synchronization, reading all pages of the
	// result
	public Collection getUserGroupsFromLDAP(JaasPolicyModulePK modulePK,
			boolean synchronizeWithDB, boolean onlyImported)
			throws AASException {
		Collection userGroups = null;
		Hashtable env = null;
		InitialLdapContext ctx = null;
		NamingEnumeration namingEnum = null;
		try {
			userGroups = new ArrayList();
			ctx = (InitialLdapContext) connectToLDAP(modulePK);
			env = ctx.getEnvironment();
			String base = (String) env.get("ldapUserGroupsBase");
			String filter = (String) env.get("ldapUserGroupsFilter");
			SearchControls control = new SearchControls();
			control.setSearchScope(SearchControls.SUBTREE_SCOPE);
			String[] attrIDs = { "cn", "distinguishedName", "objectSID",
					"primaryGroupToken" };
			control.setReturningAttributes(attrIDs);
			// paged results
			int pageSize = 100;
			byte[] cookie = null;
			Control[] ctls = new Control[] { new PagedResultsControl(pageSize) };
			ctx.setRequestControls(ctls);
			int totalResults = 0;

			// A directory group counts as imported when the CN parsed from its distinguishedName
			// equals the name of a group already stored for this module.
			Collection groups = BeanHelper.getUserManager()
					.getUserGroupsForAAModule(modulePK);
			Collection groupNames = new ArrayList();
			for (Iterator iter = groups.iterator(); iter.hasNext();) {
				UserGroup group = (UserGroup) iter.next();
				groupNames.add(group.getName());
			}

			do {
				namingEnum = ctx.search(base, filter, control);
				SearchResult group = null;
				Attributes attributes = null;
				Attribute groupName = null;
				Attribute distName = null;

				try {
					while (namingEnum.hasMore()) {
						group = (SearchResult) namingEnum.next();
						attributes = group.getAttributes();
						groupName = attributes.get("cn");
						distName = attributes.get("distinguishedName");

						LDAPUserGroupDefinition groupDefinition = new LDAPUserGroupDefinition();

						groupDefinition.setUserGroupName((String) groupName
								.get());
						group.getName();

						if (groupNames.contains(parseCn(distName.get()
								.toString()))) {
							groupDefinition.setAlreadyImported(true);
						} else {
							// With onlyImported set, groups not yet in the database are left out
							// of the result.
							if (onlyImported) {
								continue;
							}
						}

						groupDefinition
								.setDistinguishedName(distName.get().toString());
						groupDefinition.setObjectSID(convertSidToString(attributes.get("objectSID").get().toString().getBytes()));
						// The primary group token is kept because getUsersFromLdapUserGroups
						// matches it against users' PrimaryGroupID to find members by primary
						// group.
						groupDefinition
								.setPrimaryGroupToken(attributes.get(
										"primaryGroupToken").get().toString());

						userGroups.add(groupDefinition);
					}// while(namingEnum.hasMore())
				} catch (PartialResultException pre) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger
								.debug(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
										pre);
					}
				}
				// request the next page using the returned cookie
				cookie = parseControls(ctx.getResponseControls());
				ctx
						.setRequestControls(new Control[] { new PagedResultsControl(
								pageSize, cookie, true) });
			} while (cookie != null && cookie.length != 0);

			// synchronizeGroupsWithDB repeats the imported check with a lookup by group name and
			// module id.
			if (synchronizeWithDB) {
				synchronizeGroupsWithDB(userGroups, modulePK);
			}
		} catch (Exception e) {
			// An AASException is wrapped once more, while any other failure gets the generic
			// cannot-get-groups message.
			if (e instanceof AASException) {
				throw new AASException(e);
			}
			throw new AASException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_GET_GROUPS_FROM_AD"),
					e);
		} finally {
			try {
				if (ctx != null)
					ctx.close();
			} catch (NamingException nm) {
			}
		}
		return userGroups;
	}

	/**
	 * Expands each selected directory group into user entries: direct members, members of nested
	 * groups up to the configured depth, members found in trusted partner modules, and users whose
	 * primary group is the group. The list can hold a user more than once when reached through
	 * several paths.
	 */
	public Collection getUsersFromLdapUserGroups(Collection ldapGroups)
			throws AASException {
		Collection users = null;
		Hashtable env = null;
		InitialLdapContext ctx = null;
		NamingEnumeration nam = null;
		String userPrimaryGroupID = null;
		String primaryGroupIdentifierStr = null;

		String[] attrIDs = { "member", LDAP_PRIMARY_GROUP_ATTRIBUTE, "cn",
				"distinguishedName", "primaryGroupToken" };

		try {
			users = new ArrayList();
			for (Iterator it = ldapGroups.iterator(); it.hasNext();) {
				LdapUserGroupJaasPolicyModule groupModule = (LdapUserGroupJaasPolicyModule) it
						.next();
				// Each group may belong to a different module, so the previous context is closed
				// and a new one opened from that group's module.
				if (ctx != null) {
					ctx.close();
				}
				ctx = (InitialLdapContext) connectToLDAP(groupModule
						.getJaasModulePrimaryKey());
				env = ctx.getEnvironment();
				String base = env.get("ldapUserGroupsBase").toString();
				String filter = "(&(objectClass=Group)(distinguishedName={0}))";
				// An empty depth option means -1, no limit; the top group is level 1. With depth 0
				// nested groups are skipped, with depth 1 the users of directly nested groups are
				// added but their own subgroups are not, and depth 2 reaches one level further.
				String searchDepth = (String)env.get("ldapGroupMembershipSearchDepth");
				int maxLevel = -1;
				int currentLevel = 1;
				if (null != searchDepth && !"".equals(searchDepth)) {
					maxLevel = Integer.parseInt(searchDepth);
				}
				SearchControls control = new SearchControls();
				control.setSearchScope(SearchControls.SUBTREE_SCOPE);
				control.setReturningAttributes(attrIDs);
				System.out.println(groupModule.getLdapUserGroup()
						.getDistinguishedName());
				// The group entry is fetched by its distinguishedName passed as a filter argument,
				// which JNDI escapes before building the filter.
				nam = ctx.search(base, filter, new Object[] { groupModule
						.getLdapUserGroup().getDistinguishedName() }, control);

				try {
					// There is only one row of attibutes for this search
					while (nam.hasMore()) {
						SearchResult usr = (SearchResult) nam.next();
						Attributes attr = usr.getAttributes();
						// Is there at least one attribute?
						if ((usr.getAttributes().size() > 0)
								&& (attr.get("member") != null)) {
							// get all of the members of this group
							NamingEnumeration cnList = attr.get("member")
									.getAll();
							// for each member
							while (cnList.hasMore()) {
								String cn = cnList.next().toString();
								// A member DN containing ForeignSecurityPrincipals names an object
								// of another domain, so it is resolved in the partner modules
								// instead.
								if (cn.indexOf(FOREIGN_SECURITY_PRINCIPALS) >= 0) {
									searchInPartnerADs(groupModule, users, cn,
											groupModule
													.getJaasModulePrimaryKey());
								} else {
									if (isGroupEntity(ctx, base, cn)) {
										if (maxLevel != -1 && maxLevel < currentLevel) {
											continue;
										}
										listUsers(groupModule, users, ctx,
												base, cn, maxLevel, currentLevel + 1, groupModule
                                                .getJaasModulePrimaryKey());
									} else {
										// Plain members become user entries whose name is the CN
										// parsed from the member DN.
										users.add(new LdapUser(groupModule
												.getLdapUserGroup()
												.getUserGroupName(),
												groupModule.getJaasModuleName(),
												parseCn(cn), cn));
									}
								}
							}
						}
					}// while(nam.hasMore())
				} catch (PartialResultException pe) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger
								.debug(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
										pe);
					}
				}
				try {
					// Users whose PrimaryGroupID equals the group's primaryGroupToken are added as
					// well, because that membership does not appear in the member attribute.
					if (groupModule.getLdapUserGroup().getObjectSID() != null) {						
						String primaryGroupToken = groupModule.getLdapUserGroup().getPrimaryGroupToken();
						NamingEnumeration srch = ctx.search(base, "(&(objectClass=User)(PrimaryGroupID={0}))", 
								new Object[] {primaryGroupToken}, control);
						while (srch.hasMoreElements()) {
							SearchResult res = (SearchResult) srch.nextElement();
							LdapUser user = new LdapUser(groupModule.getLdapUserGroup()
											.getUserGroupName(),
											groupModule.getJaasModuleName(),
											parseCn((String) res.getAttributes().get("distinguishedName").get()), (String) res.getAttributes().get("distinguishedName").get());
							users.add(user);			
						}
					}
				} catch (PartialResultException pe) {
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger
								.debug(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
										pe);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(e);
			}
			throw new AASException(e);
		} finally {
			try {
				if (ctx != null) {
					ctx.close();
				}
			} catch (NamingException e1) {
				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(e1);
				}
				throw new AASException(e1);
			}
		}

		return users;
	}
	
	/**
	 * Writes each byte as two lowercase hex digits, masking to 0 to 255 first so negative bytes
	 * print correctly; bytes 1 and 255 give "01ff".
	 */
	private String convertSidToString(byte[] SID)
	{
		String byteSID = "";
		for (int i=0;i < SID.length;i++) {
			int j = SID[i] & 0x000000ff;
		
			if(j > 0x0F)
				byteSID += Integer.toHexString(j);
			else
				byteSID += "0" + Integer.toHexString(j);
		}
		return byteSID;
	}
	
	/*
	 * Returns the domain part of the user's objectSid: everything up to and
	 * including the last "-" (the user's RID is the component after it).
	 */
	private String getDomainRIDFromUserSID(String userSID) {
		int index = userSID.lastIndexOf("-");
		return userSID.substring(0, index+1);
	}
	
	// Partner modules are searched recursively; modules that trust one another
	// in a cycle could make this loop.
	private void searchInPartnerADs(LdapUserGroupJaasPolicyModule groupModule,
			Collection users, String fullCn, JaasPolicyModulePK modulePk)
			throws AASException {
		// The CN parsed from the foreign principal's DN is used as the objectSid filter value in
		// each partner directory.
		String cn = parseCn(fullCn);
		DBHelper dbHelper = new DBHelper();
		// Partners are the module ids listed for this module in the stored trust map; only
		// partners that are directory modules are searched, each over its own context, closed in
		// the finally block.
		Map allTrusts = dbHelper.getTrusts(dbHelper.getModules());
		Collection partners = (Collection) allTrusts.get(modulePk.getModuleID());
		if (partners != null && partners.size() > 0) {
			for (Iterator iter = partners.iterator(); iter.hasNext();) {
				JaasPolicyModulePK currentModule = new JaasPolicyModulePK(
						(Integer) iter.next());
				JaasPolicyModule jaasModule = getModule(currentModule);
				InitialLdapContext ctx = null;
				try {
					if (jaasModule instanceof ADModule) {
						ctx = (InitialLdapContext) connectToLDAP(currentModule);
						Hashtable env = ctx.getEnvironment();
						String base = env.get("ldapUserGroupsBase").toString();
						String filter = "(objectSid={0})";
						SearchControls control = new SearchControls();
						control.setSearchScope(SearchControls.SUBTREE_SCOPE);
						NamingEnumeration srch = ctx.search(base, filter,
								new Object[] { cn }, control);
						while (srch.hasMoreElements()) {
							SearchResult result = (SearchResult) srch
									.nextElement();
							String secondCn = (String) result.getAttributes()
									.get("cn").get();
							// A matching group is expanded member by member, recursing into
							// further foreign principals and nested groups without a depth limit;
							// a matching non-group is added with its cn as both name and DN.
							if (isGroupEntity(
									ctx,
									base,
									(String) result.getAttributes().get("distinguishedName").get())) {
								NamingEnumeration membersEnum = result.getAttributes().get("member").getAll();
								while (membersEnum.hasMoreElements()) {
									String member = (String) membersEnum.nextElement();
									if (member.indexOf(FOREIGN_SECURITY_PRINCIPALS) >= 0) {
										searchInPartnerADs(groupModule, users, member, currentModule);
									} else if (isGroupEntity(ctx, base, member)) {
											listUsers(groupModule, users, ctx, base, member, -1, 1, 
                                                    currentModule);
									} else {
										users.add(new LdapUser(groupModule
												.getLdapUserGroup()
												.getUserGroupName(),
												groupModule.getJaasModuleName(),
												parseCn(member), member));
									}
								}	
							} else {
								users
										.add(new LdapUser(groupModule
												.getLdapUserGroup()
												.getUserGroupName(),
												groupModule.getJaasModuleName(),
												secondCn, secondCn));
							}
						}
					}
				} catch (NamingException e) {
					// A naming failure in one partner is logged and the next partner is still
					// tried.
					if (logger.isEnabledFor(Level.DEBUG)) {
						logger
								.debug(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_LOAD_REFERAL_GROUPS"),
										e);
					}
				} finally {
					try {
						if (ctx != null) {
							ctx.close();
						}
					} catch (NamingException ne) {
					}
				}
			}
		}

	}

	/**
	 * Adds the members of the group with the given DN, recursing into nested groups: unlimited
	 * when maxLevel is -1, otherwise only while maxLevel is at least currentLevel. Foreign
	 * principals go to searchInPartnerADs; an entry with no member attribute ends the search.
	 */
	private void listUsers(LdapUserGroupJaasPolicyModule module,
			Collection users, DirContext ctx, String base, String cn,
			int maxLevel, int currentLevel, JaasPolicyModulePK modulePk) throws NamingException {
		String filter = "(distinguishedName={0})";
		String[] ids = { "member" };
		SearchControls memberSearch = new SearchControls();
		memberSearch.setReturningAttributes(ids);
		memberSearch.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration nam = ctx.search(base, filter, new Object[] { cn },
				memberSearch);
		try {

			while (nam.hasMore()) {
				SearchResult res = (SearchResult) nam.next();
				Attributes attr = res.getAttributes();
				if (null == attr.get("member")) {
					break;
				}
				NamingEnumeration usrs = attr.get("member").getAll();
				while (usrs.hasMore()) {
					String cn1 = (String) usrs.next();
					if (cn1.indexOf(FOREIGN_SECURITY_PRINCIPALS) >= 0) {
						searchInPartnerADs(module, users, cn1, modulePk);
					} else if (!isGroupEntity(ctx, base, cn1)) {
						System.out.println("cn1 " + cn1);
						users
								.add(new LdapUser(module.getLdapUserGroup()
										.getUserGroupName(), module
										.getJaasModuleName(), parseCn(cn1), cn1));

					} else {
						if (maxLevel == -1 ) {
							currentLevel++;
							listUsers(module, users, ctx, base, cn1, maxLevel, currentLevel, modulePk);
						} else {
							if (maxLevel >= currentLevel) {
								listUsers(module, users, ctx, base, cn1,
										maxLevel, currentLevel + 1, modulePk);
							}
						}
					}
				}
			}// while(nam.hasMore())
		} catch (PartialResultException pe) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
								pe);
			}
		} catch (AASException e) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
								e);
			}
		}
	}

	/**
	 * True when the entry with this DN has an objectClass value equal to "group" ignoring case; no
	 * match, or a referral error, gives false.
	 */
	private boolean isGroupEntity(DirContext ctx, String base, String cn)
			throws NamingException {
		String[] ids = { "objectClass" };
		SearchControls control = new SearchControls();
		control.setReturningAttributes(ids);
		control.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration nam = ctx.search(base, "(distinguishedName={0})",
				new Object[] { cn }, control);
		try {
			while (nam.hasMoreElements()) {
				SearchResult n = (SearchResult) nam.nextElement();
				NamingEnumeration objAtribs = n.getAttributes().get(
						"objectClass").getAll();
				while (objAtribs.hasMoreElements()) {
					String objClass = objAtribs.next().toString();
					if ("group".equalsIgnoreCase(objClass)) {
						return true;
					}
				}
			}
			return false;
		} catch (PartialResultException pe) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_REFERRAL_ENTRIES"),
								pe);
			}
			return false;
		}
	}

	/**
	 * Worked example: "CN=Smith\, John,OU=Users" is copied up to the first comma not preceded by a
	 * backslash, giving "CN=Smith, John", and dropping the first three characters leaves "Smith,
	 * John". The result must be at least three characters long, or substring throws.
	 */
	private String parseCn(String cn) {
		// the \ in Active Directory names, e.g.
		// "CN=MyGroup,OU=New Group,\OU=MyOtherGroup,DC=corp,\DC=example,DC=com;"
		// Here we have 3 cases:
		// "\" --> removed
		// "\\" --> converted back to "\"
		// "\," --> "," that is part of the String.
		StringBuffer resultName = new StringBuffer();
		// used to handle special case "\\" - should be converted to only one
		// "\"
		boolean isRemovedBackSlash = false;
		// used to handle case "\," - "," should not be taken as indicator for
		// the end of the correct group definition.
		boolean isBackSlash = false;

		char backSlash = '\\';
		char coma = ',';
		char[] groupToChars = cn.toCharArray();

		for (int i = 0; i < groupToChars.length; i++) {
			char current = groupToChars[i];
			if ((current == coma) && !(isBackSlash)) {
				break;
			} else if (current == backSlash) {
				if (isRemovedBackSlash) {
					resultName.append(current);
					isRemovedBackSlash = false;
				} else {
					isRemovedBackSlash = true;
				}
			} else {
				resultName.append(current);
				isRemovedBackSlash = false;
			}
			if (current == backSlash && !(isBackSlash)) {
				isBackSlash = true;
			} else {
				isBackSlash = false;
			}
		}
		/*
		 * Removing CN - it could be CN= , cn= - case invariant
		 */
		String groupName = resultName.substring(3);
		return groupName.trim();
	}

	// intentionally empty
	private void getAllEntriesForSpecificEntry() throws NamingException {

	}

	/*
	 * Extracts the paged-results cookie from the response controls.
	 */
	private byte[] parseControls(Control[] controls) throws NamingException {
		byte[] cookie = null;

		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				Control control = controls[i];

				if (PAGED_RESULTS_RESPONSE_CONTROL_ID.equals(control.getID())) // paged
					// results
					try {
						Method getCookie = control.getClass().getMethod(
								"getCookie", null);
						cookie = (byte[]) getCookie.invoke(control, null);
					} catch (Exception ex) {
					}
			}
		}
		return cookie == null ? new byte[0] : cookie;
	}

	/**
	 * Marks each definition as already imported when a stored group with the same name exists for
	 * this module; any failure is reported with the cause's message appended.
	 */
	private void synchronizeGroupsWithDB(Collection groups,
			JaasPolicyModulePK modulePK) throws AASException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				LDAPUserGroupDefinition group = (LDAPUserGroupDefinition) iterator
						.next();
				HashMap queryParams = new HashMap();
				queryParams.put("userGroupName", group.getUserGroupName());
				queryParams.put("moduleId", modulePK.getModuleID());
				QueryResult queryResult = query.executeQuery(
						"GET_USER_GROUP_BY_NAME_AND_MODULE_ID", queryParams);

				if ((queryResult.getResultRows() != null)
						&& (!queryResult.getResultRows().isEmpty())) {
					group.setAlreadyImported(true);
				}
			}
		} catch (Exception e) {
			throw new AASException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_SYNCHRONIZE_LDAP_GROUPS_WITH_DB")
							+ e.getMessage(), e);
		}
	}

	// === LDAP METHODS ========================================
	private Context connectToLDAP(JaasPolicyModulePK modulePK)
			throws AASException {

		Properties env = getLDAPOptions(modulePK);
		Collection controllers = getDomainControllersByModulePK(modulePK);
		return connectToLDAP(env, controllers);
	}

	/**
	 * Fills in defaults for factory, authentication type and URL, picks the socket factory, moves
	 * the bind credentials into standard JNDI keys and connects, through a domain controller for
	 * directory modules or directly otherwise. Errors name the module when its name is known.
	 */
	private Context connectToLDAP(Properties env, Collection domainControllers)
			throws AASException {

		Object[] moduleNameParam = { env.getProperty("ldapModuleName") };
		String factoryName = env.getProperty(Context.INITIAL_CONTEXT_FACTORY);
		boolean isAD = "true".equals(env.getProperty("ldapIsActiveDirectory"));

		if (factoryName == null) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_INITIAL_CONTEXT_FACTORY_NOT_SET",
										new String[] {
												Context.INITIAL_CONTEXT_FACTORY,
												"com.sun.jndi.ldap.LdapCtxFactory" }));
			}
			factoryName = "com.sun.jndi.ldap.LdapCtxFactory";
		} else {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_INITIAL_CONTEXT_FACTORY_SET",
										new String[] {
												Context.INITIAL_CONTEXT_FACTORY,
												factoryName }));
			}
		}
		env.setProperty(Context.INITIAL_CONTEXT_FACTORY, factoryName);
		String authType = env.getProperty(Context.SECURITY_AUTHENTICATION);
		if (authType == null) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_SECURITY_AUTHENTICATION_NOT_SET",
										new String[] { Context.SECURITY_AUTHENTICATION }));
			}
			// Without a configured authentication type a simple bind is used.
			env.setProperty(Context.SECURITY_AUTHENTICATION, "simple");
		} else {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_SECURITY_AUTHENTICATION_SET",
										new String[] {
												Context.SECURITY_AUTHENTICATION,
												authType }));
			}
			env.setProperty(Context.SECURITY_AUTHENTICATION, authType);

			// If using DIGEST-MD5, add some relevant properties.
			if (authType.equals("DIGEST-MD5")) {
				// "auth-conf" option specifies that you want an authenticated
				// and
				// encrypted connection.
				env.put("javax.security.sasl.qop",
						"auth-conf");
				env.put("javax.security.sasl.strength",
						"high");
				String realm = env
						.getProperty("java.naming.security.sasl.realm");
				if (realm != null && env.get(realm) == null) {
					env.remove(realm);
				}
			}
		}

		String protocol = env.getProperty("java.naming.security.protocol");
		String providerURL = env
				.getProperty(Context.PROVIDER_URL);

		// Without a URL the local host is used, port 636 when the protocol is ssl and 389
		// otherwise.
		if (providerURL == null) {
			// default to localhost
			providerURL = "ldap://"
					+ "localhost:"
					+ ((protocol != null && protocol
							.equals("ssl")) ? "636"
							: "389");

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_PROVIDER_URL_NOT_SET",
										new String[] { Context.PROVIDER_URL,
												providerURL }));
			}
		} else {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.security.modules.CCLdapLoginModule.LOG_GET_LDAP_ENVIRONMENT_PROVIDER_URL_SET",
										new String[] { Context.PROVIDER_URL,
												providerURL }));
			}
		}
		env.setProperty(Context.PROVIDER_URL, providerURL);


		// SSL connections use the Active Directory socket factory
		if ((protocol != null && protocol
				.equalsIgnoreCase("ssl"))
				|| providerURL
						.toLowerCase().startsWith(
								"ldaps")
				|| providerURL.endsWith(":636")) {
			env.put(Context.SECURITY_PROTOCOL, "ssl");
			env
					.put(
							"java.naming.ldap.factory.socket",
							ActiveDirectorySocketFactory.class
									.getName());
		} else {
			env
					.put(
							"java.naming.ldap.factory.socket",
							LdapPlainSocketFactory.class
									.getName());
		}
		// set connect timeout to 4 seconds
		env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(4000));

		// The bind name and password are taken out under the module's own keys and, when needed,
		// stored under the standard JNDI keys instead.
		String principal = env.getProperty("ldapLoginPrincipal");
		String credentials = env.getProperty("ldapLoginCredential");
		env.remove("ldapLoginPrincipal");
		env.remove("ldapLoginCredential");

		boolean anonymousBind = Boolean.valueOf(
				env.getProperty("ldapIsAnonymousBind"))
				.booleanValue();
		// Credentials are required unless anonymous binding is enabled, and DIGEST-MD5 always
		// needs them; missing ones fail before any connection is tried.
		if (!anonymousBind || "DIGEST-MD5".equals(authType)) {
			if ((principal == null) || (credentials == null)) {
				throw new AASException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_MUST_SUPPLY_BOTH_USERNAME_AND_PASSWORD"));
			}

			env.setProperty(Context.SECURITY_PRINCIPAL, principal);
			env.setProperty(Context.SECURITY_CREDENTIALS, credentials);
		}
		env.remove("ldapIsAnonymousBind");
		DomainControllerToLdapContext mapping = null;
		LdapContext ctx = null;
		try {
			// Active Directory modules connect through one of the domain
			// controllers
			if (isAD) {
				// Directory modules without stored controllers resolve them from DNS using this
				// environment, then the load balancer picks a controller and supplies the context.
				if (domainControllers == null || domainControllers.isEmpty()) {
					domainControllers = DomainControllersDNSResolver
							.resolveDomainControllers(env);
				}
				mapping = DomainControllersLoadBalancer
						.connectToDomainController(domainControllers, env, true);
				ctx = mapping.getCtx();
			} else {
				ctx = new InitialLdapContext(env, null);
			}
		} catch (DNSResolverException de) {
			if (null != env.getProperty("ldapModuleName")) {
				throw new AASException("Unable to retrieve domain controllers from DNS for module" + 
						env.getProperty("ldapModuleName"), de);
			} else {
				throw new AASException("Unable to retrieve domain controllers from DNS", de);
			}
		} catch (ADConfigurationSynchronizationException ade) {
			if (null != env.getProperty("ldapModuleName")) {
				throw new AASException("Problems connecting to module " + 
						env.getProperty("ldapModuleName"), ade);
			} else {
				throw new AASException("Problems connecting to module.", ade);
			}
		} 
		catch (AuthenticationException ae) {
			if (isAD) {
				if (null != env.getProperty("ldapModuleName")) {
					throw new AASException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_AUTHENTICATE_AD_WITH_NAME",
											moduleNameParam), ae);
				} else {
					throw new AASException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_AUTHENTICATE_AD"),
							ae);
				}
			} else {
				if (null != env.getProperty("ldapModuleName")) {
					throw new AASException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_AUTHENTICATE_LDAP_WITH_NAME",
											moduleNameParam), ae);
				} else {
					throw new AASException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_AUTHENTICATE_LDAP"),
							ae);
				}
			}
		}

		catch (Exception e) {
			if (isAD) {
				if (null != env.getProperty("ldapModuleName")) {
					throw new AASException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_CONNECT_AD_WITH_NAME",
											moduleNameParam), e);
				} else {
					throw new AASException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_CONNECT_AD"),
							e);
				}
			} else {
				if (null != env.getProperty("ldapModuleName")) {
					throw new AASException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_CONNECT_LDAP_WITH_NAME",
											moduleNameParam), e);
				} else {
					throw new AASException(
							CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_CONNECT_LDAP"),
							e);
				}
			}
		}

		return ctx;
	}

	/**
	 * Loads the module's LDAP options into properties and adds its name under ldapModuleName;
	 * blank values are skipped so connectToLDAP's defaults apply, and any failure becomes
	 * AASException.
	 */
	private Properties getLDAPOptions(JaasPolicyModulePK modulePK)
			throws AASException {
		Properties env = null;
		try {
			env = new Properties();

			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("ldapModuleId", modulePK.getModuleID());
			JaasPolicyModule module = getModule(modulePK);
			env.put("ldapModuleName", module.getModuleName());
			QueryResult queryResult = query.executeQuery(
					"GET_USER_GROUPS_LDAP_OPTIONS", queryParams);
			if ((queryResult.getResultRows() != null)
					&& (!queryResult.getResultRows().isEmpty())) {
				for (Iterator i = queryResult.getResultRows().iterator(); i
						.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					String optionName = (String) row
							.getColumnValue("optionName");
					String optionValue = (String) row
							.getColumnValue("optionValue");
					if ((optionValue != null) && !(optionValue.trim().equals(""))) {
						env.setProperty(optionName, optionValue);
					}
				}
			}
		} catch (Exception e) {
			throw new AASException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_TO_GET_LDAP_OPTIONS")
							+ e.getMessage(), e);
		}
		return env;
	}

	/**
	 * Runs only the local permission query for the given name; any query failure is treated like
	 * an empty result, i.e. denial.
	 */
	public void checkUserPermissionOnCommand(String username,
			CommandDefinition definition) throws AASException {
		QueryResult result = null;
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap params = new HashMap();
			params.put(this.queryPermissionUsernameParam, username);
			params.put(this.queryPermissionCommandGroupName, definition
					.getGroupName());
			params.put(this.queryPermissionCommandName, definition.getName());

			result = queryManager.executeQuery(queryPermission, params);
		} catch (Exception e) {
			result = null;
		}
		if ((result == null) || (result.getResultRows().isEmpty())) {
			throw new AASAuthorizationException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DENIED_EXECUTION",
									new String[] { definition.getName() }));
		}
	}

	/**
	 * Returns true when a connection can be opened with the stored options of an existing module
	 * overlaid by the submitted ones; a failure throws instead of returning false.
	 */
	public boolean testConnectToLDAP(LdapOptions ldapOptions,
			JaasPolicyModulePK modulePK) throws AASException {
		Properties env = null;
		Collection controllers = null;
		if (modulePK == null) {
			env = new Properties();
		} else {
			env = getLDAPOptions(modulePK);
		}
		
		if(ldapOptions instanceof ActiveDirectoryOptions) {
			ActiveDirectoryOptions opts = (ActiveDirectoryOptions)ldapOptions;
			try {
				if(Boolean.valueOf(opts.getUseDefaultDns())) {
					ConfigManager configManager = BeanHelper.getConfigManager();
					NetworkConfiguration config = configManager.getNetworkConfiguration();
					String primaryDns = config.getPrimaryDns();
					if(primaryDns == null || primaryDns.equals("")) {
						throw new AASException("The CC-SG default DNS has not been configured.\nPlease enter a DNS address manually.");
					}
					opts.setDnsServer(primaryDns);

					//Get the secondary DNS from the config manager
					String secondaryDNS = config.getSecondaryDns();
					//If there is a secondary DNS set it, otherwise make sure the secondary dns is empty
					if(secondaryDNS != null && !secondaryDNS.equals("")) {
						opts.setSecondaryDNSServer(secondaryDNS);
					}
					else {
						opts.setSecondaryDNSServer("");
					}
				}
			} catch(ConfigManagerException e) {
				logger.error(e);
			}
		}
		
		mergeLdapOptions(env, ldapOptions);
		// Controllers are resolved here only for an existing directory module; for a new one
		// connectToLDAP resolves them itself from the merged environment.
		if ((ldapOptions instanceof ActiveDirectoryOptions) && (modulePK != null)) {
			try {
				controllers = DomainControllersDNSResolver.resolveDomainControllers(env);			
			} catch(DNSResolverException dnse) {
				throw new AASException("Unable to get domain controllers from DNS server. Probably DNS server IP address is wrong.", dnse);
			}
		}		
		Context result = connectToLDAP(env, controllers);
		return result != null;
	}

	/**
	 * Submitted options overwrite stored ones key by key; entries with a null key or value are
	 * skipped so they never erase a stored value.
	 */
	private void mergeLdapOptions(Properties ldapDBOptions,
			LdapOptions ldapOptions) {
		Map options = ldapOptions.getOptions();
		for (Iterator iter = options.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) options.get(key);
			if (key != null && value != null) {
				ldapDBOptions.put(key, value);
			}
		}
	}

	/**
	 * Public entry point that marks the transaction rollback-only when storing the controllers
	 * fails.
	 */
	public void updateDomainControllersForModule(JaasPolicyModulePK modulePK,
			Collection domainControllers) throws AASException {
		try {
			updateDomainControllers(modulePK, domainControllers);
		} catch (AASException e) {
			mySessionCtx.setRollbackOnly();
			throw e;
		}
	}

	private void updateDomainControllers(JaasPolicyModulePK modulePK,
			Collection domainControllers) throws AASException {
		try {

			Map params = new HashMap();
			params.put("moduleID", modulePK.getModuleID());
			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeQuery("DELETE_DOMAIN_CONTROLLERS_FOR_MODULE",
					params);

			int counter = 0;
			for (Iterator it = domainControllers.iterator(); it.hasNext();) {
				ADDomainController controller = (ADDomainController) it.next();
				params.clear();
				StringBuffer buff = new StringBuffer();
				for (Iterator iterator = controller.getIpAddresses()
						.iterator(); iterator.hasNext();) {
					String address = (String) iterator.next();
					buff.append(address + ",");
				}
				String ipAddresses = buff.toString();
				if (ipAddresses != null && ipAddresses.length() > 0
						&& ipAddresses.endsWith(",")) {
					ipAddresses = ipAddresses.substring(0, ipAddresses
							.length() - 1);
				} else {
					ipAddresses = "";
				}

				params.put("ipAddresses", ipAddresses);
				params.put("moduleID", modulePK.getModuleID());
				params.put("priority", controller.getPriority());
				params.put("weight", controller.getWeight());
				params.put("hostname", controller.getHostname());
				try {
					queryManager.executeQuery("ADD_DOMAIN_CONTROLLER_FOR_MODULE", params);
				} catch(Exception e) {
					counter++;
					logger.debug("Problems adding domain controller " + controller.getHostname() + " to module with ID " 
							+ modulePK.getModuleID() + " in DB.", e);
				}
				
				if(counter == domainControllers.size()) {
					throw new AASException("Problems adding domain controllers for module in DB.");
				}
			}

		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Merges the module's trust rows into one trust per partner with a direction; a partner seen
	 * both as trusting and as trusted gets direction 3.
	 */
	public Collection getTrustsForModule(JaasPolicyModulePK modulePK)
			throws AASException {
		try {
			Integer moduleID = modulePK.getModuleID();
			Map trusts = new HashMap();
			Map params = new HashMap();
			params.put("trustingModuleID", moduleID);
			params.put("trustedModuleID", moduleID);

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery(
					"GET_TRUSTS_FOR_MODULE", params);
			Iterator rowIt = result.getResultRows().iterator();
			while (rowIt.hasNext()) {
				QueryResultRow row = (QueryResultRow) rowIt.next();

				Integer trustingModuleID = (Integer) row
						.getColumnValue("trustingModuleID");
				Integer trustedModuleID = (Integer) row
						.getColumnValue("trustedModuleID");
				String trustPartnerName = (String) row
						.getColumnValue("trustPartnerName");

				Integer trustPartnerID = null;
				Integer trustDirection = null;
				// direction: 1 = partner trusts this module,
				// 2 = this module trusts partner, 3 = both
				if (moduleID.equals(trustingModuleID)) {
					trustPartnerID = trustedModuleID;
					trustDirection = new Integer(2);
				} else if (moduleID.equals(trustedModuleID)) {
					trustPartnerID = trustingModuleID;
					trustDirection = new Integer(1);
				} else {
					// The query must return only rows involving this module; any other row is
					// treated as an internal error.
					throw new IllegalStateException(
							"Wrong result returned from the query.");
				}

				ADDomainTrust trust = (ADDomainTrust) trusts.get(trustPartnerID);
				if (trust == null) {
					trust = new ADDomainTrust();

					trust.setTrustPartnerID(new JaasPolicyModulePK(
							trustPartnerID));
					trust.setTrustPartnerName(trustPartnerName);
					trust.setDirection(trustDirection);

					trusts.put(trustPartnerID, trust);
				} else {
					if ((trust.getDirection().intValue() != 3)
							&& !trust.getDirection().equals(trustDirection)) {
						trust.setDirection(new Integer(3));
					}
				}
			}

			return trusts.values();
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Deletes trust rows in which the module is either the trusting or the trusted side.
	 */
	private void deleteTrustsForModule(Integer moduleId) throws AASException {
		try {
			Map params = new HashMap();
			params.put("trustingModuleID", moduleId);
			params.put("trustedModuleID", moduleId);

			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeQuery("DELETE_TRUSTS_FOR_MODULE_FROM_DB",
					params);
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Turns each trust into rows: direction 1 stores the partner as trusting this module, 2 this
	 * module trusting the partner, 3 both rows; other directions store nothing. getTrustsForModule
	 * reads them back with the same meaning.
	 */
	private void addTrustsForModule(
			JaasModuleConfigurationData configurationData, Integer moduleId)
			throws AASException {

		Iterator iter = configurationData.getModuleTrusts().iterator();
		Integer trustingModuleId = null;
		Integer trustedModuleId = null;
		while (iter.hasNext()) {
			ADDomainTrust trust = (ADDomainTrust) iter.next();
			if (trust.getDirection().equals(
					new Integer(1))) {
				trustedModuleId = moduleId;
				trustingModuleId = trust.getTrustPartnerID().getModuleID();
				insertTrustIntoDb(trustingModuleId, trustedModuleId);
			} else if (trust.getDirection().equals(
					new Integer(2))) {
				trustedModuleId = trust.getTrustPartnerID().getModuleID();
				trustingModuleId = moduleId;
				insertTrustIntoDb(trustingModuleId, trustedModuleId);
			} else if (trust.getDirection().equals(
					new Integer(3))) {
				trustedModuleId = trust.getTrustPartnerID().getModuleID();
				trustingModuleId = moduleId;
				insertTrustIntoDb(trustingModuleId, trustedModuleId);
				trustedModuleId = moduleId;
				trustingModuleId = trust.getTrustPartnerID().getModuleID();
				insertTrustIntoDb(trustingModuleId, trustedModuleId);
			}
		}
	}

	private void insertTrustIntoDb(Integer trustingModuleId,
			Integer trustedModuleId) throws AASException {
		try {
			Map params = new HashMap();
			params.put("trustingModuleID", trustingModuleId);
			params.put("trustedModuleID", trustedModuleId);

			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeQuery("INSERT_TRUST_INTO_DB", params);
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Reads the stored controllers of one module, splitting the comma-joined address column back
	 * into a list.
	 */
	public Collection getDomainControllersByModulePK(JaasPolicyModulePK modulePK)
			throws AASException {
		try {
			Collection dcs = new ArrayList();
			Map params = new HashMap();
			params.put("moduleID", modulePK.getModuleID());

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery(
					"GET_DOMAIN_CONTROLLERS_BY_MODULE_PK", params);
			Iterator rIt = result.getResultRows().iterator();
			while (rIt.hasNext()) {
				QueryResultRow row = (QueryResultRow) rIt.next();

				Integer moduleID = (Integer) row.getColumnValue("moduleID");
				ADDomainController dc = new ADDomainController();

				dc.setAdModulePK(new JaasPolicyModulePK(moduleID));
				dc.setPriority((Integer) row.getColumnValue("priority"));
				dc.setWeight((Integer) row.getColumnValue("weight"));
				dc.setHostname((String) row.getColumnValue("hostname"));
				dc
						.setIpAddresses(convertStringToCollectionOfTokens(
								(String) row.getColumnValue("ipAddresses"),
								","));

				dcs.add(dc);
			}

			return dcs;
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Same reading as getDomainControllersByModulePK, selecting the controllers by module name.
	 */
	public Collection getDomainControllersByModuleName(String moduleName)
			throws AASException {
		try {
			Collection dcs = new ArrayList();
			Map params = new HashMap();
			params.put("moduleName", moduleName);

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery(
					"GET_DOMAIN_CONTROLLERS_BY_MODULE_NAME", params);
			Iterator rIt = result.getResultRows().iterator();
			while (rIt.hasNext()) {
				QueryResultRow row = (QueryResultRow) rIt.next();

				Integer moduleID = (Integer) row.getColumnValue("moduleID");
				ADDomainController dc = new ADDomainController();

				dc.setAdModulePK(new JaasPolicyModulePK(moduleID));
				dc.setPriority((Integer) row.getColumnValue("priority"));
				dc.setWeight((Integer) row.getColumnValue("weight"));
				dc.setHostname((String) row.getColumnValue("hostname"));
				dc
						.setIpAddresses(convertStringToCollectionOfTokens(
								(String) row.getColumnValue("ipAddresses"),
								","));

				dcs.add(dc);
			}

			return dcs;
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Groups the controllers of several directory modules by module id with one dynamic query;
	 * modules without controllers are absent from the map. The collection must be non-empty and
	 * hold ADModule objects, e.g. ids 4 and 7 give "WHERE MODULE_ID IN(4,7);".
	 */
	public Map getDomainControllersForModules(Collection modules)
			throws AASException {
		try {
			Map modulesToControllers = new HashMap();

			StringBuffer where = new StringBuffer("WHERE ");
			where.append("MODULE_ID IN(");
			for (Iterator it = modules.iterator(); it.hasNext();) {
				ADModule module = (ADModule) it.next();
				JaasPolicyModulePK modulePK = (JaasPolicyModulePK) module
						.getPrimaryKey();
				where.append(modulePK.getModuleID() + ",");
			}
			where.delete(where.lastIndexOf(","), where.length());
			where.append(");");

			Map queryParts = new HashMap();
			queryParts.put("Where", where);
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult queryResult = qm.executeDynamicQuery(
					"GET_DOMAIN_CONTROLLERS_FOR_MODULES", queryParts);

			Iterator it = queryResult.getResultRows().iterator();
			while (it.hasNext()) {
				QueryResultRow row = (QueryResultRow) it.next();
				Integer moduleID = (Integer) row.getColumnValue("moduleID");
				Collection controllers = (Collection) modulesToControllers
						.get(moduleID);
				if (controllers == null) {
					controllers = new ArrayList();
					modulesToControllers.put(moduleID, controllers);
				}

				ADDomainController dc = new ADDomainController();
				dc.setAdModulePK(new JaasPolicyModulePK(moduleID));
				dc.setPriority((Integer) row.getColumnValue("priority"));
				dc.setWeight((Integer) row.getColumnValue("weight"));
				dc.setHostname((String) row.getColumnValue("hostname"));
				String ipAddresses = (String) row.getColumnValue("ipAddresses");
				dc
						.setIpAddresses(convertStringToCollectionOfTokens(
								ipAddresses, ","));
				controllers.add(dc);
			}

			return modulesToControllers;
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * A null string gives an empty list; StringTokenizer skips empty tokens, so "a,,b" yields "a"
	 * and "b".
	 */
	private Collection convertStringToCollectionOfTokens(String str,
			String delim) {
		Collection col = new ArrayList();
		if (str != null) {
			StringTokenizer tok = new StringTokenizer(str, delim);
			while (tok.hasMoreElements()) {
				String element = (String) tok.nextElement();
				col.add(element);
			}
		}
		return col;
	}

	/**
	 * Writes one option with update-then-insert; unlike setModuleOptions it does not mark the
	 * transaction rollback-only on failure.
	 */
	public void setModuleOption(JaasPolicyModulePK modulePK, String optionName,
			String optionValue) throws AASException {
		try {
			Map params = new HashMap();
			params.put("moduleId", modulePK.getModuleID());
			params.put("optionName", optionName);
			params.put("optionValue", optionValue);

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery(
					"UPDATE_MODULE_SECURITY_OPTIONS", params);
			// option not present yet - add it
			if (result.getUpdatedRows() == 0) {
				result = queryManager.executeQuery(
						"ADD_MODULE_SECURITY_OPTIONS", params);
				if (result.getUpdatedRows() == 0) {
					throw new QueryException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_UPDATE",
											new String[] { optionName }));
				}
			}
		} catch (QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Null options, or an options object without a map, change nothing.
	 */
	public void setModuleOptions(JaasPolicyModulePK modulePK,
			SecurityOptions securityOptions) throws AASException {
		if ((securityOptions != null)
				&& (securityOptions.getOptions() != null)) {
			Map options = securityOptions.getOptions();
			setModuleOptions(modulePK, options);
		}
	}

	// sets only the given options
	public void setModuleOptions(JaasPolicyModulePK modulePK, Map options)
			throws AASException {
		// Each entry is updated or, when no row changes, inserted; a failing insert marks rollback
		// and aborts the remaining entries.
		if ((options == null) || (options.isEmpty())) {
			return;
		}
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			for (Iterator i = options.keySet().iterator(); i.hasNext();) {
				String optionName = (String) i.next();
				HashMap params = new HashMap();
				params.put("moduleId", modulePK.getModuleID());
				params.put("optionName", optionName);
				params.put("optionValue", options.get(optionName));
				QueryResult result = queryManager.executeQuery(
						"UPDATE_MODULE_SECURITY_OPTIONS", params);
				// option not present yet - add it
				if (result.getUpdatedRows() == 0) {
					result = queryManager.executeQuery(
							"ADD_MODULE_SECURITY_OPTIONS", params);
					if (result.getUpdatedRows() == 0) {
						throw new QueryException(
								CommandCenterCoreMessages
										.getString(
												"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_UNABLE_UPDATE",
												new String[] { optionName }));
					}
				}
			}
		} catch (QueryException qe) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(qe);
		}
	}
	
	/**
	 * Stores the names of modules flagged incorrect as a comma-separated INCORRECT_AD_MODULES
	 * property, or null when there are none; failures are only logged.
	 */
	private void updateIncorrectADModules() {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery("GET_INCORRECT_AD_MODULES_NAMES");
			
			if(result == null || result.getResultRows() == null) {
				return;
			}

			StringBuffer incorrectADModulesNames = new StringBuffer();
			String incorrectADModulesNamesStr = null;
			Iterator rIt = result.getResultRows().iterator();
			while (rIt.hasNext()) {
				QueryResultRow row = (QueryResultRow) rIt.next();
				String moduleName = (String) row.getColumnValue("moduleName");
				incorrectADModulesNames.append(moduleName + ",");
			}
			
			if(incorrectADModulesNames.length() != 0) {
				incorrectADModulesNames.delete(incorrectADModulesNames.lastIndexOf(","), incorrectADModulesNames.length());
				incorrectADModulesNamesStr = incorrectADModulesNames.toString();
			}

			ConfigManager configManager = BeanHelper.getConfigManager();
			configManager.setProperty("INCORRECT_AD_MODULES", incorrectADModulesNamesStr);
		} catch(Exception e) {
			logger.error("Problems updating incorrect AD modules.", e);
		}
	}
	
	/**
	 * Returns the database user groups whose name exists as a group cn under the module's group
	 * base; a failing search for one group is logged and that group left out, and the context is
	 * closed on every path.
	 */
	public Collection getActualGroupsForModule(JaasPolicyModulePK modulePK) throws AASException {
		DomainControllerToLdapContext mapping = null;
		LdapContext ctx = null;
		try {
			UserManager userManager = BeanHelper.getUserManager();
			Collection allUserGroups = userManager.getAllUserGroups(null);
			
			Collection domainControllers = getDomainControllersByModulePK(modulePK);
			ActiveDirectoryOptions options = (ActiveDirectoryOptions)getModuleOptions(modulePK);
			mapping = DomainControllersLoadBalancer.connectToDomainController(domainControllers, options);
			ctx = mapping.getCtx();
			
			String filter = "(&(objectClass=Group)(cn={0}))";
			String groupBase = options.getLdapUserGroupsBase();
			SearchControls control = new SearchControls();
			control.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration namingEnum = null;
			Collection groupsForModule = new ArrayList();
			
			for(Iterator gIt = allUserGroups.iterator(); gIt.hasNext();) {
				UserGroup group = (UserGroup)gIt.next();
				try {
					namingEnum = ctx.search(groupBase, filter, new String[]{group.getName()}, control);
					if(namingEnum.hasMoreElements()) {
						groupsForModule.add(group);
					}
				} catch(NamingException nme) {
					logger.error("Problems querying for group " + group.getName() + " in AD.", nme);
				}
			}
			
			return groupsForModule;
		} catch(UserManagerException ume) {
			throw new AASException("Problems getting all user groups from db.", ume);
		} catch (ADConfigurationSynchronizationException ade) {
			throw new AASException(ade);
		} 
		finally {
			try {
				if(ctx != null) {
					ctx.close();
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Stores the synchronization settings and reschedules the daily synchronization task; the time
	 * must be "HH:mm", e.g. "07:30" gives the cron expression "00 30 7 ? * *". Configuration or
	 * scheduler failures mark rollback.
	 */
	public void updateADConfigurationSynchronizationTime(String taskExecutionTime, String isSynClientsClockChecked, String cmbOnDemandSynchronization) throws AASException {
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			configManager.setProperty("AD_CONFIGURATION_SYNCHRONIZATION_TIME", taskExecutionTime);
			configManager.setProperty("SynchronizeClientsClocks", isSynClientsClockChecked);
			configManager.setProperty("CmbOnDemandSynchronization", cmbOnDemandSynchronization);
			
			SystemTask synchronizationTask = new SystemTask();
			synchronizationTask.setTaskName("SynchronizeADConfiguration");
			TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
			triggerProperties.setTriggerStartDate(null);
			triggerProperties.setTriggerEndDate(null);
			int hours = Integer.parseInt(taskExecutionTime.substring(0,2));
			int minutes = Integer.parseInt(taskExecutionTime.substring(3,5));
			StringBuffer cronExpression = new StringBuffer();
			String secondsStr = "00";
			cronExpression.append(secondsStr);
			cronExpression.append(" ");
			cronExpression.append(minutes);
			cronExpression.append(" ");
			cronExpression.append(hours);
			cronExpression.append(" ? * *");
			triggerProperties.setTriggerCronExpression(cronExpression.toString());
			synchronizationTask.setTaskTriggerProperties(triggerProperties);
			TaskScheduleManager taskScheduleManager = BeanHelper.getTaskScheduleManager();
			taskScheduleManager.updateSystemTaskTrigger(synchronizationTask);
		} catch(ConfigManagerException cme) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(cme);
		} catch(TaskScheduleManagerException tsme) {
			mySessionCtx.setRollbackOnly();
			throw new AASException(tsme);
		}
	}
	
	/**
	 * For every module using the default DNS, copies the current primary and secondary DNS into
	 * its options, storing an empty secondary when none is set; when no primary DNS is configured
	 * the module's default-DNS option is switched off instead.
	 */
	public void updateAdModuleDnsConfiguration() throws AASException {
		ArrayList moduleIds = new ArrayList();
		try {
			Map params = new HashMap();
			params.put("isEnabledName", "useDefaultCcDns");
			params.put("isEnabledValue", "true");

			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeQuery("GET_USE_PRIMARY_DNS_FOR_AD_MODULE", params);
			if ((result != null)&& (!result.getResultRows().isEmpty())) {
				for (Iterator i = result.getResultRows().iterator(); i.hasNext();) {
					QueryResultRow row = (QueryResultRow) i.next();
					Integer moduleId = (Integer) row.getColumnValue("moduleId");
					moduleIds.add(moduleId);
				}
			}
			
			ConfigManager configManager = BeanHelper.getConfigManager();
			NetworkConfiguration config = configManager.getNetworkConfiguration();
			String primaryDns = config.getPrimaryDns();
			String secondaryDns = config.getSecondaryDns();
			Integer moduleId = null;
			JaasPolicyModulePK modulePK = null;
			if(moduleIds != null && !moduleIds.isEmpty()) {
				for(Iterator iter = moduleIds.iterator(); iter.hasNext(); ) {
					moduleId = (Integer)iter.next();
					modulePK = new JaasPolicyModulePK(moduleId);
					if(primaryDns != null && !primaryDns.trim().equals("")) {
						setModuleOption(modulePK, "adDNSServer", primaryDns);
						if(secondaryDns != null && !secondaryDns.trim().equals("")) {
							setModuleOption(modulePK, "adSecondaryDNSServer", secondaryDns);
						}
						else {
							setModuleOption(modulePK, "adSecondaryDNSServer", "");
						}
					}
					else {
						setModuleOption(modulePK, "useDefaultCcDns", "false");
					}
				}
			}
		}
		catch(QueryException qe) {
			throw new AASException(qe);
		} catch (ConfigManagerException cme) {
			throw new AASException(cme);
		}
	}
	
	/**
	 * Deletes only the named options of one module; names are quoted with inner quotes doubled, so
	 * O'Hara is written as 'O''Hara'. An empty or null list does nothing.
	 */
	public void deleteModuleOptions(JaasPolicyModulePK modulePK, Collection optionsNames) throws AASException {
		try {
			if(optionsNames == null || optionsNames.isEmpty()) {
				return;
			}
			
			StringBuffer where = new StringBuffer("WHERE ");
			where.append("JAAS_POLICY_MODULE_ID = ");
			where.append(modulePK.getModuleID());
			where.append(" AND OPTION_NAME IN(");
			
			for(Iterator it = optionsNames.iterator(); it.hasNext(); ) {
				String optionName = (String)it.next();
				// escape quotes inside the SQL string literal
				where.append("'" + optionName.replace("'", "''") + "',");
			}
			
			where.delete(where.lastIndexOf(","), where.length());
			where.append(");");
			
			Map queryParts = new HashMap();
			queryParts.put("Where", where);
			QueryManager queryManager = BeanHelper.getQueryManager();
			queryManager.executeDynamicQuery(
					"DELETE_MODULE_PARTICULAR_SECURITY_OPTIONS", queryParts);
		} catch(QueryException qe) {
			throw new AASException(qe);
		}
	}
	
	/**
	 * Returns the named options that exist for the module as a name-to-value map; names without a
	 * stored row are absent, and an empty or null list gives an empty map.
	 */
	public Map getModuleOptions(JaasPolicyModulePK modulePK, Collection optionsNames) throws AASException {
		try {
			Map options = new HashMap();
			if(optionsNames == null || optionsNames.isEmpty()) {
				return options;
			}
			
			StringBuffer where = new StringBuffer("WHERE ");
			where.append("JAAS_POLICY_MODULE_ID = ");
			where.append(modulePK.getModuleID());
			where.append(" AND OPTION_NAME IN(");
			
			for(Iterator it = optionsNames.iterator(); it.hasNext(); ) {
				String optionName = (String)it.next();
				// escape quotes inside the SQL string literal
				where.append("'" + optionName.replace("'", "''") + "',");
			}
			
			where.delete(where.lastIndexOf(","), where.length());
			where.append(");");
			
			Map queryParts = new HashMap();
			queryParts.put("Where", where);
			QueryManager queryManager = BeanHelper.getQueryManager();
			QueryResult result = queryManager.executeDynamicQuery(
					"GET_MODULE_PARTICULAR_SECURITY_OPTIONS", queryParts);
			
			Iterator rIt = result.getResultRows().iterator();
			while(rIt.hasNext()) {
				QueryResultRow row = (QueryResultRow) rIt.next();
				String optionName = (String)row.getColumnValue("optionName");
				String optionValue = (String) row.getColumnValue("optionValue");
				options.put(optionName, optionValue);
			}
			
			return options;
		} catch(QueryException qe) {
			throw new AASException(qe);
		}
	}

	/**
	 * Deletes the database users associated with the given AA module
	 * (users whose names end with "@" followed by the module name).
	 * @param moduleName The AA module's name whose users will be deleted
	 * @throws AASException If the deletion query fails
	 */
	public void deleteUsersFromDBForModule(CommandExecutorContext ctx, String moduleName) throws AASException {
		try {
			QueryManager queryManager = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();

			// Module "corp", for example, is passed as "%@corp".
			moduleName = "%@" + moduleName;
			queryParams.put("moduleName", moduleName);
			
			queryManager.executeQuery("DELETE_USERS_FROM_DB_FOR_AD_MODULE", queryParams);

		} catch (QueryException qex) {
			// A failing deletion marks the transaction rollback-only, which also undoes the module
			// deletion when called from deleteModule.
			mySessionCtx.setRollbackOnly();
			throw new AASException(qex);
		}
	}
	
	

}
