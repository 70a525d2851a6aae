/*
 * Disables a menu item when the selected device, or the device owning the selected port, is a
 * power strip not connected to any port. Every other case, including no selection, a port the
 * cache doesn't return, or an appliance that is not a power strip, leaves the item enabled.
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

public class PowerStripConnectedToDeviceDisableStrategy extends
        DefaultMenuStrategy {

    public PowerStripConnectedToDeviceDisableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        AppliancePortsCache cache = ctx.getDevicesPortsCache();
        PortPK parentPortPk;
        
        AppliancePK devicePk = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
        // The selected port is used only when no device is selected; if the cache returns no port
        // for it, devicePk stays null.
        if(devicePk == null) {
            PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
            if(portPK != null) {
                Port port = cache.getPort(portPK);
                if(port != null) {
                    devicePk = port.getAppliancePK();
                }
            }
        }
        
        if (devicePk != null) {

            Appliance appliance = cache.getAppliance(devicePk);
            if(appliance instanceof PowerStrip) {
                parentPortPk = ((Associable)appliance).getConnectedTo();
                // A null connected-to key disables the item; any non-null key enables it without
                // further checks.
                if(parentPortPk == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
