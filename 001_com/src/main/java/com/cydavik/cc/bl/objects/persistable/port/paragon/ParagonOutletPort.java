/*
 * Adds no state to the outlet port and only narrows the primary key to ParagonOutletPortPK, which
 * derives from RDMOutletPortPK, kept in its own field for getPrimaryKey.
 */
package com.cydavik.cc.bl.objects.persistable.port.paragon;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonOutletPortPK;

/**
 * Outlet of a power strip managed by a Paragon.
 */
public class ParagonOutletPort extends OutletPort {

	private static final long serialVersionUID = -3392375221887701196L;

	protected ParagonOutletPortPK primaryKey;

	public ParagonOutletPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type, including a plain RDMOutletPortPK, throws ClassCastException.
		this.primaryKey = (ParagonOutletPortPK) primaryKey;
	}
}
