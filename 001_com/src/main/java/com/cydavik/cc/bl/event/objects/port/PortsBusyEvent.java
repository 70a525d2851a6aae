package com.cydavik.cc.bl.event.objects.port;

import java.util.Collection;

/**
 * Raised when ports became busy; the collection holds their keys.
 */
public class PortsBusyEvent extends PortsEvent {
	private static final long serialVersionUID = -1016374102374884742L;

	/**
	 * Holds port keys, stored as given without copying or a null check.
	 */
	public PortsBusyEvent(Collection ports) {
		super(ports);
	}
}
