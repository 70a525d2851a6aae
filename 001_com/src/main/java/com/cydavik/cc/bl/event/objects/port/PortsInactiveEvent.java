package com.cydavik.cc.bl.event.objects.port;

import java.util.Collection;

/**
 * Raised when ports became unavailable; the collection holds their keys.
 */
public class PortsInactiveEvent extends PortsEvent {
	private static final long serialVersionUID = -7856892587405162961L;

	/**
	 * Holds port keys, stored as given; an empty collection is accepted.
	 */
	public PortsInactiveEvent(Collection ports) {
		super(ports);
	}
}
