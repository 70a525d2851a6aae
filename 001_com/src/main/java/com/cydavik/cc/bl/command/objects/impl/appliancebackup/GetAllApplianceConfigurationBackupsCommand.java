/*
 * Asks for configuration backups either for one appliance key or for a collection of keys,
 * depending on which constructor is used. Each instance sets only one of appliancePk and
 * appliancePKs; the other stays null, so a handler must check which one is present before using
 * it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

/**
 * Gets the configuration backups of one appliance, or of each appliance of a list.
 */
public class GetAllApplianceConfigurationBackupsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2381167736460529432L;

	protected AppliancePK appliancePk;
	protected Collection appliancePKs;
	/**
	 * Defaults to false. Only the two-argument single-appliance constructor can set it, so an
	 * instance built from a collection of keys always reads false here.
	 */
	protected boolean loadBackupsFromThisDeviceOnly;

	public GetAllApplianceConfigurationBackupsCommand(AppliancePK appliancePk) {
		super();
		this.appliancePk = appliancePk;
	}

	public GetAllApplianceConfigurationBackupsCommand(AppliancePK appliancePk, boolean loadBackupsFromThisDeviceOnly) {
		super();
		this.appliancePk = appliancePk;
		this.loadBackupsFromThisDeviceOnly = loadBackupsFromThisDeviceOnly;
	}

	public GetAllApplianceConfigurationBackupsCommand(Collection appliancePKs) {
		super();
		this.appliancePKs = appliancePKs;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	public Collection getAppliancePKs() {
		return appliancePKs;
	}

	public boolean isLoadBackupsFromThisDeviceOnly() {
		return loadBackupsFromThisDeviceOnly;
	}
}
