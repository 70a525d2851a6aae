package com.cydavik.cc.bl.event.objects.port;

import java.util.Collection;

/**
 * Raised after ports were added; the collection holds the Port objects.
 */
public class AddPortsEvent extends PortsEvent {
	private static final long serialVersionUID = 5300512849446424795L;

	/**
	 * Unlike the other PortsEvent subclasses shown, the collection holds Port objects, not keys.
	 */
	public AddPortsEvent(Collection ports) {
		super(ports);
	}
}
