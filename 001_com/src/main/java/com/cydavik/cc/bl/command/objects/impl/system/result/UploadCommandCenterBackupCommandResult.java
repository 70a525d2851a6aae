/*
 * Result that is built empty and then filled through setBackupInfos; until that setter runs,
 * getBackupInfos returns null.
 */
package com.cydavik.cc.bl.command.objects.impl.system.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Carries the list of backups after the upload.
 */
public class UploadCommandCenterBackupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2315048090829667917L;

	/**
	 * Raw Collection, so element types are not checked here.
	 */
	private Collection backupInfos;

	public UploadCommandCenterBackupCommandResult() {
		super();
	}

	public Collection getBackupInfos() {
		return backupInfos;
	}

	public void setBackupInfos(Collection backupInfos) {
		this.backupInfos = backupInfos;
	}
}
