/*
 * Devices tree pane limited to user stations: both the regular and the custom view use a
 * DominionUSTTreeModel, cells use a plain appliance renderer, and every popup is the menu's popup.
 * The default view sends CMD_EDIT through the menu's static handler, which opens the edit pane for
 * the selected station. getSelectedDevice turns the selected key into a station through the
 * configurations cache.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.DevicesTreeModel;
import com.cydavik.cc.ui.main.managers.ManageDevicesPane;
import com.cydavik.cc.ui.utils.renderers.AppliancePlainTreeCellRenderer;

import java.awt.Font;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * User station options pane
 * 
 */
public class DominionUSTManageDevicesPane extends ManageDevicesPane {
	private ConfigureDominionUSTContext usContext;
	
	/**
	 * Constructor 
	 * 
	 * @param ctx
	 * 		The application context
	 * @param usContext
	 * 		User station context
	 */

	public DominionUSTManageDevicesPane(CCContext ctx, ConfigureDominionUSTContext usContext) {
		super(ctx, false);
		this.usContext = usContext;
		// Set after super returns, so popups use this holder and not the one the superclass set
		// up.
		menuHolder = new USTPopupMenu();
		// Tooltips are turned off for the tree.
		ToolTipManager.sharedInstance().unregisterComponent(tree);
	}

	protected DefaultTreeCellRenderer getTreeCellRenderer() {
		return new AppliancePlainTreeCellRenderer();
	}

	public void invokeDefaultView() {
		ConfigureDominionUSTMenu.handleActionPerformed(ConfigureDominionUSTMenu.CMD_EDIT, ctx, usContext);
	}
	
	/**
	 * Regular and custom views give the same model, so switching views shows the same tree.
	 */
	protected TreeModel getRegularModel() {
			
		return getCustomModel();
	}
	
	protected DevicesTreeModel getCustomModel() {
		return new DominionUSTTreeModel(ctx, usContext, getRootNode());
	}

	/**
	 * Returns null when nothing is selected; otherwise the station comes from the configurations
	 * cache by its key.
	 */
	protected DominionUST getSelectedDevice() {
		AppliancePK pk = getSelectedDevicePk();
		
		if (pk == null)
			return null;
	
		return ctx.getDevicesPortsCache()
				.getDominionUSTConfigurationsCache().getClientByPK(
						pk);
	}

	protected void addSelectionListener(TreeSelectionListener l) {
		addSelectionListeners(new TreeSelectionListener[] { l });
	}
		
	/*
	 * Internal popup menu holder for this pane
	 */
	
	private class USTPopupMenu extends PopupMenuHolder {
		public void setGlobalFont(Font f) {
			// getMenu ignores its arguments, so passing nulls still returns the menu's popup, and
			// the font is applied to it.
			ctx.setGlobalFont(getMenu(null, null), f);
		}
		
		public JPopupMenu getMenu(PortPK portPk, AppliancePK devicePk) {
			// Every port and device gets the same popup, taken from the context's menu; both keys
			// are ignored.
			return usContext.getMenu().popup;
		}
	}
}
