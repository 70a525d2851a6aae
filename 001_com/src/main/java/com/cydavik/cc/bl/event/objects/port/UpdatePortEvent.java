package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised after a port was updated.
 */
public class UpdatePortEvent extends PortEvent {
	private static final long serialVersionUID = -8045556028982702264L;

	/**
	 * Only the port key travels; the updated values do not.
	 */
	public UpdatePortEvent(PortPK portPK) {
		super(portPK);
	}
}
