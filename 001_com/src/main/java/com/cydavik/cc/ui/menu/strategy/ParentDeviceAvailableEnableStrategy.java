/*
 * Enables a menu item only when the appliance owning the selected port is neither stopped in the
 * device-ports cache nor reported unavailable by the device-ports monitor. The overload taking an
 * appliance key does the check, and the no-argument method only resolves that key.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;

public class ParentDeviceAvailableEnableStrategy extends DefaultMenuStrategy {

    public ParentDeviceAvailableEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        Port selectedPort = ctx.getMainPane().getSelectedPort();
        // With no port selected in the main pane, the item is disabled.
        if (selectedPort == null) return false;

        AppliancePK parentDevicePK = selectedPort.getAppliancePK();
        return shouldEnable(parentDevicePK);
    }

    public boolean shouldEnable(AppliancePK devicePk) {
        boolean deviceSelectedWithPause = false;
        if (devicePk != null) {
            Boolean isDevicePaused = ctx.getDevicesPortsCache().isApplianceStopped(devicePk);
            if (!isDevicePaused
                && !ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)) {
                deviceSelectedWithPause = true;
            }
        }
        return deviceSelectedWithPause;
    }

}
