package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

/**
 * Pane for power supply ports. The shared rows already show the power supply status, so there
 * are no rows of its own.
 */
public class ViewPowerSupplyPortPane extends ViewPortPaneAbs {
	private static final long serialVersionUID = 0L;

	public ViewPowerSupplyPortPane(CCContext ctx) {
		super(ctx);
	}

	@Override
	public String getTitle() {
		return resource.getString("main_view_power_supply_port");
	}

	/**
	 * Both hooks stay empty because this pane shows only the rows shared by all port panes.
	 */
	@Override
	protected void makeContentPane() {
		// nothing to add
	}

	@Override
	protected void fillContentPane() {
		// nothing to fill
	}
}
