/*
 * Opens the guided setup dialog as a heavy action: the non-UI step does no work and returns null,
 * and the UI-update step asks the windows manager to show the GuidedSetupDialog window by its
 * class.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

public class ShowGuidedSetupAction extends BaseHeavyAction {
    private GuidedSetupDialog setupDialog;
    private CCWindowsManager windowsManager;

    public ShowGuidedSetupAction(CCContext ctx) {
        super(ctx);

        windowsManager = ctx.getWindowsManager();
    }

    @Override
    protected void doInitUILogic() {

    }

    @Override
    protected Object doNonUILogic() {
        return null;
    }

    @Override
    protected void doUpdateUILogic(Object obj) {
        windowsManager.showWindow(GuidedSetupDialog.class);
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("msg_status_opening_guided_setup");
    }
}
