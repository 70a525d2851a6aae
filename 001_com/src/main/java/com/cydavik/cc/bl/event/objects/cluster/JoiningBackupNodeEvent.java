package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the backup node at the given address starts to join the cluster.
 */
public class JoiningBackupNodeEvent extends CCEvent {
	private static final long serialVersionUID = 100441356626302047L;

	private String ip;

	/**
	 * Address kept as given text, unchecked; null is accepted.
	 */
	public JoiningBackupNodeEvent(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
