package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the backup node at the given address could not join the cluster.
 */
public class CannotJoinBackupNodeEvent extends CCEvent {
	private static final long serialVersionUID = -1280398132107282667L;

	private String ip;

	public CannotJoinBackupNodeEvent(String ip) {
		// Address kept as plain text, unparsed; null is accepted.
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
