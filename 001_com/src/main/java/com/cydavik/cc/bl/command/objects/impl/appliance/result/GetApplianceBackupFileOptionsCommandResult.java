/*
 * Holds the backup options as one raw map set in the constructor; getBackupFileOptions returns
 * that map itself, and its key and value types are unchecked.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

/**
 * The options stored with the backup.
 */
public class GetApplianceBackupFileOptionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2492079987660789399L;

	protected Map backupFileOptions;

	public GetApplianceBackupFileOptionsCommandResult(Map backupFileOptions) {
		super();
		this.backupFileOptions = backupFileOptions;
	}

	public Map getBackupFileOptions() {
		return backupFileOptions;
	}
}
