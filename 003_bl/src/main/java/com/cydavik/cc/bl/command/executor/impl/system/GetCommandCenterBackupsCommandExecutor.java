/*
 * Returns the current collection of command center backups, read from BackupListManager, wrapped
 * in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.GetCommandCenterBackupsCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetCommandCenterBackupsCommandResult;

import java.util.Collection;

public class GetCommandCenterBackupsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetCommandCenterBackupsCommand cmd = (GetCommandCenterBackupsCommand)command;
		
		// The raw Collection comes straight from the backup list manager; its element type is not
		// checked here.
		Collection backupInfos = BackupListManager.getBackupsList();
		
		return new GetCommandCenterBackupsCommandResult(backupInfos);
	}

}
