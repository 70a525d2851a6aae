/*
 * Event holding an interface key and an integer type value, both set once. It extends CCEvent
 * directly rather than InterfaceEvent, so it keeps its own ifacePk.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Raised when the detected RILO type of an interface changed.
 */
public class UpdateRiloSubTypeEvent extends CCEvent {
	private static final long serialVersionUID = -7317191514859193088L;

	private InterfacePK ifacePk;
	/**
	 * Boxed Integer, so null can be stored.
	 */
	private Integer riloType;

	public UpdateRiloSubTypeEvent(InterfacePK ifacePk, Integer riloType) {
		this.ifacePk = ifacePk;
		this.riloType = riloType;
	}

	public InterfacePK getIfacePk() {
		return ifacePk;
	}

	public Integer getRiloType() {
		return riloType;
	}
}
