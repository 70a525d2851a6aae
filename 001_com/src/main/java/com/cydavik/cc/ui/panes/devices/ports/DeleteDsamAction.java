/*
 * Asks the user to confirm, then deletes the port that the Dsam selected in the main pane is
 * connected to. doInitUILogic must run before doNonUILogic, because it sets the cancelled flag and
 * the port that doNonUILogic uses. On success the deletion is logged and reported in the status
 * pane; a false result makes doUpdateUILogic show a server error.
 */
package com.cydavik.cc.ui.panes.devices.ports;

import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import javax.swing.JOptionPane;

public class DeleteDsamAction extends BaseHeavyAction {
    
    private Port port;
    /**
     * Set when the user declines the dialog, so that the delete step is skipped.
     */
    private boolean cancelled;
    
    public DeleteDsamAction(CCContext ctx) {
        super(ctx);
    }

    protected void doInitUILogic() {
        cancelled = false;
        int result = GUIUtils.showDialog(
            resource.getString("tlt_delete_blade_chassis"),
            resource.getString("msg_delete_blade_chassis"),
            JOptionPane.QUESTION_MESSAGE,
            JOptionPane.YES_NO_OPTION,
            ctx,
            null);
            
        if(result != JOptionPane.YES_OPTION) {
            cancelled = true;
            return;
        }
        
        Dsam dsam = (Dsam) ctx.getMainPane().getSelectedDevice();
        
        // Resolves the Dsam's connection to the cached Port, whose key and name are used in the
        // delete step.
        port = ctx.getDevicesPortsCache().getPort(dsam.getConnectedTo());
    }

    protected Object doNonUILogic() {
        // Returning TRUE on cancel keeps doUpdateUILogic from showing an error.
        if(cancelled) return Boolean.TRUE;
        boolean succ = access.getPortAccess().deletePort((PortPK) port.getPrimaryKey());
        if(succ) {
            ctx.getLog().logExec("logx_delete_port", new Object[] {port.getPortName()});
            ctx.getStatusPane().setStatus(
                    resource.getString("ssm_port") + " " + port.getPortName(),
                    resource.getString("ssm_delete_port"));
            ctx.getStatusPane().showPane();
        }
        return new Boolean(succ);
    }

    protected void doUpdateUILogic(Object obj) {
        // Only a false Boolean, meaning the server did not delete the port, triggers the error
        // message.
        if(obj instanceof Boolean && !((Boolean)obj).booleanValue()) {
            GUIUtils.showServerErrorMessage(ctx);
        }
    }
    
    protected String getStatusMessage() {
        return resource.getString("stm_delete_port_device");
    }

}
