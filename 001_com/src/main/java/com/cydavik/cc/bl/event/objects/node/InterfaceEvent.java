package com.cydavik.cc.bl.event.objects.node;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Interface events carry the key of the interface they are about.
 */
public abstract class InterfaceEvent extends CCEvent {
	private static final long serialVersionUID = -9165753098066319323L;

	private InterfacePK interfacePk;

	/**
	 * Protected, so only subclasses create it. The key is stored without a null check.
	 */
	protected InterfaceEvent(InterfacePK interfacePk) {
		this.interfacePk = interfacePk;
	}

	public InterfacePK getInterfacePk() {
		return interfacePk;
	}
}
