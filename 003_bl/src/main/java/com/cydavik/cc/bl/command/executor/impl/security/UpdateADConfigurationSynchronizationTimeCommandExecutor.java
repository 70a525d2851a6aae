/*
 * Passes the synchronization time, the client-clock-check flag and the on-demand flag from the
 * command to AASManager.updateADConfigurationSynchronizationTime. It returns success whenever the
 * manager does not throw.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateADConfigurationSynchronizationTimeCommand;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Updates the time of AD configuration synchronization 
 */
public class UpdateADConfigurationSynchronizationTimeCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateADConfigurationSynchronizationTimeCommand cmd = (UpdateADConfigurationSynchronizationTimeCommand) command;
		try {
			AASManager aasManager = BeanHelper.getAASManager();
			aasManager.updateADConfigurationSynchronizationTime (cmd.getSyncrhonizationTime(), cmd.getIsSynClientsClockChecked(), cmd.getOnDemandSyn());
		}
		catch (AASException asse) {
			// An AASException is rewrapped as a plain Exception with a fixed message, keeping the
			// manager's exception as the cause; other exceptions pass through unchanged.
			throw new Exception ("Problems updating AD configuration synchronization time.", asse);
		}
		
		return new SuccessCommandResult();
	}
	
}
