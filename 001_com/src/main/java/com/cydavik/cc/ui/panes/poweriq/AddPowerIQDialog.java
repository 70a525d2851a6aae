/*
 * Configure window variant for creating a Power IQ entry: it reuses the shared dialog frame, sets
 * the add title and supplies the add main pane.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.ui.CCContext;

public class AddPowerIQDialog extends ConfigurePowerIQDialog {
	private static final long serialVersionUID = 0L;

	public AddPowerIQDialog(CCContext ctx, PowerIQ piq) {
		super(ctx, piq);
		setTitle(ctx.getResourceBundle().getString("ttl_add_power_iq_services"));
	}

	@Override
	public String getShortName() {
		return ctx.getResourceBundle().getString("ttl_add_power_iq_services");
	}

	@Override
	protected ConfigurePowerIQMainPane createMainPane() {
		// Called from the superclass constructor, before this constructor's body runs; ctx,
		// piqContext and powerIQ are already assigned there.
		return new AddPowerIQMainPane(ctx, piqContext, powerIQ);
	}
}
