/*
 * Identifies a configuration backup to delete by its ApplianceBackupPK alone, with no appliance
 * key sent along.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;

/**
 * Deletes an appliance configuration backup.
 */
public class DeleteApplianceBackupCommand extends AbstractCommand {

	private static final long serialVersionUID = 2808268367078418462L;

	/**
	 * Set only by the constructor; a null key is stored as given.
	 */
	protected ApplianceBackupPK applianceBackupPK;

	public DeleteApplianceBackupCommand(ApplianceBackupPK applianceBackupPK) {
		super();
		this.applianceBackupPK = applianceBackupPK;
	}

	public ApplianceBackupPK getApplianceBackupPK() {
		return applianceBackupPK;
	}
}
