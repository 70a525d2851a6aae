/*
 * Deletes one command center backup file through BackupListManager, syncs the change across the
 * cluster with rsync, and writes an audit entry naming the removed file.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.RemoveCommandCenterBackupCommand;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;

public class RemoveCommandCenterBackupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		RemoveCommandCenterBackupCommand cmd = (RemoveCommandCenterBackupCommand)command;
		
		// Remove backup
		BackupListManager.removeBackup(cmd.getBackupInfo().getFileName());
		
		// Invoke RSYNC
		FileHelper.invokeRSYNCWithCluster(this);

		// Log to audit trail
        auditTrailLogger.info(MessageCode.BACKUP_REMOVED, 
        		new Object[] {cmd.getBackupInfo().getFileName()});

		// Success is returned only when removal, sync and audit logging all complete without
		// throwing.
		return new SuccessCommandResult();
	}

}
