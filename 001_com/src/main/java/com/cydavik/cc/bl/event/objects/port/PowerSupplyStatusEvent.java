package com.cydavik.cc.bl.event.objects.port;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Raised when the status of a power supply port changed (1 on, 0 off, null unknown).
 */
public class PowerSupplyStatusEvent extends CCEvent {
	private static final long serialVersionUID = -8836240897495085091L;

	private PortPK portPK;
	/**
	 * Boxed so that null can carry the unknown status; check for null before unboxing it to an
	 * int.
	 */
	private Integer status;

	public PowerSupplyStatusEvent(PortPK portPK, Integer status) {
		this.portPK = portPK;
		this.status = status;
	}

	public PortPK getPortPK() {
		return portPK;
	}

	public Integer getStatus() {
		return status;
	}
}
