package com.cydavik.cc.bl.objects.persistable.port.dominionsx;

import com.cydavik.cc.bl.objects.persistable.port.OutletPort;

/**
 * Outlet of a power strip managed by a Dominion SX. Keeps the outlet key of its superclass, so an outlet converted from a plain power strip outlet keeps its key type.
 */
public class DominionSXOutletPort extends OutletPort {

	private static final long serialVersionUID = 272683708720423152L;

	public DominionSXOutletPort() {
	}
}
