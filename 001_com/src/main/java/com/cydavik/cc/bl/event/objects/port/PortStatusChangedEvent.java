/*
 * Event for one port's status change, holding the port key and the old and new status. It extends
 * CCEvent directly, not PortEvent, so it keeps its own portPK.
 */
package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when the status of one port changed.
 */
public class PortStatusChangedEvent extends CCEvent {
	private static final long serialVersionUID = -2423233494372536187L;

	private PortPK portPK;
	/**
	 * Both statuses are stored as passed, with no check that they differ or are non-null.
	 */
	private PortStatus oldStatus;
	private PortStatus newStatus;

	public PortStatusChangedEvent(PortPK portPK, PortStatus oldStatus, PortStatus newStatus) {
		this.portPK = portPK;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public PortStatus getOldStatus() {
		return oldStatus;
	}

	public PortStatus getNewStatus() {
		return newStatus;
	}
}
