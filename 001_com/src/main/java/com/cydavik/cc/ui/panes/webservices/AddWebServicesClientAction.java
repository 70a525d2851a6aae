package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseAction;

/**
 * Action invoked by the command center menu to display Add Web Services Client dialog.
 *
 */
public class AddWebServicesClientAction extends BaseAction {

    private static final long serialVersionUID = 0L;

    public AddWebServicesClientAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    public void invokeAction() {
    // The arguments match the dialog's constructor (context, client); the client is null because a
    // new configuration is being created.
    ctx.getWindowsManager().showWindow(AddWebServiceClientDialog.class, new Object[] { ctx, null});
    }

}
