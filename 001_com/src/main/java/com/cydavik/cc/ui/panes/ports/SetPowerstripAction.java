/*
 * Sets the number of outlets for the port selected in the main pane. doInitUILogic records the
 * selection, doNonUILogic shows the modal SetPowerstripDialog and sends the port's name, id,
 * appliance key and the entered count to the port access layer, and doUpdateUILogic picks its
 * response by the type of the returned object.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import javax.swing.JOptionPane;

/**
 * Action invoked when the user clicks set powerstrip from CC application.
 */
public class SetPowerstripAction extends BaseHeavyAction {
    private Port port;

    public SetPowerstripAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    protected void doInitUILogic() {
        port = ctx.getMainPane().getSelectedPort();
    }

    @Override
    protected Object doNonUILogic() {
        // With no selection the result is a message string, which doUpdateUILogic shows in a plain
        // dialog.
        if (port == null) return resource.getString("msg_no_port_selected");

        SetPowerstripDialog dialog = new SetPowerstripDialog(ctx);
        dialog.show();
        // Closing the dialog without OK returns null, which doUpdateUILogic ignores.
        if (!dialog.isOk()) return null;

        boolean success = ctx.getAccess().getPortAccess().setPowerstrip(port.getPortName(),
                port.getCydavikPortId(), port.getAppliancePK(), dialog.getOutletsNumber());
        return success;
    }

    @Override
    protected void doUpdateUILogic(Object obj) {
        if (obj == null) return;

        // A false result shows the server error message; true shows nothing.
        if (obj instanceof Boolean) {
            if (!(Boolean) obj) {
                GUIUtils.showServerErrorMessage(ctx);
            }
        } else if (obj instanceof String) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), (String) obj);
        } else if (obj instanceof Exception) {
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), ((Exception) obj).getMessage(),
                                          resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_set_powerstrip");
    }
}
