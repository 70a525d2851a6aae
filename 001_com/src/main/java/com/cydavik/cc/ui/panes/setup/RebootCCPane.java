/*
 * Reboots the command center by reusing the restart pane's layout and logic. It overrides only the
 * help page, the title, the invitation header, and the default broadcast text that preExecute
 * applies after the parent's preparation.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.ui.CCContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RebootCCPane extends RestartCCPane {
    public RebootCCPane(final CCContext ctx) {

        super(ctx);
        this.putClientProperty("help_page", "rebootCC.html");
    }

    @Override
    public String getTitle() {

        return (resource.getString("main_reboot_command_center"));
    }

    @Override
    public String getInvitationMessage() {

        return (resource.getString("hdr_reboot_cc_invitation"));
    }

    @Override
    public void preExecute() {

        // The parent's preExecute runs first, so the reboot default text is passed to
        // setInitialState after whatever the parent has already prepared.
        super.preExecute();
        setInitialState(resource.getString("msg_reboot_default"));
    }

    private class ClearAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public ClearAction(final String name) {

            super(name);
        }

        // reset the input fields
        public void actionPerformed(final ActionEvent e) {

            setInitialState(resource.getString("msg_restart_default"));
        }
    }
}
