/*
 * Reports the version of a named backup by passing its name to BackupVersionExtracter and wrapping
 * the returned string in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.GetBackupVersionCommand;
import com.cydavik.cc.bl.command.objects.impl.system.result.GetBackupVersionCommandResult;
import com.cydavik.cc.bl.util.BackupVersionExtracter;

public class GetBackupVersionCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = 3256726190814672953L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetBackupVersionCommand cmd = (GetBackupVersionCommand)command;
		
		String backupName = cmd.getBackupName();
		// Whatever the extracter returns for an unknown or malformed name, including null, is
		// passed through unchanged.
		String version = BackupVersionExtracter.getVersion(backupName);
		
		return new GetBackupVersionCommandResult(version);
	}

}
