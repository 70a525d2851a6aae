/*
 * Event that records one interface's availability before and after a change, with the interface
 * key kept by InterfaceEvent; the values are set once in the constructor and only read afterwards.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Raised when the availability of one interface changed.
 */
public class InterfaceAvailabilityChangedEvent extends InterfaceEvent {
	private static final long serialVersionUID = 9041595582896190622L;

	/**
	 * Both values are stored as passed; nothing here checks that they differ or that either is
	 * non-null, so listeners should not assume a real transition.
	 */
	private InterfaceAvailability oldAvailability;
	private InterfaceAvailability newAvailability;

	public InterfaceAvailabilityChangedEvent(InterfacePK interfacePk, InterfaceAvailability oldAvailability, InterfaceAvailability newAvailability) {
		super(interfacePk);
		this.oldAvailability = oldAvailability;
		this.newAvailability = newAvailability;
	}

	public InterfaceAvailability getOldAvailability() {
		return oldAvailability;
	}

	public InterfaceAvailability getNewAvailability() {
		return newAvailability;
	}
}
