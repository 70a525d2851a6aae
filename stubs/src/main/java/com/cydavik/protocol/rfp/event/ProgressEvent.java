// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: a step of a file transfer to a device (its phase, and how far it has got).
package com.cydavik.protocol.rfp.event;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int eventPhase;
	private final long done;
	private final long total;

	public ProgressEvent(Object source, int eventPhase, long done, long total) {
		super(source);
		this.eventPhase = eventPhase;
		this.done = done;
		this.total = total;
	}

	public int getEventPhase() {
		return eventPhase;
	}

	public long getDone() {
		return done;
	}

	public long getTotal() {
		return total;
	}
}
