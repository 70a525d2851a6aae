/*
 * Abstract base that stores one raw collection for the several-ports events; each subclass decides
 * what the elements are.
 */
package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import java.util.Collection;

/**
 * Events about several ports at once.
 */
public abstract class PortsEvent extends CCEvent {
	private static final long serialVersionUID = 5686899111131604622L;

	/**
	 * Stored by reference, not copied.
	 */
	private Collection ports;

	protected PortsEvent(Collection ports) {
		this.ports = ports;
	}

	public Collection getPorts() {
		return ports;
	}
}
