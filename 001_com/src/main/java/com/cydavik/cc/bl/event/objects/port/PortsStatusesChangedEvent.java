package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Map;

/**
 * Raised when the status of several ports changed; maps each port key to its new status.
 */
public class PortsStatusesChangedEvent extends CCEvent {
	private static final long serialVersionUID = -2493635850226668644L;

	private Map portPkToNewPortStatus;

	/**
	 * Raw map from port key to new status, kept by reference; old statuses are not carried.
	 */
	public PortsStatusesChangedEvent(Map portPkToNewPortStatus) {
		this.portPkToNewPortStatus = portPkToNewPortStatus;
	}

	public Map getPortPkToNewPortStatus() {
		return portPkToNewPortStatus;
	}
}
