/*
 * An action that opens a new single-node power-control pane with the graceful-shutdown operation.
 * This is POWER_GRACEFUL_OFF.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;

public class InterfacePowerGracefulShutdownAction extends BaseAction {

    public InterfacePowerGracefulShutdownAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(this.ctx);
        
        // The operation is stored under "CP_OPERATION" before the pane is shown.
        powerControlPane.putClientProperty("CP_OPERATION", PowerControlOperation.POWER_GRACEFUL_OFF);
        powerControlPane.showPane();
    }
}
