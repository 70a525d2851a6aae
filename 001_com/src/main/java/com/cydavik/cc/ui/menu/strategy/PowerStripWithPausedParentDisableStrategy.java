/*
 * Decides a menu item for the selected device, or the device owning the selected port. An
 * unavailable device disables it, and a power strip connected to a port is enabled only while that
 * port's appliance is neither stopped nor unavailable. No selection, or a strip with no
 * connection, leaves it enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;

public class PowerStripWithPausedParentDisableStrategy extends
        DefaultMenuStrategy {

    public PowerStripWithPausedParentDisableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        AppliancePK devicePk = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
        if(devicePk == null) {
            PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
            devicePk = ctx.getDevicesPortsCache().getAppliancePK(portPK);
        }
        AppliancePortsCache cache = ctx.getDevicesPortsCache();
        
        // With no resolvable device, the method falls through to true.
        if (devicePk != null) {
            PortPK parentPortPk;

            Appliance appliance = cache.getAppliance(devicePk);
            // The device's own unavailability is checked first, so it disables appliances of any
            // type, not just power strips.
            if 
            ( 
             ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)
             ) {
             return false;
             }
            boolean parentPaused = false;
            if(appliance instanceof PowerStrip) {
                parentPortPk = ((Associable)appliance).getConnectedTo();
                if(parentPortPk != null) {
                    Port parentPort = cache.getPort(parentPortPk);
                    // Example: a strip connected to a port on appliance A is disabled if A is
                    // stopped, or if A is running but the monitor reports it unavailable.
                    parentPaused = cache.isApplianceStopped(parentPort.getAppliancePK());
                    return !parentPaused
                        && !ctx.getDevicePortsMonitor().isApplianceUnavailable(parentPort.getAppliancePK());
                }
            }
        }
        return true;
    }
}
