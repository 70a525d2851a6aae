/*
 * An action that opens a single-node power-control pane for the power-cycle operation. A new pane
 * is built on each invocation.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;

public class InterfacePowerCycleAction extends BaseAction {

    public InterfacePowerCycleAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(this.ctx);
        
        // The operation goes into the client property "CP_OPERATION" before showPane is called.
        powerControlPane.putClientProperty("CP_OPERATION", PowerControlOperation.POWER_CYCLE);
        powerControlPane.showPane();
    }
}
