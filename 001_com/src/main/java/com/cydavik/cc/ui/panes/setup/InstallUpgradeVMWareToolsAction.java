/*
 * Installs or upgrades VMware Tools as a BaseHeavyAction. doInitUILogic does nothing, and
 * doNonUILogic asks configuration access to perform the operation and returns its result
 * unchanged. doUpdateUILogic turns that result into feedback. Only a SuccessCommandResult counts
 * as success; any other object, including null, shows the generic server error message.
 */
package com.cydavik.cc.ui.panes.setup;

import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeavyAction;
import com.cydavik.cc.ui.utils.GUIUtils;

import javax.swing.JOptionPane;

public class InstallUpgradeVMWareToolsAction extends BaseHeavyAction {

    public InstallUpgradeVMWareToolsAction(CCContext ctx) {
        super(ctx);
    }

    @Override
    protected void doInitUILogic() {

        //no UI
    }

    @Override
    protected Object doNonUILogic() {

        return (ctx.getAccess().getConfigurationAccess().installUpgradeVMWareTools());
    }

    @Override
    protected void doUpdateUILogic(Object obj) {

        if (obj instanceof SuccessCommandResult) {
            GUIUtils.showDialog(resource.getString("mi_installupgrade_vmware_tools"),
                                resource.getString("msg_vmware_tools_installupgrade_success"),
                                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                ctx, ctx.getActiveWindow());
            // The return keeps the server error message below from also appearing after the
            // success dialog.
            return;
        }
        GUIUtils.showServerErrorMessage(ctx);
    }

    @Override
    protected String getStatusMessage() {

        return (resource.getString("msg_installupgrade_vmwaretools_status"));
    }

}
