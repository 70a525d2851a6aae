/*
 * Subclass adding no state or behavior to its parent serial port.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

public class DominionKX3G2SerialPort extends DominionKX3SerialPort {

	private static final long serialVersionUID = -4815831062396503785L;

}
