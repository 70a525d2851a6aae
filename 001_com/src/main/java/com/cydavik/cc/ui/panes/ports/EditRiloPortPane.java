/*
 * Edits RILO ports with the shared port editor. Every type-specific hook is left empty and
 * validateDelegated reports no error, so all loading, validation and saving come from the base
 * class, and the title is a fixed resource string.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

// Port Editor pane for RILO ports
public class EditRiloPortPane extends EditPortPaneAbs {

    private static final long serialVersionUID = -4140010720058415251L;

    public EditRiloPortPane(CCContext ctx) {

        super(ctx);

        // set help page
        putClientProperty("help_page", "editRiloPort.html");
    }

    @Override
    public String getTitle() {

        return resource.getString("main_edit_rilo_port");
    }

    @Override
    protected void initPortTypeSpecificComponents() {}

    @Override
    protected void updatePortTypeSpecificProperties() {}

    protected void updateInterfaceDelegated() {
    }

    @Override
    protected String validateDelegated() {
        return null;
    }
}
