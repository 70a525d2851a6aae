/*
 * Command that names one backup by a String; the name is set in the constructor and never changed,
 * as there is no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetBackupVersionCommand extends AbstractCommand {

	private static final long serialVersionUID = 152139622876667228L;

	private String backupName;

	public GetBackupVersionCommand(String backupName) {
		this.backupName = backupName;
	}

	public String getBackupName() {
		return backupName;
	}
}
