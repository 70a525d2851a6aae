/*
 * Carries the backup contents as a byte array; the array is stored by reference, so writing into
 * the returned array changes this result.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The backup as a file.
 */
public class GetApplianceBackupFileCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1854603125851328574L;

	protected byte[] backupFile;

	public GetApplianceBackupFileCommandResult(byte[] backupFile) {
		super();
		this.backupFile = backupFile;
	}

	public byte[] getBackupFile() {
		return backupFile;
	}
}
