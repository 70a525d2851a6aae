package com.cydavik.cc.bl.objects.persistable.port.dominionsx2;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;

/**
 * Outlet of a power strip managed by a Dominion SX2.
 */
public class DominionSX2OutletPort extends OutletPort {

	private static final long serialVersionUID = 7675181186097480000L;

	/**
	 * Declares no key field, so the key handling of OutletPort applies.
	 */
	public DominionSX2OutletPort() {
	}
}
