/*
 * Builds the user station configuration menu bar and a popup menu whose entries mirror most of its
 * items. Add, upgrade, restore, print and close fire command strings into the static
 * handleActionPerformed, which swaps or closes the option component's main pane; delete,
 * synchronize and backup are wired straight to their own action objects. The toolbar, the main
 * panes and the devices pane send their commands through the same static handler, so a command
 * string means the same thing from every source. update sets enabled state from the tree selection
 * and the configuration cache, and visibility from the user's access rights; valueChanged runs it
 * on each selection change.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * User station menu bar 
 * 
 */
public class ConfigureDominionUSTMenu extends JMenuBar implements ActionListener, TreeSelectionListener {

	/**
	 * Command strings compared in handleActionPerformed; CMD_EDIT and CMD_CLOSE_PANE have no menu
	 * item here and arrive from the devices pane's default view and from a main pane's close
	 * button.
	 */
	public static final String CMD_ADD = "CMD_ADD";
	public static final String CMD_EDIT = "CMD_EDIT";
	public static final String CMD_UPGRADE = "CMD_UPGRADE";
	public static final String CMD_RESTORE = "CMD_RESTORE";
	public static final String CMD_CLOSE = "CMD_CLOSE";
	public static final String CMD_CLOSE_PANE = "CMD_CLOSE_PANE";
	public static final String CMD_PRINT = "CMD_PRINT";

	protected CCContext ctx;
	protected ConfigureDominionUSTContext usContext;
	protected CCResourceBundle resource;
	/**
	 * Popup for the devices tree; DominionUSTManageDevicesPane reads this field through the
	 * context's menu, so it must be built in the constructor before any popup is shown.
	 */
	protected JPopupMenu popup;

	private JMenuItem miAdd, miDelete, miSync, miUpgrade, miBackup, miRestore;
	private PopupMenuItem puAdd, puSync;

	/**
	 * Key shared by the F1 entries in the input maps and the entry in the action map; both sides
	 * must use the same string for F1 to reach the help action.
	 */
	public static final String HELP_ACTION = "help";

	
	/**
	 * Popup entry that follows its menu item: on each property change it copies label and
	 * visibility, and copies enabled state only when enable is true. With false, update sets the
	 * popup entry's enabled state itself, so it can differ from the menu item's.
	 */
	private class DecoupledPopupMenuItem extends PopupMenuItem {
		private boolean enable;
	
		DecoupledPopupMenuItem(JMenuItem mi, boolean enable) {
			super(mi);
					
			this.enable = enable;
		}
	
		public void propertyChange(PropertyChangeEvent pce) {
			if (enable)
				setEnabled(mi.isEnabled());
			setLabel(mi.getLabel());
			setVisible(mi.isVisible());
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param ctx
	 * 		The application context
	 * @param usContext Environment context
	 * 
	 */
	
	public ConfigureDominionUSTMenu(CCContext ctx, ConfigureDominionUSTContext usContext) {
		this.ctx = ctx;
		this.usContext = usContext;
		resource = ctx.getResourceBundle();

		// Each configuration item except print and close is added to both this menu and the popup,
		// in the same order.
		JMenu menuConfiguration = new JMenu(resource.getString("menu_configuration"));

		popup = new JPopupMenu();
		
		miAdd = new JMenuItem(resource.getString("mi_add"));
		miAdd.setActionCommand(CMD_ADD);
		miAdd.addActionListener(this);
		menuConfiguration.add(miAdd);
		
		// Decoupled so update can enable add in the popup only when no device is selected, apart
		// from the menu item.
		puAdd = new DecoupledPopupMenuItem(miAdd, false);
		popup.add(puAdd);
		
		miDelete = new JMenuItem(resource.getString("mi_delete"));
		// Delete uses its own action object rather than a command string, so handleActionPerformed
		// has no case for it; sync and backup below work the same way.
		miDelete.addActionListener(new DeleteDominionUSTAction(ctx, usContext, resource
				.getString("mi_delete")));
		menuConfiguration.add(miDelete);

		popup.add(new DecoupledPopupMenuItem(miDelete, true));

		miSync = new JMenuItem(resource.getString("mi_synchronize"));
		miSync.addActionListener(new SynchronizeDominionUSTAction(
				ctx, usContext, resource.getString("mi_synchronize")));
		menuConfiguration.add(miSync);
		
		// Decoupled because the popup sync entry also needs an empty selection, while the menu
		// item only needs at least one cached device.
		puSync = new DecoupledPopupMenuItem(miSync, false);
		popup.add(puSync);
		
		miUpgrade = new JMenuItem(resource.getString("mi_upgrade_command_center"));
		miUpgrade.setActionCommand(CMD_UPGRADE);
		miUpgrade.addActionListener(this);
		menuConfiguration.add(miUpgrade);
		
		popup.add(new DecoupledPopupMenuItem(miUpgrade, true));
		
		miBackup = new JMenuItem(resource.getString("mi_device_backup_configuration"));
		miBackup.addActionListener(new BackupDominionUSTAction(ctx, usContext, resource
				.getString("mi_device_backup_configuration")));
		menuConfiguration.add(miBackup);
		
		popup.add(new DecoupledPopupMenuItem(miBackup, true));

		miRestore = new JMenuItem(resource.getString("mi_device_restore_configuration"));
		miRestore.setActionCommand(CMD_RESTORE);
		miRestore.addActionListener(this);
		menuConfiguration.add(miRestore);
		
		popup.add(new DecoupledPopupMenuItem(miRestore, true));
		
		JMenuItem miPrint = new JMenuItem(resource.getString("mi_print"));
		miPrint.setActionCommand(CMD_PRINT);
		miPrint.addActionListener(this);
		menuConfiguration.add(miPrint);

		menuConfiguration.addSeparator();
		
		JMenuItem miClose = new JMenuItem(resource.getString("mi_close"));
		miClose.setActionCommand(CMD_CLOSE);
		miClose.addActionListener(this);
		menuConfiguration.add(miClose);

		add(menuConfiguration);

		JMenu menuHelp = new JMenu(resource.getString("menu_help"));
		// Help and about wrap the application's main menu items, with this option component's
		// current main pane passed along.
		menuHelp.add(new PopupMenuItem(ctx.getMenu().getMenuItem("mi_help"), ctx, usContext.getMainPane()));
		menuHelp.add(new PopupMenuItem(ctx.getMenu().getMenuItem("mi_about"), ctx, usContext.getMainPane()));
		add(menuHelp);
		
		// F1 is bound both while focus is inside this bar and anywhere in its window, so help
		// opens without the menu bar having focus.
		addInputMap("F1", HELP_ACTION);
		addActionMap(HELP_ACTION);
	}
	
	private void addInputMap(String key, String actionString) {
		addInputMap(key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		addInputMap(key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void addInputMap(String key, String actionString, int option) {
		InputMap im = getInputMap(option);
		// A missing map is replaced by a new one; an existing map gets the key added in place and
		// is set again.
		if (im == null)
			im = new InputMap();

		im.put(KeyStroke.getKeyStroke(key), actionString);

		setInputMap(option, im);
	}

	private void addActionMap(String actionString) {
		ActionMap am = getActionMap();

		if (am == null)
			am = new ActionMap();

		// Only HELP_ACTION gets an entry, other strings leave the map as it was; the action is the
		// one behind the main menu's help item, so F1 does what that item does.
		if (HELP_ACTION.equals(actionString))
			am.put(HELP_ACTION, ctx.getMenu().getMenuItem("mi_help").getAction());
		
		setActionMap(am);
	}

	public void update() {
		AppliancePK item = usContext.getOptionComponent().getManageDevicesPane().getSelectedDevicePk();
		
		// A null key means no device is selected in the tree.
		boolean selected = item != null;
		
		// Example: with a device selected the popup add is disabled and delete, upgrade, backup
		// and restore are enabled; with none selected it is the reverse.
		puAdd.setEnabled(!selected);
		
		miDelete.setEnabled(selected);
		miUpgrade.setEnabled(selected);
		miBackup.setEnabled(selected);
		miRestore.setEnabled(selected);
		
		// Sync depends on the cache holding at least one device, not on the selection; the toolbar
		// sync button follows the same state.
		boolean haveDevices = ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getAppliancePKs().size() > 0;
		miSync.setEnabled(haveDevices);		
		
		usContext.getOptionComponent().toolBar.btnSync.setEnabled(haveDevices);
		
		// Example: no selection and three cached devices gives enabled; any selected device gives
		// disabled, whatever the cache holds.
		puSync.setEnabled(!selected && haveDevices);		

		
		// Check user rights:
		
		miAdd.setVisible(ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("addAppliance"));
		// Visibility comes from the user's permission on the named method and is set apart from
		// the enabled state above, so an item can be enabled yet hidden.
		miDelete.setVisible(ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("deleteAppliance"));
		miSync.setVisible(ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("syncAppliance"));
		// The toolbar sync button is shown under the same permission as the menu sync item.
		usContext.getOptionComponent().toolBar.btnSync.setVisible(ctx.getAccess().getApplianceAccess().hasPermissionOverMethod("syncAppliance"));
		miUpgrade.setVisible(ctx.getAccess().getFirmwareAccess().hasPermissionOverMethod("upgradeAppliance"));
		miBackup.setVisible(ctx.getAccess().getApplianceBackupAccess().hasPermissionOverMethod("backupConfiguration"));
		miRestore.setVisible(ctx.getAccess().getApplianceBackupAccess().hasPermissionOverMethod("restoreConfiguration"));
	}

	public void actionPerformed(ActionEvent e) {
		handleActionPerformed(e, ctx, usContext);
	}

	/**
	 * Static so the toolbar, the main panes and the devices pane can share this dispatch with a
	 * context they pass in.
	 */
	public static void handleActionPerformed(ActionEvent e, CCContext ctx,
			ConfigureDominionUSTContext usContext) {
		
		ConfigureDominionUSTMenu.handleActionPerformed(e.getActionCommand(), ctx, usContext);
	}
	
	public static void handleActionPerformed(String cmd, CCContext ctx,
			ConfigureDominionUSTContext usContext) {
		
		// The selection is read once before the switch; a null only matters for edit, upgrade and
		// restore, which then return without touching the main pane.
		DominionUST us = usContext.getOptionComponent().getManageDevicesPane().getSelectedDevice();
		
		switch (cmd) {
		
		case ConfigureDominionUSTMenu.CMD_ADD:
			// Add needs no selection, so it opens the add pane even when a device is selected.
			usContext.getOptionComponent().updateMainPane(new AddDominionUSTMainPane(ctx, usContext));
			break;
		case ConfigureDominionUSTMenu.CMD_EDIT:
			if (us == null)
					return;
				
			usContext.getOptionComponent().updateMainPane(
					new EditDominionUSTMainPane(ctx, usContext, us));
			break;
		case ConfigureDominionUSTMenu.CMD_UPGRADE:
			if (us == null)
				return;
							
			usContext.getOptionComponent().updateMainPane(
								new UpgradeDominionUSTMainPane(ctx, usContext, us));
			break;
		case ConfigureDominionUSTMenu.CMD_RESTORE:
			if (us == null)
				return;
							
			usContext.getOptionComponent().updateMainPane(
								new RestoreDominionUSTMainPane(ctx, usContext, us));
			break;
		// Closes the whole option component, whereas CMD_CLOSE_PANE below only clears its main
		// pane.
		case ConfigureDominionUSTMenu.CMD_CLOSE:
			usContext.getOptionComponent().close();
			break;

		case ConfigureDominionUSTMenu.CMD_CLOSE_PANE:
			ConfigureDominionUSTMenu.closePane(usContext);
			break;
		case ConfigureDominionUSTMenu.CMD_PRINT:
			usContext.print();
			break;
		// Commands not listed above are ignored.
		default:
		}
	}
	
	/**
	 * Each tree selection change refreshes enabled state and visibility of every item.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		update();
	}

	/**
	 * Clears the main area by passing null as the new main pane.
	 */
	public static void closePane(ConfigureDominionUSTContext usContext) {
		usContext.getOptionComponent().updateMainPane(null);
	}

	/**
	 * Action to close pane 
	 *
	 */
	protected static class ClosePaneAction extends AbstractAction {
		/**
		 * Context whose main pane is cleared when this action fires; same effect as CMD_CLOSE_PANE
		 * for places that need an Action object.
		 */
		protected ConfigureDominionUSTContext usContext;

		public ClosePaneAction(ConfigureDominionUSTContext usContext) {
			this.usContext = usContext;
		}

		public void actionPerformed(ActionEvent ae) {
			closePane(usContext);
		}
	}
}
