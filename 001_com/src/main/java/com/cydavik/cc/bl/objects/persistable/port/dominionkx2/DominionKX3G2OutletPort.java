/*
 * Outlet port subclass that inherits everything from its parent, declaring only a serialization
 * version.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

// outlet port for DominionKX3-G2
public class DominionKX3G2OutletPort extends DominionKX3OutletPort {
	private static final long serialVersionUID = 7294465347990864289L;

}
