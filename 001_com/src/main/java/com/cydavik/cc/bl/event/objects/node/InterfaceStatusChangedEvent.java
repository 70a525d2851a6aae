/*
 * Event that records one interface's status before and after a change, with the interface key kept
 * by InterfaceEvent and all values set once in the constructor.
 */
package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Raised when the status of one interface changed.
 */
public class InterfaceStatusChangedEvent extends InterfaceEvent {
	private static final long serialVersionUID = 4869808361302896778L;

	/**
	 * Neither status is checked for null or for equality with the other.
	 */
	private InterfaceStatus oldStatus;
	private InterfaceStatus currentStatus;

	public InterfaceStatusChangedEvent(InterfacePK interfacePk, InterfaceStatus oldStatus, InterfaceStatus currentStatus) {
		super(interfacePk);
		this.oldStatus = oldStatus;
		this.currentStatus = currentStatus;
	}

	public InterfaceStatus getOldStatus() {
		return oldStatus;
	}

	public InterfaceStatus getCurrentStatus() {
		return currentStatus;
	}
}
