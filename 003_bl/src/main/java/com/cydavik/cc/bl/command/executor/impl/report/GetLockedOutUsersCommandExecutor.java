/*
 * Returns the locked-out users reported by the AAS manager, wrapped in a result with no filtering;
 * the command argument is not read.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetLockedOutUsersCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetLockedOutUsersCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AASManager aasManager = BeanHelper.getAASManager();
		Collection lockedOutUsers = aasManager.getLockedOutUsers();
		
		return new GetLockedOutUsersCommandResult(lockedOutUsers);
	}
	
	
}
