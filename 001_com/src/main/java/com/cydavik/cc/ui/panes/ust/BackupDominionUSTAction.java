/*
 * Backs up the configuration of the device selected in the user station manager once the user
 * confirms it. The success status is shown only when the backup call returns true.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;

public class BackupDominionUSTAction extends ConfigureDominionUSTDialog.DominionUSTDialogAction {

    public BackupDominionUSTAction(final CCContext ctx,
            final ConfigureDominionUSTContext usContext, final String name) {
        super(ctx, usContext, name);
    }

    @Override
    protected String getStatusMessage() {
        return ctx.getResourceBundle().getString("stm_backup_device");
    }

    @Override
    protected Object execute() {

        // Puts the default pane back on the right; with redraw false, the device list's showPane
        // is not called.
        usContext.getOptionComponent().updateMainPane(null, false);
        final DominionUST us = usContext.getOptionComponent().getManageDevicesPane().getSelectedDevice();
        // With no device selected, Boolean.FALSE is returned and nothing is asked.
        if (us == null) {
            return Boolean.FALSE;
        }
        // Declining the prompt returns null, with no backup and no message.
        if (query("msg_confirm_backup_ust", "hdr_confirm_backup_ust", us.getName())) {
            if (!ctx.getAccess().getApplianceBackupAccess()
                .backupConfiguration((AppliancePK)us.getPrimaryKey(), null, null)) {
                return Boolean.FALSE;
            }

            onSuccess(us.getName(), "ssm_backup_config");
        }

        return null;
    }
}
