/*
 * Handles a login request from start to finish. It first refuses the request if the session
 * already has a logged-in user, or if the user is already active and their role forbids concurrent
 * logins. It then authenticates through the AAS manager and applies the maintenance-mode rule. On
 * success it binds the security context to the session, registers the user as active, sends a
 * login event, and returns a result holding a filled-in UserLoginSession plus any warning.
 * executeImpl drives this flow and calls createUserLoginSession and
 * validateLoginResultForWarnings, which read shared state through BeanHelper's ConfigManager, the
 * cluster state and ChangeCCModeManager. Authentication failures arrive as AASException and become
 * a failed-login event, error and audit log entries, and a failure result.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.event.objects.user.LoginEvent;
import com.cydavik.cc.bl.event.objects.user.LoginFailedEvent;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.objects.persistable.command.CommandGroup;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandGroupPK;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AAIncorrectUsernameOrPasswordException;
import com.cydavik.cc.bl.security.exceptions.AASAuthenticationException;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.security.exceptions.ADUserSynchronizationNeededException;
import com.cydavik.cc.bl.security.exceptions.UserNotInAnyGroupException;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.users.CCActiveUsersService;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;

public class LoginCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Prepended to every key in getMessage. "EXCEPTION_ALREADY_LOGGED" is therefore looked up as
	 * this class's canonical name plus ".EXCEPTION_ALREADY_LOGGED". Keys passed in already fully
	 * qualified, such as the AASManagerBean ones, still get this prefix in front.
	 */
	private static final String PREFIX = LoginCommandExecutor.class.getCanonicalName()+".";
	
	/**
	 * Synchronized on the executor instance. Through one instance, the scan of active users and
	 * the later registerActiveUser call for one login cannot interleave with another login. The
	 * result is one of the following: a concurrent-login or maintenance refusal, a successful
	 * session, an AD-synchronisation result, a failure result wrapping the AASException, or a
	 * rethrow when user input is required.
	 */
	public synchronized CommandResult executeImpl(Command command) throws Exception 
	{
		LoginCommand cmd = (LoginCommand) command;
		
	    String strUsername = cmd.getUsername();
	    
        logger.info(getMessage("LOG_START_LOGIN_PROCEDURE", new String[] {strUsername}));

		try {
			// Refused before any service lookup. CommandException is not caught by the
			// AASException handler below, so it goes straight to the caller with no failed-login
			// event or audit entry.
			if (getLoggedUserName() != null) {
	            throw new CommandException(getMessage("EXCEPTION_ALREADY_LOGGED"));
			}
			
		    AASManager aasManager = BeanHelper.getAASManager();
	        CCActiveUsersService singleton = BeanHelper.getActiveUsersService();
	        UserManager userManager = BeanHelper.getUserManager();
			SessionManager sessionManager = BeanHelper.getSessionManager();
			ConfigManager configManager = BeanHelper.getConfigManager();
			
			// We will need it later to verify maintenance mode
			String loginName = strUsername;
			
			// Each flag is true only when its property reads "true" in any letter case. A missing
			// property or any other value counts as false, which means concurrent logins are
			// refused for that role.
			boolean isSuperUserConcurrentLoginAllowed = Boolean.valueOf(configManager.getProperty("suLimitLogin"));
			boolean isAdminUserConcurrentLoginAllowed = Boolean.valueOf(configManager.getProperty("adminLimitLogin"));
			boolean isOtherUserConcurrentLoginAllowed = Boolean.valueOf(configManager.getProperty("userLimitLogin"));
			
			// The superuser match ignores case. The superuser is never also treated as an admin,
			// so the group lookup in isCCAdmin is skipped and only the superuser flag applies to
			// them.
			boolean isUserSuperUser = userManager.getSuperUserName().equalsIgnoreCase(loginName);
			boolean isUserAdminUser;
			if (isUserSuperUser) {
				isUserAdminUser = false;
			} else {
			    isUserAdminUser = isCCAdmin(loginName);
			}
	        // reject the login if the user is already logged in and concurrent logins are not allowed for him
	        for (Iterator i = ((HashMap)singleton.getActiveUsers()).keySet().iterator(); i.hasNext();) {
				// Every active login ID is compared to the typed name, ignoring case, and the
				// caller's own role flag decides. Example: an admin is already active and
				// adminLimitLogin is "false", so a failure result is returned before
				// authentication. No event or audit entry is written, because the method returns
				// instead of throwing.
				CCLoginID id = (CCLoginID) i.next();
				if (id.getUsername().equalsIgnoreCase(loginName)) {
					if ((isUserSuperUser && !isSuperUserConcurrentLoginAllowed) ||
					    (isUserAdminUser && !isAdminUserConcurrentLoginAllowed) ||
						(!isUserSuperUser && !isUserAdminUser && !isOtherUserConcurrentLoginAllowed)) 
					{
						LoginCommandResult result = new LoginCommandResult(new AASException(getMessage("EXCEPTION_CONCURRENT_LOGINS_NOT_ALLOWED")));
						result.setFailedLoginReason(getMessage("EXCEPTION_CONCURRENT_LOGINS_NOT_ALLOWED"));
						return result;
					} 
				}
			}
	        
			// The locale is stored on the session only when one is given. The two message bundles
			// below receive it even when it is null.
			if (cmd.getLocale() != null) {
				ctx.getSession().setLocale( cmd.getLocale() );
			}

			CommandCenterCoreMessages.setLocale(cmd.getLocale());
			CommandCenterJbossMessages.setLocale(cmd.getLocale());

            // Authentication uses the name as typed. From here on loginName may be replaced by the
            // username in the returned security context, so the group and password checks use the
            // authenticated uid, while strUsername keeps the typed text for the failure path.
            AuthenticationInfo info = new AuthenticationInfo(loginName, cmd.getPassword(), session, getContext());

            // Authenticate the user
            CCSecurityContext securityContext = aasManager.authenticate(info, session);
            
            if(securityContext!=null && securityContext.getLoginID()!=null && 
               securityContext.getLoginID().getUsername()!=null) {
                // Get the uid as returned by the authentication
                loginName = securityContext.getLoginID().getUsername();
            }

            // Boolean read from the session under the AASManagerBean key, telling whether the
            // username exists in the database. It gates the maintenance check and whether a
            // password-change cause is reported.
            Boolean userExists = (Boolean)session.getAttribute("com.cydavik.cc.bl.security.AASManagerBean.USERNAME_EXISTS_IN_DATABASE");
            
            // check if login is permitted in maintenance mode
            
            String systemMode = getSystemMode();
            // In maintenance mode, full administrators pass. Any other existing user must have the
            // "CC Setup And Control" command group. The check relies on CommandGroup equality
            // against a new object that carries only that key. A refused user has already
            // authenticated but is never bound to the session or registered.
            if("maintenance".equals(systemMode) && userExists && !isCCAdmin(loginName)) {
            	// get command groups for user
            	Collection userGroupsForUser = 
            		userManager.getCommandGroupsForUser(ctx, new UserPK(loginName));
            	CommandGroup ccMaintenanceGroup = 
            		new CommandGroup(new CommandGroupPK("CC Setup And Control"));
            	if(!userGroupsForUser.contains(ccMaintenanceGroup)) {
            		LoginCommandResult result = new LoginCommandResult(new AASException(getMessage("EXCEPTION_MAINTENANCE_MODE_NOT_ADMIN")));
            		result.setFailedLoginReason(getMessage("EXCEPTION_MAINTENANCE_MODE_NOT_ADMIN"));
            		return result;
            	}
            }
            
            // From this point the login takes effect. The context is bound to the session first,
            // then the user is registered as active, then the login event is sent.
            sessionManager.assosiateSecurityContext(session.getSessionID(), securityContext);

            singleton.registerActiveUser(securityContext.getLoginID(),
                                        securityContext.getLoginInfo(),
                                        session.getSessionID());

            LoginEvent event = new LoginEvent(securityContext.getLoginID(), securityContext.getLoginInfo()); 
            sendEvent(event);


            // Check if the user has to change his password.

            String changePasswordCause = 
            	userManager.hasUserHaveToChangeHisPassword(ctx, new UserPK(loginName));
            // Only the exact string "CHANGE_PASS_NOT_REQUIRED" means no change is needed. This
            // flag becomes shouldSetCommandPermissions, so a user who must change their password
            // gets an empty command permission list.
            boolean userShouldNotChangePassword = 
            	changePasswordCause.equals("CHANGE_PASS_NOT_REQUIRED");
            
            LoginCommandResult loginCommandResult = 
            	new LoginCommandResult(createUserLoginSession(session.getSessionID(), securityContext, userShouldNotChangePassword));
                
            // The cause is reported only for users flagged as existing in the database. Other
            // users get no change-password cause even when one was returned.
            if(userExists!=null && userExists.booleanValue() && 
            		!changePasswordCause.equals("CHANGE_PASS_NOT_REQUIRED")) {
				loginCommandResult.setUserChangePasswordCause(changePasswordCause);
			}
            
            
            // This can throw AASException, which the catch below turns into a failure result. By
            // then the user is already bound, registered and announced by the login event.
            validateLoginResultForWarnings(loginCommandResult, systemMode);
            // Custom message 1 is always fetched here. In the audit block below, its enabled flag
            // decides whether a second RSA_ACCEPTED entry follows the USER_LOGIN entry.
            CustomMessagePK rsaMessagePK = new CustomMessagePK(new Integer(1));
            CustomMessagesManager cmManager = BeanHelper.getCustomMessagesManager();
            CustomMessageConfiguration message = cmManager.getCustomMessage(rsaMessagePK);
            // Audit entries are built only when INFO is enabled for the audit logger. The user and
            // the IP each fall back to "UNKNOWN" when the security context lacks them.
            if (auditTrailLogger.isEnabledFor(Level.INFO))
            {
                SimpleDateFormat errorMessageFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
            	String user = null;
                if(securityContext!=null && securityContext.getLoginID()!=null && 
                   securityContext.getLoginID().getUsername()!=null) {
                    user = securityContext.getLoginID().getUsername();
                } else {
                	user = "UNKNOWN";
                }
                String ip = null;
                if(securityContext!=null && securityContext.getLoginInfo()!=null && 
                   securityContext.getLoginInfo().getRemoteAddr()!=null) {
                    ip = securityContext.getLoginInfo().getRemoteAddr();
                } else {
                	ip = "UNKNOWN";
                }
                
                this.setMDCContex();
                auditTrailLogger.info(MessageCode.USER_LOGIN, new Object[] 
                { 
             	   user, 
             	   ip,
                   errorMessageFormat.format(new java.util.Date())  
                 } );
                if(message.getIsMessageEnabled()) {
                	auditTrailLogger.info(MessageCode.RSA_ACCEPTED, new Object[] {user,ip});
                }
            }
            
            return loginCommandResult;
		}
		catch(AASException e) {
			
			// AD synchronisation case. The result carries a session with only the login ID and
			// session ID, plus the initial-sync flag. No failed-login event, log entry or
			// active-user registration happens.
			if (e instanceof ADUserSynchronizationNeededException) {
				
				ADUserSynchronizationNeededException aue = (ADUserSynchronizationNeededException)e;
				String username = aue.getUsername();
			    CCLoginID loginID = new CCLoginID(username);
			    
			    UserLoginSession fakeLoginSession = new UserLoginSession();
			    fakeLoginSession.setLoginId(loginID);
			    fakeLoginSession.setSessionID((CCUserSessionID) session.getSessionID());
			    
			    LoginCommandResult result = new LoginCommandResult(fakeLoginSession);
			    result.setAdInitialSynchNeeded(true);
			    
			    return result;
			}
			
	           // The failure path identifies the user by the typed name. Register time is the
	           // current time, and access time, host, address, node and login type are copied only
	           // when the session has a request context.
	           CCLoginID loginID = new CCLoginID(strUsername);
	            
	            CCLoginInfo loginInfo = new CCLoginInfo();
	            loginInfo.setRegisterTime(Calendar.getInstance().getTimeInMillis());
	            
	            if(session != null && session.getRequestContext() != null)
	            {
	            	loginInfo.setAccessTime(session.getRequestContext().getAccessTime());
	            	loginInfo.setRemoteHost(session.getRequestContext().getRemoteHost());
	            	loginInfo.setRemoteAddr(session.getRequestContext().getRemoteAddr());
	            	loginInfo.setServerNodeName(session.getRequestContext().getServerNodeName());
	            	if(session.getRequestContext().getLoginType() != null)
	            		loginInfo.setLoginType(session.getRequestContext().getLoginType());
	            }

	            LoginFailedEvent event = new LoginFailedEvent(loginID, loginInfo, e.getMessage());
	            sendEvent(event);
            // All failure logging needs ERROR enabled on the error logger. The exception subtype
            // picks both the error code and the audit reason key, and any subtype not listed falls
            // into the generic LOGIN_ERROR branch.
            if (errorLogger.isEnabledFor(Level.ERROR))
       	 	{
           	 	SimpleDateFormat errorMessageFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);
                String ip = loginInfo.getRemoteAddr();
                if(ip==null) {
                	ip = "UNKNOWN";
                }
           	 	
                // get information about this user to make sure the user actually exists!
    			UserManager userManager = BeanHelper.getUserManager();
    			
    			// The MDC username is set only when user data comes back non-empty, so entries for
    			// unknown names lack it. A lookup error is printed and does not stop the logging.
    			try {
    				Collection lstUserOptions = userManager.getUserData(ctx, new UserPK(strUsername), false, false);
    				if (lstUserOptions != null && !lstUserOptions.isEmpty()) {
    					MDC.put("MDC_KEY_USERNAME", strUsername);
    				}
    			} catch (Exception e1) {
    				e1.printStackTrace();
    			}
                
           	 	if (e instanceof UserNotInAnyGroupException){
           	 		errorLogger.error(MessageCode.USER_LOGIN, ErrorCode.USER_NOT_A_MEMBER_OF_ANY_GROUP, new Object[] 
           	            { 
       	            	 	strUsername,
       	            	 	ip,
       	             		errorMessageFormat.format(new java.util.Date()) 
           	            } );
           	 	
           	 		auditTrailLogger.info(MessageCode.USER_LOGIN_FAILED, new Object[] 
           	            { 
           				 	strUsername, 
              	            ip,
              	            errorMessageFormat.format(new java.util.Date()),
              	            getMessage("LOGIN_FAILURE_REASON_NOT_IN_GROUP")
           	            });

           	 	}
           	    else if (e instanceof AAIncorrectUsernameOrPasswordException) {
           	    	errorLogger.error(MessageCode.USER_LOGIN, ErrorCode.WRONG_USERNAME_PASSWORD, new Object[] 
          	            { 
         	            	 strUsername,
         	            	 ip,
         	             	 errorMessageFormat.format(new java.util.Date()) 
          	            } );
           	 		auditTrailLogger.info(MessageCode.USER_LOGIN_FAILED, new Object[] 
           	            { 
        				 	strUsername, 
           	            ip,
           	            errorMessageFormat.format(new java.util.Date()),
           	            getMessage("LOGIN_FAILURE_REASON_WRONG_USERNAME_PASSWORD")
        	            });
                }
           	    else if (e instanceof AASUserLockoutException) {
           	    	errorLogger.error(MessageCode.USER_LOGIN, ErrorCode.USER_LOCKED_OUT, new Object[] 
         	            { 
        	            	 strUsername,
        	            	 ip,
        	             	 errorMessageFormat.format(new java.util.Date()) 
         	            } );
           	    	auditTrailLogger.info(MessageCode.USER_LOGIN_FAILED, new Object[] 
           	            { 
        				 	strUsername, 
           	            ip,
           	            errorMessageFormat.format(new java.util.Date()),
           	            getMessage("LOGIN_FAILURE_REASON_USER_LOCKED_OUT")
        	            });
                }
           	    else {
           	    	errorLogger.error(MessageCode.USER_LOGIN, ErrorCode.LOGIN_ERROR, new Object[] 
          	            { 
         	            	 strUsername,
         	            	 ip,
         	             	 errorMessageFormat.format(new java.util.Date()) 
          	            } );
           	    	auditTrailLogger.info(MessageCode.USER_LOGIN_FAILED, new Object[] 
           	            { 
        				 	strUsername, 
           	            ip,
           	            errorMessageFormat.format(new java.util.Date()),
           	            getMessage("LOGIN_FAILURE_REASON_LOGIN_ERROR")
        	            });
           	    	
           	    	// Only the generic branch also writes the exception itself to the main logger.
           	    	logger.error(e);
           	    }
       	 	}

	        // When a UserInputRequiredException is nested, the AASException is rethrown so the
	        // caller can ask for more input. The failed-login event and the log entries above have
	        // already been emitted.
	        if (e.getNestedThrowable(UserInputRequiredException.class)!=null) {
	        	if (logger.isEnabledFor(Level.INFO)) {
	        		logger.info(getMessage("LOG_EXECUTE_IMPL_REQUIRE_ADDITIONAL_INFO_FROM_USER"));
	        	}
	        	
	        	throw e;
	        }
	        
    		// Every other authentication failure is returned as a result wrapping the exception,
    		// not thrown.
    		return new LoginCommandResult(e);
		} // end catch AASException
	        
	}
	
    /**
     * Sets at most one warning on the result, and later steps overwrite earlier ones. A
     * primary-with-joining-backup submode wins outright and skips the mode and schedule checks.
     * Otherwise a pending-maintenance or maintenance message is set first, and a scheduled command
     * of one of the five listed types then replaces both the message and the interval. Any
     * exception is rewrapped as AASException.
     */
    protected void validateLoginResultForWarnings(LoginCommandResult loginCommandResult, String systemMode) throws AASException 
    {
    	try {
    		
    		ClusterState currentClusterState = BeanHelper.getClusterState();
    		
    		if ("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(currentClusterState.getSubMode())) {
    			// warn about joining backup
    			loginCommandResult.setWarningMsg(getMessage("LOG_JOINING_BACKUP_DATABASE_LOCKED"));
    		} else {
    			// here check if the scheduled log off is on and some command is scheduled for change mode
    			if ("pending_maintenance".equals(systemMode)) {
    				long maintenanceModeEnterTime = getMaintenanceModeEnterTime();
    				long currentTime = System.currentTimeMillis();
    				// Milliseconds until maintenance starts. Example: an enter time 125000 ms
    				// ahead gives an interval of 125000, shown as "02:05".
    				long interval = maintenanceModeEnterTime-currentTime;
    				
    				loginCommandResult.setIntervalToChangeModeTask(interval);
    				loginCommandResult.setWarningMsg(getMessage("PENDING_MAINTEANCE_MODE_MESSAGE", new String[] {FormatTimeInterval(interval)}));
    				
    			} else 

    			if ("maintenance".equals(systemMode)) {
    				loginCommandResult.setWarningMsg(getMessage("MAINTEANCE_MODE_MESSAGE"));    				
    			}

    			ChangeCCModeManager changeCCModeManager = ChangeCCModeManager.getInstance();
    			// The same scheduled command is checked against five types. Only these types
    			// produce a warning, and their interval replaces any pending-maintenance interval
    			// set above.
    			if (changeCCModeManager.getScheduledChangeModeCommand() instanceof RebootCCMachineCommand || 
    					changeCCModeManager.getScheduledChangeModeCommand() instanceof RebuildClusterCommand ||
    					changeCCModeManager.getScheduledChangeModeCommand() instanceof ShutdownCCMachineCommand ||
    					changeCCModeManager.getScheduledChangeModeCommand() instanceof ResetCommandCenterCommand ||
    					changeCCModeManager.getScheduledChangeModeCommand() instanceof RestoreCommandCenterCommand) {

    				long currentTime = System.currentTimeMillis();
    				long interval = changeCCModeManager.getScheduledChangeModeCommandTime()-currentTime;
    				
    				loginCommandResult.setIntervalToChangeModeTask(interval);
    				
    				// The first matching type picks a bare key. getMessage adds PREFIX to it and
    				// fills in the formatted time.
    				String strWarningMessage = "";
    				if (changeCCModeManager.getScheduledChangeModeCommand() instanceof RebootCCMachineCommand) {
    					strWarningMessage += "SCHEDULED_RESTART_MESSAGE";
    				} 
    				else if (changeCCModeManager.getScheduledChangeModeCommand() instanceof RebuildClusterCommand) {
    					strWarningMessage += "SCHEDULED_REBUILD_MESSAGE";
    				} 
    				else if (changeCCModeManager.getScheduledChangeModeCommand() instanceof ShutdownCCMachineCommand) {
    					strWarningMessage += "SCHEDULED_SHOUTDOWN_MESSAGE";
    				}
    				else if (changeCCModeManager.getScheduledChangeModeCommand() instanceof ResetCommandCenterCommand) {
    					strWarningMessage += "SCHEDULED_RESET_MESSAGE";
    				}
    				else if (changeCCModeManager.getScheduledChangeModeCommand() instanceof RestoreCommandCenterCommand) {
    					strWarningMessage += "SCHEDULED_RESTORE_MESSAGE";
    				}

    				loginCommandResult.setWarningMsg(getMessage(strWarningMessage, new String[] {FormatTimeInterval(interval)}));

    			}
    		}
    		
		} catch (Exception ex) {
			throw new AASException(ex);
		}
    		    	
    }
    
	/**
	 * Formats milliseconds as minutes and seconds, each padded to at least two digits, with
	 * minutes not wrapped at an hour. Example: 3725000 ms gives 62 minutes and 5 seconds, so
	 * "62:05"; 125000 ms gives "02:05".
	 */
	private String FormatTimeInterval(long interval) 
	{
		long minutesToMaintenance = interval/(1000*60);
		long secondsToMaintenance = (interval % (1000*60))/1000;
		
		StringBuffer stringTime = new StringBuffer();
		
		if (minutesToMaintenance < 10) {
			stringTime.append("0");
		}
		stringTime.append(minutesToMaintenance);
		stringTime.append(":");
		if (secondsToMaintenance < 10) {
			stringTime.append("0");
		}
		stringTime.append(secondsToMaintenance);
		
		return stringTime.toString();
	}

	/**
	 * Returns the raw "system.mode" property. Any failure reading it is turned into an
	 * incorrect-username-or-password exception, so configuration errors look like a failed login.
	 */
	protected String getSystemMode() throws AASException 
	{
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			
			return configManager.getProperty("system.mode");
		} catch (Exception ex) {
			throw new AAIncorrectUsernameOrPasswordException(getMessage("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"));
		}
	}

    /**
     * The property must parse as a long in epoch milliseconds, because it is subtracted from
     * System.currentTimeMillis. A missing or non-numeric value takes the same login-failed
     * exception path.
     */
    private long getMaintenanceModeEnterTime() throws AASException 
    {
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			
			return Long.parseLong(configManager.getProperty("system.maintenance_mode.time"));
		} catch (Exception ex) {
			throw new AAIncorrectUsernameOrPasswordException(getMessage("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"));
		}
	}

	/**
     * Check whether the given user is a member of the Full Administrative Rights command group
     * 
     * @param loginName
     * @return
     * @throws AASException
     */
    protected boolean isCCAdmin(String loginName) throws AASException {
	    // Walks each user group ID (an Integer) the user belongs to, then each of that group's
	    // command groups. Both loops stop as soon as a primary key equals "Full Administrative
	    // Rights". Any lookup error is printed and rethrown as AASAuthenticationException, which
	    // executeImpl handles as a login failure.
	    boolean isAdmin = false;
	    
	    CommandGroupPK fullAdminRights = new CommandGroupPK("Full Administrative Rights");
	    
	    try {
	        UserManager userManager = BeanHelper.getUserManager();
	        
	        Collection userGroups = userManager.getAllUserGroupsUserBelongsTo(ctx, new UserPK(loginName));
	        // iterate through all user groups that this user belongs to, 
	        // checking whether one of them is Full Administrative Rights
	        for (Iterator userGroupsIterator = userGroups.iterator(); userGroupsIterator.hasNext() && !isAdmin; ) {
	            Integer userGroupId = (Integer)userGroupsIterator.next();
	            UserGroupPK userGroupPK = new UserGroupPK(userGroupId);
	            
	            Collection commandGroups = userManager.getCommandGroupsForUserGroup(ctx, userGroupPK, false);
	            // iterate through all command groups for this user group, 
	            // checking if one of them is Full Administrative Rights
	            for (Iterator commandGroupsIterator = commandGroups.iterator(); commandGroupsIterator.hasNext() && !isAdmin; ) {
	                CommandGroup currentCommandGroup = (CommandGroup)commandGroupsIterator.next();
	                if (fullAdminRights.equals(currentCommandGroup.getPrimaryKey())) {
	                    isAdmin = true;
	                }
	            }
	        }
        }
	    catch (Exception e1) {e1.printStackTrace();
            throw new AASAuthenticationException(getMessage("com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_LOGIN_FAILED"));
	    }
        
	    return isAdmin;
	}
    
    /**
     * Builds the session snapshot returned to the client. A null authorization name gives null
     * permissions. Otherwise the full permitted list is used, or an empty list when
     * shouldSetCommandPermissions is false. Command groups, cluster and DNS flags, system mode,
     * scheduled command, backup entry points and admin status are filled in regardless.
     */
    protected UserLoginSession createUserLoginSession(CCSessionID sessionID, CCSecurityContext securityContext, boolean shouldSetCommandPermissions) throws Exception {
        UserLoginSession session = new UserLoginSession();
        session.setSessionID((CCUserSessionID)sessionID);
        session.setLoginId(securityContext.getLoginID());
        session.setLoginInfo(securityContext.getLoginInfo());
        session.setInactivityTimeout(getInactivityTimeout());
        String authorizationName = ((CCPrincipal)securityContext.getPrincipal()).getAuthorizationName();
        
        if (authorizationName == null) {
            session.setCommandPermissions(null);
        } else {
        	if (shouldSetCommandPermissions) {
        		session.setCommandPermissions(getPermittedCommands(new UserPK(authorizationName)));
        	} else {
        		session.setCommandPermissions(new ArrayList());
        	}
        }
        
        session.setCommandGroups(getCommandGroups(new UserPK(authorizationName)));
        session.setServerTimeZone(TimeZone.getDefault());
        // Clustering counts as enabled for every mode other than "CLUSTER_MODE_STANDALONE".
        session.setClusterEnabled(!BeanHelper.getClusterState().getMode().equals("CLUSTER_MODE_STANDALONE"));        
        session.setClusterSubmode(getClusterSubmode());
        session.setDnsEnabled(this.isDnsEnabled());
        session.setSystemMode(this.getSystemMode());
        session.setScheduledChangeModeCommand(ChangeCCModeManager.getInstance().getScheduledChangeModeCommand());
        session.setBackupEntryPoints(getBackupEntryPoints()); 
        session.setIsCCAdmin(new Boolean(isCCAdmin(securityContext.getLoginID().getUsername()))); 
        
        session.setSuperUserName(BeanHelper.getUserManager().getSuperUserName());
        // This superuser match is case-sensitive, unlike the one in executeImpl.
        session.setIsSuperUser(session.getSuperUserName().equals(session.getLoginId().getUsername()));
        if (session.getIsSuperUser() || session.getIsCCAdmin()) {
            session.setIncorrectADModulesNames(getIncorrectADModulesNames());
            // When a superuser or admin sees a non-null INCORRECT_AD_MODULES value, their
            // permissions are replaced by an empty list, even if they were filled above.
            if (getIncorrectADModulesNames() != null) {
                session.setCommandPermissions(new ArrayList());
            }
        }
        
        return session;
    }
    
    private String getClusterSubmode() {
        ClusterState currentClusterState = BeanHelper.getClusterState();
        return currentClusterState.getSubMode();
    }
    
    private ClusterNetworkEntryPoints getBackupEntryPoints () {
        ClusterState currentClusterState = BeanHelper.getClusterState();
        return currentClusterState.getBackupEntryPoints();
    }

    private Integer getInactivityTimeout() throws Exception {
        ConfigManager configManager = BeanHelper.getConfigManager();
        try {
            // The value is parsed as whole seconds. Both a missing property and a non-numeric one
            // throw NumberFormatException and yield 1800 (30*60).
            return new Integer(configManager.getProperty("inactivity.session.timeout"));
        } catch (NumberFormatException nfe) {
            // fall back to the default timeout of 30 minutes
            return new Integer(30*60);
        }
    }
    
    /**
     * With no network configuration the result is false. Otherwise DNS counts as enabled when
     * either the primary or the secondary entry is non-blank after trimming.
     */
    private Boolean isDnsEnabled () throws Exception {
        String primaryDns = null;
        String secondaryDns = null;

        ConfigManager configManager = BeanHelper.getConfigManager();
        NetworkConfiguration netConf = configManager.getNetworkConfiguration();
        if (netConf == null)
            return Boolean.FALSE;
        
        primaryDns = netConf.getPrimaryDns();
        if (primaryDns.trim().length() == 0) primaryDns = null;
        
        secondaryDns = netConf.getSecondaryDns();
        if (secondaryDns.trim().length() == 0) secondaryDns = null;
        
        return ((primaryDns != null) || (secondaryDns != null));
    }
	
    /**
     * Creates a list of Commands that are permitted for the User.
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
	private Collection getPermittedCommands(UserPK userPk) throws Exception 
    {
    	UserManager userManager = BeanHelper.getUserManager();
    	Collection commands = userManager.getAvailableCommandsForUser(ctx, userPk);

    	Collection permitedCommandClassNames = new ArrayList();
    	
		CommandRepository repository = getContext().getCommandRepository();
		// Each persisted command name is mapped to its command class through the repository. A
		// name with no definition is skipped with a warning, so the list can be shorter than the
		// commands granted. A null or empty command collection gives an empty list.
		if (commands != null && !commands.isEmpty()) {
			for (Iterator i = commands.iterator(); i.hasNext();) {
				com.cydavik.cc.bl.objects.persistable.command.Command availableCommand = 
					(com.cydavik.cc.bl.objects.persistable.command.Command) i.next();
				
				String commandName = ((CommandPK) availableCommand.getPrimaryKey()).getName();
				try {
					CommandDefinition definition = repository.getCommandDefinitionByName(commandName);
					permitedCommandClassNames.add(definition.getCommandClass());
				} catch (CommandNotFoundException ignored) {
					if (logger.isEnabledFor(Priority.WARN)) {
						logger.warn(
							getMessage("com.cydavik.cc.bl.command.executor.impl.user.GetUserCommandPermissionsCommandExecutor.EXCEPTION_EXECUTE_IMPL_COMMAND_NOT_FOUND"), 
							ignored
						);
					}
				}
			}
		}

		return permitedCommandClassNames;
    }	

    private Set getCommandGroups(UserPK userPK) throws Exception {
    	logger.debug("Getting command groups for user: "+userPK.getUid());
    	UserManager userManager = BeanHelper.getUserManager();
    	Collection commandGroups = userManager.getCommandGroupsForUser(ctx, userPK);
    	// Copying into a HashSet drops duplicate command groups. Duplicates are decided by
    	// CommandGroup equality.
    	Set commandGroupsSet = new HashSet();
    	commandGroupsSet.addAll(commandGroups);
    	logger.debug("Command groups for user obtained: "+commandGroupsSet);
    	return commandGroupsSet;
    }

    /**
     * Returns null when the property is absent or when ConfigManagerException is thrown. A
     * non-null value is what triggers the permission clearing in createUserLoginSession.
     */
    private String getIncorrectADModulesNames() {
        String incorrectADModulesNames = null;
        
        try {
            ConfigManager configManager = BeanHelper.getConfigManager();
            incorrectADModulesNames = configManager.getProperty("INCORRECT_AD_MODULES");
        } catch (ConfigManagerException cme) {}
            
        return incorrectADModulesNames;
    }
    
    private String getMessage(String key) {
		return getMessage(key, null);
	}

	/**
	 * With null parameters the plain string is looked up. With parameters, the string for PREFIX
	 * plus key is formatted with them.
	 */
	private String getMessage(String key, Object[] params) {
		if (params != null)
			return CommandCenterCoreMessages.getString(PREFIX + key, params);
		else
			return CommandCenterCoreMessages.getString(PREFIX + key);
	}

}
