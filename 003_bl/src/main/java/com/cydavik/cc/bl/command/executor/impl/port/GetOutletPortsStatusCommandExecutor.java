/*
 * Reads the status of a whole power strip and, when the appliance key is a power strip key,
 * announces the successful read. The manager call comes first, so an exception from it ends the
 * command before any event is sent. Only after a status has been obtained is a
 * PowerStatusReceivedSuccessfulyEvent raised through sendEvent; the status is then returned in a
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetOutletPortsStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetOutletPortsStatusCommandResult;
import com.cydavik.cc.bl.event.objects.port.PowerStatusReceivedSuccessfulyEvent;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetOutletPortsStatusCommandExecutor extends AbstractCommandExecutor{

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        
        GetOutletPortsStatusCommand cmd = (GetOutletPortsStatusCommand) command;
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        
        final AppliancePK appliancePk = cmd.getAppliancePK();
        
        final PowerStripStatus powerStripStatus = appManager.getPowerStripStatus(getContext(), cmd.getAppliancePK());
        
        // notify listeners that the power strip status was received
        if (appliancePk instanceof PowerStripPK) {
            PowerStatusReceivedSuccessfulyEvent powerStatusEvntObj =
                    new PowerStatusReceivedSuccessfulyEvent((PowerStripPK)appliancePk);
            sendEvent(powerStatusEvntObj);
        }               
        
        return new GetOutletPortsStatusCommandResult(powerStripStatus);
        
    }
    
}
