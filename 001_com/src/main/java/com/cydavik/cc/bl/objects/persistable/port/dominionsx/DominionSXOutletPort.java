package com.cydavik.cc.bl.objects.persistable.port.dominionsx;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;

/**
 * Outlet of a power strip managed by a Dominion SX. It takes any outlet key: the SX plugin
 * converts power strip outlets into these by copying their values, key included.
 */
public class DominionSXOutletPort extends OutletPort {

	private static final long serialVersionUID = 272683708720423152L;

	/**
	 * Declares no key of its own, so any key OutletPort accepts stays as copied.
	 */
	public DominionSXOutletPort() {
	}
}
