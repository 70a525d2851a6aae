/*
 * Copies settings from one source appliance onto a collection of target appliances, then writes
 * one audit entry per target. executeImpl hands the whole copy to bulkOperationAppliance, passing
 * the copy flags, the elements and the location and contact details taken from the command. It
 * then looks up the source and each target and logs BULK_COPY_DEVICES with both names, the time,
 * the user and the remote address. Audit failures are only logged as warnings, so the command
 * still succeeds once the bulk operation has returned.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.BulkOperationApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.LocationContactsDetails;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class BulkOperationApplianceCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 1L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		BulkOperationApplianceCommand boappCmd = (BulkOperationApplianceCommand) cmd;

		AppliancePK appliancePK = boappCmd.getAppliancePK();
		Collection appliancePKs = boappCmd.getAppliancePKs();
		boolean isCopyAssociations = boappCmd.isCopyAssociations();
		boolean isCopyLocation = boappCmd.isCopyLocation();
		boolean isCopyContacts = boappCmd.isCopyContacts();
		LocationContactsDetails details = boappCmd.getDetails();
		Collection elements = boappCmd.getElements();
		
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		// This executor begins no user transaction itself; an exception from
		// bulkOperationAppliance propagates, and no audit entries are written.
		appManager.bulkOperationAppliance(getContext(), appliancePK, appliancePKs,
				isCopyAssociations, elements, isCopyLocation, isCopyContacts, details);
		
        try {
        	Appliance appliance = appManager.getAppliance(ctx, appliancePK);
        	// Each element must be an AppliancePK. The loop sits inside one try, so a cast or
        	// lookup failure skips all remaining audit entries.
        	for(Iterator it=appliancePKs.iterator(); it.hasNext();){
        		AppliancePK slaveAppliancePK = (AppliancePK) it.next();
        		Appliance slaveAppliance = appManager.getAppliance(ctx, slaveAppliancePK);
                auditTrailLogger.info(MessageCode.BULK_COPY_DEVICES, new Object[] {appliance.getName(), slaveAppliance.getName(),
                	new Date(), ctx.getLoggedUserName(), ctx.getLoginInfo().getRemoteAddr() });
        	}
        } catch (Exception e) {
            // Audit problems are only logged, so the bulk copy already done is not reported as
            // failed.
            logger.warn(e);
        }

		return new SuccessCommandResult();
	}

}
