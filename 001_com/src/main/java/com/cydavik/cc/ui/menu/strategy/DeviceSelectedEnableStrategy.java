package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Only enabled if a device is selected in the devices list
 *
 */
public class DeviceSelectedEnableStrategy extends DefaultMenuStrategy {

	public DeviceSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		// Enabled whenever any device key is selected, whatever its type or state.
		return ctx.getMainPane().getDevicesPane().getSelectedDevicePk() != null;
	}

	
}
