/*
 * Edits power ports in the shared port editor, adding no type-specific fields or checks of its
 * own. After the base class loads the port, postExecute makes the pane read-only for users lacking
 * the needed rights and hides the sections that power ports do not use. Component state is saved
 * only after those visibility changes, so the saved state reflects the final layout. The title
 * switches between edit and view wording according to whether the loaded port is enabled.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.DominionKSX2SerialPowerPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2_101.DominionKX2_101SerialPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

// Port Editor pane for power ports
public class EditPowerPortPane extends EditPortPaneAbs {

    private static final long serialVersionUID = 0L;

    public EditPowerPortPane(CCContext ctx) {
        super(ctx);

        // set help page
        putClientProperty("help_page", "editPowerPort.html");
    }

    public EditPowerPortPane(CCContext ctx, boolean isOkBtnAsAddNewPort) {
        super(ctx, isOkBtnAsAddNewPort);

        // set help page
        putClientProperty("help_page", "editKVMPort.html");
    }

    @Override
    protected void initPortTypeSpecificComponents() {}

    @Override
    public void initComponents() {

        super.initComponents();

        // special component management requirements
        btnEdit.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
    }

    @Override
    protected void updatePortTypeSpecificProperties() {}

    @Override
    protected void postExecute(Object obj) {

        super.postExecute(obj);

        // The user needs at least one of the two command groups. Without either, the content is
        // disabled, validation is turned off and a permission error is shown.
        if (!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") &&
            !ctx.getUserContext().getCommandGroupNames().contains("Full Administrative Rights")) {

            GUIUtils.setEnabledAll(pnlContent, false);
            validatorController.setValidationAllowed(false);
            header.setError(resource.getString("hdr_edit_port_no_permission"), null);
            // Cancel is enabled again last, so the user can still leave a pane that has been made
            // read-only.
            btnCancel.setEnabled(true);
        }

        // Hide sections that do not apply to power ports.
        dedicatedPowerPortElements.setVisible(false);
        // The associable section is hidden for KSX2 serial power ports and for KX2-101 serial
        // ports whose port type id is 5. It is shown for every other port.
        associableElements.setVisible(!(port instanceof DominionKSX2SerialPowerPort ||
                                      (port instanceof DominionKX2_101SerialPort &&
                                       port.getRdmPortType().getTypeId() == 5)));
        applicationElements.setVisible(false);

        // initialize state of components
        stateController.saveState();
    }

    @Override
    protected String validateDelegated() {
        // Power ports add no validation beyond what the base editor performs.
        return null;
    }

    @Override
    public String getTitle() {

        // Before any port is loaded there is nothing to name, so the title is empty.
        if (updatePort == null) {

            return "";
        }
        else {

            return resource.getString(updatePort.getIsEnabled() ? "main_edit_dedicated_power_port" : "main_view_dedicated_power_port");
        }
    }
}
