package com.cydavik.cc.bl.objects.persistable.port.snmppdu;

/**
 * Outlet of a PX2 power distribution unit.
 */
public class PX2OutletPort extends SNMPPduOutletPort {

	private static final long serialVersionUID = -5458101666024218303L;

	/**
	 * Key handling is inherited, so keys must be SNMPPduOutletPortPK instances.
	 */
	public PX2OutletPort() {
	}
}
