/*
 * A cluster event whose only state is the backup node's IP address, set at construction and read
 * back through its getter.
 */
package com.cydavik.cc.bl.event.objects.cluster;

/**
 * Sent when the backup node failed.
 */
public class ClusterBackupFailedEvent extends ClusterEvent {
	private static final long serialVersionUID = -9163123727112755381L;

	private String backupIp;

	public ClusterBackupFailedEvent(String backupIp) {
		this.backupIp = backupIp;
	}

	public String getBackupIp() {
		return backupIp;
	}
}
