/*
 * Signals that a port became unavailable, passing only the port key to PortEvent; the class alone
 * marks the state.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a port became unavailable.
 */
public class PortInactiveEvent extends PortEvent {
	private static final long serialVersionUID = -4836703887535346210L;

	public PortInactiveEvent(PortPK portPK) {
		super(portPK);
	}
}
