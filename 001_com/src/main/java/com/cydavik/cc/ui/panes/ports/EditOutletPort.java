/*
 * Edits outlet (power) ports through the shared EditPortPaneAbs form and adds no type-specific
 * fields or validation. After loading, the pane turns read-only for users who lack both management
 * command groups and always hides the power-port section.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

public class EditOutletPort extends EditPortPaneAbs {
    private static final long serialVersionUID = 1230860924053062439L;

    public EditOutletPort(final CCContext ctx) {
        super(ctx);
        this.putClientProperty("help_page", "editOutletPort.html");
    }

    @Override
    protected void initPortTypeSpecificComponents() {
        return;
    }

    @Override
    public void initComponents() {
      super.initComponents();
      btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");

    }
    @Override
    protected void updatePortTypeSpecificProperties() {
        return;
    }

    @Override
    protected Object execute() {

        return super.execute();
    }

    @Override
    protected void postExecute(final Object obj) {
        // The pane stays editable only if the user has one of the two named command groups.
        if (!this.ctx.getUserContext().getCommandGroupNames()
            .contains("Device, Port and Node Management")
            && !this.ctx.getUserContext().getCommandGroupNames()
                .contains("Full Administrative Rights")) {
            GUIUtils.setEnabledAll(pnlContent, false);
            validatorController.setValidationAllowed(false);
            header.setError(resource.getString("hdr_edit_port_no_permission"), null);
            // Cancel is turned back on after the blanket disable so the user can still close the
            // pane.
            this.btnCancel.setEnabled(true);
        }

        powerPortElements.setVisible(false);
        ctx.getMainPane().setHistoryForLastSelectedPane(this, this.getTitle(), new Integer(5));
        super.postExecute(obj);
    }

    @Override
    public String getInvitationMessage() {
        // The checks run in order of precedence: a lock first, then the CIM message, then add text
        // when there is no updatePort, and finally edit or add depending on whether the port is
        // enabled.
        if (this.isLocked()) {
            return resource.getString("hdr_edit_port_locked");
        }
        final String message = this.getMessageForPortThatDoesNotSupportEditWithoutCimAttached();
        if (message != null) {
            return message;
        } else if (this.updatePort == null) {
            return resource.getString("hdr_add_port");
        }

        return resource.getString(this.updatePort.getIsEnabled().booleanValue() ? "hdr_edit_port"
                : "hdr_add_port");
    }

    @Override
    protected String validateDelegated() {
        return null;
    }

    @Override
    public int getColumnsCount() {
        return 2;
    }

    @Override
    public String getTitle() {

        return resource.getString("main_edit_power_port");
    }

}
