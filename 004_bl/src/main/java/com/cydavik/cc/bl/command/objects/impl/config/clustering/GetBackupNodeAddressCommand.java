package com.cydavik.cc.bl.command.objects.impl.config.clustering;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

/**
 * Asks for the addresses of the backup node of the primary node given.
 */
public class GetBackupNodeAddressCommand extends AbstractCommand {

	private static final long serialVersionUID = 1325198709954933218L;

	/**
	 * Stored as given, not copied; a null primary is accepted without a check.
	 */
	private ClusterNetworkEntryPoints primary;

	public GetBackupNodeAddressCommand(ClusterNetworkEntryPoints primary) {
		this.primary = primary;
	}

	public ClusterNetworkEntryPoints getPrimary() {
		return primary;
	}
}
