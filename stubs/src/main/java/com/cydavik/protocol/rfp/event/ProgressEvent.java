// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a step of a file transfer to a device, by its phase.
package com.cydavik.protocol.rfp.event;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int eventPhase;

	public ProgressEvent(Object source, int eventPhase) {
		super(source);
		this.eventPhase = eventPhase;
	}

	public int getEventPhase() {
		return eventPhase;
	}
}
