/*
 * Command result returning a cluster's backup node entry points as one ClusterNetworkEntryPoints
 * object, stored unchanged; a null passed in comes back as null from the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

public class GetBackupNodeAddressCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3862932322001807875L;

	private ClusterNetworkEntryPoints backupAddresses;

	public GetBackupNodeAddressCommandResult(ClusterNetworkEntryPoints backupAddresses) {
		this.backupAddresses = backupAddresses;
	}

	public ClusterNetworkEntryPoints getBackupAddresses() {
		return backupAddresses;
	}
}
