package com.cydavik.cc.bl.event.objects.motd;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the message of the day changed: changes is 1 when it was enabled, 2 when it
 * was disabled and 3 for a new text; userWhoModified names who changed it.
 */
public class MOTDChangedEvent extends CCEvent {
	private static final long serialVersionUID = 1852285400537901115L;

	private String userWhoModified;
	/**
	 * Stays 0 until setChanges is called; the codes run in a different order from
	 * LoginBannerChangedEvent.
	 */
	private int changes;

	public MOTDChangedEvent() {
	}

	public String getUserWhoModified() {
		return userWhoModified;
	}

	public void setUserWhoModified(String userWhoModified) {
		this.userWhoModified = userWhoModified;
	}

	public int getChanges() {
		return changes;
	}

	public void setChanges(int changes) {
		this.changes = changes;
	}
}
