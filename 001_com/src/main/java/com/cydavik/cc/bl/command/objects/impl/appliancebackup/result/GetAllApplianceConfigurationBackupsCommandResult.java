/*
 * Holds either a flat Collection of backups or a Map of backups, depending on which constructor
 * was used; the other field stays null. Readers must know which form was built and call the
 * matching getter, because the other getter returns null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancebackup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;
import java.util.Map;

/**
 * The backups of one appliance, or a map from each appliance key to its backups.
 */
public class GetAllApplianceConfigurationBackupsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2393094936555352581L;

	protected Collection allApplianceConfigurationBackups;
	/**
	 * Raw Map, so its key and value types are not enforced here.
	 */
	protected Map allApplianceConfigurationBackupsMap;

	public GetAllApplianceConfigurationBackupsCommandResult(Collection allApplianceConfigurationBackups) {
		super();
		this.allApplianceConfigurationBackups = allApplianceConfigurationBackups;
	}

	public GetAllApplianceConfigurationBackupsCommandResult(Map allApplianceConfigurationBackupsMap) {
		super();
		this.allApplianceConfigurationBackupsMap = allApplianceConfigurationBackupsMap;
	}

	public Collection getAllApplianceConfigurationBackups() {
		return allApplianceConfigurationBackups;
	}

	public Map getAllApplianceConfigurationBackupsMap() {
		return allApplianceConfigurationBackupsMap;
	}
}
