/*
 * Builds and hands out the right-click menus for the node tree. Each menu is assembled from
 * PopupMenuItem copies of items that the main CommandCenterMenu holds by string key. getMenu picks
 * a menu from the selection: a node key wins, then the interface key's class chooses among the
 * IPMI power, other power, web browser and plain interface menus, and with neither key the common
 * menu is returned. Each menu is built once and cached in a field, so later calls share one
 * instance. The power menu and the common menu are adjusted in place on each request before they
 * are returned.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IPMIPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.WebBrowserInterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.CCSimpleMenuAction;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.panes.nodes.interfaces.ConnectInterfaceAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * A wrapper class to handle the Node Pane popup menu. 
 * Many JPopupMenu copies are sitting here.
 *
 */
public class NodePanePopupMenuHolder {
	/**
	 * Supplies resources, icons, fonts, the nodes cache and the main pane to every inner menu.
	 */
	private CCContext ctx = null;
	/**
	 * Source of every menu entry; each popup item copies the main menu's item looked up by its
	 * key.
	 */
	private CommandCenterMenu mainMenu = null;

	/**
	 * Cached menu instances; all but this one start null and are created on first request by their
	 * getter.
	 */
	private StandartNodePopupMenu standartNodePopupMenu = null;	
	private IpmiPowerInterfacePopupMenu ipmiPowerInterfacePopupMenu = null;	
	private PowerInterfacePopupMenu powerInterfacePopupMenu = null;	
	private NonPowerInterfacePopupMenu nonPowerInterfacePopupMenu = null;	
	private WebBrowserPopupMenu webBrowserPopupMenu = null;
	private NodesCommonPopupMenu nodesCommonPopupMenu = null;

	/**
	 * Builds the standard node menu at once, while the others wait for their getters. mainMenu
	 * must be read first because the inner constructor uses it.
	 */
	public NodePanePopupMenuHolder(CCContext ctx) {
		this.ctx = ctx;
		mainMenu = ctx.getMenu();
		standartNodePopupMenu = new StandartNodePopupMenu();
	}

	/**
	 * The standard popup menu which is available after selecting a node in the tree. 
	 *
	 */
	private class StandartNodePopupMenu extends JPopupMenu{
		public StandartNodePopupMenu(){
			super();

			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_delete_node")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_connect_video_group")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_control")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_unlock_disconnect_lock")));
			// The chat submenu takes its label from menu_node_chat and its mnemonic from the first
			// character of mnem_node_chat; an empty mnemonic string would make charAt(0) throw
			// StringIndexOutOfBoundsException.
			JMenu chatMenu = new JMenu(ctx.getResourceBundle().getString("menu_node_chat"));
			chatMenu.setIcon(ctx.getImageIcon("empty.gif"));
			chatMenu.setMnemonic(ctx.getResourceBundle().getString("mnem_node_chat").charAt(0));
			chatMenu.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_chat_start")));
			chatMenu.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_chat_show")));
			chatMenu.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_chat_end")));
			this.add(chatMenu);
		}

	}

	/**
	 * The Common popup menu which is available after selecting anything in the tree other than a node. 
	 *
	 */
	private class NodesCommonPopupMenu extends JPopupMenu{
		/**
		 * Kept as a field so updateDynamicMenuItems can empty and refill it each time the common
		 * menu is requested.
		 */
		JMenu menuChangeView;
		public NodesCommonPopupMenu(){
			super();

			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_add_node")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_groups")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_group_power_control")));

			JMenu menuNodeSorting = new JMenu(ctx.getResourceBundle().getString("menu_node_sort"));
			menuNodeSorting.setIcon(ctx.getImageIcon("empty.gif"));
			menuNodeSorting.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_sort_by_name")));
			menuNodeSorting.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_sort_by_status")));
			this.add(menuNodeSorting);

			menuChangeView = new JMenu(ctx.getResourceBundle().getString("menu_change_view"));
			menuChangeView.setIcon(ctx.getImageIcon("empty.gif"));
			updateDynamicMenuItems();
			
			this.add(menuChangeView);
		}

		/**
		 * Rebuilds the change-view submenu from the main menu's current menu_change_node_view
		 * components, so views added or removed since the last call show up. Menu items become
		 * popup copies and separators are kept; any other component type is dropped.
		 */
		void updateDynamicMenuItems() {
			menuChangeView.removeAll();
			Iterator it;
			
			List changeViewMenuComponents = mainMenu.getMenuComponents("menu_change_node_view");
			Object menuComponent = null;
			for (it = changeViewMenuComponents.iterator(); it.hasNext();) {
				menuComponent = it.next();
				if (menuComponent instanceof JMenuItem) {
					PopupMenuItem popupItem = new PopupMenuItem((JMenuItem) menuComponent);
					// The current view is read for each item; with no view selected, every entry
					// gets the default font.
					CategoryCustomView selectedCustomView = ctx.getMainPane().getNodesPane().getCustomView();
					String viewName = popupItem.getText();
					// Highlights the entry for the selected view: its text must start with the
					// view name, and then the system-wide marker decides. Example: the selected
					// view "Lab" is system-wide, so "Lab" followed by the cmd_view_system_wide
					// text is bold and plain "Lab" uses the default font. If "Lab" were not
					// system-wide, the fonts would swap.
					if (viewName!=null && selectedCustomView!=null && viewName.trim().startsWith(selectedCustomView.getViewName().trim())) {
						if (viewName.indexOf(ctx.getResourceBundle().getString("cmd_view_system_wide"))>-1) {
							if (selectedCustomView.getIsSystemWideView())
								popupItem.setFont(ctx.getDefaultBoldFont());
							else
								popupItem.setFont(ctx.getDefaultFont());
						} else {
							if (!selectedCustomView.getIsSystemWideView())
								popupItem.setFont(ctx.getDefaultBoldFont());
							else
								popupItem.setFont(ctx.getDefaultFont());
						}
					} else {
						popupItem.setFont(ctx.getDefaultFont());
					}
					menuChangeView.add(popupItem);
				} else if (menuComponent instanceof JSeparator) {
					menuChangeView.addSeparator();
				}
			}			
		}
	}

	private class NonPowerInterfacePopupMenu extends JPopupMenu{
		public NonPowerInterfacePopupMenu(){
			super();

			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_interface_connect")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_interface_disconnect")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_bookmark_interface")));
		}
	}

	/**
	 * The PopUp menu that is handled if an WebBrowser interface is selected. 
	 *
	 */
	private class WebBrowserPopupMenu extends JPopupMenu{
		public WebBrowserPopupMenu(){
			super();

			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_interface_connect")));
		}
	}

	/**
	 * The PopUp menu that is handled if an IPMI interface is selected. 
	 *
	 */
	private class IpmiPowerInterfacePopupMenu extends JPopupMenu{
		public IpmiPowerInterfacePopupMenu(){
			super();

			// The IPMI menu always shows these four power actions and, unlike the other power
			// menu, is never adjusted per interface.
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_on")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_off")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_cycle")));
			this.add(new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_graceful_shutdown")));
		}
	}

	/**
	 * The PopUp menu that is handled if a non-IPMI interface is selected. 
	 * This is different from above in beeing able to handle shutdown and suspend 
	 * modes if supported. 
	 *
	 */
	private class PowerInterfacePopupMenu extends JPopupMenu{
		PopupMenuItem miGracefull;
		PopupMenuItem miSuspend;
		PopupMenuItem miPowerCycle;
		PopupMenuItem miPowerOn;
		PopupMenuItem miPowerOff;

		public PowerInterfacePopupMenu(){
			super();

			// Items are kept in fields so modifyMenu can toggle graceful shutdown and suspend on
			// the shared instance.
			miGracefull = new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_graceful_shutdown"));
			miSuspend = new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_suspend"));
			miPowerCycle = new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_cycle"));
			miPowerOn = new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_on"));
			miPowerOff = new PopupMenuItem(mainMenu.getMenuItem("mi_node_power_off"));

			this.add(miPowerOn);
			this.add(miPowerOff);
			this.add(miPowerCycle);
			this.add(miGracefull);
			this.add(miSuspend);
		}

		/**
		 * Modify the Menu according to the selected Interface. 
		 * @param interfacePK
		 */
		private void modifyMenu(InterfacePK interfacePK) {
			// default - graceful shutdown visible, suspend hidden
			boolean isGracefulVisible = true;
			boolean isSuspendVisible = false;

			// The interface comes from the nodes cache; a null result or a non-power interface
			// fails the instanceof test and keeps the defaults.
			Interface iface = ctx.getNodesCache().getInterface(interfacePK);

			if( iface instanceof PowerControlInterface ){
				// hide menu items if graceful shutdown or suspend is not supported
				// by the interface
				PowerControlInterface powerInterface =
					( PowerControlInterface )iface;
				isGracefulVisible = powerInterface.isGracefulShutdownSupported();
				isSuspendVisible = powerInterface.isSuspendSupported(); 
			}

			// Both flags are set on every call because the menu instance is shared; otherwise an
			// item hidden for the previous interface would stay hidden.
			miGracefull.setVisible( isGracefulVisible );
			miSuspend.setVisible( isSuspendVisible );

			// Check whether the node has a secondary power supply port;
			// the result is not used
			Interface intf = ctx.getNodesCache().getInterface(interfacePK);
			if (intf != null) {
				NodePK nodePK = intf.getNodePK();
				GUIUtils.nodeHasSecondaryPort(ctx, nodePK);
			}
		}
	}

	/**
	 * Creates the menu on the first call and returns the same instance afterwards; the other
	 * getters follow the same pattern.
	 */
	public StandartNodePopupMenu getStandartNodePopupMenu(){
		if (standartNodePopupMenu == null)
			standartNodePopupMenu = new StandartNodePopupMenu();

		return standartNodePopupMenu;
	}
	
	public IpmiPowerInterfacePopupMenu getIpmiPowerInterfacePopupMenu(){
		if (ipmiPowerInterfacePopupMenu == null)
			ipmiPowerInterfacePopupMenu = new IpmiPowerInterfacePopupMenu();

		return ipmiPowerInterfacePopupMenu;
	}

	public PowerInterfacePopupMenu getPowerInterfacePopupMenu(){
		if (powerInterfacePopupMenu == null)
			powerInterfacePopupMenu = new PowerInterfacePopupMenu();

		return powerInterfacePopupMenu;
	}
	
	public NonPowerInterfacePopupMenu getNonPowerInterfacePopupMenu(){
		if (nonPowerInterfacePopupMenu == null)
			nonPowerInterfacePopupMenu = new NonPowerInterfacePopupMenu();

		return nonPowerInterfacePopupMenu;
	}
	
	public WebBrowserPopupMenu getWebBrowserPopupMenu(){
		if (webBrowserPopupMenu == null)
			webBrowserPopupMenu = new WebBrowserPopupMenu();

		return webBrowserPopupMenu;
	}
	
	/**
	 * Unlike the other getters, this one refreshes the view list on every call. On first creation
	 * the list is therefore built twice, once in the constructor and once here.
	 */
	public NodesCommonPopupMenu getCommonPopupMenu(){
		if (nodesCommonPopupMenu == null)
			nodesCommonPopupMenu = new NodesCommonPopupMenu();

		nodesCommonPopupMenu.updateDynamicMenuItems();
		return nodesCommonPopupMenu;
	}
	
	/**
	 * nodePK is checked first, so passing both keys yields the node menu, and passing neither
	 * yields the common menu.
	 */
	public JPopupMenu getMenu(InterfacePK interfacePK, NodePK nodePK) {
		if (nodePK != null) {
			return getStandartNodePopupMenu();
		} else	if (interfacePK != null) {
			// The IPMI test comes before the general power test, so an IPMI key that is also a
			// PowerControlInterfacePK still gets the fixed IPMI menu.
			if (interfacePK instanceof IPMIPowerControlInterfacePK) {
				return getIpmiPowerInterfacePopupMenu();
			} else if (interfacePK instanceof PowerControlInterfacePK) {
				// Only this branch changes its menu before returning it, hiding graceful shutdown
				// or suspend to match the interface.
				PowerInterfacePopupMenu powerInterfacePopupMenu = getPowerInterfacePopupMenu();
				powerInterfacePopupMenu.modifyMenu(interfacePK);
				return powerInterfacePopupMenu;
			} else if (interfacePK instanceof WebBrowserInterfacePK) {
				return getWebBrowserPopupMenu();
			} else {
				return getNonPowerInterfacePopupMenu();
			}
		} else {
			return getCommonPopupMenu();
		}
	}

	/**
	 * Action that copies a menu item's text and delegates to that item's action. Before
	 * delegating, it hands the main pane's selected interface to a ConnectInterfaceAction held by
	 * a CCSimpleMenuAction, so the connect runs on the current selection.
	 */
	private class InterfaceActionWrapper extends AbstractAction {
		private Action action;
		
		public InterfaceActionWrapper(JMenuItem menuItem) {
			super(menuItem.getText());

			action = menuItem.getAction();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any other action type, or a null selected interface, skips that hand-over and the
			// action is called unchanged.
			if (action instanceof CCSimpleMenuAction) {
				Interface iface = ctx.getMainPane().getSelectedInterface();
				Object clazzInstance = ((CCSimpleMenuAction) action).getClazzInstance();
				if (iface != null && clazzInstance instanceof ConnectInterfaceAction) {
					((ConnectInterfaceAction) clazzInstance).setInterface(iface);
				}
				
			} 
			action.actionPerformed(e);
		}		
	}
	
}
