/*
 * Opens a power-management pane for the port selected in the main pane. An OutletPort goes to an
 * OutletPowerManagerPane and any other port to a PortPowerManagerPane. Each pane is created on
 * first use and then reused, and it gets the port through the "cp_port" client property just
 * before it is shown.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.CCPane;

/**
 * Action invoked when the user clicks on "power manager" menu or contextual menu.
 */
public class PowerManagerAction extends BaseAction {
    /**
     * Must match the key PortPowerManagerPane.preExecute reads the port from.
     */
    public static final String CP_PORT = "cp_port";

    private CCPane outletPowerManager;
    private CCPane portPowerManager;

    public PowerManagerAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        Port port = ctx.getMainPane().getSelectedPort();
        // With nothing selected, no pane is created or shown.
        if (port == null) return;

        if (port instanceof OutletPort) { // the port is an outlet
            if (outletPowerManager == null) {
                outletPowerManager = new OutletPowerManagerPane(ctx);
            }
            outletPowerManager.putClientProperty(CP_PORT, port);
            outletPowerManager.showPane();
        } else if (port != null) {
            if (portPowerManager == null) {
                portPowerManager = new PortPowerManagerPane(ctx);
            }
            portPowerManager.putClientProperty(CP_PORT, port);
            portPowerManager.showPane();
        }
    }
}
