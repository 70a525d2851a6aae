/*
 * Keeps a tree of device groups in step with the stored appliance groups. initializeModel fills
 * trModel with every group from the appliance group access layer. eventReceived then applies add,
 * update and delete events one at a time. Add and update events fetch the full group again by its
 * primary key, while delete needs only the key. The overridden hooks supply the device-specific
 * root label, the edit action and the search border text that the shared tree pane uses.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliancegroup.AddApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.appliancegroup.ApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.appliancegroup.DeleteApplianceGroupEvent;
import com.cydavik.cc.bl.event.objects.appliancegroup.UpdateApplianceGroupEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerTreePane;

import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceGroupManagerTreePane extends GroupManagerTreePane {

	/**
	 * Constructor of this Pane
	 * 
	 * @param ctx
	 * @param groupContext
	 */
	public DeviceGroupManagerTreePane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext);
	}

	/**
	 * Loads all device groups into the tree model
	 */
	public void initializeModel() {
		Collection deviceGroups = ctx.getAccess().getApplianceGroupAccess().getAllApplianceGroups();
		// A null result from the access layer leaves the current tree untouched rather than
		// clearing it.
		if (deviceGroups == null) { return; }

		trModel.reload(deviceGroups);
	}

	/**
	 * Only ApplianceGroupEvent subtypes change the tree; any other event is ignored. Any
	 * ApplianceGroupEvent that is not add, update or delete also falls through and does nothing.
	 */
	public void eventReceived(CCEvent ev) {
		if (ev instanceof ApplianceGroupEvent) {
			ApplianceGroupEvent applianceGroupEvent = (ApplianceGroupEvent) ev;
			if (ev instanceof AddApplianceGroupEvent) {
				// The event carries only a primary key, so the group is fetched before being
				// added.
				ApplianceGroup applianceGroup = ctx.getAccess().getApplianceGroupAccess()
						.getApplianceGroup(applianceGroupEvent.getApplianceGroupPK());
				trModel.addGroup(applianceGroup);
			} else if (ev instanceof UpdateApplianceGroupEvent) {
				ApplianceGroup applianceGroup = ctx.getAccess().getApplianceGroupAccess()
						.getApplianceGroup(applianceGroupEvent.getApplianceGroupPK());
				trModel.updateGroup(applianceGroup);
			} else if (ev instanceof DeleteApplianceGroupEvent) {
				// No fetch is made here; the model removes the node by key alone.
				trModel.deleteGroup(applianceGroupEvent.getApplianceGroupPK());
			}
		}
	}

	@Override
	protected DefaultMutableTreeNode getRootNode() {
		// A new root node is built on each call, and its label comes from the resource bundle.
		return new DefaultMutableTreeNode(resource.getString("tree_device_groups_root"));
	}

	@Override
	protected GroupManagerHeavyAction getEditGroupAction(CCContext ctx, GroupManagerContext groupContext) {
		// Each call returns a new action that opens the device-group edit pane.
		return new ShowEditDeviceGroupPaneHeavyAction(ctx, groupContext);
	}

	/**
	 * @return the text of the border for the search field
	 */
	protected String getSearchBorderText() {
		return ctx.getResourceBundle().getString("tlt_search_for_device_group");
	}
}
