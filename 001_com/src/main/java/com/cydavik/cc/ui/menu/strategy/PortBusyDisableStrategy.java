/*
 * Disables a menu item while the selected port is busy. Availability comes from the interface that
 * the nodes cache maps to the port, or from the port's own status when there is no mapping; any
 * other availability, null included, leaves the item enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.MonitorDevicesPorts;

public class PortBusyDisableStrategy extends PortMenuStrategy {

    public PortBusyDisableStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();
        if(portPk == null) {
            return false;
        }
        // A null interface key sends both lookups below down the port-level path.
        InterfacePK intfacePk = ctx.getNodesCache().getInterfacePkForPortPk(portPk);
        MonitorDevicesPorts monitor = ctx.getDevicePortsMonitor();
        
        InterfaceStatus status = intfacePk!=null
            ? monitor.getInterfaceStatus(intfacePk)
            : monitor.getPortStatus(portPk);
        // The port-level path uses the status computed just above; the interface path does not use
        // it.
        InterfaceAvailability availability = intfacePk!=null
            ? monitor.getInterfaceAvailability(intfacePk)
            : monitor.getPortAvailability(status, portPk); 
        return !InterfaceAvailability.BUSY.equals(availability);
    }

}
