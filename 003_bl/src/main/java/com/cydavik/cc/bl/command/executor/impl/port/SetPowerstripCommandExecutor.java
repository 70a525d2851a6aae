/*
 * Registers a power strip on an appliance port through the appliance manager, then writes an
 * audit-trail entry naming the port and its appliance.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.SetPowerstripCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor to set the position of a powerStrip switch.
 * 
 * 
 */
public class SetPowerstripCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 0L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		// Retrieve the command, and then the necessary parameters.
		SetPowerstripCommand psCmd = (SetPowerstripCommand) command;

		// The PDU product code is "PCR" followed by the outlet number, so outlet 8 gives "PCR8".
		String pduProductCode = "PCR" + psCmd.getOutletNumber();

		// Call the device layer to set the powerstrip.
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        
        try {
    		applianceManager.setPowerstrip(getContext(), psCmd.getAppliancePK(), 
    				psCmd.getPortName(), psCmd.getCydavikPortId(), pduProductCode);
    
    		// The appliance is read only to get its name for the audit message. If setPowerstrip
    		// throws, this lookup and the audit entry are skipped.
    		Appliance parent = applianceManager.getAppliance(ctx, psCmd.getAppliancePK());
            auditTrailLogger.info(MessageCode.INTERNAL_POWERSTRIP_ADDED, new Object[]{psCmd.getPortName(), parent.getName()});						
            return new SuccessCommandResult();
        }
        catch(Exception e) {
            // The exception is rethrown unchanged, so callers see the same failure they would see
            // without the catch.
            throw e;
        }


	}

}
