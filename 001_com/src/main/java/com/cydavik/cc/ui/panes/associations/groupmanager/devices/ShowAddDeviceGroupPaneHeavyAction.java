package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;

/**
 * Opens an empty pane for adding a device group.
 */
public class ShowAddDeviceGroupPaneHeavyAction extends GroupManagerHeavyAction {

	protected CCResourceBundle resource;

	/**
	 * Set in doNonUILogic and read in doUpdateUILogic. It is the same pane that arrives there as
	 * obj, so doNonUILogic must run first.
	 */
	private GroupPane pane;

	public ShowAddDeviceGroupPaneHeavyAction(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, ctx.getResourceBundle().getString("main_device_group_new"));
		resource = ctx.getResourceBundle();
	}

	/**
	 * Retrieves an info message used while loading the pane.
	 */
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_loading_data");
	}

	@Override
	protected void doInitUILogic() {
	}

	@Override
	protected Object doNonUILogic() {

		// Clears the tree selection so no existing group is shown as selected while the add pane
		// is open.
		groupContext.getTreePane().removeTreeSelection();

		// Add a device group.
		pane = new AddDeviceGroupPane(ctx, groupContext);
		// Returned as the result, so doUpdateUILogic receives this pane to show.
		return pane;
	}

	/**
	 * Updates UI components with the loaded pane.
	 */
	@Override
	protected void doUpdateUILogic(Object obj) {
		groupContext.showPane((GroupPane) obj);
		// Saves the state after the pane is shown, so its initial contents are the baseline for
		// change detection.
		pane.getStateController().saveState();
	}
}
