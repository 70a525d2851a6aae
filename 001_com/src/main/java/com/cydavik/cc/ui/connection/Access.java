/*
 * Client-side gateway to a command server. It opens the connection through a CommandProcessor,
 * logs in with a password or a session ID, and sends commands through synchronous or asynchronous
 * invokers built on that processor. Per-area access objects are created lazily with this instance,
 * and getSecurityAccessByName maps class names onto them. Each invokeCommand variant cancels and
 * re-arms an inactivity TimerTask on the shared Timer, and that task logs the session out when it
 * fires. Errors go into a bounded list, and the last login failure text is kept for later
 * formatting. Logout and the login getters depend on loginSession, which only a successful login
 * sets.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.CompoundCommand;
import com.cydavik.cc.bl.command.objects.CompoundCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.GetAllCountryCodesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.GetDefaultTimeZoneCommand;
import com.cydavik.cc.bl.command.objects.impl.common.GetServerInfoCommand;
import com.cydavik.cc.bl.command.objects.impl.common.IsVirtualCCSGCommand;
import com.cydavik.cc.bl.command.objects.impl.common.MissingVNICsCommand;
import com.cydavik.cc.bl.command.objects.impl.common.SynchronizeClientsClocksCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetAllCountryCodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetDefaultTimeZoneCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetServerInfoCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.IsVirtualCCSGCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.MissingVNICsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.IsCommandCenterInClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.IsCommandCenterInClusterCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LoginWithSessionIDCommand;
import com.cydavik.cc.bl.command.objects.impl.user.LogoutCommand;
import com.cydavik.cc.bl.command.objects.impl.user.SetUserLocaleCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.result.LoginWithSessionIDCommandResult;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.connection.handler.CommandResultHandler;
import com.cydavik.cc.ui.login.LoginResult;
import com.cydavik.cc.ui.utils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the processor, the login session and the inactivity timer state that every invoke method
 * reads and resets.
 */
public class Access {

	/**
	 * Fires after inactivityTimeOut milliseconds with no new invoke call. logout sends its command
	 * through a SynchronousCommandInvoker directly, so firing does not arm a further inactivity
	 * task.
	 */
	private class InactivityTimer extends TimerTask {
		public void run() {
			debug.debugString("[Access][InactivityTimeout][Logging out due timeout]");
			logout("UserInactivityTimeout");
		}
	}
	
	private class Cleaner implements Runnable
	{
		/**
		 * Every ten seconds, schedules a CleanerTask two seconds ahead on the shared timer.
		 * Because it goes through scheduleTask, a Timer that rejects scheduling is replaced here
		 * too. An interrupt is only printed, and the loop carries on.
		 */
		public void run() {
			 while (true) {
				 try {
			 		Thread.sleep(10000);
		 		} catch(InterruptedException exc) {
		 			exc.printStackTrace();
		 		}
		 		scheduleTask(new CleanerTask(), 2000);
			 }
		}
	}
	
	private class CleanerTask extends TimerTask
	{
		public void run() {
		}
	}

	/**
	 * Upper bound on errorStack. addError drops the oldest entry once the list grows past it.
	 */
	private static final int ERROR_STACK_MAX_CAPACITY = 10;
	/**
	 * Reply wait in milliseconds passed to the invoker by both login methods. A
	 * CommandTimedOutCommandResult after that wait is reported as CONNECTION_FAILED.
	 */
	private static final int LOGIN_TIMEOUT = 60000;
	/**
	 * Static, so it is shared by every Access instance in the JVM. setLastInvokedCmd writes it
	 * from each invokeCommand variant.
	 */
	private static Command lastInvokedCmd;
	
	private ApplianceAccess accAppliance;
	private ApplianceBackupAccess accApplianceBackup;
	private ApplianceGroupAccess accApplianceGroup;
	private ApplicationAccess accApplication;
	private CategoryAccess accCategory;
	private ConfigurationAccess accConfiguration;
	private CustomViewAccess accCustomView;
	private FirmwareAccess accFirmware;
	private FeauturesAccess accFeauture;
	private SecurityConfigurationAccess accSecurityConfiguration;
	private PermissionsAccess accPermission;
	private PolicyAccess accPolicy;
	private PortAccess accPort;
	private ReportAccess accReport;
	private SystemAccess accSystem;
	private UploadAccess accUpload;
	private DownloadAccess accDownload;
    private NodeAccess accNode;
    private VirtualizationAccess accVirtualization;
	private NodeGroupAccess accNodeGroup;
	private UserAccess accUser;
	private UserGroupAccess accUserGroup;
	private ScheduleAccess accSchedule;
	private NotificationAccess accNotification;
	private NOCAccess nocAccess;
	private CustomMessagesAccess customMessagesAccess;
	private NeighborhoodAccess neighborhoodAccess;
	protected Logger debug;
	/**
	 * Connection, command, handler and eventer work is delegated to this processor. It is assigned
	 * once in the constructor and never replaced.
	 */
	private CommandProcessor cp;
	/**
	 * Overwritten by each login call from the server reply, including with null on a refused
	 * login. logout and getLoginID treat null as not logged in.
	 */
	private UserLoginSession loginSession;
	/**
	 * Shared by the inactivity task and the cleaner. scheduleTask swaps in a new Timer if this one
	 * rejects scheduling.
	 */
	private Timer timer;
	/**
	 * The currently armed inactivity task, or null. It is changed only while holding this
	 * instance's lock, and it is cancelled before each replacement.
	 */
	private InactivityTimer task;
	/**
	 * Collection of permission strings checked by hasPermission. Null means no permission is
	 * granted.
	 */
	private Collection colPermissions;
	/**
	 * The newest error is at the end of the list. All access is synchronized on the list itself.
	 */
	protected List errorStack;
	/**
	 * Raw failure reason from the last login reply. login and loginWithSessionID reset it to null
	 * when they start.
	 */
	protected String serverLoginFailedMessage;
	private String hostAddress;
	private int hostPort;
	private boolean useSSL;
	/**
	 * Milliseconds of idle time before logout. Zero or a negative value, as with the default of
	 * -1, means no inactivity task is armed.
	 */
	private long inactivityTimeOut = -1;
	private boolean inactivityTimeOutEnabled = true;

	private String clientVersion;
	/**
	 * Stored after a successful password login so reconnectLogin can resend it. transient excludes
	 * it from Java serialization.
	 */
	private transient String lastPassword;
	private ClusterNetworkEntryPoints backupEntryPoints;
	private boolean isAppletInstance = false;
	
	private CCLoginType clientType;

	/**
	 * Passes this instance to the CommandProcessor. It also starts one Cleaner thread for each
	 * Access that is constructed.
	 */
	public Access(String clientVersion, CCContext ctx) {

		this.clientVersion = clientVersion;
		debug = new Logger();

		// create the command processor for this application

		cp = new CommandProcessor(this, ctx);
		// set the ClientType from the CCContext, defaulting to the GUI client
		clientType = ctx.getClientType();
		// A null client type from the context falls back to CC_GUI. The chosen type is sent with
		// every login command.
		if (clientType == null) {
			clientType = CCLoginType.CC_GUI;
		}

		// create a timer for the client inactivity timer
		timer = new Timer();

		// create the error stack
		errorStack = new ArrayList();
		
		// start cleaner thread
		new Thread( new Cleaner(), "Cleaner Thread" ).start();
	}


	/**
	 * Return the access object for the appliance.
	 *
	 * @return a reference to the object
	 */
	public final ApplianceAccess getApplianceAccess(){
		// Created on the first call and cached, so later calls return the same instance. The other
		// area getters below follow the same pattern.
		if (accAppliance == null) {
			accAppliance = new ApplianceAccess(this);
		}
		return accAppliance;
	}

    /**
     * Return the access object for the node.
     *
     * @return a reference to the object
     */
    public final NodeAccess getNodeAccess() {
        if (accNode == null) {
            accNode = new NodeAccess(this);
        }
        return accNode;
    }
    /**
     * Return the access object for the virtualization.
     *
     * @return a reference to the object
     */
    public final VirtualizationAccess getVirtualizationAccess() {
        if (accVirtualization == null) {
            accVirtualization = new VirtualizationAccess(this);
        }
        return accVirtualization;
    }
	/**
	 * Return the access object for the appliance backup.
	 *
	 * @return a reference to the object
	 */
	public final ApplianceBackupAccess getApplianceBackupAccess(){
		if (accApplianceBackup == null) {
			accApplianceBackup = new ApplianceBackupAccess(this);
		}
		return accApplianceBackup;
	}

	/**
	 * Return the access object for the appliance group.
	 *
	 * @return a reference to the object
	 */
	public final ApplianceGroupAccess getApplianceGroupAccess(){
		if (accApplianceGroup == null) {
			accApplianceGroup = new ApplianceGroupAccess(this);
		}
		return accApplianceGroup;
	}

	/**
	 * Return the access object for the application.
	 *
	 * @return a reference to the object
	 */
	public final ApplicationAccess getApplicationAccess(){
		if (accApplication == null) {
			accApplication = new ApplicationAccess(this);
		}
		return accApplication;
	}

	/**
	 * Return the access object for the category.
	 *
	 * @return a reference to the object
	 */
	public final CategoryAccess getCategoryAccess(){
		if (accCategory == null) {
			accCategory = new CategoryAccess(this);
		}
		return accCategory;
	}

	/**
	 * Return the access object for the configuration.
	 *
	 * @return a reference to the object
	 */
	public final ConfigurationAccess getConfigurationAccess(){
		if (accConfiguration == null) {
			accConfiguration = new ConfigurationAccess(this);
		}
		return accConfiguration;
	}

    /**
     * Return the access object for the Custom Views.
     *
     * @return a reference to the object
     */
    public final CustomViewAccess getCustomViewAccess(){
        if (accCustomView == null) {
            accCustomView = new CustomViewAccess(this);
        }
        return accCustomView;
    }
    
    /**
     * Return the access object for the firmware.
     *
     * @return a reference to the object
     */
    public final FirmwareAccess getFirmwareAccess(){
        if (accFirmware == null) {
            accFirmware = new FirmwareAccess(this);
        }
        return accFirmware;
    }

    /**
     * Return the access object for the feauture.
     *
     * @return a reference to the object
     */
    public final FeauturesAccess getFeauturesAccess(){
        if (accFeauture == null) {
            accFeauture = new FeauturesAccess(this);
        }
        return accFeauture;
    }

    /**
     * Return the access object for the generated permission list.
     *
     * @return a reference to the object
     */
    public final PermissionsAccess getPermissionsAccess(){
        if (accPermission == null) {
            accPermission = new PermissionsAccess(this);
        }
        return accPermission;
    }

	/**
	 * Return the access object for the policy.
	 *
	 * @return a reference to the object
	 */
	public final PolicyAccess getPolicyAccess(){
		if (accPolicy == null) {
			accPolicy = new PolicyAccess(this);
		}
		return accPolicy;
	}

	/**
	 * Return the access object for the port.
	 *
	 * @return a reference to the object
	 */
	public final PortAccess getPortAccess(){
		if (accPort == null) {
			accPort = new PortAccess(this);
		}
		return accPort;
	}

	/**
	 * Return the access object for the node group.
	 *
	 * @return a reference to the object
	 */
	public final NodeGroupAccess getNodeGroupAccess(){
		if (accNodeGroup == null) {
			accNodeGroup = new NodeGroupAccess(this);
		}
		return accNodeGroup;
	}

	/**
	 * Return the access object for the report.
	 *
	 * @return a reference to the object
	 */
	public final ReportAccess getReportAccess(){
		if (accReport == null) {
			accReport = new ReportAccess(this);
		}
		return accReport;
	}

	/**
	 * Return the access object for the system.
	 *
	 * @return a reference to the object
	 */
	public final SystemAccess getSystemAccess(){
		if (accSystem == null) {
			accSystem = new SystemAccess(this);
		}
		return accSystem;
	}

	/**
	 * Return the access object for the security configuration.
	 *
	 * @return a reference to the object
	 */
	public final SecurityConfigurationAccess getSecurityConfigurationAccess(){
		if (accSecurityConfiguration == null) {
			accSecurityConfiguration = new SecurityConfigurationAccess(this);
		}
		return accSecurityConfiguration;
	}

	/**
	 * Return the access object for uploading objects to the server.
	 *
	 * @return a reference to the object
	 */
	public final UploadAccess getUploadAccess(){
		if (accUpload == null) {
			accUpload = new UploadAccess(this);
		}
		return accUpload;
	}

	/**
	 * Return the access object for the download.
	 *
	 * @return a reference to the object
	 */
	public final DownloadAccess getDownloadAccess(){
		if (accDownload == null) {
			accDownload = new DownloadAccess(this);
		}
		return accDownload;
	}

	/**
	 * Return the access object for the user.
	 *
	 * @return a reference to the object
	 */
	public final UserAccess getUserAccess(){
		if (accUser == null) {
			accUser = new UserAccess(this);
		}
		return accUser;
	}

	/**
	 * Return the access object for the user group.
	 *
	 * @return a reference to the object
	 */
	public final UserGroupAccess getUserGroupAccess(){
		if (accUserGroup == null) {
			accUserGroup = new UserGroupAccess(this);
		}
		return accUserGroup;
	}

	/**
	 * Return the access object for the schedule.
	 *
	 * @return a reference to the object
	 */
	public final ScheduleAccess getScheduleAccess(){
		if (accSchedule == null) {
			accSchedule = new ScheduleAccess(this);
		}
		return accSchedule;
	}

	/**
	 * Return the access object for the notification.
	 *
	 * @return a reference to the object
	 */
	public final NotificationAccess getNotificationAccess(){
		if (accNotification == null) {
			accNotification = new NotificationAccess(this);
		}
		return accNotification;
	}
	
	/**
	 * Return the access object for the NOC report.
	 *
	 * @return a reference to the object
	 */
	public final NOCAccess getNOCAccess(){
		if (nocAccess == null) {
			nocAccess = new NOCAccess(this);
		}
		return nocAccess;
	}
	
	/**
	 * Return the access object for the Custom Messages report.
	 *
	 * @return a reference to the object
	 */
	public final CustomMessagesAccess getCustomMessagesAccess(){
		if (customMessagesAccess == null) {
			customMessagesAccess = new CustomMessagesAccess(this);
		}
		return customMessagesAccess;
	}

    /**
     * Return the access object for the neighborhood.
     *
     * @return a reference to the object
     */
    public final NeighborhoodAccess getNeighborhoodAccess(){
        if (neighborhoodAccess == null) {
            neighborhoodAccess = new NeighborhoodAccess(this);
        }
        return neighborhoodAccess;
    }

	public String getHostAddress() {
		return hostAddress;
	}

	public int getHostPort() {
		return hostPort;
	}

	public boolean isUseSSL() {
		return useSSL;
	}

	public boolean isConnected() {
		return cp.isConnected();
	}

	/**
	 * Connects only when the processor is not already connected, then sends a LoginCommand and
	 * maps the reply to a LoginResult code. On a reused connection, the stored host, port and SSL
	 * flag keep their earlier values, even if different ones are passed.
	 */
	public LoginResult login(String host, int port, boolean useSSL, String user,
							 String pass, Locale locale, boolean dotnetSupport) {

		// Cleared first, so a reason left over from an earlier attempt is not shown after this
		// one.
		serverLoginFailedMessage = null;
		// access the socket
		if (!cp.isConnected()) {
			debug.printDebug("[Access][Login]: Application is not connected. Start connecting...");
			try {
				debug.printDebug("[Access][Login][Connected]: FALSE");
				// The connect timeout is 30000 ms. Any exception disconnects, records its message
				// in the error list and ends with CONNECTION_FAILED.
				cp.connect(host, port, useSSL, locale, 30000);
			} catch (Exception e) {
				disconnect();
				addError(new ErrorCommandResult(e
						.getLocalizedMessage()));
				return new LoginResult(LoginResult.CONNECTION_FAILED);
			}
			debug.printDebug("[Access][Login][Connected]: TRUE");
	
			// access the login
			hostAddress = host;
			hostPort = port;
			this.useSSL = useSSL;
		}
		else
		{
			debug.printDebug("[Access][Login]: Application is already connected");
		}

		// The client type and the dotnet flag travel with the command. On success, the flag is
		// also copied onto the session.
		LoginCommand cmd = new LoginCommand(user, pass, locale);
		// set the client type and the dotnet support
		cmd.setClientType(clientType);
		cmd.setDotnetSupport(dotnetSupport);

		CommandResult cmdRes = new SynchronousCommandInvoker(cmd, cp, LOGIN_TIMEOUT).invoke();
		// A timeout records an error with an empty message and leaves the connection open. The
		// null case below disconnects instead.
		if (cmdRes instanceof CommandTimedOutCommandResult) { 
			// login process timed out 
			addError(new ErrorCommandResult(""));
			return new LoginResult(LoginResult.CONNECTION_FAILED); 
		}
		
		if (cmdRes == null) {
			disconnect();
			return new LoginResult(LoginResult.CONNECTION_FAILED);
		}

		debug.printDebug("[Access][Login][CommandResult]: " + cmdRes);
		// Any other result type falls to LOGIN_FAILED at the end without disconnecting.
		if (cmdRes instanceof LoginCommandResult) {
			LoginCommandResult loginCommandResult = (LoginCommandResult)cmdRes;
			// Overwritten even when the login is refused. A refused login therefore leaves
			// loginSession null, and later logout calls do nothing.
			loginSession = loginCommandResult.getLoginSession();
			boolean succLogging = loginSession != null;

			debug.printDebug("[Access][Login][Result]: " + succLogging);
			// A missing session means the server refused the login. If the reply carries a reason,
			// it is kept for getServerLoginFailedMessage and the result is
			// LOGIN_FAILED_WITH_MESSAGE.
			if (!succLogging) {
				disconnect();
				if(loginCommandResult.getFailedLoginReason() != null){
					serverLoginFailedMessage = loginCommandResult.getFailedLoginReason();
					return new LoginResult(LoginResult.LOGIN_FAILED_WITH_MESSAGE);
				}
				return new LoginResult(LoginResult.LOGIN_FAILED_WRONG_PASS);
			}

			debug.printDebug("[Access][Login][Principal]: "
							 + loginSession.getLoginId());

			// set the dotnet support
			loginSession.setDotnetSupport(dotnetSupport);

			LoginResult loginResult = new LoginResult(LoginResult.LOGIN_SUCCESS);

			// Each recognised cause replaces LOGIN_SUCCESS, and an unknown cause leaves it as is.
			// The checks call equals on the constant, so a null cause matches none of them.
			String changePasswordCause = loginCommandResult.getUserChangePasswordCause();
			if("CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE".equals(changePasswordCause)){
				loginResult.setResult(LoginResult.LOGIN_SUCCESS_CHANGE_PASS);
			}else if("CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED".equals(changePasswordCause)){
				loginResult.setResult(6);
			}
			else if("CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON".equals(changePasswordCause)){
				loginResult.setResult(LoginResult.LOGIN_SUCCESS_CHANGE_PASS_STRONG_PASS_TURNED_ON);
			}
			else if("CHANGE_PASS_CAUSE_MINMAX_LENGTH_CHANGE".equals(changePasswordCause)){
				loginResult.setResult(LoginResult.LOGIN_FAILED_CAUSE_MINMAX_LENGTH_CHANGE);
			}
			
			// Checked after the password causes, so it overrides any change-password result. It
			// returns before the mode flags are set and before the password is stored.
			if (loginCommandResult.isAdInitialSynchNeeded()) {
			    loginResult.setResult(LoginResult.LOGIN_SUCCESS_AD_USER_SYNCH_NEEDED);
			    return loginResult;
			}
			
			// Maintenance mode requires the exact string maintenance. The backup flag is true only
			// for the joining-backup submode.
			loginResult.setInMaintenanceMode(loginSession.getSystemMode().equals("maintenance"));
			loginResult.setBackupNodeJoining("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(loginSession.getClusterSubmode()));
			loginResult.setWarningMessage(loginCommandResult.getWarningMsg());
			loginResult.setIntervalToChangeModeTask(loginCommandResult.getIntervalToChangeModeTask());
			// In this method the password is stored only on this fully successful path, for later
			// use by reconnectLogin.
			lastPassword = pass;
			return loginResult;
		} else {
			return new LoginResult(LoginResult.LOGIN_FAILED);
		}
	}
	
	/**
	 * Resends a LoginCommand with lastPassword over a connection that is already open, using the
	 * invoker's default wait. Returns null when not connected or when the reply carries no
	 * session. Change-password causes are not inspected here.
	 */
	public LoginResult reconnectLogin(String hostAddress, int port, boolean useSSL, String user, 
			Locale locale, boolean dotnetSupport) {
		if (cp.isConnected()) {
			debug.printDebug("[Access][Login][reconnectLogin]");
			LoginCommand cmd = new LoginCommand(user, lastPassword, locale);
			cmd.setDotnetSupport(dotnetSupport);
			cmd.setClientType(clientType);
	
			CommandResult cmdRes =  new SynchronousCommandInvoker(cmd, cp).invoke();
			
			debug.printDebug("[Access][Login][reconnectLogin]cmdRes " + cmdRes);
			
			if (cmdRes instanceof LoginCommandResult) {
				// Any other reply, such as an error result, falls through and returns null.
				LoginCommandResult loginCommandResult = (LoginCommandResult)cmdRes;
				loginSession = loginCommandResult.getLoginSession();
				
				boolean succLogging = loginSession != null;
				if (succLogging) {
					LoginResult loginResult = new LoginResult(LoginResult.LOGIN_SUCCESS);

					loginResult.setWarningMessage(loginCommandResult.getWarningMsg());
					loginResult.setIntervalToChangeModeTask(loginCommandResult.getIntervalToChangeModeTask());
					loginSession.setDotnetSupport(dotnetSupport);					

					// Host, port and SSL flag are updated only after a successful re-login.
					this.hostAddress = hostAddress;
					this.hostPort = port;
					this.useSSL = useSSL;

					return loginResult;
				}
			}
		}
		
		return null;
	}


	/**
	 * Uses the same connection handling as login, but authenticates with a session ID through
	 * LoginWithSessionIDCommand.
	 */
	public LoginResult loginWithSessionID(String host, int port, boolean useSSL, String sessionID,
			Locale locale, boolean dotnetSupport) {

		serverLoginFailedMessage = null;
		// access the socket
		if (!cp.isConnected()) {
			debug.printDebug("[Access][Login]: Application is not connected. Start connecting...");
			try {
				cp.connect(host, port, useSSL, locale, 30000);
				debug.printDebug("[Access][Login][Connected]: FALSE");
			} catch (Exception e) {
				disconnect();
				addError(new ErrorCommandResult(e
						.getLocalizedMessage()));
				return new LoginResult(LoginResult.CONNECTION_FAILED);
			}

			debug.printDebug("[Access][Login][Connected]: TRUE");

			// access the login
			hostAddress = host;
			hostPort = port;
			this.useSSL = useSSL;
		}
		else
		{
			debug.printDebug("[Access][Login]: Application is already connected");
		}

		LoginWithSessionIDCommand cmd = new LoginWithSessionIDCommand(sessionID, locale);
		// set the client type and the dotnet support
		cmd.setClientType(clientType);
		cmd.setDotnetSupport(dotnetSupport);

		CommandResult cmdRes = new SynchronousCommandInvoker(cmd, cp, LOGIN_TIMEOUT).invoke();
		if (cmdRes instanceof CommandTimedOutCommandResult) { 
			// login process timed out 
			addError(new ErrorCommandResult(""));
			return new LoginResult(LoginResult.CONNECTION_FAILED); 
		}

		if (cmdRes == null) {
			disconnect();
			return new LoginResult(LoginResult.CONNECTION_FAILED);
		}

		debug.printDebug("[Access][Login][CommandResult]: " + cmdRes);
		if (cmdRes instanceof LoginWithSessionIDCommandResult) {
			LoginWithSessionIDCommandResult loginCommandResult = (LoginWithSessionIDCommandResult)cmdRes;
			loginSession = loginCommandResult.getLoginSession();
			boolean succLogging = loginSession != null;

			debug.printDebug("[Access][Login][Result]: " + succLogging);
			
			// A refused session ID leaves the connection open, while login disconnects in this
			// case.
			if (!succLogging) {
				if(loginCommandResult.getFailedLoginReason() != null){
					serverLoginFailedMessage = loginCommandResult.getFailedLoginReason();
					return new LoginResult(LoginResult.LOGIN_FAILED_WITH_MESSAGE);
				}
				return new LoginResult(LoginResult.LOGIN_FAILED_INVALID_SESSION_ID);
			}

			debug.printDebug("[Access][Login][Principal]: "
							 + loginSession.getLoginId());
			

			// set the dotnet support
			loginSession.setDotnetSupport(dotnetSupport);

			// A recognised change-password cause returns a bare result at once, without the
			// warning message or interval. This method has no AD synch check and sets no
			// maintenance flags, and lastPassword stays unchanged.
			String changePasswordCause = loginCommandResult.getUserChangePasswordCause();
			if("CHANGE_PASS_CAUSE_FORCED_PASS_CHANGE".equals(changePasswordCause)){
				return new LoginResult(LoginResult.LOGIN_SUCCESS_CHANGE_PASS);
			}else if("CHANGE_PASS_CAUSE_PASS_HAS_EXPIRED".equals(changePasswordCause)){
				return new LoginResult(6);
			}
			else if("CHANGE_PASS_CAUSE_STRONG_PASS_TURNED_ON".equals(changePasswordCause)){
				return new LoginResult(LoginResult.LOGIN_SUCCESS_CHANGE_PASS_STRONG_PASS_TURNED_ON);
			}

			LoginResult loginResult = new LoginResult(LoginResult.LOGIN_SUCCESS);
			loginResult.setWarningMessage(loginCommandResult.getWarningMsg());
			loginResult.setIntervalToChangeModeTask(loginCommandResult.getIntervalToChangeModeTask());
			return loginResult;
		} else {
			return new LoginResult(LoginResult.LOGIN_FAILED);
		}
	}

	/**
	 * Does nothing unless connected with a session. The reply is only logged, loginSession stays
	 * set and the connection stays open.
	 */
	public void logout(String logoutReason) {
		if (cp.isConnected() && loginSession != null) {
			debug.printDebug("[Access][Logout][User]: " +
							 loginSession.getLoginId());
			debug.printDebug("[Access][Logout][Session]: " +
							 loginSession.getLoginInfo());
			LogoutCommand cmd = new LogoutCommand(
					loginSession.getLoginId(), loginSession.getLoginInfo());
			cmd.setReason(logoutReason);
			// Sent through the invoker directly rather than invokeCommand. It therefore neither
			// re-arms the inactivity task nor updates lastInvokedCmd.
			CommandResult cmdRes = new SynchronousCommandInvoker(cmd, cp).invoke();
			debug.printDebug("[Access][Logout][Result]: " + cmdRes);
		}
	}
	/******
	 * 
	 * Logs out, passing a message along with the LogoutCommand.
	 */
	public void logoutWithMessage(String logoutReason, String logoutMessage) {
		if (cp.isConnected() && loginSession != null) {
			debug.printDebug("[Access][Logout][User]: " +
							 loginSession.getLoginId());
			debug.printDebug("[Access][Logout][Session]: " +
							 loginSession.getLoginInfo());
			LogoutCommand cmd = new LogoutCommand(
					loginSession.getLoginId(), loginSession.getLoginInfo());
			cmd.setReason(logoutReason);
			cmd.setMessage(logoutMessage);
			CommandResult cmdRes = new SynchronousCommandInvoker(cmd, cp).invoke();
			debug.printDebug("[Access][Logout][Result]: " + cmdRes);
		}
	}

	/**
	 * This and the server queries below go through invokeCommand, so each one resets the
	 * inactivity timer. Any unexpected reply type becomes null or false.
	 */
	public TimeZone getServerTimeZone() {
		GetDefaultTimeZoneCommand cmd = new GetDefaultTimeZoneCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof GetDefaultTimeZoneCommandResult) {
			return ((GetDefaultTimeZoneCommandResult)cmdRes).getDefaultTimeZone();
		} else {
			return null;
		}
	}
	
	public boolean isVirtualCC() {
		IsVirtualCCSGCommand cmd = new IsVirtualCCSGCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof IsVirtualCCSGCommandResult) {
			IsVirtualCCSGCommandResult result = (IsVirtualCCSGCommandResult)cmdRes;
			return result.isVirtualCC();			
		} else {
			return false;
		}
	}

	public String missingVNICs() {
		MissingVNICsCommand cmd = new MissingVNICsCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof MissingVNICsCommandResult) {
			MissingVNICsCommandResult result = (MissingVNICsCommandResult)cmdRes;
			return result.missingVNICs();			
		} else {
			return null;
		}
	}

	/**
	 * Builds a Calendar from the server's reported fields. The time zone is set first, so the
	 * fields are applied in the server's zone.
	 */
	public Calendar getServerDate() {
		GetServerInfoCommand cmd = new GetServerInfoCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof GetServerInfoCommandResult) {
			GetServerInfoCommandResult result = (GetServerInfoCommandResult)cmdRes;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone(result.getTimeZone()));
			// Only hour through day are set, so the milliseconds keep the local current value. The
			// month value goes straight into Calendar.MONTH, which counts January as 0.
			calendar.set(Calendar.HOUR_OF_DAY, result.getHour());
			calendar.set(Calendar.MINUTE, result.getMinute());
			calendar.set(Calendar.SECOND, result.getSeconds());
			calendar.set(Calendar.YEAR, result.getYear());
			calendar.set(Calendar.MONTH, result.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, result.getDay());
			return calendar;
		} else {
			return null;
		}
	}

	public boolean synchClentsClocks() {
		SynchronizeClientsClocksCommand cmd = new SynchronizeClientsClocksCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends its own GetServerInfoCommand, and getServerHostId sends another. Each field read
	 * through these methods costs one round trip.
	 */
	public String getServerVersion() {
		GetServerInfoCommand cmd = new GetServerInfoCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof GetServerInfoCommandResult) {
			return ((GetServerInfoCommandResult)cmdRes).getServerVersion();
		} else {
			return null;
		}
	}

	public String getServerHostId() {
		GetServerInfoCommand cmd = new GetServerInfoCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof GetServerInfoCommandResult) {
			return ((GetServerInfoCommandResult)cmdRes).getServerMACAddress();
		} else {
			return null;
		}
	}

	public boolean setServerLocale(Locale loc) {
		SetUserLocaleCommand cmd = new SetUserLocaleCommand(loc);
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof SuccessCommandResult) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInClusterMode() {
		IsCommandCenterInClusterCommand cmd = new IsCommandCenterInClusterCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof IsCommandCenterInClusterCommandResult) {
			return ((IsCommandCenterInClusterCommandResult)cmdRes).isInCluster();
		} else {
			return false;
		}
	}

	public Collection getAllCountryCodes() {
		GetAllCountryCodesCommand cmd = new GetAllCountryCodesCommand();
		CommandResult cmdRes = invokeCommand(cmd);
		if (cmdRes instanceof GetAllCountryCodesCommandResult) {
			return ((GetAllCountryCodesCommandResult)cmdRes).getCountryCodes();
		} else {
			return null;
		}
	}

	public void disconnect() {
		cp.disconnect();
	}
	
	/**
	 * Registers a handler on the processor for replies of the given class.
	 */
	public void putResponseHandler(Class clazz, CommandResultHandler handler) {
		cp.putResponseHandler(clazz, handler);
	}

	/**
	 * Cancels the armed inactivity task and, when the timeout is enabled and positive, arms a new
	 * one, so idle time counts from the latest command. For example, with inactivityTimeOut
	 * 600000, commands at 0 s and 500 s move the logout to 1100 s.
	 */
	public CommandResult invokeCommand(Command cmd) {
		// stop the old timer and start new one if needed
		synchronized (this) {
			if (task != null) {
				task.cancel();
				task = null;
			}
	
			if (inactivityTimeOutEnabled && inactivityTimeOut > 0) {
				task = new InactivityTimer();
				scheduleTask(task, inactivityTimeOut);
			}
		}

		//Store the last Invoked command
		setLastInvokedCmd(cmd);
		
		return new SynchronousCommandInvoker(cmd, cp).invoke();
	}

	/**
	 * Works like invokeCommand(Command), but passes an explicit reply wait to the invoker.
	 */
	public CommandResult invokeCommand(Command cmd, int timeout) {
		// stop the old timer and start new one if needed
		synchronized (this) {
			if (task != null) {
				task.cancel();
				task = null;
			}
	
			if (inactivityTimeOutEnabled && inactivityTimeOut > 0) {
				task = new InactivityTimer();
				scheduleTask(task, inactivityTimeOut);
			}
		}

		//Store the last Invoked command
		setLastInvokedCmd(cmd);
		
		return new SynchronousCommandInvoker(cmd, cp, timeout).invoke();
	}

	/**
	 * java.util.Timer throws IllegalStateException once it is cancelled, or when the task was
	 * already scheduled or cancelled. On the first failure the Timer is replaced and the same task
	 * retried, and a second failure is only printed.
	 */
	public void scheduleTask(TimerTask objTimerTask, long lDelay) {
		try {
			timer.schedule(objTimerTask, lDelay);
		}
		catch (IllegalStateException e)
		{
			timer = new Timer();
			try {
				timer.schedule(objTimerTask, lDelay);
			} catch (IllegalStateException eIllegalStateException) {
				System.out.println("FATAL: This shouldn't happen the Timer was terminated for second time");
				eIllegalStateException.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs each sub-command's class name only when cmd is a CompoundCommand, but a non-compound
	 * command is still sent. The sub-results are returned only for a CompoundCommandResult reply,
	 * otherwise null.
	 */
	public Collection invokeCompoundCommand(Command cmd) {
		if (cmd instanceof CompoundCommand) {
			Collection collection = ((CompoundCommand)cmd).getCommands();
			debug.printDebug("[Access][CompoundCommand]: Begin");
			for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
				Command command = (Command)iterator.next();
				debug.printDebug("[Access][CompoundCommand][" + command.getClass().getName() + "]");
			}
			debug.printDebug("[Access][CompoundCommand]: End");
		}
		CommandResult commandResult = invokeCommand(cmd);
		if (commandResult instanceof CompoundCommandResult) {
			return ((CompoundCommandResult)commandResult).getCommandResults();
		}
		return null;
	}

    /**
     * Resets the inactivity timer like the synchronous forms. The listener is attached before
     * invoke, and whatever invoke returns is passed straight back.
     */
    public CommandResult invokeCommand(AsynchronousCommand cmd, AsynchronousExecutionListener listener)
    {
    	// stop the old timer and start new one if needed
    	synchronized (this) {
			if (task != null) {
				task.cancel();
				task = null;
			}
	
			if (inactivityTimeOutEnabled && inactivityTimeOut > 0) {
				task = new InactivityTimer();
				scheduleTask(task, inactivityTimeOut);
			}
    	}
    	CommandResult cmdRes;
    	AsynchronousCommandInvoker invoker = new AsynchronousCommandInvoker(cp, cmd);
    	invoker.setListener(listener);
    	
    	//Store the last Invoked command
		setLastInvokedCmd(cmd);
    	cmdRes = invoker.invoke();
    	return cmdRes;
    }

	/**
	 * Stores the value and re-arms at once, so a value of zero or less cancels the armed task and
	 * arms none. The inner lock is the same monitor the method already holds, which Java lets the
	 * thread reenter.
	 */
	public synchronized void setInactivityTimeOut(long timeOut) {
		inactivityTimeOut = timeOut;
		synchronized (this) {
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (inactivityTimeOutEnabled && inactivityTimeOut > 0) {
				task = new InactivityTimer();
				scheduleTask(task, inactivityTimeOut);
			}
		}
	}

	/**
	 * Reapplies the current timeout, so disabling cancels the armed task at once and enabling arms
	 * a fresh one.
	 */
	public synchronized void setInactivityTimeOutEnabled(boolean enable) {
		inactivityTimeOutEnabled = enable;
		setInactivityTimeOut(inactivityTimeOut);
	}

	public UserLoginSession getLoginSession() {
		return loginSession;
	}

	public CCLoginID getLoginID() {
		if (loginSession == null)
			return null;

		return loginSession.getLoginId();
	}

	public CCLoginInfo getLoginInfo() {
		if (loginSession == null) {
			return null;
		}
		return loginSession.getLoginInfo();
	}

	public void setPermissions(Collection col) {
		colPermissions = col;
	}

	public Collection getPermissions() {
		return colPermissions;
	}

	/**
	 * Matching goes through the collection's contains, so it is exact and case-sensitive. A null
	 * collection always gives false.
	 */
	public boolean hasPermission(String claz) {
		if (colPermissions == null)
			return false;
		return colPermissions.contains(claz);
	}

	/**
	 * Listener registration and removal are forwarded to the processor's eventer.
	 */
	public void addEventerListenerAsFirst(EventerListener el)
	{
		cp.getEventer().addEventerListenerAsFirst(el);
	}

	public void addEventerListener(EventerListener el)
	{
		cp.getEventer().addEventerListener(el);
	}

	public void removeEventerListener(EventerListener el)
	{
		cp.getEventer().removeEventerListener(el);
	}

	public void clearEventer()
	{
		cp.getEventer().clearEventer();
	}

	/**
	 * Appends the error and, past ten entries, removes index 0. For example, the eleventh error
	 * raises the size to 11, so the first error is dropped and ten remain.
	 */
	public void addError(ErrorCommandResult err)
	{
		synchronized (errorStack) {
			errorStack.add(err);
			if (errorStack.size() > ERROR_STACK_MAX_CAPACITY)
				errorStack.remove(0);
		}
	}

	/**
	 * Reads the newest entry. Returns null when the list is empty or that entry has no localized
	 * message.
	 */
	public String getLastErrorMessage()
	{
		synchronized (errorStack) {
			if (errorStack.size() == 0)
				return null;

			ErrorCommandResult err = (ErrorCommandResult)errorStack.get(errorStack.size()-1);
			if (err.getLocalizedMessage() != null)
				return err.getLocalizedMessage();
	        return null;
		}
	}

	/**
	 * Reads the same newest entry and returns its throwable text, or null when the list is empty.
	 */
	public String getLastErrorThrowable()
	{
		synchronized (errorStack) {
			if (errorStack.size() == 0)
				return null;

			ErrorCommandResult err = (ErrorCommandResult)errorStack.get(errorStack.size()-1);
			return err.getThrowableAsString();
		}
	}

	/**
	 * Compares against fully qualified class names of the access types. Types missing from this
	 * chain, such as NodeAccess, VirtualizationAccess, UploadAccess and DownloadAccess, give null.
	 * Matches are created lazily through the getters.
	 */
	public SecurityAccess getSecurityAccessByName(String name)
	{
		if (name.equals(ApplianceAccess.class.getName()))
		{
			return getApplianceAccess();
		}
		else if (name.equals(ApplianceBackupAccess.class.getName()))
		{
			return getApplianceBackupAccess();
		}
		else if (name.equals(ApplianceGroupAccess.class.getName()))
		{
			return getApplianceGroupAccess();
		}
		else if (name.equals(ApplicationAccess.class.getName()))
		{
			return getApplicationAccess();
		}
		else if (name.equals(CategoryAccess.class.getName()))
		{
			return getCategoryAccess();
		}
		else if (name.equals(ConfigurationAccess.class.getName()))
		{
			return getConfigurationAccess();
		}
        else if (name.equals(CustomViewAccess.class.getName()))
        {
            return getCustomViewAccess();
        }
        else if (name.equals(FeauturesAccess.class.getName()))
        {
            return getFeauturesAccess();
        }
        else if (name.equals(FirmwareAccess.class.getName()))
        {
            return getFirmwareAccess();
        }
		else if (name.equals(PolicyAccess.class.getName()))
		{
			return getPolicyAccess();
		}
		else if (name.equals(PortAccess.class.getName()))
		{
			return getPortAccess();
		}
		else if (name.equals(NodeGroupAccess.class.getName()))
		{
			return getNodeGroupAccess();
		}
		else if (name.equals(ReportAccess.class.getName()))
		{
			return getReportAccess();
		}
		else if (name.equals(SecurityConfigurationAccess.class.getName()))
		{
			return getSecurityConfigurationAccess();
		}
		else if (name.equals(SystemAccess.class.getName()))
		{
			return getSystemAccess();
		}
		else if (name.equals(UserAccess.class.getName()))
		{
			return getUserAccess();
		}
		else if (name.equals(UserGroupAccess.class.getName()))
		{
			return getUserGroupAccess();
		}
		else if (name.equals(NotificationAccess.class.getName()))
		{
			return getNotificationAccess();
		}
		else if (name.equals(NOCAccess.class.getName()))
		{
			return getNOCAccess();
		}

		return null;
	}

	public String getServerLoginFailedMessage() {
		return serverLoginFailedMessage;
	}

	/**
	 * A stored reason that is null or contains a semicolon is read as time;user;key. The part
	 * before the first semicolon is epoch milliseconds, formatted with the bundle's
	 * format_time_reports pattern; the text between the first two semicolons is the user name; the
	 * rest is a resource key filled with {user, date}. Example: 500;user1;msg_x gives key msg_x
	 * with user1 and time 500 formatted.
	 */
	public String getServerLoginFailedMessage(CCContext ctx) {

		if(serverLoginFailedMessage == null || serverLoginFailedMessage.indexOf(";") != -1){
			// determine a few basic information for the proper message display
			long time = -1;
			String userName = null;
			String formatedDate = null;
			try{
				time = Long.parseLong(serverLoginFailedMessage
						.substring(0, serverLoginFailedMessage.indexOf(";")));
				SimpleDateFormat formatter = new SimpleDateFormat(ctx.getResourceBundle()
						.getString("format_time_reports"));
				formatedDate = formatter
					.format(new Date(time));
				userName = serverLoginFailedMessage.substring(serverLoginFailedMessage
						.indexOf(";") + 1, serverLoginFailedMessage
						.indexOf(";", serverLoginFailedMessage
								.indexOf(";") + 1));

				return ctx.getResourceBundle().getMessage(serverLoginFailedMessage.substring(
					serverLoginFailedMessage.indexOf(";", 
						serverLoginFailedMessage.indexOf(";") + 1) + 1),
						new Object[] {userName, formatedDate });
				
			}catch (Exception e) {
				
				// Any failure, including a null reason at the first substring, falls back to
				// msg_user_lockout_period_first. With only one semicolon, the date is already
				// formatted when searching for the second semicolon gives -1 and substring throws,
				// so the result is {N/A, date}.
				if((formatedDate == null) && (userName == null) ){
					return ctx.getResourceBundle().getMessage(
						"msg_user_lockout_period_first", new Object[] {"N/A", "N/A" });
				}
				
				if((formatedDate != null ) && (userName == null) ){
					return ctx.getResourceBundle().getMessage(
							"msg_user_lockout_period_first", new Object[] {"N/A", formatedDate });
				}
					
				/*
				 *userName != null formatDate == null never happens 
				 */
				return ctx.getResourceBundle().getMessage(
					"msg_user_lockout_period_first", new Object[] {"N/A", "N/A" });
			}
		}

		// A reason without a semicolon is returned unformatted.
		return serverLoginFailedMessage;
	}
	
	public String getClientVersion() {
		return clientVersion;
	}

	public String getLastPassword() {
		return lastPassword;
	}
	
	public void setLastPassword(String lastPassword) {
		this.lastPassword = lastPassword;
	}
	
	public ClusterNetworkEntryPoints getBackupEntryPoints() {
		return backupEntryPoints;
	}
	
	public void setBackupEntryPoints(ClusterNetworkEntryPoints backupEntryPoints) {
		this.backupEntryPoints = backupEntryPoints;
	}

	public void setAppletInstance(boolean isAppletInstance) {
		this.isAppletInstance = isAppletInstance;
	}
	
	public boolean isAppletInstance() {
		return isAppletInstance;
	}

	
	/**
	 * Ignores null and the two timer commands matched by class-name suffix, so the stored value
	 * remains the last command of any other kind.
	 */
	public static void setLastInvokedCmd(Command command) {
		if (command != null && 
			!command.getClass().getName().endsWith("StopInicializingTimerCommand") &&
			!command.getClass().getName().endsWith("StartInicializingTimerCommand")) {
				lastInvokedCmd = command;
		}
	}
	
	public static Command getLastInvokedCmd() {
		return lastInvokedCmd;
	}
}
