/*
 * Configure window variant for an existing Power IQ appliance. It titles the frame with the
 * appliance name and supplies the edit main pane.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;

public class EditPowerIQDialog extends ConfigurePowerIQDialog {
	private static final long serialVersionUID = 0L;

	public EditPowerIQDialog(CCContext ctx, PowerIQ piq) {
		super(ctx, piq);
		// powerIQ is assigned by the superclass constructor, so it is available here. A null
		// appliance fails on getName.
		setTitle(ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", new Object[]{powerIQ.getName()}));
	}

	@Override
	public String getShortName() {
		return ctx.getResourceBundle().getString("ttl_edit_web_services_client");
	}

	@Override
	protected ConfigurePowerIQMainPane createMainPane() {
		return new EditPowerIQMainPane(ctx, piqContext, powerIQ);
	}
}
