package com.cydavik.cc.ui;

import com.telmezo.plaf.TelmezoMainTabbedPaneUI;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.CommandResultUserIteraction;
import com.cydavik.cc.bl.command.objects.CommandResultUserNotification;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.PermissionDeniedCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.event.objects.CCDisplayEvent;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.cluster.StartClusterRebuildCountdownEvent;
import com.cydavik.cc.bl.event.objects.cluster.StartClusterRebuildEvent;
import com.cydavik.cc.bl.event.objects.cluster.StopClusterRebuildCountdownEvent;
import com.cydavik.cc.bl.event.objects.inactivity.InactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.event.objects.inactivity.SessionInactivityTimeoutPausedEvent;
import com.cydavik.cc.bl.event.objects.license.FudgeFactorEvent;
import com.cydavik.cc.bl.event.objects.license.WSAPILicUpdateEvent;
import com.cydavik.cc.bl.event.objects.maintenance.EnterMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.ExitMaintenanceModeEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StartMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StopMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.motd.MOTDStatusEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationWarningEvent;
import com.cydavik.cc.bl.event.objects.notification.ClientNotificationEvent;
import com.cydavik.cc.bl.event.objects.reset.StartResetCounterEvent;
import com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent;
import com.cydavik.cc.bl.event.objects.restore.StartRestoreCounterEvent;
import com.cydavik.cc.bl.event.objects.restore.StopRestoreCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.timezone.CCTimeZoneChangedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;
import com.cydavik.cc.bl.objects.dto.configuration.license.LicenseSummaryDTO;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.notification.Notification;
import com.cydavik.cc.bl.objects.notification.NotificationLevel;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ParagonPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.user.objects.CCLoginType;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.connection.handler.ErrorCommandResultHandler;
import com.cydavik.cc.ui.connection.handler.IteractionCommandResultHandler;
import com.cydavik.cc.ui.connection.handler.NotificationCommandResultHandler;
import com.cydavik.cc.ui.connection.handler.PermissionDeniedCommandResultHandler;
import com.cydavik.cc.ui.help.CommandCenterHelpListener;
import com.cydavik.cc.ui.history.HistoryManager;
import com.cydavik.cc.ui.login.CommandCenterLoginPane;
import com.cydavik.cc.ui.login.CommandCenterLoginWithSessionIDPane;
import com.cydavik.cc.ui.main.CommandCenterMainPane;
import com.cydavik.cc.ui.main.managers.ManageNodesPane;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;
import com.cydavik.cc.ui.main.services.ApplicationsCache;
import com.cydavik.cc.ui.main.services.ChatRegister;
import com.cydavik.cc.ui.main.services.ClusterConfigurationEventListener;
import com.cydavik.cc.ui.main.services.ConnectionRegister;
import com.cydavik.cc.ui.main.services.CustomViewsCache;
import com.cydavik.cc.ui.main.services.LoggerService;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;
import com.cydavik.cc.ui.main.services.NodesCache;
import com.cydavik.cc.ui.main.services.PowerStatusDialogsCache;
import com.cydavik.cc.ui.main.services.ServiceAccountsCache;
import com.cydavik.cc.ui.main.services.WSClientConfigurationsCache;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.menu.CommandCenterStrategyMenu;
import com.cydavik.cc.ui.menu.controller.ApplicationsController;
import com.cydavik.cc.ui.menu.controller.MenuController;
import com.cydavik.cc.ui.menu.controller.ViewController;
import com.cydavik.cc.ui.panes.banners.ADModuleConfigReminderPane;
import com.cydavik.cc.ui.panes.banners.MOTDPane;
import com.cydavik.cc.ui.panes.common.CCStatusPane;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedSetupPane;
import com.cydavik.cc.ui.panes.poweroperations.PowerStatusDialog;
import com.cydavik.cc.ui.panes.session.MyProfilePane;
import com.cydavik.cc.ui.resources.CCImageHolder;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.logger.Logger;
import com.cydavik.cc.ui.utils.objects.Clock;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Represents the application. All global access should be done from here.
 */
public class CCContext implements EventerListener {

    private final String DEFAULT_DISABLED_LINK_LIST = "IB-RSA,IB-ILO Processor,IB-Integrity ILO2,VIC,VMV";
	private CommandCenterAbstract ccAbstract;
	private CommandCenterLoginPane pnlLogin;
	private CommandCenterLoginWithSessionIDPane pnlLoginWithSessionID;
	private CommandCenterMainPane pnlMain;
	private ApplicationsController appController;
	private ViewController viewController;
	private CCImageHolder imgHolder;
	private CommandCenterMenu menu;
	private Access access;
	private CCResourceBundle resource;
	private CommandCenterHelpListener helpListener;
	private CCStatusPane statusPane;
	private HistoryManager history;
	private AppliancePortsCache devicePortsCache;
	private NodesCache nodesCache;
	private ConnectionRegister connectionRegister;
	private MonitorDevicesPorts devicePortsMonitor;
	private ClusterConfigurationEventListener clusterEventListener;
	private ApplicationsCache applicationsCache;
	private Font defaultFont;
	private Font defaultBoldFont;
	private LoggerService loggerService;
	private ChatRegister chatRegister;

	/** Represents local time in CC. */
	private Clock ccClock;
	private StatusInfoFileProperties statusInfoFileProperties;
	private String serverVersion;
	private Map<String, String> userSetings;
	private ResourcesCache resourcesCache;
    private CustomViewsCache customViewsCache;
    private WSClientConfigurationsCache wsClientConfigurationsCache;
    GuidedSetupPane guidedSetupPane;
    private String fontName;
    private int fontStyle;
    private int fontSize;
    private FontUIResource defaultConstantFont;
    private CCWindowsManager windowsManager;
    private boolean isHelpOnWindowRequested = false;
    private UserContext userContext;
    private boolean motdEnabled;
    /** component that currently selected in Help on Window mode */
    private Component helpOnWindowPane = null;
    private boolean adReminderEnabled;
    private PowerStatusDialogsCache powerStatusDialogsCache;
    private long startTime;
    private long endTime;

    /** Represents the active external frame. */
    private JFrame activeFrame;
	private ServiceAccountsCache serviceAccountsCache;
    private LicenseSummaryDTO licenseInfo;
	private Logger debug;
	private boolean isInLicenseOperation;
	private LogoutAllEvent licenseCachedLogoutAllEvent;
	private String disabledInterfaceLnkList = new String("");

	/**
	 * Constructor.
	 *
	 * @param ccAbstract Basic interface which represents the application
	 */
	public CCContext(CommandCenterAbstract ccAbstract) {
		this.ccAbstract = ccAbstract;

		// The resource bundle must be set first, because getLocalVersion and later steps call
		// getResourceBundle, which throws while it is unset.
		setResourceBundle(ccAbstract.getLocale());

		// report version at the console
		System.out.println("CC-SG Client Version: " + getLocalVersion());

		// initialize debug variable
		debug = new Logger();
		// initialize access
		this.access = new Access(getLocalVersion(), this);

		// set all the response handlers
		access.putResponseHandler(ErrorCommandResult.class, new ErrorCommandResultHandler(this));
		access.putResponseHandler(CommandResultUserNotification.class, new NotificationCommandResultHandler(this));
		access.putResponseHandler(CommandResultUserIteraction.class, new IteractionCommandResultHandler(this));
		access.putResponseHandler(PermissionDeniedCommandResult.class, new PermissionDeniedCommandResultHandler(this));

		// if called from CommandCenterApplet we should set isApplet to true.
		if (this.ccAbstract instanceof CommandCenterApplet) {
			access.setAppletInstance(true);
		}

		// instantiate image holder
		this.imgHolder = new CCImageHolder(this);

		// load custom views
		this.customViewsCache = new CustomViewsCache(this);

		// load WS client configurations
        this.wsClientConfigurationsCache = new WSClientConfigurationsCache(this);

		// Initialize user settings
		this.userSetings = new HashMap<String, String>();

		// initialize devices ports cache
		this.devicePortsCache = new AppliancePortsCache(this);

		// Nodes cache manager
		this.nodesCache = new NodesCache(this);

		// initialize temporary switch port connections cache
		this.connectionRegister = new ConnectionRegister(this);

		this.devicePortsMonitor = new MonitorDevicesPorts(this);

		// initialize event listener for cluster configuration
		this.clusterEventListener = new ClusterConfigurationEventListener(this);

		// initialize applications cache
		this.applicationsCache = new ApplicationsCache(this);
		// information logging manager
		this.loggerService = new LoggerService(this);

		// initialize chat
		this.chatRegister = new ChatRegister(this);

		// initialize controllers
		this.appController = new ApplicationsController(this);
		this.viewController = new ViewController(this);

		//initialize resources caching
		this.resourcesCache = new ResourcesCache(this);

		//initialize windows manager
        this.windowsManager = new CCWindowsManager(this);

        //initialize power dialogs manager
        powerStatusDialogsCache = new PowerStatusDialogsCache(this);

		//initialize service accounts
		this.serviceAccountsCache = new ServiceAccountsCache(this);

		// history manager
		this.history = new HistoryManager();

		// first login after launching CC-SG client
		this.adReminderEnabled = true;

		// initialize license summary
        refreshLicenseSummary();

		// initialize menu
		this.menu = new CommandCenterStrategyMenu(this);
		this.menu.load();

		// initialize local CommandCenter clock
		this.ccClock = new Clock(Calendar.getInstance());
		this.ccClock.start();
		
		//set up application fonts
		boolean allowFontChoose = new Boolean(getResourceBundle().getString("font_allow_choose"));
		
	    this.fontName = getResourceBundle().getString("font_name");
	    this.fontStyle = Integer.parseInt(getResourceBundle().getString("font_style"));
	    this.fontSize = Integer.parseInt(getResourceBundle().getString("font_size"));
	   
        defaultConstantFont = new FontUIResource(new Font(fontName, fontStyle, fontSize));
        
        // Shows the chooser on every start when enabled by the resource bundle. Cancelling keeps
        // the configured font.
        if( allowFontChoose == true ){
          CommandCenterFontChooser fontChooser = new CommandCenterFontChooser(this, defaultConstantFont);
          fontChooser.setVisible(true);
          Font someFont = fontChooser.getSelectedFont();
          if(someFont != null){
            defaultConstantFont = new FontUIResource( someFont );
          }
         
        }
        setMotdEnabled(false);
        this.setFonts(defaultConstantFont);
        // set swing properties
        setSwingProperties();

        // add CC-SG help listener
        KeyStroke helpKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

        // Keep only the first three parts of the local version for the help URL
        String version = getLocalVersion();
        if (version != null) {
            int count = 0;
            // count the dots in the version
            for (int i = 0; i < version.length(); i++) {
                if (version.charAt(i) == '.') {
                    count++;
                }
            }
            // With at least two dots there are at least three parts
            if (count >= 2) {
                String[] versionInfo = version.split("\\.");
                version = versionInfo[0] + "." + versionInfo[1] + "." + versionInfo[2];
            }
        }

        helpListener = new CommandCenterHelpListener(this, getResourceBundle()
                .getMessage("help_base_url", new Object[] {version}));
        Toolkit.getDefaultToolkit().addAWTEventListener(helpListener, AWTEvent.MOUSE_EVENT_MASK);

        // set login pane
        pnlLogin = new CommandCenterLoginPane(this);
        pnlLogin.registerKeyboardAction(helpListener, helpKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        pnlLoginWithSessionID = new CommandCenterLoginWithSessionIDPane(this);
        pnlLoginWithSessionID.registerKeyboardAction(helpListener, helpKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        pnlMain = new CommandCenterMainPane(this);
        pnlMain.registerKeyboardAction(helpListener, helpKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // show the correct panel and try to login if information is available
        if ((this.getSessionID() == null) && ((this.getUsername() == null) || (this.getPassword() == null))) {
            this.showLoginPane();
        } else {
            this.showLoginWithSessionIDPane();
        }

        isInLicenseOperation = false;
        // disabled links come from the system property; user station admins get a default list
        String interfaceNameList = System.getProperty("disabledLinkList");
        // An explicit disabledLinkList system property always wins. User station admins without
        // one get the default list, and everyone else gets an empty list.
        if(interfaceNameList == null && this.getClientType().equals(CCLoginType.USERSTATION_ADMIN) ){
        	disabledInterfaceLnkList = DEFAULT_DISABLED_LINK_LIST ;
        } else if ( interfaceNameList != null ){
        	disabledInterfaceLnkList = interfaceNameList ;
        }
        
	}
    
	public String getDisabledInterfaceLnkList(){
		return this.disabledInterfaceLnkList;
	}
	
	/**
	 * Return the local version of the client
	 */
	public String getLocalVersion() {
		try {
			Properties props  = new Properties();
			// Returns null if the properties file exists but lacks cc.build.version. The stream is
			// never closed.
			InputStream is = getClass().getClassLoader().getResourceAsStream("cc.build.properties");
			if( is == null) {
				return getResourceBundle().getString("main_client_version_unknown");
			}
			props.load(is);
			return props.getProperty("cc.build.version");
		} catch (IOException e) {
			return getResourceBundle().getString("main_client_version_unknown");
		}
	}
	/**
	 * Returns the main component. Used as option iframe. Taken from
	 * CommanCenterFrame/Applet.
	 *
	 * @return
	 */
	public Component getOptionComponent() {
	    return ccAbstract.getOptionComponent();
	}

	/**
	 * Returns the resource bundle for the specified locale.
	 *
	 * @return bundle containing internationalization information.
	 */
	public CCResourceBundle getResourceBundle() {
		// Fails fast when the bundle is missing, instead of returning null.
		if (this.resource == null) {
			throw new RuntimeException("Must set resource bundle first.");
		}
		return this.resource;
	}

	/**
	 * Resets the text resource with a new locale.
	 *
	 * @param locale
	 */
	public void setResourceBundle(Locale locale) {
		this.resource = new CCResourceBundle(locale);
	}

	/**
	 * Returns a log handler.
	 *
	 * @return
	 */
	public LoggerService getLog() {
		return this.loggerService;
	}

	/**
	 * Returns the main menu.
	 *
	 * @return The main CC menu.
	 */
	public CommandCenterMenu getMenu() {
		return this.menu;
	}

	/**
	 * Loads the limited mode
	 */
	public void loadLimitedMode() {
	    // Limited mode swaps in the limited-license menu and hides the toolbar and managers.
	    // loadFullMode reverses this. Neither method installs the new menu bar, which showMainPane
	    // does.
	    this.menu = new CommandCenterStrategyMenu(this);
	    ((CommandCenterStrategyMenu)this.menu).setMenuFileName("com/cydavik/cc/ui/menu/cclimitedlicmenu_strategy.xml");
	    this.menu.load();
        this.pnlMain.setToolBarVisible(false);
        this.pnlMain.setManagersVisible(false);
	}

	/**
	 * Loads the full mode
	 */
	public void loadFullMode() {
        this.menu = new CommandCenterStrategyMenu(this);
        ((CommandCenterStrategyMenu)this.menu).setMenuFileName("com/cydavik/cc/ui/menu/ccmenu_strategy.xml");
        this.menu.load();
        this.pnlMain.setToolBarVisible(true);
        this.pnlMain.setManagersVisible(true);
	}

	/**
	 * Returns the controller of all applications. From this controller can be
	 * all applications controlled.
	 *
	 * @return central controller
	 */
	public MenuController getApplicationsController() {
		return this.appController;
	}

	/**
	 * Returns the controller of views.
	 *
	 * @return central controller
	 */
	public MenuController getViewController() {
		return this.viewController;
	}

	/**
	 * Displays the login pane.
	 */
	public void showLoginPane() {
		getContentPane().removeAll();
		pnlLogin.showPane();
		getContentPane().add(pnlLogin, BorderLayout.CENTER);

		getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setJMenuBar(null);

		getRootPane().revalidate();
		getRootPane().repaint();
		getContentPane().validate();
		getContentPane().repaint();

		pnlLogin.grabFocusDelegeted();
	}

    /**
     * Displays the login pane used with a session ID.
     */
    public void showLoginWithSessionIDPane() {
        getContentPane().removeAll();
        pnlLoginWithSessionID.showPane();
        getContentPane().add(pnlLoginWithSessionID, BorderLayout.CENTER);

        getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        setJMenuBar(null);

        getRootPane().revalidate();
        getRootPane().repaint();
        getContentPane().validate();
        getContentPane().repaint();
    }

	/**
	 * Displays the main pane (with menu).
	 */
	public void showMainPane() {
	    // we have to update font and search button preferences if user just logged in
	    loadUserSettings();

		getContentPane().removeAll();
		pnlMain.clear();
		menu.clearCache();

		getContentPane().add(pnlMain, BorderLayout.CENTER);

		pnlMain.getParentPane().removeAll();

		pnlMain.getParentPane().validate();
		pnlMain.getParentPane().repaint();

		setJMenuBar(this.menu.getMenuBar());

		getRootPane().revalidate();
		getRootPane().repaint();
		getContentPane().validate();
		getContentPane().repaint();
		pnlMain.showPane();

		// At most one post-login pane opens, in this priority: forced password change, then the AD
		// module reminder, then the message of the day.
		if(!pnlLogin.getChangePasswordCause().equals("CHANGE_PASS_NOT_REQUIRED")){
		    MyProfilePane myProfilePane = new MyProfilePane(this);
		    myProfilePane.setShowMOTDAfterLogin(true);
		    myProfilePane.showPane();
		}else if(access.getLoginSession().getIncorrectADModulesNames() != null){
		    ADModuleConfigReminderPane reminderPane = new ADModuleConfigReminderPane(this);
		    adReminderEnabled = false;
		    reminderPane.showPane();
		}else {
		    MOTDPane motdPane = new MOTDPane(this);
		    motdPane.showPane();
		}
	}

	/**
	 *  Loads user settings based on loaded preferences form CC server
	 */
	private void loadUserSettings() {
	    List<String> lstSettings = new ArrayList<String>();
        lstSettings.add("fontSize");
        lstSettings.add("searchPreference");
        lstSettings.add("showUnsavedChangesWarning");
        lstSettings.add("portsSortPreference");

        // load user settings
        Map<?, ?> userSettings = access.getUserAccess().getUserSettings(lstSettings);
        String fontSize = (String) userSettings.get("fontSize");
        String searchPreference = (String) userSettings.get("searchPreference");
        String showUnsavedChangesWarning = (String) userSettings.get("showUnsavedChangesWarning");
        String portsSortPreference = (String) userSettings.get("portsSortPreference");

        putSetting("fontSize", fontSize);
        putSetting("searchPreference", searchPreference);
        putSetting("showUnsavedChangesWarning", showUnsavedChangesWarning);
        putSetting("portsSortPreference", portsSortPreference);

        // set node manager button state (show/hide)
        boolean isMatchSearch = searchPreference.equals("find_matching_string");
        pnlMain.setSearchButtonsVisible(isMatchSearch);

        // resets the font for the CC client
        resetFonts();
	}


	/**
	 * Returns the login pane.
	 *
	 * @return the panel
	 */
	public CommandCenterLoginPane getLoginPane() {
		return this.pnlLogin;
	}

	/**
	 * Returns the main pane.
	 *
	 * @return the panel
	 */
	public CommandCenterMainPane getMainPane() {
		return this.pnlMain;
	}

	/**
	 * Returns the status pane.
	 *
	 * @return status pane
	 */
	public CCStatusPane getStatusPane() {
		if (statusPane == null) {
			statusPane = new CCStatusPane(this);
		}
		return statusPane;
	}

	/**
	 * Returns the shared help listener of this application.
	 *
	 * @return implemented event listener for handling help mode
	 */
	public CommandCenterHelpListener getHelpListener() {
		return this.helpListener;
	}

	/**
	 * Returns the content pane of this application.
	 *
	 * @return the main content pane
	 */
	public Container getContentPane() {
	    return this.ccAbstract.getContentPane();
	}

	/**
	 * Returns the root pane of this application.
	 *
	 * @return the root pane
	 */
	public JRootPane getRootPane() {
	    return this.ccAbstract.getRootPane();
	}

	/**
	 * Sets the application menu bar.
	 */
	private void setJMenuBar(JMenuBar b) {
	    this.ccAbstract.setJMenuBar(b);
	}

	/**
	 * Returns the host of CommandCenter.
	 *
	 * @return the host
	 */
	public String getHost() {
	    return this.ccAbstract.getHost();
	}

	/**
	 * Returns the port of CommandCenter.
	 *
	 * @return the port
	 */
	public int getPort() {
	    return this.ccAbstract.getPort();
	}

	/**
	 * Gets the current locale used in this program.
	 *
	 * @return the current used locale
	 */
	public Locale getLocale() {
		return this.ccAbstract.getLocale();
	}

	/**
	 * Returns the session ID.
	 *
	 * @return the session ID
	 */
	public String getSessionID() {
	    return this.ccAbstract.getSessionID();
	}

	/**
	 * Returns the entered username.
	 *
	 * @return the username
	 */
	public String getUsername() {
	    return this.ccAbstract.getUsername();
	}

	/**
	 * Returns the entered password.
	 *
	 * @return the password
	 */
	public String getPassword() {
	    return this.ccAbstract.getPassword();
	}

	/**
	 * Returns the defined client type.
	 *
	 * @return the client type
	 */
	public CCLoginType getClientType() {
	    return this.ccAbstract.getClientType();
	}

	/**
	 * Checks if SSL should be used.
	 *
	 * @return true if used
	 */
	public boolean useSSL() {
	    return this.ccAbstract.useSSL();
	}

	/**
	 * Checks if debug mode should be used.
	 *
	 * @return true if used
	 */
	public boolean useDebug() {
	    return this.ccAbstract.useDebug();
	}

	/**
	 * Logs out and exits the application.
	 */
	public void exit() {
		// try to logout
		this.access.logout("UserLogout");
		this.ccAbstract.exit();
	}

	/**
	 * Returns the access object to connect to Command Center server.
	 *
	 * @return the connection
	 */
	public Access getAccess() {
		return this.access;
	}

	@Override
	public void eventReceived(CCEvent ev) {
		if (ev instanceof LogoutEvent) {
			LogoutEvent lev = (LogoutEvent) ev;
			CCLoginID logoutID = lev.getLoginId();
			CCLoginInfo logoutInfo = lev.getLoginInfo();
			CCLoginID logedID = access.getLoginID();
			CCLoginInfo logedInfo = access.getLoginInfo();
			String message = lev.getDisplayMessage();

			// Checks if the logout is for this client
			if (logedID.equals(logoutID)
					&& ((logoutInfo == null) || logedInfo
							.equals(logoutInfo))) {
				// Logout sent by the command processor: the message is a resource key
				if ((lev.getSender() != null)
						&& lev.getSender().equals(
						"Sender.Application.CommandProcessor")) {
					GUIUtils.createMessageDialog(
							getResourceBundle().getString(
									message),
									JOptionPane.ERROR_MESSAGE, this)
									.setVisible(true);
				} else {
					// Show the message if the logout was not
					// triggered by this user
					if (!logoutID.isSelfLogout() && (message != null)) {
						GUIUtils.createMessageDialog(
								message,
								JOptionPane.INFORMATION_MESSAGE,
								this).setVisible(true);
					}
				}

				// Disconnect all connected nodes
				appController.disconnectAllPorts();
				// Stops the progress bar
				getMainPane().stopProgressing();
				// Closes all external windows
			  CCWindowsManager windowsManager = getWindowsManager();
		      windowsManager.closeExternalWindows();

				// Clears all dialog and menu selections
				hideAllDialogs();
				pnlLogin.appendStatus(resource.getMessage("prg_user_logged_out", new Object[] {logoutID.getUsername()}));
				// Clear History
				history.reset();

				// The context stops listening for events before going back to login. The
				// LogoutAllEvent path does not do this.
				access.removeEventerListener(this);
				pnlMain.clear();
				showLoginPane();
			}
		} else if (ev instanceof LogoutAllEvent) {
		    // While a license operation is running, only the latest LogoutAllEvent is kept and any
		    // earlier one is overwritten. performCachedLogoutEvent replays it once the operation
		    // ends.
		    if ( isInLicenseOperation ) {
		        licenseCachedLogoutAllEvent = (LogoutAllEvent)ev;
		    }
		    else 
		    {
				LogoutAllEvent laev = (LogoutAllEvent) ev;
				boolean logout = true;
	
				// Log out unless this client's session sent the
				// logout-all event
				if (!laev.isLogoutSender()) {
					CCLoginID loggedID = access.getLoginID();
					CCLoginInfo loggedInfo = access.getLoginInfo();
					CCLoginID senderLoginID = laev.getSenderLoginId();
					CCLoginInfo senderLoginInfo = laev.getSenderLoginInfo();
	
					// A missing login ID is replaced by an empty ID so the equals call below
					// cannot throw.
					if (loggedID == null) {
						loggedID = new CCLoginID("");
					}
	
					// No logout happens only when this exact session sent the event. The same
					// login ID from a different session still logs out.
					if (loggedID.equals(senderLoginID) && loggedInfo.equals(senderLoginInfo)) {
						logout = false;
					} else {
						logout = true;
					}
				} else {
					logout = true;
				}
	
				if (logout) {
					String message = laev.getDisplayMessage();
					if ((message == null) || (message.trim().length() == 0)) {
						message = getResourceBundle().getString("msg_send_logout");
					}
					GUIUtils.createMessageDialog(message, JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);

					// Stops the progress bar
					getMainPane().stopProgressing();
					// Closes all external windows
			        CCWindowsManager windowsManager = getWindowsManager();
			        windowsManager.closeExternalWindows();

					// Clears all dialog and menu selections
					hideAllDialogs();
					String[] recipients = laev.getRecipients();
					for (int i = 0; i < recipients.length; i++) {
						pnlLogin.appendStatus(resource.getMessage("prg_user_logged_out", new Object[] {recipients[i]}));
					}
	
					// Clear History
					history.reset();
	
					showLoginPane();
				}
		    }

		} else if (ev instanceof FudgeFactorEvent) {
			FudgeFactorEvent event = (FudgeFactorEvent) ev;
			if (access.getLoginID().equals(event.getLoginID()) && access.getLoginInfo().equals(event.getLoginInfo())) {
				GUIUtils.createMessageDialog(resource
						.getString("msg_warn_node_operation_exceeds_license"),
						JOptionPane.WARNING_MESSAGE, this).setVisible(true);
			}
		} else if (ev instanceof CCDisplayEvent) {
			CCDisplayEvent displayEvent = (CCDisplayEvent) ev;
			String message = displayEvent.getDisplayMessage();
			if (message != null) {
				GUIUtils.createMessageDialog(displayEvent
						.getDisplayMessage(), JOptionPane.INFORMATION_MESSAGE,
						this).setVisible(true);
			}
		} else if (ev instanceof InactivityTimeoutChangedEvent) {
			Integer newPeriod = ((InactivityTimeoutChangedEvent) ev)
					.getTimeOut();
			// The server sends the timeout in seconds and access expects milliseconds. For
			// example, 30 becomes 30000.
			access.setInactivityTimeOut(newPeriod.longValue() * 1000L);

		} else if (ev instanceof SessionInactivityTimeoutPausedEvent) {
			SessionInactivityTimeoutPausedEvent timeoutEvent = (SessionInactivityTimeoutPausedEvent) ev;
			if (access.getLoginID().equals(timeoutEvent.getLoginID())
					&& access.getLoginInfo().equals(timeoutEvent.getLoginInfo())) {
				access.setInactivityTimeOutEnabled(!timeoutEvent.isPaused());
			}
		} else if (ev instanceof CCTimeZoneChangedEvent) {
			TimeZone timeZone = ((CCTimeZoneChangedEvent) ev).getTimeZone();
			// This changes the JVM-wide default time zone, which affects every date formatted
			// afterwards in the client.
			TimeZone.setDefault(timeZone);
		} else if (ev instanceof StartShutdownCounterEvent) {
			StartShutdownCounterEvent shutdownCounterEvent = (StartShutdownCounterEvent) ev;
			Long shutdouwnTimeout = shutdownCounterEvent
			.getShutdownTimeout();
			String broadcastMessage = shutdownCounterEvent.getBroadcastMessage();
			Boolean restart = shutdownCounterEvent.getRestart();
			// This unboxes the value and throws NullPointerException if the event has no restart
			// flag.
			if (restart) {
				getMainPane().startPendingTaskTimer(shutdouwnTimeout,
						resource.getString("stm_restart_command_center"),
						5, broadcastMessage, shutdouwnTimeout);
			} else {
				getMainPane()
				.startPendingTaskTimer(
						shutdouwnTimeout,
						resource
						.getString("stm_shutdown_command_center"),
						1, broadcastMessage, shutdouwnTimeout);
			}

			GUIUtils.createMessageDialog(broadcastMessage, JOptionPane.WARNING_MESSAGE, this)
			.setVisible(true);
			// The scheduled command records the pending shutdown so later mode checks can see it.
			// Each matching Stop event resets it to null.
			getAccess().getLoginSession().setScheduledChangeModeCommand(new ShutdownCCMachineCommand("",
					0L, null, shutdouwnTimeout.longValue()));
		} else if (ev instanceof StartMaintenanceModeCountdownEvent) {
			StartMaintenanceModeCountdownEvent maintenanceModeCountdownEvent = (StartMaintenanceModeCountdownEvent) ev;
			Long interval = maintenanceModeCountdownEvent.getInterval();
			CCLoginID loginID = maintenanceModeCountdownEvent.getLoginID();
			CCLoginInfo loginInfo = maintenanceModeCountdownEvent.getLoginInfo();
			// The mode stays "pending_maintenance" until EnterMaintenanceModeEvent or
			// StopMaintenanceModeCountdownEvent changes it.
			getAccess().getLoginSession().setSystemMode("pending_maintenance");

			// Start the counter on the GUI
			getMainPane().startPendingTaskTimer(interval,
					resource.getString("stm_enter_maintenance_mode"),
					2, maintenanceModeCountdownEvent.getBroadcastMessage(), interval);

			// Show the message if the countdown was triggered from a different session
			if (!access.getLoginID().equals(loginID) || !access.getLoginInfo().equals(loginInfo)) {
				String broadcastMessage = maintenanceModeCountdownEvent.getBroadcastMessage();
				GUIUtils.createMessageDialog(broadcastMessage,
						JOptionPane.WARNING_MESSAGE, this).setVisible(true);
			}

			// Set the pending command to handle entering maintenance mode
			getAccess().getLoginSession().setScheduledChangeModeCommand(
					new EnterMaintenanceModeCommand());
		} else if (ev instanceof StartResetCounterEvent) {
			StartResetCounterEvent resetCounterEvent = (StartResetCounterEvent) ev;
			Long restartTimeout = resetCounterEvent
			.getResetTimeout();

			String broadcastMessage = resetCounterEvent.getBroadcastMessage();

			getMainPane().startPendingTaskTimer(restartTimeout,
					resource.getString("stm_reset_command_center"),
					3, broadcastMessage, restartTimeout);

			GUIUtils.createMessageDialog(broadcastMessage, JOptionPane.WARNING_MESSAGE, this)
			.setVisible(true);

			getAccess().getLoginSession().setScheduledChangeModeCommand(
					new RebootCCMachineCommand("", 0L, null, restartTimeout));
		} else if (ev instanceof StartClusterRebuildCountdownEvent) {
			StartClusterRebuildCountdownEvent startClusterRebuildCountdownEvent = (StartClusterRebuildCountdownEvent) ev;

			Long interval = startClusterRebuildCountdownEvent.getInterval();

			String broadcastMessage= startClusterRebuildCountdownEvent.getDisplayMessage();

			getMainPane().startPendingTaskTimer(interval,
					resource.getString("stm_rebuild_cluster_countdown"),
					6, broadcastMessage, interval);

			GUIUtils.createMessageDialog(broadcastMessage, JOptionPane.WARNING_MESSAGE, this)
			.setVisible(true);

			getAccess().getLoginSession().setScheduledChangeModeCommand(
					new RebuildClusterCommand(0L, interval.longValue(), "", null));

		} else if (ev instanceof StartClusterRebuildEvent) {
			StartClusterRebuildEvent startClusterRebuildEvent = (StartClusterRebuildEvent) ev;
			ChangeCCModeCommand changeCCModeCommand = getAccess().getLoginSession().getScheduledChangeModeCommand();
			// Clears the pending command only if it is the rebuild, so any other scheduled mode
			// change survives.
			if (changeCCModeCommand instanceof RebuildClusterCommand) {
				getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			}
		} else if (ev instanceof StartRestoreCounterEvent) {
			StartRestoreCounterEvent restoreCounterEvent = (StartRestoreCounterEvent) ev;
			Long restoreTimeout = restoreCounterEvent.getRestoreTimeout();
			String broadcastMessage = restoreCounterEvent.getBroadcastMessage();

			getMainPane().startPendingTaskTimer(restoreTimeout,
					resource
					.getString("stm_restore_countdown_command_center"),
					4, broadcastMessage, restoreTimeout);

			GUIUtils.createMessageDialog(broadcastMessage,
					JOptionPane.WARNING_MESSAGE, this).setVisible(true);

			getAccess().getLoginSession().setScheduledChangeModeCommand(
					new RestoreCommandCenterCommand(null, null, null, null,
							null, 0L, null, restoreTimeout));
		} else if (ev instanceof EnterMaintenanceModeEvent) {
			EnterMaintenanceModeEvent enterMaintenanceModeEvent = (EnterMaintenanceModeEvent) ev;
			CCLoginID loginID = enterMaintenanceModeEvent.getLoginID();
			CCLoginInfo loginInfo = enterMaintenanceModeEvent.getLoginInfo();
			if (getAccess().getLoginID().equals(loginID) && access.getLoginInfo().equals(loginInfo)) {
				// Set the system mode
				getAccess().getLoginSession().setSystemMode("maintenance");

				getMainPane().stopPendingTaskTimer();

				// Display a monitor event
				GUIUtils.createMessageDialog( enterMaintenanceModeEvent.getDisplayMessage(), JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
			}
			// The pending command is cleared for every session, but only the requesting session
			// switches mode and sees the message.
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
		} else if (ev instanceof ExitMaintenanceModeEvent) {

			// Set the system state to normal and show a message
			getAccess().getLoginSession().setSystemMode("normal");
			GUIUtils.createMessageDialog(resource
					.getString("msg_exit_maintenance_mode"),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof StopShutdownCounterEvent) {
			getMainPane().stopPendingTaskTimer();
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			GUIUtils.createMessageDialog(
					((StopShutdownCounterEvent) ev).getUserMessage(),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof StopMaintenanceModeCountdownEvent) {
			getMainPane().stopPendingTaskTimer();
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			// Goes back to "normal" only from the pending state, so a mode that has already
			// switched is kept.
			if ("pending_maintenance".equals(getAccess().getLoginSession().getSystemMode())) {
				getAccess().getLoginSession().setSystemMode("normal");
			}
			GUIUtils.createMessageDialog(
					((StopMaintenanceModeCountdownEvent) ev).getUserMessage(),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof StopClusterRebuildCountdownEvent) {
			getMainPane().stopPendingTaskTimer();
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			GUIUtils.createMessageDialog(
					((StopClusterRebuildCountdownEvent) ev).getDisplayMessage(),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof StopResetCounterEvent) {
			// Stop the timer and show a message
			getMainPane().stopPendingTaskTimer();
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			GUIUtils.createMessageDialog(
					((StopResetCounterEvent) ev).getUserMessage(),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof StopRestoreCounterEvent) {

			getMainPane().stopPendingTaskTimer();
			getAccess().getLoginSession().setScheduledChangeModeCommand(null);
			GUIUtils.createMessageDialog(
					((StopRestoreCounterEvent) ev).getUserMessage(),
					JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
		} else if (ev instanceof InterfacePowerOperationEvent) {
		    InterfacePowerOperationEvent event = (InterfacePowerOperationEvent) ev;
            // If this event is intended for one of the existing power dialogs, process it by that dialog
            if (!powerStatusDialogsCache.getPowerOperationsToDialogs().containsKey(event.getPowerOperationId())) {
				if (getAccess().getLoginID().equals(event.getLoginID()) && getAccess().getLoginInfo().equals(event.getLoginInfo())) {
					if(event instanceof InterfacePowerOperationFinishedEvent){
						InterfacePowerOperationFinishedEvent finishEvent = (InterfacePowerOperationFinishedEvent)event;
						if(finishEvent.getIsSuccessful()){
							GUIUtils.createMessageDialog(resource.getMessage("msg_power_control_operation_success", new String[]{event.getOperation().toString(), event.getInterfaceName()}),
							JOptionPane.INFORMATION_MESSAGE,
							this).setVisible(true);
						} else if (finishEvent.getFailureReason() != null) {
							GUIUtils.createMessageDialog(resource.getMessage("msg_power_control_operation_failure", new String[]{event.getOperation().toString(), event.getInterfaceName(), finishEvent.getFailureReason()}),
							JOptionPane.ERROR_MESSAGE,
							this).setVisible(true);
						}
					} else if (event instanceof InterfacePowerOperationWarningEvent){
						GUIUtils.createMessageDialog(resource.getMessage("msg_power_control_operation_warning", new String[]{}),
						JOptionPane.WARNING_MESSAGE,
						this).setVisible(true);
					} else if (event instanceof InterfacePowerOperationRequestEvent){
						String msg = resource.getMessage("ssm_power_operation_on_interface_reques_sent", new String[]{
								getLocalizedPowerControlOperationName(event.getOperation()),
								event.getInterfaceName()});
						GUIUtils.createMessageDialog(msg,
								JOptionPane.INFORMATION_MESSAGE,
						this).setVisible(true);
					}
		        }
            } else {
                PowerStatusDialog powerStatusDialog = (PowerStatusDialog)
                    powerStatusDialogsCache.getPowerOperationsToDialogs().get(event.getPowerOperationId());
                // A dialog that is already processed ignores later events for its operation.
                if (!powerStatusDialog.isProcessed()) {
                    powerStatusDialog.processInterfacePowerOperationEvent(event);
                }
            }
        } else if (ev instanceof MOTDStatusEvent) {
            // If the message of the day status has changed show/hide option in view menu accordingly.
            setMotdEnabled(( (MOTDStatusEvent) ev).isEnabled());
            getMenu().update();
        } else if (ev instanceof ClientNotificationEvent) {
            ClientNotificationEvent event = (ClientNotificationEvent) ev;
            Notification notification = event.getNotification();
            if (NotificationLevel.LEVEL_NORMAL.equals( notification.getLevel() ) ) {
                GUIUtils.createMessageDialog(notification.getMessage(),
                        JOptionPane.INFORMATION_MESSAGE, this).setVisible(true);
            } else if (NotificationLevel.LEVEL_WARN.equals( notification.getLevel() ) ) {
                GUIUtils.createMessageDialog(notification.getMessage(),
                        JOptionPane.WARNING_MESSAGE, this).setVisible(true);
            } else if (NotificationLevel.LEVEL_FAILURE.equals( notification.getLevel() ) ) {
                GUIUtils.createMessageDialog(notification.getMessage(),
                        JOptionPane.ERROR_MESSAGE, this).setVisible(true);
            }
        } else if (ev instanceof WSAPILicUpdateEvent) {
            refreshLicenseSummary();
            getMenu().update();
	    }
	}

    /**
     * Gets localized power control operation name.
     * @param powerOperation - power operation
     * @return localized power operation name
     */
    private String getLocalizedPowerControlOperationName(PowerControlOperation powerOperation) {
        String localizedPowerOperationName = null;
        if (PowerControlOperation.POWER_ON.equals(powerOperation)) {
            localizedPowerOperationName = resource.getString("cmb_power_on");
        } else if (PowerControlOperation.POWER_OFF.equals(powerOperation)) {
            localizedPowerOperationName = resource.getString("cmb_power_off");
        } else if (PowerControlOperation.POWER_CYCLE.equals(powerOperation)) {
            localizedPowerOperationName = resource.getString("cmb_power_cycle");
        } else if (PowerControlOperation.POWER_GRACEFUL_OFF.equals(powerOperation)) {
            localizedPowerOperationName = resource.getString("cmb_power_graceful_off");
        } else if (PowerControlOperation.POWER_SUSPEND.equals(powerOperation)) {
            localizedPowerOperationName = resource.getString("cmb_power_suspend");
        }
        return localizedPowerOperationName;
    }

	/**
	 * Closes all opened dialogs and cancels menu selection.
	 */
	private void hideAllDialogs() {
	    Frame fr = JOptionPane.getFrameForComponent(this.getOptionComponent());
		// Disposes every window owned by the application frame, including non-dialog windows.
		Window[] win = fr.getOwnedWindows();
		for (int i = 0; i < win.length; i++) {
			win[i].dispose();
		}

		// clear menu selection if opened
		MenuSelectionManager defaultManager = MenuSelectionManager.defaultManager();
		defaultManager.clearSelectedPath();
	}

	/**
	 * Searches for the image name and returns it.
	 *
	 * @param name
	 * @return the ImageIcon or null if not found
	 */
	public ImageIcon getImageIcon(String name) {
		Image img = this.imgHolder.getImage(name);
		if (img == null) {
			return null;
		}
		return new ImageIcon(img);
	}

	/**
	 * Returns an image icon by an URL.
	 *
	 * @param url
	 *            url of the image
	 * @return image
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws Exception
	 */
	public ImageIcon getImageIconURL(String url) throws MalformedURLException, IOException, Exception {
		Image img = this.imgHolder.getImageURL(url);
		if (img == null) {
			return null;
		}
		return new ImageIcon(img);
	}

	/**
	 * @return the image holder
	 */
	public CCImageHolder getImageHolder() {
		return this.imgHolder;
	}

	/**
	 * Returns the bounds of the frame or applet.
	 *
	 * @see Component
	 */
	public Rectangle getBounds() {
	    return this.ccAbstract.getBounds();
	}

	/**
	 * Tunes the default stuff of swing. Ex. internationalize JOptionPane.
	 */
	private void setSwingProperties() {
		UIManager.put("Tree.expandedIcon", getImageIcon("iconTreeExpanded.gif"));
		UIManager.put("Tree.collapsedIcon", getImageIcon("iconTreeCollapsed.gif"));
		UIManager.put("OptionPane.yesButtonText", resource.getString("btn_yes"));
		UIManager.put("OptionPane.noButtonText", resource.getString("btn_no"));
		UIManager.put("OptionPane.cancelButtonText",
				resource.getString("btn_cancel"));
		UIManager.put("OptionPane.okButtonText", resource.getString("btn_ok"));
	}

	// sets all specified fonts
	public void setFonts(Font font) {
	    this.defaultFont = font;
	    // Only defaultBoldFont is actually bold. The "bold" and "small" UIManager entries below
	    // all receive the same plain font.
	    this.defaultBoldFont = font.deriveFont(Font.BOLD);
		Font curFont = this.defaultFont;
		Font curFontBold = curFont;
		Font curFontSmall = curFont;

		UIManager.put("Button.font", curFontBold);
		UIManager.put("CheckBox.font", curFontBold);
		UIManager.put("CheckBoxMenuItem.font", curFontBold);
		UIManager.put("CheckBoxMenuItem.acceleratorFont", curFontSmall);

		UIManager.put("ColorChooser.font", curFont);
		UIManager.put("ComboBox.font", curFontBold);
		UIManager.put("DesctopIcon.font", curFontBold);
		UIManager.put("EditorPane.font", curFont);
		UIManager.put("FormattedTextField.font", curFont);

		UIManager.put("InternalFrame.titleFont", curFontBold);
		UIManager.put("Label.font", curFontBold);
		UIManager.put("List.font", curFontBold);

		UIManager.put("Menu.font", curFontBold);
		UIManager.put("Menu.acceleratorFont", curFontSmall);
		UIManager.put("MenuBar.font", curFontBold);
		UIManager.put("MenuItem.font", curFontBold);
		UIManager.put("MenuItem.acceleratorFont", curFontSmall);

		UIManager.put("OptionPane.font", curFont);

		UIManager.put("Panel.font", curFont);
		UIManager.put("PasswordField.font", curFont);
		UIManager.put("PopupMenu.font", curFontBold);
		UIManager.put("ProgressBar.font", curFontBold);

		UIManager.put("RadioButton.font", curFontBold);
		UIManager.put("RadioButtonMenuItem.font", curFontBold);
		UIManager.put("RadioButtonMenuItem.acceleratorFont", curFontSmall);

		UIManager.put("ScrollPane.font", curFont);
		UIManager.put("Spinner.font", curFontBold);
		UIManager.put("TabbedPane.font", curFontBold);
		UIManager.put("Table.font", curFont);
		UIManager.put("TableHeader.font", curFont);
		UIManager.put("TextArea.font", curFont);
		UIManager.put("TextField.font", curFont);
		UIManager.put("TextPane.font", curFont);
		UIManager.put("TitledBorder.font", curFontBold);
		UIManager.put("ToggleButton.font", curFontBold);
		UIManager.put("ToolBar.font", curFontBold);
		UIManager.put("ToolTip.font", curFont);
		UIManager.put("Tree.font", curFont);
		UIManager.put("Viewport.font", curFont);
	}

	public Font getDefaultFont() {
		return this.defaultFont;
	}

	public Font getDefaultBoldFont() {
		return this.defaultBoldFont;
	}

	public void openWindowWithURL(URL url, String name) {
		debug.printDebug("[CCContext][openWindowWithURL]: URL=" + url + ", name=" + name);
		this.ccAbstract.openWindowWithURL(url, name);
	}

	public void openWindowWithURL(String url, String name) throws MalformedURLException {
        debug.printDebug("[CCContext][openWindowWithURL]: url=" + url + ", name=" + name);
        this.ccAbstract.openWindowWithURL(url, name);
	}

	   public void closeWindow(String windowId) {
	       this.ccAbstract.closeWindow(windowId);
	   }

    public void openWindowWithURL(String windowId, String url, String frameName) throws MalformedURLException {
        debug.printDebug("[CCContext][openWindowWithURL]: windowId=" + windowId + ", url=" + url
                + ", frameName=" + frameName);
        this.ccAbstract.openWindowWithURL(windowId, url, frameName);
    }

    public String getBrowserName() {
        String browserName = null;
        if (this.ccAbstract instanceof CommandCenterApplet) {
            browserName = ((CommandCenterApplet)this.ccAbstract).getBrowserName();
            debug.printDebug("[CCContext][getBrowserName]: browserName=" + browserName);
        }
        return browserName;
    }

    public String getUserAgent() {
        String agent = null;
        if (this.ccAbstract instanceof CommandCenterApplet) {
            agent = ((CommandCenterApplet)this.ccAbstract).getUserAgent();
            debug.printDebug("[CCContext][getUserAgent]: agent=" + agent);
        }
        return agent;
    }

	public HistoryManager getHistory() {
		return this.history;
	}

	public AppliancePortsCache getDevicesPortsCache() {
		return this.devicePortsCache;
	}

	public NodesCache getNodesCache() {
		return this.nodesCache;
	}

	public ConnectionRegister getConnectionRegister() {
		return this.connectionRegister;
	}

	public MonitorDevicesPorts getDevicePortsMonitor() {
		return this.devicePortsMonitor;
	}

	public ClusterConfigurationEventListener getClusterEventListener() {
		return this.clusterEventListener;
	}

	public ApplicationsCache getApplicationsCache() {
		return this.applicationsCache;
	}

	public ChatRegister getChatRegister() {
		return this.chatRegister;
	}

	public Clock getCcClock() {
		return ccClock;
	}

	public boolean shouldShowGhostedPort(PortPK portPk) {
	    // A port is shown when it is not ghosted or its state is unknown. A ghosted port is shown
	    // only if its Paragon appliance has ghost mode "1", or if that appliance is not cached.
	    Boolean ghostState = getDevicesPortsCache().getPortGhostState(portPk);
	    if (ghostState == null || Boolean.FALSE.equals(ghostState)) {
	        return true;
	    } else {
	        Integer id = getDevicesPortsCache().getApplianceId(portPk);
            ParagonPK paragonPk = new ParagonPK(id);
            Paragon paragon = (Paragon)getDevicesPortsCache().getAppliance(paragonPk);
            if (paragon == null) {
                return true;
            }
            return "1".equals(paragon.getGhostMode()); // show if the device has ghost mode
	    }
	}

	public String getPlatform() {
		if (statusInfoFileProperties == null) {
			return null;
		}
		return statusInfoFileProperties.getPlatform();
	}

	public String getServerVersion() {
		// Lazily fetched from the server once. setCurrentVertion can override the cached value.
		if (serverVersion == null) {
			serverVersion = getAccess().getServerVersion();
		}
		return serverVersion;
	}

	public void setCurrentVertion(String currentVersion) {
		this.serverVersion = currentVersion;
	}

	public StatusInfoFileProperties getStatusInfoFileProperties() {
		return statusInfoFileProperties;
	}

	public void setStatusInfoFileProperties(StatusInfoFileProperties statusInfoFileProperties) {
		this.statusInfoFileProperties = statusInfoFileProperties;
	}

	public void setGuidedSetup(GuidedSetupPane pane) {
	    this.guidedSetupPane = pane;
	}

	public GuidedSetupPane getGuidedSetup() {
		return guidedSetupPane;
	}

	public Map<String, String> getUserSetings() {
		return userSetings;
	}

	public void putSetting(String name, String value) {
		userSetings.put(name, value);
	}

    public FontUIResource getDefaultConstantFont() {
	    return defaultConstantFont;
	}

	public void resetFonts() {
	       // Throws NumberFormatException if the "fontSize" setting is missing or not numeric,
	       // since Integer.parseInt rejects null. The setting is only filled in by
	       // loadUserSettings, so call this after a login has loaded preferences.
	       fontSize = Integer.parseInt(userSetings.get("fontSize"));
	       FontUIResource lfFont = new FontUIResource(new Font(fontName, fontStyle, fontSize));
	       this.setFonts(lfFont);

	       final ManageNodesPane nodesPane = pnlMain.getNodesPane();

	       // reset locally-cached fonts
	       setGlobalFont(pnlLoginWithSessionID, defaultConstantFont);
	       setGlobalFont(pnlMain.getUsersPane(), lfFont);
	       setGlobalFont(pnlMain.getDevicesPane(), lfFont);
	       setGlobalFont(nodesPane, lfFont);
	       setGlobalFont(pnlMain.getUsersPane().getPopupMenuHolder().getUserGroupsPopupMenu(), lfFont);
	       setGlobalFont(pnlMain.getUsersPane().getPopupMenuHolder().getUsersCommonPopupMenu(), lfFont);
	       setGlobalFont(pnlMain.getUsersPane().getPopupMenuHolder().getUsersPopupMenu(), lfFont);
	       pnlMain.getDevicesPane().getPopupMenuHolder().setGlobalFont(lfFont);
	       setGlobalFont((nodesPane != null) ? nodesPane.getPopupMenu() : null, lfFont);
	       setGlobalFont(pnlMain, lfFont);
           setGlobalFont(pnlMain.getLogConsole(), lfFont);
	       setGlobalFont(menu.getMenuBar(), lfFont);
           setGlobalFont(this.getRootPane(), lfFont);
	       setGlobalFont(statusPane, lfFont);
	       setGlobalFont(pnlLogin, defaultConstantFont);

	       menu.clearCache();
	       // Dropping the cached status pane makes getStatusPane build a new one, which picks up
	       // the new UIManager fonts.
	       statusPane = null;
	       getRootPane().invalidate();
	       getRootPane().revalidate();
	       getRootPane().repaint();
	   }

	/**
	 * Sets the font on a component and recurses through all its descendants. Null components are
	 * ignored, so callers may pass optional panes.
	 */
	public void setGlobalFont(Component c, Font f) {
        if (c == null)
            return;

        // set font on the component
        if (c instanceof JComponent) {
            JComponent component = (JComponent) c;
            component.setFont(f);

            // fix the preferred size
            FontMetrics fm = component.getFontMetrics(f);
            // Only these exact classes are matched, not subclasses. The height is reset to ascent
            // + descent + 2 so single-line fields fit the new font. For example, an ascent of 12
            // and a descent of 3 give a height of 17 pixels.
            if (component.getClass().getName().equals(JTextField.class.getName()) ||
                component.getClass().getName().equals(BTextField.class.getName()) ||
                component.getClass().getName().equals(JPasswordField.class.getName()))
                component.setPreferredSize(new Dimension(component.getPreferredSize().width,
                        fm.getAscent() + fm.getDescent() + 2));

            // changing font on tabbed pane - reinstall the Telmezo UI
            if (component.getClass().getName().equals(JTabbedPane.class.getName())) {
                TabbedPaneUI paneUI = ((JTabbedPane) component).getUI();
                if (paneUI instanceof TelmezoMainTabbedPaneUI) {
                    TelmezoMainTabbedPaneUI telmezoMainTabbedPaneUI = ((TelmezoMainTabbedPaneUI) paneUI);
                    telmezoMainTabbedPaneUI.uninstallUI(component);
                    telmezoMainTabbedPaneUI.installUI(component);
                }
            }

            // repaint component
            component.invalidate();
            component.validate();
            component.repaint();
        }

        Component[] children = null;
        // A JMenu keeps its items in a popup rather than as children, so getMenuComponents is
        // needed to reach them.
        if (c instanceof JMenu) {
            children = ((JMenu) c).getMenuComponents();
        } else if (c instanceof Container) {
            children = ((Container) c).getComponents();
        }
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                setGlobalFont(children[i], f);
            }
        }
    }

	/**
	 * Gets resources cache manager
	 * @return resources cache manager
	 */
    public ResourcesCache getResourcesCache() {
        return this.resourcesCache;
    }

    /**
     * Sets resources cache manager
     * @param paneCache - a resources manager to set.
     */
    public void setResourcesCache(final ResourcesCache paneCache) {
        this.resourcesCache = paneCache;
    }


    /**
     * Gets the loaded custom views cache
     * @return loaded custom views cache
     */
    public CustomViewsCache getCustomViewsCache() {
        return customViewsCache;
    }

    /**
     * Gets the loaded WS client configurations cache
     * @return loaded WS client configurations cache
     */
    public WSClientConfigurationsCache getWSClientConfigurationsCache() {
        return wsClientConfigurationsCache;
    }

    /**
     * Returns windows manager.
     * @return windows manager
     */
    public CCWindowsManager getWindowsManager() {
        return windowsManager;
    }

    /**
     * Sets windows manager.
     * @param windowsManager - windows manager
     */
    public void setWindowsManager(CCWindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    /**
     * Indicates if application is on Help mode.
     * @return true or false
     */
    public boolean isHelpOnWindowRequested() {
        return isHelpOnWindowRequested;
    }

    /**
     * Set help/HelponWindow modes
     * @param isHelpOnWindowRequested - help/helponWindow modes
     */
    public void setHelpOnWindowRequested(boolean isHelpOnWindowRequested) {
        this.isHelpOnWindowRequested = isHelpOnWindowRequested;
    }

    /**
     * Returns user context.
     * @return user context
     */
    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * Sets user context
     * @param userContext - user context
     */
    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }
    
    /**
     * Enables or disables Message of the Day.
     * @param motdEnabled
     */
    public void setMotdEnabled(boolean motdEnabled) {
        this.motdEnabled = motdEnabled;
    }

    /**
     * Returns whether Message of the Day is enabled.
     * @return <code>true</code> if the Message of the Day is enabled, otherwise <code>false</code>.
     */
    public boolean getMotdEnabled() {
        return motdEnabled;
    }


    /**
     * Returns the pane in Help on Window mode.
     * @return <code>null</code> if the application is not in HelpOnWindow mode, otherwise the currently selected pane
     */
    public Component getHelpOnWindowPane() {
        return helpOnWindowPane;
    }

    /**
     * Sets the pane in Help on Window mode. This should be <code>null</code> if the application is not in HelpOnWindow mode.
     */
    public void setHelpOnWindowPane(Component helpOnWindowPane) {
        this.helpOnWindowPane = helpOnWindowPane;
    }

    /**
     * If AD reminder should trigger after login or not
     */
    public void setADReminderAfterLogin(boolean adReminderEnabled){
        this.adReminderEnabled = adReminderEnabled;
    }

    /**
     * If AD reminder should trigger after login or not
     */
    public boolean getADReminderAfterLogin(){
        return adReminderEnabled;
    }

    /**
     * Returns secondary window size. Primary window size
     * is captured at moment of function call. 90% of that
     * size is returned. In case primary window can not be sized,
     * a fixed default value is returned.
     * @return secondary window size
     */
    public Dimension getSecondaryWindowSize() {
        Component activeWindow = getActiveWindow();
        // Takes 90% of the active window. If there is no window or the size comes out zero, it
        // falls back to 800x600. For example, a 1000x700 window gives 900x630.
        int width = (int)(0.9 * (activeWindow != null ? activeWindow.getWidth() : 0));
        int height = (int)(0.9 * (activeWindow != null ? activeWindow.getHeight() : 0));
        if (width <= 0 || height <= 0) {
            width = 800;
            height = 600;
        }
        return new Dimension(width, height);
    }

    /**
     * Returns active window. If option component is a JFrame then the
     * currently active window is obtained by <code>FocusManager.getCurrentManager().getActiveWindow()</code>. Otherwise,
     * it is obtained by <code>getOptionComponent()</code>
     * @return active window.
     */
    public Component getActiveWindow() {
        // For a JFrame the focused window is used, which may be null when the application has no
        // focus.
        return (getOptionComponent() instanceof JFrame ? FocusManager.getCurrentManager().getActiveWindow() : getOptionComponent());
    }

    /**
     * Returns PowerStatusDialogsCache.
     * @return PowerStatusDialogsCache
     */
    public PowerStatusDialogsCache getPowerStatusDialogsCache() {
        return powerStatusDialogsCache;
    }

    /**
     * Gets end time of power operation.
     * @return end time of power operation
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets end time of power operation.
     * @param endTime - end time of power operation to set.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Gets start time of power operation.
     * @return start time of power operation
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Sets start time of power operation.
     * @param startTime - start time of power operation to set.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets a frame as active
     * @param frame - frame to set as active
     */
    public void setActiveFrame(JFrame frame) {
        this.activeFrame = frame;
    }

    /**
     * Gets the active frame (used for external windows).
     * @return active frame
     */
    public JFrame getActiveFrame() {
        return this.activeFrame;
    }

    /**
     * Gets service account cache manager.
     * @return service account cache manager
     */
    public ServiceAccountsCache getServiceAccountsCache() {
        return this.serviceAccountsCache;
    }

    /**
     * Returns a license class for this login
     * @return license summary information
     */
    public LicenseSummaryDTO getLicenseSummary() {
        return licenseInfo;
    }

    /**
     * Updates license summary information for this login
     */
    public void refreshLicenseSummary() {
        try {
            // The summary is fetched only with permission. Otherwise, or on any failure, the
            // previous value is kept and may be null.
            if (this.getAccess().getConfigurationAccess().hasPermissionOverMethod("getLicenseSummary")) {
                licenseInfo = this.getAccess().getConfigurationAccess().getLicenseSummary();
            }
        } catch (Exception e) {
            // the previous license summary is kept on failure
        }
    }

    /**
     * Indicates whether a license related task is taking place.
     * Used to throttle (until license task ends) any potential logout events triggered by admin.
     * @param val set to true to start throttling, false to stop
     */
    public void setInLicenseOperation(boolean val) {
        isInLicenseOperation = val;
    }

    /**
     * LogoutAllEvents can be cached when in license operation.
     * We should automatically trigger logout when finish the license operation.
     */
    public void performCachedLogoutEvent() {
        if ( null == licenseCachedLogoutAllEvent )
            return;
        LogoutAllEvent laev = licenseCachedLogoutAllEvent;
        boolean logout = true;

        // Log out unless this client's session sent the
        // logout-all event
        if ( !laev.isLogoutSender() ) {
            CCLoginID loggedID = access.getLoginID();
            CCLoginInfo loggedInfo = access.getLoginInfo();
            CCLoginID senderLoginID = laev.getSenderLoginId();
            CCLoginInfo senderLoginInfo = laev.getSenderLoginInfo();

            if ( loggedID == null ) {
                loggedID = new CCLoginID( "" );
            }

            if ( loggedID.equals( senderLoginID ) && loggedInfo.equals( senderLoginInfo ) ) {
                logout = false;
            }
            else {
                logout = true;
            }
        }
        else {
            logout = true;
        }

        if ( logout ) {
            String message = laev.getDisplayMessage();
            if ( message == null || message.trim().length() == 0 ) {
                message = getResourceBundle().getString( "msg_send_logout" );
            }
            GUIUtils.createMessageDialog( message, JOptionPane.INFORMATION_MESSAGE, this ).setVisible( true );

            // Stops the progress bar
            getMainPane().stopProgressing();
            // Closes all external windows
            CCWindowsManager windowsManager = getWindowsManager();
            windowsManager.closeExternalWindows();

            // Clears all dialog and menu selections
            hideAllDialogs();
            String[] recipients = laev.getRecipients();
            for ( int i = 0; i < recipients.length; ++i ) {
                pnlLogin.appendStatus( resource.getMessage( "prg_user_logged_out", new Object[] { recipients[ i ] } ) );
            }

            // Clear History
            history.reset();

            showLoginPane();
        }
        licenseCachedLogoutAllEvent = null;
    }

    public boolean npapiPlugin(){
        boolean npapiPlugin = false;
        if( this.ccAbstract instanceof CommandCenterApplet ){
            npapiPlugin = ((CommandCenterApplet)this.ccAbstract).npapiPlugin();
            debug.printDebug("[CCContext][npapiPlugin]: npapiPlugin=" + npapiPlugin);
        }
        return npapiPlugin;
    }

    public String getClickOnceSupport() {
        String clickOnceSupport = null;
        if (this.ccAbstract instanceof CommandCenterApplet) {
            clickOnceSupport = ((CommandCenterApplet)this.ccAbstract).getClickOnceSupport();
            debug.printDebug("[CCContext][getClickOnceSupport]: clickOnceSupport=" + clickOnceSupport);
        }
        return clickOnceSupport;
    }

    public boolean dotnetSupport() {
        boolean dotnetSupport = false;
        String dotnetVersion = getDotnetVersion();
        debug.printDebug("[CCContext][dotnetSupport]: dotnetVersion=" + dotnetVersion);
        // Only the exact strings "v3.5" and "v4" produced by getDotnetVersion count as supported.
        if (dotnetVersion != null && (dotnetVersion.equals("v3.5") || dotnetVersion.equals("v4"))) {
            dotnetSupport = true;
        }
        return dotnetSupport;
    }

    public String getDotnetVersion() {
        String osName = System.getProperty("os.name");
        debug.printDebug("[CCContext][getDotnetVersion]: osName=" + osName);
        boolean isV3_5 = false;
        String dotnetVersion = "";
        // Detection is Windows-only. Other systems return an empty string.
        if (osName != null && osName.trim().toLowerCase().startsWith("win")) {
            // If windir is unset the path starts with the text "null". The null check below never
            // fails because concatenation never yields null.
            String dotnetLocation = System.getenv("windir") + "\\Microsoft.NET\\Framework";
            debug.printDebug("[CCContext][getDotnetVersion]: dotnetLocation=" + dotnetLocation);
            if (dotnetLocation != null) {
                File [] files = new File(dotnetLocation).listFiles();
                // listFiles returns null when the framework folder does not exist
                if (files != null) {
                for(File file : files) {
                    if(file.isDirectory()) {
                        String folderLocation = file.getName();
                        debug.printDebug("[CCContext][getDotnetVersion]: folderLocation=" + folderLocation);
                        // Matches by substring, so folder names that contain "v4" or "v3.5", such
                        // as "v4.0.30319", are accepted.
                        if (folderLocation != null && (folderLocation.contains("v3.5") || folderLocation.contains("v4"))) {
                          String fileExeDir = dotnetLocation + "\\" + folderLocation + "\\csc.exe";
                          File fileExe = new File(fileExeDir);
                          if (fileExe.exists()) {
                              // A v4 folder with csc.exe returns at once. A v3.5 match is
                              // remembered and used only if no v4 folder is found.
                              if (folderLocation.contains("v4")) {
                                  dotnetVersion = "v4";
                                  return dotnetVersion;
                              } else {
                                  isV3_5 = true;
                              }
                          }
                        }
                    }
                }
                }
            }
        }

        if (isV3_5) {
            dotnetVersion = "v3.5";
        }
        return dotnetVersion;
    }
 }
