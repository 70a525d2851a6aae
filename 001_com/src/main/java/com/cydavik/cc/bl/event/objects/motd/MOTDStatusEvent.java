package com.cydavik.cc.bl.event.objects.motd;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Tells clients whether the message of the day is enabled.
 */
public class MOTDStatusEvent extends CCEvent {
	private static final long serialVersionUID = 374586317377465498L;

	private Boolean enabled;

	public MOTDStatusEvent(Boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		// A null flag counts as disabled rather than throwing on unboxing.
		return Boolean.TRUE.equals(enabled);
	}
}
