package com.cydavik.cc.bl.event.objects.noc;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Events of the configuration of a CC-NOC, carrying its address.
 */
public abstract class NOCEvent extends CCEvent {
	private static final long serialVersionUID = -7516025265502716588L;

	/**
	 * Set only in the constructor and has no setter, so the address is fixed per event.
	 */
	private String nocIP;

	/**
	 * Protected, so only subclasses create it; the address is stored without a null check.
	 */
	protected NOCEvent(String nocIP) {
		this.nocIP = nocIP;
	}

	public String getNocIP() {
		return nocIP;
	}
}
