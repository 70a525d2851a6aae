/*
 * Signals that a port became available, passing only the port key to PortEvent; the busy and
 * inactive events carry the same data, so only the class marks the state.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a port became available.
 */
public class PortActiveEvent extends PortEvent {
	private static final long serialVersionUID = 7116760279012128495L;

	public PortActiveEvent(PortPK portPK) {
		super(portPK);
	}
}
