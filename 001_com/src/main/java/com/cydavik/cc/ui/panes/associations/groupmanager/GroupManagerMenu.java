/*
 * Builds the menu bar for the group manager window and keeps it in step with the selection tree
 * and the list of open windows. The constructor creates Groups, Window and Help menus from
 * resource-bundle labels. update() re-enables Delete for the selected group and rebuilds the
 * Window menu, so it has to be called again after those change. Handling of the commands is left
 * to subclasses through the inherited ActionListener role, and updateGUIStateChanges lets the main
 * pane veto commands while it holds unsaved edits.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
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
import java.awt.event.InputEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Abstract because actionPerformed is not defined here; a subclass must handle the CMD_ values
 * below.
 */
public abstract class GroupManagerMenu extends JMenuBar implements ActionListener {

	/**
	 * These values are the same strings as the toolbar's CMD_ADD and CMD_PRINT, so one listener
	 * can tell both sources apart by action command alone.
	 */
	protected static final String CMD_ADD = "CMD_ADD";
	protected static final String CMD_DELETE = "CMD_DELETE";
	protected static final String CMD_CLOSE = "CMD_CLOSE";
	protected static final String CMD_PRINT = "CMD_PRINT";
	/**
	 * The name is kept as spelled, but its value is "CMD_REFRESH", matching the toolbar's
	 * CMD_REFRESH.
	 */
	protected static final String CMD_REFERSH = "CMD_REFRESH";
	protected static final String CMD_ABOUT = "CMD_ABOUT";

	protected CCContext ctx;
	protected CommandCenterMenu mainMenu;
	protected GroupManagerContext groupContext;

	protected JMenuItem miAdd;
	protected JMenuItem miDelete;
	protected JMenuItem miPrint;
	protected JMenuItem miClose;
	protected JMenuItem miHelpOnSG;
	protected JMenuItem miHelpOnWindow;
	protected JMenuItem miAbout;

	protected CCResourceBundle resource;
	private JMenu menuWindow;
	private CCWindowsManager windowsManager;



	public GroupManagerMenu(CCContext ctx, GroupManagerContext groupContext) {
		super();
		this.ctx = ctx;
		// The main menu and windows manager are read from the context once, so the context must
		// already supply them when this bar is built.
		this.mainMenu = ctx.getMenu();
		this.windowsManager = ctx.getWindowsManager();

		this.groupContext = groupContext;

		this.resource = ctx.getResourceBundle();

		miAdd = new JMenuItem(resource.getString("mi_device_groups_new"));
		miAdd.setActionCommand(CMD_ADD);
		miAdd.addActionListener(this);

		miDelete = new JMenuItem(resource.getString("mi_device_groups_delete"));
		miDelete.setActionCommand(CMD_DELETE);
		miDelete.addActionListener(this);
		// Delete stays disabled until update() finds a deletable group selected.
		miDelete.setEnabled(false);

		miPrint = new JMenuItem(resource.getString("mi_print"));
		miPrint.setActionCommand(CMD_PRINT);
		miPrint.setAccelerator(KeyStroke.getKeyStroke('P', InputEvent.CTRL_MASK));
		miPrint.addActionListener(this);

		miClose = new JMenuItem(resource.getString("mi_close"));
		miClose.setActionCommand(CMD_CLOSE);
		miClose.addActionListener(this);

		JMenu menuGroups = new JMenu(resource.getString("menu_groups"));
		menuGroups.add(miAdd);
		menuGroups.add(miDelete);
		menuGroups.add(miPrint);
		menuGroups.addSeparator();
		menuGroups.add(miClose);

		menuWindow = new JMenu(resource.getString("menu_window"));

		JMenu menuHelp = new JMenu(resource.getString("menu_help"));
		// The Help entries wrap the main menu's own items, so help and about reuse those actions,
		// shown against this window's main pane.
		menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_help"), ctx, groupContext
				.getMainPane()));
		menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_about"), ctx, groupContext
				.getMainPane()));

		add(menuGroups);
		add(menuWindow);
		add(menuHelp);
	}

	public void update() {
		// update menu according to selected group
		miDelete.setEnabled(false);
		if (groupContext.getTreePane().getSelectedGroup() != null) {
			if (groupContext.getTreePane().getSelectedGroup() instanceof ApplianceGroup) {
				// The built-in root groups are protected: "CC Super-User Device Group" or the
				// group named by the All_Devices resource keeps Delete off, and any other
				// appliance group turns it on.
				if (!"CC Super-User Device Group".equals(((ApplianceGroup)groupContext.getTreePane().getSelectedGroup()).getName())
						&& !resource.getString("All_Devices").equals(((ApplianceGroup)groupContext.getTreePane().getSelectedGroup()).getName()))
					miDelete.setEnabled(true);
			}
			if (groupContext.getTreePane().getSelectedGroup() instanceof NodeGroup) {
				if (!"CC Super-User Node Group".equals(((NodeGroup)groupContext.getTreePane().getSelectedGroup()).getName())
						&& !resource.getString("All_Nodes").equals(((NodeGroup)groupContext.getTreePane().getSelectedGroup()).getName()))
					//only delete non-root nodegroups.
					miDelete.setEnabled(true);
			}
		}

		boolean showWindowMenu = false;
		// This is the window holding this bar, which is left out of the list; if the bar is not
		// yet in a window this is null, and every CCWindow is listed.
		Container container = getTopLevelAncestor();
		// The menu is rebuilt from scratch on each call, so repeated updates do not pile up
		// duplicate entries.
		menuWindow.removeAll();
		Collection collWindows = windowsManager.getWindows();
		Iterator iter = collWindows.iterator();
		while (iter.hasNext()) {
			Object window = iter.next();
			if (window instanceof CCWindow && !window.equals(container)) {
				showWindowMenu = true;
				JMenuItem windowMenuItem = new JMenuItem(((CCWindow) window).getShortName());
				// Each item carries its window's class under CP_WINDOW_CLASS and shares one
				// listener instance taken from the resources cache.
				windowMenuItem.putClientProperty("CP_WINDOW_CLASS", window
						.getClass());
				windowMenuItem.addActionListener((ActionListener) ctx.getResourcesCache()
						.getResource(GotoWindowActionListener.class.getName()));
				menuWindow.add(windowMenuItem);
			}
		}
		// With no other CCWindow open, the whole Window menu is hidden rather than shown empty.
		menuWindow.setVisible(showWindowMenu);
	}

	/**
	 * This method should initiate stored changes in GUI and verify if the main pane contains some
	 * user choice (e.g. the user data was edited and now he try to refresh - perform some another
	 * action and so on)
	 *
	 * @param e -
	 *            ActionEvent received
	 * @return true if operation is allowed, false otherwise.
	 */
	public boolean updateGUIStateChanges(ActionEvent e) {
		// Only add, delete, close and refresh are gated; print and anything else return true at
		// once. When a gated command arrives and the main pane needs saving, that pane's answer
		// decides.
		String actionCommand = e.getActionCommand();
		if (CMD_ADD.equals(actionCommand) || CMD_DELETE.equals(actionCommand)
				|| CMD_CLOSE.equals(actionCommand) || CMD_REFERSH.equals(actionCommand)) {
			if (groupContext != null && groupContext.getMainPane().isSaveRequired()) {
				return groupContext.getMainPane().updateGUIStateChanges();
			}
		}

		return true;
	}

}
