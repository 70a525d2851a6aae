package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Port events carry the key of the port they are about.
 */
public abstract class PortEvent extends CCEvent {
	private static final long serialVersionUID = 8621813648153496215L;

	private PortPK portPK;

	/**
	 * Protected, so only subclasses create it; the key is not checked.
	 */
	protected PortEvent(PortPK portPK) {
		this.portPK = portPK;
	}

	public PortPK getPortPK() {
		return portPK;
	}
}
