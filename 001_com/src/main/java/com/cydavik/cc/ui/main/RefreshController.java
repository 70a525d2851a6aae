/*
 * Shows a translucent progress overlay on the main window while it reloads the console's session
 * data from the server, then rebuilds the Users, Devices and Nodes tabs to match the current
 * user's permissions. refresh() runs the work on the Swing event thread, mounting the glass pane
 * around refreshImpl() and showing an error dialog if a RuntimeException escapes. refreshImpl()
 * steps the progress bar through 0..3, re-reads server settings, clock and command groups, calls
 * initServices() to clear and reload the caches, adds or removes each tab and its event listener,
 * and finally calls restoreOpenedPanel() to reload whatever pane is open. The firstTime flag set
 * by refresh() is read by all three later steps.
 */
package com.cydavik.cc.ui.main;

import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;
import com.cydavik.cc.bl.objects.dto.user.UserData;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.UserAccess;
import com.cydavik.cc.ui.menu.controller.ViewController;
import com.cydavik.cc.ui.panes.BaseTabbedPane;
import com.cydavik.cc.ui.panes.CCPane;
import com.cydavik.cc.ui.panes.reports.ReportWithApplyButton;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.OptionPaneUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class RefreshController {
	private static final long serialVersionUID = 0L;

	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	/**
	 * Range 0..3, one step per refresh phase; refreshImpl() sets its value and caption through
	 * setProgressValue.
	 */
	private JProgressBar prbResfresh;
	
	private CommandCenterMainPane mainPane;

	/**
	 * Written under the class lock in refresh() and read later on the event thread by
	 * refreshImpl(), initServices() and restoreOpenedPanel(). A true value also selects the Nodes
	 * tab and reloads the first-time-only caches.
	 */
	private boolean firstTime;
	
	/**
	 * Static, so refreshImpl() calls from different controller instances never overlap.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Holds the overlay built in initComponents(). refresh() mounts it before the reload and
	 * unmounts it in a finally block.
	 */
	private CCGlassPane glassPane;
	
	private RefreshController(CCContext ctx) throws HeadlessException {
		this.ctx = ctx;
		this.mainPane = ctx.getMainPane();
		this.resource = this.ctx.getResourceBundle();
		
		initComponents();
	}
	
	/**
	 * Each call builds a new controller with its own overlay panel; no instance is cached.
	 */
	public static RefreshController getInstance(CCContext ctx) {
		return new RefreshController(ctx);
	}
	
	private void initComponents() {
		final Font font = this.ctx.getDefaultFont();

		// setFont is overridden so that any later font change keeps the context's default font,
		// bold, one point larger than requested; a 12-point font passed in becomes 13-point bold.
		@SuppressWarnings("serial")
		JLabel header = new JLabel(resource.getString("msg_refreshing_cont")) {
			@Override
			public void setFont(Font font) {
				super.setFont(RefreshController.this.ctx.getDefaultFont().deriveFont(Font.BOLD, font.getSize() + 1));
			}

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
			}
		};
		header.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
		header.setForeground(Color.WHITE);
		
		// Maximum 3 matches the last step index set in refreshImpl(). Value 2, for example, fills
		// two thirds of the bar, and the caption set by setString replaces the percentage text.
		this.prbResfresh = new JProgressBar(0, 3);
		this.prbResfresh.setStringPainted(true);
		
		final AlphaComposite ALPHA_COMPOSITE_IN = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
		final AlphaComposite ALPHA_COMPOSITE_OUT = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
		
		// The panel is non-opaque, so only this rounded black fill shows behind the label and bar.
		// The fill is 70% opaque with 10-pixel corner arcs, and the composite and antialiasing are
		// restored afterwards for the child components.
		@SuppressWarnings("serial")
		JPanel pnlContent = new JPanel(new MigLayout("insets 2, gap 0, fill, wrap 1")) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Graphics2D g2D = (Graphics2D) g;

				g2D.setColor(Color.BLACK);
				g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2D.setComposite(ALPHA_COMPOSITE_IN);
				g2D.fillRoundRect(0 , 0 , this.getWidth(), this.getHeight(), 10, 10);
				g2D.setComposite(ALPHA_COMPOSITE_OUT);
				g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);	
			}
		};
		pnlContent.setOpaque(false);
		pnlContent.setPreferredSize(new Dimension(600, 250));

		pnlContent.add(header, "align center");
		pnlContent.add(prbResfresh, "align center bottom, growx, gap 10 10 10 10, hmin pref+10");
		
		glassPane = new CCGlassPane(pnlContent, this.ctx);
	}

	/**
	 * Sets the bar position and replaces its percentage text with the given caption.
	 */
	public void setProgressValue(int val, String cont) {
		this.prbResfresh.setValue(val);
		this.prbResfresh.setString(cont);
	}
	
	/**
	 * The class lock only covers setting firstTime and handing the task to the event thread; the
	 * reload itself is serialized by lock inside refreshImpl().
	 */
	public void refresh(boolean firstTime) {
		synchronized (RefreshController.class) {
			this.firstTime = firstTime;
			
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					glassPane.setMounted(true);
					boolean errorOccurred = false;
					
					try {
						refreshImpl();
					} catch (RuntimeException e) {
						e.printStackTrace();
						errorOccurred = true;
						// finally still runs after this return, so the overlay is removed before
						// the error dialog appears.
						return;
					}finally{
						glassPane.setMounted(false);
						
						if( errorOccurred ){
							OptionPaneUtils.showErrorMessage( ctx ,  resource.getString("msg_error_while_refreshing"));
						}
						
					}
				}
			};
			
			// Calling directly when already on the event thread keeps the reload synchronous for
			// that caller; from any other thread it is queued with invokeLater.
			if( SwingUtilities.isEventDispatchThread() ){
				runnable.run();
			}else{
				SwingUtilities.invokeLater( runnable );
			}
			
		}
	}
	
	private void refreshImpl() {
		synchronized (lock) {
			
			// stopProgressing() in the matching finally always ends this indicator, even when a
			// step below throws.
			ctx.getMainPane().startProgressing( resource.getString("msg_data_is_refreshing") );
			try {

			this.setProgressValue(0, resource.getString("prg_refreshing_nodes"));
			
			// On the first refresh the Nodes tab is brought to the front before the other tabs are
			// rebuilt.
			if (this.firstTime){
				mainPane.tabPane.setSelectedComponent(mainPane.pnlManageNodes);
			}

			// Status-file properties are fetched only when the user may call that server method;
			// otherwise the context keeps its previous value.
			if( ctx.getAccess().getConfigurationAccess().hasPermissionOverMethod("getStatusInfoFileProperties")){
				StatusInfoFileProperties statusInfoFileProperties = ctx.getAccess().getConfigurationAccess().getStatusInfoFileProperties();
				ctx.setStatusInfoFileProperties(statusInfoFileProperties);
			}
			// On every refresh update the current time from server
			final Calendar serverTime = ctx.getAccess().getServerDate();
			// A null server date leaves the local clock unchanged.
			if (serverTime!=null) {
				ctx.getCcClock().adjustTime(serverTime);
			}
			ctx.setCurrentVertion(null);

			Collection commandGroupsForUser = ctx.getAccess().getPermissionsAccess().getUserCommandGroups();
			
			ctx.getUserContext().setCommandGroups(commandGroupsForUser);
			// Reset before checking the user data, so a user who no longer has full rights loses
			// the admin flag on this refresh.
			ctx.getAccess().getLoginSession().setIsCCAdmin(false);
			ViewController vc = (ViewController)ctx.getViewController();
			
			UserAccess objUserAccess = ctx.getAccess().getUserAccess();
			if (objUserAccess.hasPermissionOverMethod("getUserData")){
				// Only the first element of the returned collection is read. An empty collection
				// makes next() throw, and refresh() reports that as a refresh error.
				Collection objUserDataCollection = objUserAccess.getUserData( false, false);
				if (objUserDataCollection != null) {
					Iterator iter = objUserDataCollection.iterator();
					UserData userData = (UserData)iter.next();
					String commandGroups = userData.getCommandsName();
					// Group names are separated by "; "; for example "Auditing; Full
					// Administrative Rights" splits into two names, and the second sets the admin
					// flag.
					String[] commandGroupNames = commandGroups.split("; ");
					for (int i = 0; i < commandGroupNames.length; ++i) {
						if ("Full Administrative Rights".equals(commandGroupNames[i])) 
							// if Super
							ctx.getAccess().getLoginSession().setIsCCAdmin(true);
					}

					Set cmdGroups = userData.getCommandGroups();
					ctx.getAccess().getLoginSession().setCommandGroups(cmdGroups);
					// Console view selection is offered only with the setup-and-control group or
					// full administrative rights. Without getUserData permission it is always
					// disabled.
					boolean isSelectable = cmdGroups.contains("CC Setup And Control") || cmdGroups.contains("Full Administrative Rights");
					if (!isSelectable) {
						vc.disableConsoleViewSelection();
					} else {
						if (!ctx.getAccess().isAppletInstance() ){
							vc.enableConsoleViewSelection(ctx.getMainPane().isLastKnownLogConsoleSelection());

						}
						else {
							vc.enableConsoleViewSelection(ctx.getMainPane().isLastKnownLogConsoleSelection());
						}
					}
				} 
			}else
				vc.disableConsoleViewSelection();

			// Runs before any tab is rebuilt, so each panel's showPane() reads freshly loaded
			// caches.
			initServices();
			
			this.setProgressValue(1, resource.getString("prg_refreshing_users"));
			int indexUsers = -1;
			int indexDevices = -1;
			int indexNodes = -1;
			
			final String USERS_TAB = resource.getString("tab_manage_users");
			final String USERS_TAB_TOOLTIP = resource.getString("tab_tip_manage_users");
			final String DEVICES_TAB = resource.getString("tab_manage_devices");
			final String DEVICES_TAB_TOOLTIP = resource.getString("tab_tip_manage_devices");
			final String NODES_TAB = resource.getString("tab_manage_nodes");
			final String NODES_TAB_TOOLTIP = resource.getString("tab_tip_manage_nodes");

			// Users panel.
			if(hasUsersPermission()){
				indexUsers = mainPane.tabPane.indexOfTab(USERS_TAB);
				indexDevices = mainPane.tabPane.indexOfTab(DEVICES_TAB);
				// When Users is missing but Devices is present, Users is inserted at index 1; tabs
				// [Nodes, Devices] become [Nodes, Users, Devices]. With neither tab present it is
				// appended at the end.
				if (indexUsers == -1){
					if (indexDevices == -1){
						mainPane.tabPane.addTab(USERS_TAB, null, mainPane.pnlManageUsers, USERS_TAB_TOOLTIP);
					}else{
						mainPane.tabPane.insertTab(USERS_TAB, null, mainPane.pnlManageUsers, USERS_TAB_TOOLTIP,1);
					}
				}
			
				mainPane.pnlManageUsers.showPane( this.firstTime );
				// Listener registration mirrors tab visibility: showing a tab adds its panel to
				// the event listeners, and hiding it removes the listener and clears the panel.
				this.ctx.getAccess().addEventerListener(mainPane.pnlManageUsers);
			} else {
				indexUsers = mainPane.tabPane.indexOfTab(USERS_TAB);
				if( indexUsers != -1 ){
					mainPane.tabPane.removeTabAt(indexUsers);
				}
				mainPane.pnlManageUsers.clear();
				this.ctx.getAccess().removeEventerListener(mainPane.pnlManageUsers);
			}
			//Devices panel.
			this.setProgressValue(2, resource.getString("prg_refreshing_devices"));
			if(hasDevicesPermission()){
				indexDevices = mainPane.tabPane.indexOfTab(DEVICES_TAB);
				
				if (indexDevices == -1){
					mainPane.tabPane.addTab(DEVICES_TAB, null, mainPane.pnlManageDevices, DEVICES_TAB_TOOLTIP);
				}
				mainPane.pnlManageDevices.showPane( this.firstTime );
				this.ctx.getAccess().addEventerListener(mainPane.pnlManageDevices);
			}else{
				indexDevices = mainPane.tabPane.indexOfTab(DEVICES_TAB);
				if( indexDevices != -1 ){
					mainPane.tabPane.removeTabAt(indexDevices);
				}
				mainPane.pnlManageDevices.clear();
				this.ctx.getAccess().removeEventerListener(mainPane.pnlManageDevices);
			}
			
			//Nodes panel (loaded devices).
			this.setProgressValue(3, resource.getString("prg_refreshing_loaded"));

            // hasNodesPermission() returns true, so this branch always adds or keeps the Nodes
            // tab.
            if(hasNodesPermission()){
            	indexNodes = mainPane.tabPane.indexOfTab(NODES_TAB);
            	 if (indexNodes == -1){
	            	mainPane.tabPane.addTab(NODES_TAB, null, mainPane.pnlManageNodes, NODES_TAB_TOOLTIP);
	            }
            	mainPane.pnlManageNodes.showPane( this.firstTime );
            	this.ctx.getAccess().addEventerListener(mainPane.pnlManageNodes);
            } else {
            	indexNodes = mainPane.tabPane.indexOfTab(NODES_TAB);
            	if( indexNodes != -1 ){
            		mainPane.tabPane.removeTabAt(indexNodes);
            	}
            	mainPane.pnlManageNodes.clear();
            	this.ctx.getAccess().removeEventerListener(mainPane.pnlManageNodes);
            }

			restoreOpenedPanel();
			} finally {
				ctx.getMainPane().stopProgressing();
			}
	
		}
	}

	private void initServices() {
		try{
			ctx.getAccess().getSystemAccess().startInicializingTimer();
			// Inactivity timeout is switched off for the whole reload and switched back on in
			// finally, together with the end time and stopping the initializing timer, even if a
			// cache fails to load.
			ctx.getAccess().setInactivityTimeOutEnabled(false);
			
			// Each cache is cleared before it is initialised again, so entries from the previous
			// session or permission set do not survive the refresh.
			this.ctx.getCustomViewsCache().clear();
			this.ctx.getCustomViewsCache().init();
			
			if (this.ctx.getUserContext() != null) {
				Collection commandGroupNames = this.ctx.getUserContext().getCommandGroupNames();
				// Web-service client configurations and the two device-configuration caches are
				// reloaded only for users in the setup-and-control group.
				if (commandGroupNames.contains("CC Setup And Control")) {
					this.ctx.getWSClientConfigurationsCache().clear();
					this.ctx.getWSClientConfigurationsCache().init();
					
					this.ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().reset();
					this.ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().reset();
				}
			}
			this.ctx.getDevicesPortsCache().clearCache();
			this.ctx.getDevicesPortsCache().initCache();
			
			this.ctx.getNodesCache().clearCache();
			this.ctx.getNodesCache().initCache();

			this.ctx.getConnectionRegister().clearConnectionRegister();
			this.ctx.getConnectionRegister().initConnectionRegister();
			
			this.ctx.getDevicePortsMonitor().clearMonitor();
			this.ctx.getDevicePortsMonitor().initMonitor();
			
			this.ctx.getClusterEventListener().initListener();
			
			this.ctx.getChatRegister().initListener();
							
			// Applications, log service and service accounts are reloaded only on the first
			// refresh, not on later ones.
			if (firstTime) {
				this.ctx.getApplicationsCache().clearApplicationsCache();
				this.ctx.getApplicationsCache().initApplicationsCache();
				this.ctx.getLog().clearLogService();				
				this.ctx.getLog().initLogService();
				this.ctx.getServiceAccountsCache().clearCache();
				this.ctx.getServiceAccountsCache().initCache();				
			}
				
		}finally{
			ctx.getAccess().getSystemAccess().stopInicializingTimer();
			
			this.ctx.setEndTime( System.currentTimeMillis());
			ctx.getAccess().setInactivityTimeOutEnabled(true);
			
		}
		
	}

	/**
	 * Acts only on the first child of the main pane's parent container, the panel currently shown;
	 * if it is not a CCPane nothing happens.
	 */
	protected void restoreOpenedPanel() {
		if( this.ctx.getMainPane().getParentPane().getComponents().length > 0 ){
			Component comp = this.ctx.getMainPane().getParentPane().getComponent(0);

			if( comp instanceof CCPane ){
				
				if( comp instanceof BaseTabbedPane ){
					BaseTabbedPane baseTabbedPane = (BaseTabbedPane)comp;
					// The selected tab index is saved because showPane() may change the selection,
					// and it is restored straight afterwards.
					int selectedIndex = baseTabbedPane.getSelectedIndex();
					
					((CCPane)comp).showPane();
					
					baseTabbedPane.setSelectedIndex(selectedIndex);
				}else{
					// For other panes showPane() is called on the first refresh and again whenever
					// its state controller reports unsaved changes, so it can run twice in one
					// pass.
					if( this.firstTime ){
						((CCPane)comp).showPane();
					}
					
					if( ((CCPane)comp).getStateControler().isSaveRequired() ){
						((CCPane)comp).showPane();
					}
					
					// Reports are re-run by clicking their Apply button so the shown results come
					// from the reloaded data.
					if( comp instanceof ReportWithApplyButton){
						((ReportWithApplyButton)comp).getApplyButton().doClick();
					}
				}	
				
			}
		}
	}
	
	/**
	 * Returns false as soon as the user is logged in with no permissions or lacks any one of the
	 * five user and user-group server methods; true only when all five are allowed.
	 */
	private boolean hasUsersPermission() {
		boolean perm = ctx.getUserContext().isUserLoggedWithNoPermissions();
		
		if (perm) {
			return false;
		}
		
		perm = ctx.getAccess().getUserAccess().hasPermissionOverMethod("getUser");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getUserAccess().hasPermissionOverMethod("getActiveUsers");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod("getAllUserGroups");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod("getUsersForGroup");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getUserGroupAccess().hasPermissionOverMethod("getUserGroup");
		
		if (!perm) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Requires every listed appliance, port, category and custom-view method, and also membership
	 * in at least one of the two device-management command groups. The first missing item returns
	 * false.
	 */
	private boolean hasDevicesPermission() {
		boolean perm = ctx.getUserContext().isUserLoggedWithNoPermissions();
		
		if (perm) {
			return false;
		}
		
		perm = ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAllAppliances");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAppliancesInitialData");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAppliance");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getAllApplianceElements");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("getDefaultApplianceElements");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getPortAccess().hasPermissionOverMethod("getAllPortsBelongTo");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getPortAccess().hasPermissionOverMethod("getPort");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getCategoryAccess().hasPermissionOverMethod("findElementsForCategory");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getCategoryAccess().hasPermissionOverMethod("findCategoryByName");
		
		if (!perm) {
			return false;
		}
		
		perm = ctx.getAccess().getCustomViewAccess().hasPermissionOverMethod("getDefaultView");
		
		if (!perm) {
			return false;
		}
		
		boolean hasDeviceAndUpgradeManagement = 
			ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management");
		boolean hasDevicePortNodeManagement = 
			ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management");
		
		if (!(hasDeviceAndUpgradeManagement || hasDevicePortNodeManagement)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Always true, so the Nodes tab is shown whenever refreshImpl() runs.
	 */
	private boolean hasNodesPermission() {
		return true;
	}
		
}
