/*
 * Action behind the about menu entry: when invoked it asks the context for the server version and,
 * only if one is known, builds an AboutDialog from the same context and shows it modally.
 */
package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

import java.awt.Component;

import javax.swing.FocusManager;

/**
 * Action to show the about dialog
 *
 */
public class AboutAction extends BaseAction {
    private static final String CC_VERSION = "CC_VERSION";

    public AboutAction(CCContext ctx) {
        super(ctx);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.cydavik.cc.ui.panes.BaseAction#invokeAction()
    */
    public void invokeAction() {
        String values = ctx.getServerVersion();

        // A null server version means no dialog is shown and the call returns silently.
        if (values != null) {
            Component parentComponent = FocusManager.getCurrentManager()
                                        .getFocusOwner();

            if (parentComponent == null) {
                parentComponent = ctx.getOptionComponent();
            }

            AboutDialog aboutDialog = new AboutDialog(ctx);
            aboutDialog.showAboutDialog();
        }
    }
}
