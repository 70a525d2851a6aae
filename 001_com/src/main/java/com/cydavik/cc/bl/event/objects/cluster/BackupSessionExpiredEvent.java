package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised on the primary node when the session with the backup node expired.
 */
public class BackupSessionExpiredEvent extends CCEvent {
	private static final long serialVersionUID = 8818051509367261305L;

	private String ip;

	public BackupSessionExpiredEvent(String ip) {
		// The address is stored as given text; it is neither parsed nor validated.
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
