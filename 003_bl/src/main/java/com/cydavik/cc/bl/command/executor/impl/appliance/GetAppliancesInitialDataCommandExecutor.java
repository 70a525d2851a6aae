/*
 * Gathers the initial appliance data for the current context from the appliance security manager
 * and returns it in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAppliancesInitialDataCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetAppliancesInitialDataCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The command argument is never read, so only the executor's context goes into the lookup.
		ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
		AppliancesInitialData applianceInitialData = asm.getAppliancesInitialData(this.getContext());
		return new GetAppliancesInitialDataCommandResult(applianceInitialData);
	}

}
