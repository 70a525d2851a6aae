/*
 * Builds the guided setup window's menu bar: Setup (print, close), View (refresh), a Window menu
 * of the other open windows, and Help, which reuses the main menu's help and about items. The
 * Setup and View items share one listener, which routes each action command to the guided context.
 * The Window menu starts empty, and only update fills it and sets its visibility from the windows
 * manager's current windows.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindow;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.GotoWindowActionListener;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class GuidedSetupMenu extends JMenuBar {

	private CCContext ctx;
	private GuidedContext guidedContext;

	private MenuActionListener actionListener;

	private CommandCenterMenu mainMenu;

	private static final String CMD_REFRESH = "CMD_REFRESH";
	private static final String CMD_PRINT = "CMD_PRINT";
	private static final String CMD_CLOSE = "CMD_CLOSE";
	private static final String CMD_ABOUT = "CMD_ABOUT";
	private static final String CMD_WINDOW = "CMD_WINDOW";

	/**
	 * Client property key under which a Window menu item can carry the class of its window; the
	 * CMD_WINDOW branch reads it back and passes it to the windows manager.
	 */
	private static final String CP_WINDOW_CLASS = "CP_WINDOW_CLASS";

	private CCResourceBundle resource;

	private JMenu menuWindow;
	
	private CCWindowsManager windowsManager;

	/** Creates a new instance of GuidedSetupMenu */
	public GuidedSetupMenu(CCContext ctx) {
		// The windows manager, guided context and listener are set up before initComponents,
		// because the menu items register the listener and the handlers use the other two.
		this.ctx = ctx;
		windowsManager = ctx.getWindowsManager();
		guidedContext = ctx.getGuidedSetup().getContext();
		actionListener = new MenuActionListener();
		initComponents();
	}

	/**
	 * Each mnemonic is the first character of a resource string, so an empty string makes charAt
	 * throw while the menu is being built.
	 */
	private void initComponents() {
		mainMenu = ctx.getMenu();
		resource = ctx.getResourceBundle();

		JMenu menuSetup = new JMenu(resource
				.getString("menu_guided_setup_setup"));
		menuSetup.setMnemonic((int) resource.getString("mnem_guided_setup_setup")
				.charAt(0));

		JMenuItem miPrint = new JMenuItem(resource
				.getString("mi_guided_setup_print"), resource.getString(
				"mnem_guided_setup_print").charAt(0));
		miPrint.setActionCommand(CMD_PRINT);
		miPrint.addActionListener(actionListener);
		menuSetup.add(miPrint);

		menuSetup.addSeparator();

		JMenuItem miClose = new JMenuItem(resource
				.getString("mi_guided_setup_close"), resource.getString(
				"mnem_guided_setup_close").charAt(0));
		miClose.setActionCommand(CMD_CLOSE);
		miClose.addActionListener(actionListener);
		menuSetup.add(miClose);

		add(menuSetup);

		// The View menu takes its mnemonic from the first character of its own label rather than
		// from a separate mnemonic key.
		JMenu menuView = new JMenu(resource.getString("menu_guided_setup_view"));
		menuView.setMnemonic(resource.getString("menu_guided_setup_view")
				.charAt(0));

		JMenuItem miRefresh = new JMenuItem(resource
				.getString("mi_guided_setup_refresh"), resource.getString(
				"mnem_guided_setup_refresh").charAt(0));
		miRefresh.setActionCommand(CMD_REFRESH);
		miRefresh.addActionListener(actionListener);
		miRefresh.setText(resource.getString("mi_guided_setup_refresh"));
		menuView.add(miRefresh);

		add(menuView);

		menuWindow = new JMenu("Window");
		add(menuWindow);

		JMenu menuHelp = new JMenu(resource
				.getString("menu_guided_setup_help"));
		menuHelp.setMnemonic((int) resource.getString("menu_guided_setup_help")
				.charAt(0));
		// The Help entries wrap items already present in the main menu, so ctx must supply a main
		// menu that holds "mi_help" and "mi_about".
		menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_help")));
		menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_about")));
		add(menuHelp);
	}

	private class MenuActionListener implements ActionListener {

		/**
		 * Dispatches on the action command. CMD_WINDOW needs a JComponent source carrying
		 * CP_WINDOW_CLASS. CMD_ABOUT shows its dialog only when the context reports a server
		 * version; when that is null it does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals(CMD_REFRESH))
				guidedContext.refresh();
			else if (cmd.equals(CMD_PRINT))
				guidedContext.print();
			else if (cmd.equals(CMD_CLOSE))
				guidedContext.close();
			else if (cmd.equals(CMD_WINDOW)) {
				JComponent component = (JComponent) e.getSource();
				Object windowClass = component
						.getClientProperty(CP_WINDOW_CLASS);
				windowsManager.showWindow( (Class) windowClass);
			}
			else if( cmd.equals(CMD_ABOUT)) {            
				String serverVersion = ctx.getServerVersion();            
				if( serverVersion != null ) {
					JOptionPane.showMessageDialog( GuidedSetupMenu.this.getTopLevelAncestor(),
							resource.getString("msg_about") + serverVersion,            
							resource.getString("mi_about"), JOptionPane.PLAIN_MESSAGE,            
							ctx.getImageIcon("cydavikLogo.gif") );            
				}
			}
		}

	}

	/**
	 * Rebuilds the Window menu from scratch. It skips the window that hosts this menu bar and any
	 * entry that is not a CCWindow. Each item stores its window's class and uses the
	 * GotoWindowActionListener held in the resources cache. With only this window open, nothing is
	 * added and the menu is hidden.
	 */
	public void update() {
		boolean showWindowMenu = false;
		
		Container parent = getTopLevelAncestor();
		menuWindow.removeAll();
		Collection collWindows = windowsManager.getWindows();
		Iterator iter = collWindows.iterator();
		while( iter.hasNext() ) {
			Object window = iter.next();
			if (window instanceof CCWindow && !window.equals(parent)) {
				showWindowMenu = true;
				JMenuItem windowMenuItem = new JMenuItem(((CCWindow) window)
						.getShortName());
				windowMenuItem.putClientProperty(CP_WINDOW_CLASS, window
						.getClass());
				windowMenuItem
						.addActionListener( (ActionListener) ctx
								.getResourcesCache().getResource(
										GotoWindowActionListener.class
												.getName()));
				menuWindow.add(windowMenuItem);
			}
		}
		menuWindow.setVisible(showWindowMenu);
	}

}
