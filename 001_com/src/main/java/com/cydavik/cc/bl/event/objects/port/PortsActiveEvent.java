package com.cydavik.cc.bl.event.objects.port;

import java.util.Collection;

/**
 * Raised when ports became available; the collection holds their keys.
 */
public class PortsActiveEvent extends PortsEvent {
	private static final long serialVersionUID = 1855352524767032188L;

	/**
	 * The collection holds port keys and is stored by reference.
	 */
	public PortsActiveEvent(Collection ports) {
		super(ports);
	}
}
