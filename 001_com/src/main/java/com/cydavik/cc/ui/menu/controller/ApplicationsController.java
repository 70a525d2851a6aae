/*
 * Builds and manages the menu of open interface connection windows, where each connection runs a
 * downloaded applet. connectInterface builds the connection URL, parses the application data,
 * loads the applet class through a cached class loader, starts it, and calls its connect method on
 * a separate thread. It then registers the result with the internal or external handler and adds a
 * menu entry. The applications list, the applicationMenuItem map and currentHandler are shared
 * state. addApplication/removeApplication keep them in step, and the disconnect methods all go
 * through applicationDisconnected so handler, port connection, events and menu are cleaned up
 * together.
 */
package com.cydavik.cc.ui.menu.controller;

import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.connection.objects.CCUserConnectionID;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InBandInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VIWebInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.GotoWindowActionListener;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.CancelConnectInterfaceOperationDialog;
import com.cydavik.cc.ui.menu.controller.application.CCApplication;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationAppletStub;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationClassLoader;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationData;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationHandler;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationPropertyChangeListener;
import com.cydavik.cc.ui.menu.controller.application.CCApplicationVelocityParser;
import com.cydavik.cc.ui.menu.controller.application.external.CCExternalApplication;
import com.cydavik.cc.ui.menu.controller.application.external.CCExternalApplicationHandler;
import com.cydavik.cc.ui.menu.controller.application.internal.CCInternalApplication;
import com.cydavik.cc.ui.menu.controller.application.internal.CCInternalApplicationHandler;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class ApplicationsController extends MenuController {
	/**
	 * Action commands that actionPerformed uses to send the four window-arrangement menu items to
	 * the current handler.
	 */
	private static final String CMD_FULL_SCREEN = "CMD_FULL_SCREEN";
	private static final String CMD_SHOW_CURRENT = "CMD_SHOW_CURRENT";
	private static final String CMD_TILE_HORIZONTAL = "CMD_TILE_HORIZONTAL";
	private static final String CMD_TILE_VERTICAL = "CMD_TILE_VERTICAL";
	
	/**
	 * Connected applications in the order they were added; disconnectAllPorts always takes index
	 * 0, and removeApplication shrinks the list.
	 */
	private List applications;
		
	private CCApplicationHandler internalHandler;
	private CCApplicationHandler externalHandler;
	/**
	 * Whichever of the two handlers owns the application last shown or made current; it stays null
	 * until showCCApplication or setCurrentCCApplication first runs, so the arrangement items are
	 * kept disabled until then.
	 */
	private CCApplicationHandler currentHandler;
	/**
	 * Holds the application most recently built by connectInterface, including one that failed to
	 * connect.
	 */
	private CCApplication application = null;
	
	private JMenuItem miFullScreen;
	private JMenuItem miShowCurrent;
	private JMenuItem miTileHorizontal;
	private JMenuItem miTileVertical;
	private JSeparator miSeparator;	
	/**
	 * Maps each application to its menu entry, so removeApplication can find the item to take out
	 * of the menu.
	 */
	private Map applicationMenuItem;	

	private JMenu menuInterfaceConnectionWindows;
	
	private Icon emptyIcon;	
	
	/**
	 * Extra key/value pairs set through setAppletParameter; every later connectInterface copies
	 * them into the applet's parameters.
	 */
	private HashMap appletParameters;

	public ApplicationsController(CCContext ctx) {
		super(ctx);
		
		this.internalHandler = new CCInternalApplicationHandler(ctx);
		this.externalHandler = new CCExternalApplicationHandler(ctx);
		this.applications = new ArrayList();
		this.applicationMenuItem = new HashMap();
		
 		this.appletParameters = new HashMap();
	}

	/**
	 * Called from MenuController.setMenu, so menu is already set here; the arrangement items start
	 * disabled because no application exists yet.
	 */
	protected void initMenu() {
		emptyIcon = ctx.getImageIcon("empty.gif");

		menuInterfaceConnectionWindows = new JMenu(
				resource.getString("menu_interface_connection_windows"));
		menuInterfaceConnectionWindows.setIcon(emptyIcon);
		menu.add(menuInterfaceConnectionWindows);

		Icon refreshIcon = ctx.getImageIcon("iconFullScreen.gif");
		this.miFullScreen = new JMenuItem(resource.getString("mi_full_screen"),
				refreshIcon);
		this.miFullScreen.setMnemonic(resource.getString("mnem_full_screen")
				.charAt(0));
		this.miFullScreen.setActionCommand(CMD_FULL_SCREEN);
		this.miFullScreen.addActionListener(this);
		menuInterfaceConnectionWindows.add(this.miFullScreen);
		
		this.miShowCurrent = new JMenuItem(resource.getString("mi_show_current"), emptyIcon);
		this.miShowCurrent.setMnemonic(resource.getString("mnem_show_current").charAt(0));
		this.miShowCurrent.setActionCommand(CMD_SHOW_CURRENT);
		this.miShowCurrent.addActionListener(this);
		menuInterfaceConnectionWindows.add(this.miShowCurrent);
		
		menuInterfaceConnectionWindows.addSeparator();
		
		this.miTileHorizontal = new JMenuItem(resource.getString("mi_tile_horizontal"), emptyIcon);
		this.miTileHorizontal.setMnemonic(resource.getString("mnem_tile_horizontal").charAt(0));
		this.miTileHorizontal.setActionCommand(CMD_TILE_HORIZONTAL);
		this.miTileHorizontal.addActionListener(this);
		menuInterfaceConnectionWindows.add(this.miTileHorizontal);
		
		this.miTileVertical = new JMenuItem(resource.getString("mi_tile_vertical"), emptyIcon);
		this.miTileVertical.setMnemonic(resource.getString("mnem_tile_vertical").charAt(0));
		this.miTileVertical.setActionCommand(CMD_TILE_VERTICAL);
		this.miTileVertical.addActionListener(this);
		menuInterfaceConnectionWindows.add(this.miTileVertical);
		
		setEnabledStatus(false);
	}
	
	/**
	 * Commands go to whichever handler currentHandler points at, so the same item tiles either
	 * internal frames or external windows.
	 */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		if (cmd.equals(CMD_FULL_SCREEN)) {
			currentHandler.fullScreen();
		} else if (cmd.equals(CMD_SHOW_CURRENT)) {
			currentHandler.showCurrentApplication();
		} else if (cmd.equals(CMD_TILE_HORIZONTAL)) {
			currentHandler.tileHorizontal();
		} else if (cmd.equals(CMD_TILE_VERTICAL)) {
			currentHandler.tileVertical();
		}
	}
	
	/**
	 * The separator is created once and reused; it is added only when the list grows from empty to
	 * one entry, so it always sits above the first application item.
	 */
	private void addApplication(CCApplication application) {
		this.applications.add(application);
		if (this.miSeparator == null) {
			this.miSeparator = new JSeparator(JMenu.HORIZONTAL);	
		}
		
		if (applications.size() == 1) {
			this.menu.add(this.miSeparator);
		}
		 		
		CCApplicationAction action = new CCApplicationAction(application);
		JMenuItem miApplication = new JMenuItem(action);
				
		this.menu.add(miApplication);		
		this.applicationMenuItem.put(application, miApplication);
		
		setEnabledStatus(true);
	}
	
	/**
	 * The application leaves the list even when it has no menu item, which can happen if
	 * connectInterface failed before addApplication; in that case the method returns early. The
	 * separator comes out once the list is empty.
	 */
	private void removeApplication(CCApplication application) {
		this.applications.remove(application);
		JMenuItem miApplication = (JMenuItem)this.applicationMenuItem.get(application);
		if (miApplication == null) {
			return;			
		}

		this.menu.remove(miApplication);		
		this.applicationMenuItem.remove(application);
		if (this.applications.size() == 0) {
			this.menu.remove(miSeparator);
		}
		
		setEnabledStatus(!this.applicationMenuItem.isEmpty());
	}

	private void setEnabledStatus(boolean enabled) {
		this.miFullScreen.setEnabled(enabled);
		this.miShowCurrent.setEnabled(enabled);
		this.miTileHorizontal.setEnabled(enabled);
		this.miTileVertical.setEnabled(enabled);			
	}
	
	/**
	 * Establish connection to selected interface via external application
	 */		
	public String connectInterface(Interface iface, String connectionUrl, boolean newWindow, CancelConnectInterfaceOperationDialog dialog, boolean embedInCCSGFrame) {
		
		// Returns a localized message when the interface is locked or the applet reports no
		// connection. It returns null on success, when the user cancels during class loading, and
		// after an exception, which is reported in a dialog instead.
		try {
			// check if interface locked
			// return if it is
			if(ctx.getDevicePortsMonitor().isInterfaceLocked((InterfacePK)iface.getPrimaryKey())){
				ctx.getLog().debug("ApplicationsController.connectInterface() Locked interface. Can't connect!");
				
				return resource.getString("msg_cannot_connect_locked_interface");
			}
			
			// Only an out-of-band interface whose port is found yields an appliance id; it is
			// passed to the class-loader cache along with the application id and classpath.
			Integer applianceId = null;
			if(iface instanceof OutOfBandInterface) {
				Access access = ctx.getAccess();
				
				OutOfBandInterface outOfBandInterface = (OutOfBandInterface)iface;
				Port port = access.getPortAccess().getPort(outOfBandInterface.getPortPK());
				if(port != null){
					applianceId = port.getAppliancePK().getId();
				}
			}
		
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append(ctx.getAccess().isUseSSL() ? "https://" : "http://");
			sbUrl.append(ctx.getAccess().getHostAddress());
			sbUrl.append(ctx.getAccess().isUseSSL() ? ":443" :
				ctx.getAccess().getHostPort() != -1 ? ":" + ctx.getAccess().getHostPort() : "");
			sbUrl.append(connectionUrl);
			URL connUrl = new URL(sbUrl.toString());
		
			CCApplicationData applicationData = CCApplicationVelocityParser.parse(
					ctx.getAccess(), connUrl);
			// InternalFrame is true when the applet is to be embedded, that is when newWindow is
			// false.
			applicationData.setParameter("InternalFrame", String.valueOf(!newWindow));
			applicationData.setParameter("managedByCC", "true");
			if (!ctx.getAccess().isAppletInstance()) {
				applicationData.setParameter("standaloneCC", "true");
			}
		
			// Iterate through the map of additional parameters to be added to
			// applet tags
			Iterator iterator = appletParameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				applicationData.setParameter((String) entry.getKey(),
						(String) entry.getValue());
			}
			CCApplicationAppletStub stub = new CCApplicationAppletStub(ctx,applicationData, connUrl);
			CCApplicationClassLoader applicationLoader = ctx.getApplicationsCache().getClassLoader(
					applicationData.getApplicationId(),
					applicationData.getClasspath(), 
					applianceId);
		
			String applicationClazz = applicationData.getCode();
			// Removes a trailing ".class" so the code attribute can be loaded as a class name,
			// e.g. "a.b.Main.class" becomes "a.b.Main".
			if (applicationClazz.lastIndexOf(".class") >= 0) {
				applicationClazz = applicationClazz.substring(0, applicationClazz
						.lastIndexOf(".class"));
			}

			Class claz = applicationLoader.loadClass(applicationClazz);			
			// Cancel is honoured only up to this point; once loading succeeds the dialog is made
			// non-cancelable, so a started applet is never left without a handler.
			if (dialog.isCanceled()) {
				return null;
			}
			
			dialog.setCancelable(false);
				
			Applet applicationApplet = (Applet) claz.newInstance();			
			// The stub must be set before init so the applet can read its parameters and URLs
			// during init and start.
			applicationApplet.setStub(stub);
			applicationApplet.init();
			applicationApplet.start();

			// On timeout or any other failure connect stays FALSE, and the connection attempt then
			// follows the unable-to-connect path. The task is not cancelled, so its thread may
			// keep running.
			Boolean connect = Boolean.FALSE;
			FutureTask<Boolean> theTask = null;
			try {
				theTask = new FutureTask<Boolean>(new ConnectCallable(applicationApplet));
				Thread connectThread = new Thread(theTask);
				connectThread.start();
				connect = theTask.get(90, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		
			Calendar.getInstance().getTime();
			
			// The window choice fixes the application type, which later decides which handler owns
			// it and which removeApplication is called on disconnect.
			application = null;
			if (newWindow) {
				application = new CCExternalApplication();
			} else {				
				application = new CCInternalApplication();
			}			
			
			application.setClassLoader(applicationLoader);
			application.setApplet(applicationApplet);
			application.setStub(stub);
			application.setInterfacePK((InterfacePK)iface.getPrimaryKey());
			application.setApplicationTitle(iface.getInterfaceName());

			// Direct means the applet's IPAddress parameter does not resolve to the same host as
			// the CC server; see checkDirectConnection.
			application.setDirectConnection(checkDirectConnection(application));			
			if (application.isDirectConnection()) {				
				if (iface instanceof OutOfBandInterface
						&& ((OutOfBandInterface) iface).getPortPK() != null) {
					// Retrieve connection id from appliance and add it to port.
					final PortPK tmpPortPk = ((OutOfBandInterface) iface)
							.getPortPK();
					// The connection id for a direct out-of-band port is registered later on the
					// event thread, on the application created by this connect.
					final CCApplicationData appData = applicationData;
					final CCApplication targetApp = application;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setConnectionIDToApplication(tmpPortPk, appData, targetApp);
						}
					});
				}
			} else {
				// For a proxied connection the id comes straight from the parsed application data,
				// so disconnectPort(CCConnectionID) can match it at once.
				application.setConnectionID(CCUserConnectionID.buildConnectionIDFromString(applicationData.getConnectionId()));
			}
			CCApplicationPropertyChangeListener propertyListener = new CCApplicationPropertyChangeListener(ctx, application);
			application.setApplicationPropertyChange(propertyListener);
			applicationApplet.addPropertyChangeListener(propertyListener);
		
			Object obj = applicationData.getParameter("proxyConnection");			
			// On failure the application is not added to a handler or the menu. For a direct
			// in-band, non-VIWeb interface an event with code 1 is still sent for the id.
			if(!connect){
				if (application.isDirectConnection() &&
						application.getInterfacePk() instanceof InBandInterfacePK &&
						!( application.getInterfacePk() instanceof VIWebInterfacePK) ){
					// Only in-band interfaces that are not VIWeb get the end event
					CCConnectionID connectionID = CCUserConnectionID.buildConnectionIDFromString(applicationData.getConnectionId());
					ctx.getAccess().getApplicationAccess().sendConnectionEvents(connectionID, 1);					
				}
				return resource.getString("msg_unable_to_connect_interface");
			} else {
				if(obj != null && (iface instanceof InBandInterface) && !(iface instanceof VIWebInterface)){
					// Only non-proxied in-band interfaces that are not VIWeb get the begin event
					CCConnectionID connectionID = CCUserConnectionID.buildConnectionIDFromString(applicationData.getConnectionId());
					// The proxyConnection parameter is read as a boolean string; only "true" (any
					// case) counts as proxied.
					Boolean isProxied = new Boolean(obj.toString());
					if(!isProxied)
						ctx.getAccess().getApplicationAccess().sendConnectionEvents(connectionID, 0);
					
					application.setConnectionID(connectionID);
				}
			}
			// External applications honour embedInCCSGFrame; internal ones are always added with
			// true.
			if (newWindow) {				
				this.externalHandler.addApplication(application, embedInCCSGFrame);
			} else {				
				this.internalHandler.addApplication(application, true);
			}
			
			addApplication(application);
			
			showCCApplication(application);
		
			// RDP sessions are switched to full screen
			if(iface instanceof RDPInterface){
				// Looked up by reflection because the loaded applet class is known only at run
				// time; a missing goFullScreen method ends in the catch block's error dialog.
				Method goFullScreenMethod = applicationApplet.getClass().getMethod("goFullScreen");
				goFullScreenMethod.invoke(applicationApplet);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			
						
			JOptionPane.showMessageDialog(
					ctx.getOptionComponent(),
					resource.getString("msg_application_load_error"),
					resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
			
			ctx.resetFonts();
		}
		return null;
	}
	
	/**
	 * This runs on the event thread. It updates the given application, the one created by the
	 * connect that queued it.
	 */
	private void setConnectionIDToApplication(PortPK portPK, CCApplicationData appData, CCApplication targetApp) {
		Port port = ctx.getAccess().getPortAccess().getPort(portPK);
		CCConnectionID connID = ctx.getAccess().getPortAccess().addDirectPortConnection(
				appData.getConnectionId(), port);
		
		if (connID != null)   
		    targetApp.setConnectionID(connID);
	}
	
	/**
	 * Compares resolved addresses so a host name and its IP count as equal. If either name cannot
	 * be resolved, it falls back to comparing the raw strings.
	 */
	private boolean checkDirectConnection(CCApplication embApp) {
		String ipAddress = embApp.getStub().getParameter("IPAddress");
		
		try {
			InetAddress ccAddress = InetAddress.getByName(ctx.getAccess().getHostAddress());
			InetAddress connAddress = InetAddress.getByName(ipAddress);
			
			return !ccAddress.equals(connAddress);
		} catch (UnknownHostException ukex) {			
			return !ctx.getAccess().getHostAddress().equals(ipAddress);
		}
	}
	
	/**
	 * Disconnect the applet corresponding to this port.
	 * @param portPk
	 */
	public void disconnectPort(PortPK portPk) {
		CCApplication disconnectApplicaiton = null;
		
		Iterator ite = applications.iterator();
		while (ite.hasNext()) {
			CCApplication currentApplication = (CCApplication) ite.next();
			if (currentApplication.getPortPk() != null && currentApplication.getPortPk().equals(portPk)) {
				disconnectApplicaiton = currentApplication;
			}
		}
		if (disconnectApplicaiton == null) return;
		
		disconnectApplication(disconnectApplicaiton);		
	}

	/**
	 * Disconnect the applet corresponding to this connection id.
	 * @param connectionId
	 */
	public void disconnectPort(CCConnectionID connectionId) {
		CCApplication disconnectApplicaiton = null;
		
		Iterator ite = applications.iterator();
		while (ite.hasNext()) {
			CCApplication currentApplication = (CCApplication) ite.next();			
			CCConnectionID connId = currentApplication.getConnectionID();
			if (connId != null && connId.equals(connectionId)) {
				disconnectApplicaiton = currentApplication;
			}
		}
		if (disconnectApplicaiton == null) return;
		
		disconnectApplication(disconnectApplicaiton);		
	}
	
	/**
	 * Asks the applet to disconnect through its public no-arg disconnect method. Reflection
	 * failures are printed and the local cleanup in applicationDisconnected still runs, so the
	 * menu and handlers never keep a dead entry.
	 */
	private void disconnectApplication(CCApplication application) {
		try {
			Method connectMethod = application.getApplet().getClass().getMethod("disconnect");
			connectMethod.invoke(application.getApplet());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();		
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		applicationDisconnected(application);  	
	}	
	
	/**
	 * Cleans up after an application whether the disconnect came from the menu or from the applet
	 * itself. Handler removal errors are ignored so the port cleanup, events and menu removal
	 * still happen.
	 */
	public void applicationDisconnected(CCApplication application) {
		application.getApplet().removePropertyChangeListener(
				application.getApplicationPropertyChange());
		if (application instanceof CCExternalApplication) {
		    try {
			    this.externalHandler.removeApplication(application);
		    } catch (Exception ex) {
		    }
		} else {
		    try {
			    this.internalHandler.removeApplication(application);
		    } catch (Exception ex) {		    	
		    }
		}		
		
		if (application.isDirectConnection() && application.getConnectionID() != null) {			
			// The port comes from the application itself or, failing that, from the cached
			// out-of-band interface. With neither, no direct port connection is deleted.
			PortPK portPK = null;
			if (application.getPortPk() != null)
				portPK = application.getPortPk();
			else if (application.getInterfacePk() != null) {
				
				Interface iface = ctx.getNodesCache().getInterface(application.getInterfacePk());
				if(iface instanceof OutOfBandInterface){
					portPK = ((OutOfBandInterface)iface).getPortPK();
				}				
			}
			
			if (portPK != null)
				ctx.getAccess().getPortAccess().deleteDirectPortConnection(application.getConnectionID(), portPK);
		}
		
		// Send Disconnect events - except for VIWeb.
		if (application.isDirectConnection() &&
			application.getConnectionID() != null &&
			application.getInterfacePk() instanceof InBandInterfacePK &&
			!( application.getInterfacePk() instanceof VIWebInterfacePK)) {
			ctx.getAccess().getApplicationAccess().sendConnectionEvents(application.getConnectionID(), 1);
		}
		
		// Runs last, after the cleanup that still needs the application's ids.
		removeApplication(application);
	}
	
	/**
	 * Terminates only because each disconnectApplication ends in removeApplication, which drops
	 * the head of the list; the loop then takes the next first entry.
	 */
	public synchronized void disconnectAllPorts() {
		// Disconnect all ports
		while (this.applications.size() > 0) {
			disconnectApplication(((CCApplication) applications.get(0)));
		}		
	}
	
	/**
	 * true shows the full-screen label and mnemonic, false the restore label.
	 */
	public void setFullScreenable(boolean fullScreen) {
		if (fullScreen) {
			this.miFullScreen.setText(resource.getString("mi_full_screen"));
			this.miFullScreen.setMnemonic(resource.getString("mnem_full_screen")
					.charAt(0));
		} else {
			this.miFullScreen.setText(resource.getString("mi_restore_screen"));
			this.miFullScreen.setMnemonic(resource.getString("mnem_restore_screen")
					.charAt(0));
		}
	}
	
	/**
	 * Re-shows the embedded application only when the internal handler is current; external
	 * windows are left alone.
	 */
	public void showEmbedPane() {
		if (this.currentHandler == this.internalHandler) {
			this.currentHandler.showCurrentApplication();
		}
	}
	
	/**
	 * Picks the handler by application type, makes the application current in it and shows it;
	 * setCurrentCCApplication does the same without showing.
	 */
	public void showCCApplication(CCApplication application) {
		if (application instanceof CCExternalApplication) {
			this.currentHandler = this.externalHandler;
		} else {
			this.currentHandler = this.internalHandler;
		}
		
		this.currentHandler.setCurrentApplication(application);
		this.currentHandler.showCurrentApplication();		
				
	}
	
	public void setCurrentCCApplication(CCApplication application) {
		if (application instanceof CCExternalApplication) {
			this.currentHandler = this.externalHandler;
		} else {
			this.currentHandler = this.internalHandler;
		}
		
		this.currentHandler.setCurrentApplication(application);
	}
		
	/**
	 * Menu action for one application entry; its label is the title captured at creation, and
	 * choosing it brings that application forward.
	 */
	private class CCApplicationAction extends AbstractAction {		
		private CCApplication application;
		
		public CCApplicationAction(CCApplication application) {
			super(application.getApplicationTitle());
			
			this.application = application;
		}
		
		public void actionPerformed(ActionEvent ae) {			
			showCCApplication(this.application);
		}
	}
	
	/**
	 * Clears the whole menu, including application items and the separator, then adds one item per
	 * CCWindow and re-attaches the connection-windows submenu at the end. Each item carries its
	 * window class in CP_WINDOW_CLASS for the shared listener taken from the resources cache.
	 */
	public void update() {
		CCWindowsManager windowsManager = ctx.getWindowsManager();
		Collection collWindows = windowsManager.getWindows();
		menu.removeAll();
		
		for (Iterator iter = collWindows.iterator(); iter.hasNext();) {
			Object window = iter.next();
			if(window instanceof CCWindow) {
				JMenuItem windowMenuItem = new JMenuItem(
						((CCWindow)window).getShortName()); 
				windowMenuItem.setIcon(emptyIcon);
				windowMenuItem.putClientProperty(
						"CP_WINDOW_CLASS", window.getClass());
				windowMenuItem
						.addActionListener((ActionListener) ctx
								.getResourcesCache()
								.getResource(
										GotoWindowActionListener.class
												.getName()));
				menu.add(windowMenuItem);				
			}
		}

		menu.add(menuInterfaceConnectionWindows);

	}
		
	public void setAppletParameter(String key, String value){
		appletParameters.put(key, value);
	}

	/**
	 * Runs the applet's public no-arg connect method on the worker thread started by
	 * connectInterface. Its Boolean result is what the 90-second get waits for.
	 */
	class ConnectCallable implements Callable {
		Applet applicationApplet;
		public ConnectCallable(Applet applicationApplet) {
			this.applicationApplet = applicationApplet;
		}

		public Object call() throws Exception {
			try {
				Method connectMethod = applicationApplet.getClass().getMethod("connect");
				return (Boolean)connectMethod.invoke(applicationApplet);
			} finally {
			    // Drops the applet reference once the call finishes, so the completed task does
			    // not keep the applet reachable.
			    applicationApplet = null;
			}
		}		
	}
	
	
	/**
	 * Reads the applet's isActive through reflection. It gives false when the method is missing,
	 * which is not printed, or when any other reflection error occurs.
	 */
	public boolean isApplicationActive(CCApplication application) {
		
		try {
			Method activeMethod = application.getApplet().getClass().getMethod("isActive");
			return ((Boolean)activeMethod.invoke(application.getApplet())).booleanValue();
		} catch (SecurityException e) {
			e.printStackTrace();			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();			
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
