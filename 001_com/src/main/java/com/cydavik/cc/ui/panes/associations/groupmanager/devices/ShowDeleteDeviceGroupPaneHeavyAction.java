package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerBasePane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;

/**
 * Opens a delete pane for the group that is currently selected in the tree.
 */
public class ShowDeleteDeviceGroupPaneHeavyAction extends GroupManagerHeavyAction {
	/**
	 * Taken from the context once and used for the status message.
	 */
	protected CCResourceBundle resource;

	public ShowDeleteDeviceGroupPaneHeavyAction(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext, ctx.getResourceBundle().getString("main_device_group_delete"));
		resource = ctx.getResourceBundle();
	}

	/**
	 * Retrieves an info message used while loading the pane.
	 */
	@Override
	protected String getStatusMessage() {
		return resource.getString("stm_loading_data");
    }

	/**
	 * Nothing to prepare on the UI thread; the group is read from the tree in doNonUILogic.
	 */
	@Override
	protected void doInitUILogic() {}

	/**
	 * If the tree has no selected group and null comes back, the cast passes and the pane is built
	 * with null.
	 */
	@Override
	protected Object doNonUILogic() {

        // The selected group is cast to ApplianceGroup, so this action assumes a device group is the
        // current selection.
        return new DeleteDeviceGroupPane((ApplianceGroup) groupContext.getTreePane().getSelectedGroup(), ctx, groupContext);
	}

	/**
	 * Updates UI components with the loaded pane.
	 */
	@Override
	protected void doUpdateUILogic(Object obj) {
		// Display the delete pane
		groupContext.showPane((GroupManagerBasePane) obj);
	}
}
