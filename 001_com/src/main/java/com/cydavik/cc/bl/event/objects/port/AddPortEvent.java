package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised after a port was added.
 */
public class AddPortEvent extends PortEvent {
	private static final long serialVersionUID = 843036427535389535L;

	/**
	 * Carries only the port key; AddPortsEvent carries Port objects.
	 */
	public AddPortEvent(PortPK portPK) {
		super(portPK);
	}
}
