package com.cydavik.cc.bl.objects.persistable.port.dominionkx2;

/**
 * Outlet of a power strip managed by a Dominion ViX.
 */
public class DominionViXOutletPort extends DominionKX3OutletPort {

	private static final long serialVersionUID = 2789205501196499818L;

	/**
	 * No key overrides, so setPrimaryKey requires a DominionKX3OutletPortPK.
	 */
	public DominionViXOutletPort() {
	}
}
