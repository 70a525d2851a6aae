/*
 * Produces the asset management report, first pulling each appliance's firmware version from the
 * device into the database when the command is active. That pass skips appliances registered as
 * locked, checks for cancellation before each appliance and ignores per-appliance failures. The
 * report is then read with an optional appliance type filter.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetAssetManagementReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAssetManagementReportCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

public class GetAssetManagementReportCommandExecutor extends
		AsynchronousCommandExecutor {

	private static final long serialVersionUID = -6538577543871247239L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAssetManagementReportCommand cmd = (GetAssetManagementReportCommand) command;
		
		if(cmd.isActive()) //Synchronize firmware versions only when active
		{
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			Collection appliancePKs = applianceManager.findAllAppliancePK(); //Get all appliancePKs in the database
			
	        //The appliances which are being locked doesnt need to be updated.
	        ApplianceOperationsRegister operationRegister = ApplianceOperationsRegister.getInstance();
	        
			//synchronize all of them (firmware versions)
			for (Iterator iter = appliancePKs.iterator(); iter.hasNext();) {
				// Checking at the top of every iteration lets a cancel take effect between
				// appliances, not only after the whole pass.
				ctx.stopIfExecutionIsCanceled();

				AppliancePK pk = (AppliancePK) iter.next();
	            if (operationRegister.isApplianceLocked(pk))
	                continue;
	            // One failing appliance must not abort the report, so its exception is dropped and
	            // the loop moves on to the next key.
	            try {
	            	applianceManager.synchronizeApplianceFirmwareFromDeviceToDB(ctx, pk);
	            }
	            catch (Exception e) {
	                //Catch the exceptions, if synchronization fails then dont bother about it. 
	            }
			}
		}
		
		ReportManager reportManager = BeanHelper.getReportManager();
		ApplianceType type = null;
		String typeAsString = cmd.getApplianceType();
		// A null type or exactly "All" leaves the filter null, which means every type. The
		// comparison is case sensitive, so "all" becomes a type named "all".
		if(typeAsString != null && !typeAsString.equals("All"))
		{
			type = new ApplianceType();
			type.setName(cmd.getApplianceType());
		}
		
		Collection ret = reportManager.getAssetManagementReportData(ctx, type,true, true);
		
		// Checked again after the report query, so a cancel issued during the query is seen before
		// the result is built.
		ctx.stopIfExecutionIsCanceled();
		return new GetAssetManagementReportCommandResult(ret);
	}
}
