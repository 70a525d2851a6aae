/*
 * Names one stored backup by its ApplianceBackupPK; GetApplianceBackupFileOptionsCommand takes the
 * same key, while this one asks for the backup file itself.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;

/**
 * Gets an appliance configuration backup as a file.
 */
public class GetApplianceBackupFileCommand extends AbstractCommand {

	private static final long serialVersionUID = 2514124691762709054L;

	/**
	 * Null is stored as given; no check is made here.
	 */
	protected ApplianceBackupPK applianceBackupPK;

	public GetApplianceBackupFileCommand(ApplianceBackupPK applianceBackupPK) {
		super();
		this.applianceBackupPK = applianceBackupPK;
	}

	public ApplianceBackupPK getApplianceBackupPK() {
		return applianceBackupPK;
	}
}
