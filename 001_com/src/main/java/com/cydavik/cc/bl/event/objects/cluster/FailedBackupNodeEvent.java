package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the backup node of the cluster failed.
 */
public class FailedBackupNodeEvent extends CCEvent {
	/**
	 * No fields: the event type alone signals the failure, without the node address.
	 */
	private static final long serialVersionUID = -3292548321904442228L;
}
