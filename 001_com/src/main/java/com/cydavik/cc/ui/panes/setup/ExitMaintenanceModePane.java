/*
 * Shows a one-column pane with a message and OK/Cancel buttons for leaving maintenance mode. OK
 * runs the inner progress action, whose execute asks the system access to exit maintenance mode.
 * On success it logs the event and shows the status pane with a confirmation. Cancel hides this
 * pane through HideAction. The pane's own execute loads nothing and returns null, and postExecute
 * sets shouldShowPanel before handing over to the base class.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExitMaintenanceModePane extends CCActionPane {

    private JButton btnOk;
    private JButton btnCancel;
    private JLabel lblMessage;

    public ExitMaintenanceModePane(final CCContext ctx) {

        super(ctx);
        // The help_page client property names the help topic for the whole pane; the buttons below
        // point to anchors within the same page.
        this.putClientProperty("help_page", "exitMaintenanceMode.html");
    }

    @Override
    public void initComponents() {

        lblMessage = new JLabel(resource.getString("fld_exit_maintnenace_mode_message"));
        // Placed in grid row 1 with horizontal fill and no vertical weight, so the message
        // stretches across the single column.
        this.add(lblMessage, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // OK is bound to ExitMaintenanceModeHeavyAction, so the server call lives in that action's
        // execute rather than in the pane.
        btnOk = new JButton(new ExitMaintenanceModeHeavyAction());
        this.btnOk.putClientProperty("help_page", "exitMaintenanceMode.html#okButton");
        btnCancel = new JButton(new HideAction(this, (resource.getString("btn_cancel"))));
        this.btnCancel.putClientProperty("help_page", "exitMaintenanceMode.html#cancelButton");

        final JPanel pnlButtons = GUIUtils.constructButtonsPane(new Object[] { btnOk, btnCancel }, false);
        // The button row takes the remaining vertical weight (1.0) and is anchored southeast,
        // which keeps the buttons at the bottom right.
        this.add(pnlButtons,
                 new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 4,
                                                                                                                             5),
                                        0,
                                        0));
    }

    @Override
    public String getTitle() {

        return (resource.getString("main_exit_maintenance_mode"));
    }

    public int getColumnsCount() {

        return 1;
    }

    /**
     * Left empty because each button carries its own action, so there is no pane-level event to
     * handle.
     */
    @Override
    public void actionPerformed(final ActionEvent ae) {

    }

    private class ExitMaintenanceModeHeavyAction extends CCProgressAction {

        public ExitMaintenanceModeHeavyAction() {

            super(ExitMaintenanceModePane.this.ctx, resource.getString("btn_ok"));
        }

        @Override
        protected String getStatusMessage() {

            return (resource.getString("stm_exit_maintenance_mode_wait"));
        }

        @Override
        protected Object execute() {

            // The result is returned as a Boolean, and the log entry and status message are
            // produced only when the call reports success.
            boolean succ = access.getSystemAccess().exitMaintenanceMode();

            if (succ) {
                ctx.getLog().logExec("logx_exit_maintenance_mode");

                ctx.getStatusPane().setStatus(resource.getString("ssm_exit_maintenance_mode"), "");
                ctx.getStatusPane().showPane();
            }
            return succ;
        }
    }

    /**
     * Loading this pane needs no server data, so execute returns null.
     */
    @Override
    protected Object execute() {

        return null;
    }

    @Override
    protected void postExecute(Object obj) {

        // The flag is set before super.postExecute runs, so it is already in place when the base
        // class handling happens.
        this.shouldShowPanel = true;
        super.postExecute(obj);

    }

    @Override
    protected String getStatusMessage() {

        return resource.getString("stm_load_pane");
    }
}
