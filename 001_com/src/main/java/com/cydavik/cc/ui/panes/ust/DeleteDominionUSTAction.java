/*
 * Deletes the user station selected in the devices tree after the user confirms it by name, then
 * resets the configurations cache, clears the tree selection and reports success. Returns FALSE
 * when nothing is selected or the delete call fails, and null otherwise, including when the user
 * declines.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;

/**
 * Action to delete a user station 
 * 
 */
public class DeleteDominionUSTAction extends ConfigureDominionUSTDialog.DominionUSTDialogAction {

	public DeleteDominionUSTAction(CCContext ctx, ConfigureDominionUSTContext usContext, String name) {
		super(ctx, usContext, name);
	}

	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("stm_delete_device");
	}

	protected Object execute() {
		// The main pane is cleared first, so it closes even when nothing is selected or the user
		// declines.
		usContext.getOptionComponent().updateMainPane(null, false);

		DominionUST us = usContext.getOptionComponent().getManageDevicesPane().getSelectedDevice();
		
		if (us == null)
			return Boolean.FALSE;
		
		if (query("msg_confirm_delete_ust", "hdr_confirm_delete_ws_client", us.getName()))
		{
			boolean res = ctx.getAccess().getApplianceAccess()
					.deleteAppliance((AppliancePK) us.getPrimaryKey());

			if (!res)
				return Boolean.FALSE;
	
			// The cache is reset so the deleted station no longer shows; this runs only after a
			// successful delete.
			ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().reset();
			usContext.getOptionComponent().getManageDevicesPane().unselectDevices();
	
			onSuccess(us.getName(), "ssm_delete_appliance");
		}
		return null; 
	}
}
