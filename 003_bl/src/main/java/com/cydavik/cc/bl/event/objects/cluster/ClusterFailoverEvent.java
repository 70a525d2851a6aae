package com.cydavik.cc.bl.event.objects.cluster;

/**
 * Sent when the backup node took over as primary.
 */
public class ClusterFailoverEvent extends ClusterEvent {
	private static final long serialVersionUID = 8844200288571521201L;

	private String backupIp;

	/**
	 * Only the backup address is set here; the cluster message stays null until setClusterMessage.
	 */
	public ClusterFailoverEvent(String backupIp) {
		this.backupIp = backupIp;
	}

	public String getBackupIp() {
		return backupIp;
	}
}
