/*
 * Takes a module key and its configuration data from the command and stores them through the AAS
 * manager obtained from BeanHelper, then returns a success result. The cast fails with
 * ClassCastException for any other command type. Exceptions from the manager are not caught here,
 * so a failed store never yields a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateModuleConfigurationDataCommand;
import com.cydavik.cc.bl.objects.dto.security.JaasModuleConfigurationData;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateModuleConfigurationDataCommandExecutor extends AbstractCommandExecutor {
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateModuleConfigurationDataCommand cmd = (UpdateModuleConfigurationDataCommand) command;
		JaasPolicyModulePK modulePK = cmd.getModulePK();
		JaasModuleConfigurationData configurationData = cmd.getConfigurationData();
		
		AASManager aasManager = BeanHelper.getAASManager();
		
		aasManager.setModuleConfigurationData(modulePK, configurationData);
		
		return new SuccessCommandResult();
	}
}
