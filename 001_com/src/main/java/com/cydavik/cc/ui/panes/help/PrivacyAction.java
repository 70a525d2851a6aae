/*
 * Opens the privacy statement URL from the resource bundle in a window named Privacy Statement;
 * any exception, including a failed open, is only printed.
 */
package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

public class PrivacyAction
    extends BaseAction {
    public PrivacyAction (final CCContext ctx) {
        super (ctx);
    }

    public void invokeAction () {
        try {
            ctx.openWindowWithURL(ctx.getResourceBundle().getString("privacy_statement_url"), "Privacy Statement");
        } catch (Exception exp) {
            exp.printStackTrace ();
        }
    }
}
