/*
 * Opens the edit pane for the group selected in the group tree. The background step builds the
 * pane and populates it, and the UI step shows it and saves the state of its state controller. The
 * pane is kept in a field so the UI step can still reach it after the background step has returned
 * it.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;

public class ShowEditDeviceGroupPaneHeavyAction extends GroupManagerHeavyAction {

	protected CCResourceBundle resource;

	protected GroupPane pane;

	public ShowEditDeviceGroupPaneHeavyAction(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, ctx.getResourceBundle().getString("main_device_group_edit"));
		resource = ctx.getResourceBundle();
	}

	/**
	 * Retrieves an info message used while loading the pane.
	 */
	@Override
	protected String getStatusMessage() {
		// isRefreshing is reset as soon as it is read, so the refresh message appears for one load
		// only and later loads show the loading message.
		if (isRefreshing) {
			isRefreshing = false;
			return resource.getString("msg_data_is_refreshing");
		} else {
			return resource.getString("stm_loading_data");
		}
	}

	@Override
	protected void doInitUILogic() {
	}

	@Override
	protected Object doNonUILogic() {

		pane = new EditDeviceGroupPane(ctx, groupContext);

		// The pane is populated off the UI thread.
		pane.populateData(groupContext.getTreePane().getSelectedGroup());
		return pane;
	}

	/**
	 * Updates UI components with the loaded pane.
	 */
	@Override
	protected void doUpdateUILogic(Object obj) {
		groupContext.showPane((GroupPane) obj);
		pane.getStateController().saveState();
	}
}
