package com.cydavik.cc.bl.objects.persistable.port.snmppdu;

/**
 * Outlet of a Server Technology power distribution unit.
 */
public class ServerTechOutletPort extends SNMPPduOutletPort {

	private static final long serialVersionUID = 3875271430404538835L;

	public ServerTechOutletPort() {
	}
}
