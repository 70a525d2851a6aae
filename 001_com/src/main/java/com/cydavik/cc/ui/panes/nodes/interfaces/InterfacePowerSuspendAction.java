/*
 * An action that opens a newly built single-node power-control pane for the suspend operation. A
 * new pane is made on each call.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;
import com.cydavik.cc.ui.panes.nodes.powercontrol.SingleNodePowerControlPane;

public class InterfacePowerSuspendAction extends BaseAction {

    public InterfacePowerSuspendAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
        SingleNodePowerControlPane powerControlPane = new SingleNodePowerControlPane(this.ctx);
        
        // The suspend operation is stored under "CP_OPERATION" before the pane is displayed.
        powerControlPane.putClientProperty("CP_OPERATION", PowerControlOperation.POWER_SUSPEND);
        powerControlPane.showPane();
    }

}
