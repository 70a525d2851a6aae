/*
 * Command that names the backup to remove by a BackupInfo object, which is set once in the
 * constructor and read back through getBackupInfo.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;

public class RemoveCommandCenterBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 4305793372792331107L;

	private BackupInfo backupInfo;

	public RemoveCommandCenterBackupCommand(BackupInfo backupInfo) {
		this.backupInfo = backupInfo;
	}

	public BackupInfo getBackupInfo() {
		return backupInfo;
	}
}
