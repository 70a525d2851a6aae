/*
 * Adds no state or behaviour to SNMPPduOutletPort beyond its own serialization version.
 */
package com.cydavik.cc.bl.objects.persistable.port.snmppdu;

public class ServerTechProXOutletPort extends SNMPPduOutletPort {

	private static final long serialVersionUID = 3387631440491664071L;

}
