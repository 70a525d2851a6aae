package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the backup node was removed from the cluster.
 */
public class RemovedBackupNodeEvent extends CCEvent {
	/**
	 * No fields: unlike the join events, no node address is carried.
	 */
	private static final long serialVersionUID = -7721334661591709278L;
}
