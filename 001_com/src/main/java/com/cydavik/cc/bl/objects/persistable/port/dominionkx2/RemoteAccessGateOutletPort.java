package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

// outlet port for Remote Access Gate
public class RemoteAccessGateOutletPort extends DominionKX4_101OutletPort {
	/**
	 * Adds nothing; the type alone tells the outlet port apart.
	 */
	private static final long serialVersionUID = -455137200406604166L;

}
