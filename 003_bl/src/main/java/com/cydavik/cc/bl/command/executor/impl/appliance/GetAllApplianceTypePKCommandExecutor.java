/*
 * Chooses between two appliance-manager queries based on one command flag and returns the chosen
 * key collection in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceTypePKCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceTypePKCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * This implements an command executor to retrieve the primary keys of 
 * all appliance types, or of the user-visible ones only.
 */
public class GetAllApplianceTypePKCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {	
		GetAllApplianceTypePKCommand cmd = (GetAllApplianceTypePKCommand)command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		
		Collection applianceTypePK = null;
		// The flag is the only value read from the command, and neither query receives a context.
		if (cmd.isHideMarkedAsUserInvisible()){
			applianceTypePK = appManager.findUserVisibleApplianceTypePK();
		}else{
			applianceTypePK = appManager.findAllApplianceTypePK();
		}
		// The chosen query's collection goes into the result as returned, null included.
		return new GetAllApplianceTypePKCommandResult(applianceTypePK);
	}
}
