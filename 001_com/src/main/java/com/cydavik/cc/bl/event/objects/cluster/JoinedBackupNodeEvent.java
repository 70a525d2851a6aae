package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the backup node at the given address joined the cluster.
 */
public class JoinedBackupNodeEvent extends CCEvent {
	private static final long serialVersionUID = 5718803609953997069L;

	private String ip;

	public JoinedBackupNodeEvent(String ip) {
		// Address kept as given text; it is neither parsed nor validated.
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
