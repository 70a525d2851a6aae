/*
 * Enables the menu entry only for users with the setup and control command group, outside limited
 * mode, when the selected interface or, failing that, the selected node is reported
 * disconnect-locked by the device ports monitor. Limited mode also hides the entry.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class DisconnectLockedStrategy extends DefaultMenuStrategy {

    public DisconnectLockedStrategy(CCContext ctx) {
        super(ctx);
    }

    private AppliancePK apk;
    private PortPK ppk;
    private InterfacePK ipk;
    private NodePK npk;

    @Override
    public boolean shouldEnable() {
        Boolean hasPermission = ctx.getUserContext().getCommandGroupNames()
        .contains("CC Setup And Control");

        if (!hasPermission.booleanValue()) {
            return false;
        }
        // Checked after the permission test, so limited mode disables the entry even for permitted
        // users.
        if (ctx.getAccess().getLoginSession().isLimitedMode()) {
            return false;
        }
        //if popup option is applied on an interface
        if (ctx.getMainPane().getSelectedInterface() != null) {
            // An interface selection wins over a node selection; the node is never consulted once
            // an interface is selected.
            ipk = (InterfacePK) ctx.getMainPane().getSelectedInterface().getPrimaryKey();
            return ctx.getDevicePortsMonitor().isInterfaceDisconnectLocked(ipk);
        }
        
        //if popup option is applied on a node from the tree
        if (ctx.getMainPane().getSelectedNode() != null && ctx.getMainPane().getSelectedNode().getPrimaryKey() != null) {
        	npk = (NodePK) ctx.getMainPane().getSelectedNode().getPrimaryKey();
        	return ctx.getDevicePortsMonitor() != null && ctx.getDevicePortsMonitor().isNodeDisconnectLocked(npk);
        }
        
        // With no interface and no node that has a key, the entry stays disabled.
        return false;
    }
    
    @Override
    public boolean shouldShow() {
        if (ctx.getAccess().getLoginSession().isLimitedMode()) {
            return false;
        }
        return super.shouldShow();
    }
}
