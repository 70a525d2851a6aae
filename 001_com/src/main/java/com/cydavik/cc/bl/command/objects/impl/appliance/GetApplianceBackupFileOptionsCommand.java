/*
 * Takes the same ApplianceBackupPK as GetApplianceBackupFileCommand but asks for the options kept
 * with the backup rather than for the file.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;

/**
 * Gets the options stored with an appliance configuration backup.
 */
public class GetApplianceBackupFileOptionsCommand extends AbstractCommand {

	/**
	 * Changing this breaks deserialization of instances written with the old value.
	 */
	private static final long serialVersionUID = 1765689394395552211L;

	protected ApplianceBackupPK applianceBackupPK;

	public GetApplianceBackupFileOptionsCommand(ApplianceBackupPK applianceBackupPK) {
		super();
		this.applianceBackupPK = applianceBackupPK;
	}

	public ApplianceBackupPK getApplianceBackupPK() {
		return applianceBackupPK;
	}
}
