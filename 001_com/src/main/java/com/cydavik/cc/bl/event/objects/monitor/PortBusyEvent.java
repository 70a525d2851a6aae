/*
 * Signals a busy port with only the port key, passed to PortEvent; the event class alone tells
 * this state apart from the others.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when a port became busy.
 */
public class PortBusyEvent extends PortEvent {
	private static final long serialVersionUID = 2024039567957375836L;

	public PortBusyEvent(PortPK portPK) {
		super(portPK);
	}
}
