/*
 * Enables the menu entry when the selected device, or a device key passed in by the caller, is
 * neither stopped in the ports cache nor reported unavailable by the monitor.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;

public class DeviceSelectedWithPauseEnableStrategy extends DefaultMenuStrategy {

	public DeviceSelectedWithPauseEnableStrategy(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		AppliancePK devicePK = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
		
		return shouldEnable(devicePK);
	}

	/**
	 * A null key returns false without touching the cache or the monitor.
	 */
	public boolean shouldEnable(AppliancePK devicePk) {
		boolean deviceSelectedWithPause = false;
		if(devicePk != null){
			Boolean isDevicePaused = ctx.getDevicesPortsCache().isApplianceStopped(devicePk);
			if (!isDevicePaused && !ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)){
				deviceSelectedWithPause = true;
			}
		}
		return deviceSelectedWithPause;
	}
	

}
