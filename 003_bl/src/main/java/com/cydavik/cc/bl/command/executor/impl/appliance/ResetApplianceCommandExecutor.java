/*
 * Resets one appliance by key through the appliance manager and then reloads it so its name can go
 * into the audit trail as a device restart, returning a plain success result. If the reset or the
 * reload throws, the exception propagates and no audit entry is written.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

public class ResetApplianceCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        ResetApplianceCommand resetApplianceCommand = (ResetApplianceCommand)cmd;
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        applianceManager.resetAppliance(getContext(), resetApplianceCommand.getAppliancePK());
        // The appliance is read after the reset, so the audited name comes from its state at that
        // point.
        Appliance applaince = applianceManager.getAppliance(ctx, resetApplianceCommand.getAppliancePK());
        auditTrailLogger.info(MessageCode.DEVICE_RESTARTED, new Object [] {applaince.getName()});
        return new SuccessCommandResult();
    }

}
