package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdatePortApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Handles an update-port-startup-properties command for a port and user pair.
 */
public class UpdatePortApplicationStartupPropertiesCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdatePortApplicationStartupPropertiesCommand cmd = (UpdatePortApplicationStartupPropertiesCommand) command;
		
		ApplicationManagerLocal applicationManager = BeanHelper.getApplicationManagerHome().create();
		// No application key and no caller context are passed here; only the port, the user and
		// the parameters go to the manager.
		// Startup properties are kept per node interface; a port's are those of the interface on it.
		Interface portInterface = BeanHelper.getNodeManager().getInterfaceByPortPk(cmd.getPortPK());
		if (portInterface == null) {
			throw new ApplicationManagerException("No interface is connected to port " + cmd.getPortPK());
		}
		applicationManager.updateInterfaceApplicationStartupProperties((InterfacePK) portInterface.getPrimaryKey(), cmd.getUserPK(), cmd.getParameters());
		return new SuccessCommandResult();
	}

}
