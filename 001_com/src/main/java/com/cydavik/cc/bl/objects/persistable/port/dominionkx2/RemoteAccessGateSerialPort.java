/*
 * Serial port subclass inheriting everything from its parent, adding nothing of its own.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

public class RemoteAccessGateSerialPort extends DominionKX4_101SerialPort {

	private static final long serialVersionUID = -2848145764447189151L;

}
