/*
 * Disables a menu item while the selected port is inaccessible. It uses the mapped interface's
 * availability when the nodes cache returns an interface key, or the availability derived from the
 * port's status otherwise.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;

public class PortInaccessibleDisableStrategy extends PortMenuStrategy {

    public PortInaccessibleDisableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();
        // With no port selected, for example outside the devices manager, the item is disabled.
        if(portPk == null) {
            return false;
        }
        InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);
        MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
        
        InterfaceStatus status = intfacePk!=null
            ? monitor.getInterfaceStatus(intfacePk)
            : monitor.getPortStatus(portPk);
        // Only INACCESSIBLE disables the item; BUSY or a null availability keep it enabled.
        InterfaceAvailability availability = intfacePk!=null
            ? monitor.getInterfaceAvailability(intfacePk)
            : monitor.getPortAvailability(status, portPk); 
        return !InterfaceAvailability.INACCESSIBLE.equals(availability);
    }

}
