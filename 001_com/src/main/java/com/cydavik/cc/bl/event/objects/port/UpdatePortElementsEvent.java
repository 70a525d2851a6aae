package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when the category elements or the outlet state of a port changed.
 */
public class UpdatePortElementsEvent extends PortEvent {
	private static final long serialVersionUID = -2395346426328595477L;

	/**
	 * Carries only the port key held by PortEvent; none of the changed values travel with it.
	 */
	public UpdatePortElementsEvent(PortPK portPK) {
		super(portPK);
	}
}
