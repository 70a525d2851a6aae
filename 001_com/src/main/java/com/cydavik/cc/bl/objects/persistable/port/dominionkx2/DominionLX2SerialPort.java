/*
 * Reuses DominionKX3SerialPort unchanged, adding only its own class and serialVersionUID.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

public class DominionLX2SerialPort extends DominionKX3SerialPort {
    private static final long serialVersionUID = -4815831062396503784L;
}
