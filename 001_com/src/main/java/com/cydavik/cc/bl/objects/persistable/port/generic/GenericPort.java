/*
 * Adds no state to the base port and only narrows the primary key to GenericPortPK, kept in its
 * own field so getPrimaryKey returns what setPrimaryKey stored.
 */
package com.cydavik.cc.bl.objects.persistable.port.generic;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.generic.pk.GenericPortPK;

/**
 * Port of a generic appliance.
 */
public class GenericPort extends Port {

	private static final long serialVersionUID = -7054267552128350457L;

	protected GenericPortPK primaryKey;

	public GenericPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (GenericPortPK) primaryKey;
	}
}
