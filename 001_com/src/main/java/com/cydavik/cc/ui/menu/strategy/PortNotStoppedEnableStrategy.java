/*
 * Enables a menu item only when a port is selected and the device-ports cache reports that port's
 * appliance as not stopped.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class PortNotStoppedEnableStrategy extends PortMenuStrategy {

    public PortNotStoppedEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();
        boolean portStopped = false;
        if (portPk != null) {
            Boolean isStopped = ctx.getDevicesPortsCache().isPortApplianceStopped(portPk);
            // portStopped is set true here, when the appliance is not stopped, and that value is
            // returned.
            if (!isStopped) {
                portStopped = true;
            }
        }
        return portStopped;
    }
}
