/*
 * Adds a Ghostable ghost flag to the RDM KVM port and narrows the primary key to ParagonKVMPortPK,
 * held in a field of its own. copyValuesFrom merges the flag after the parent's fields.
 */
package com.cydavik.cc.bl.objects.persistable.port.paragon;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonKVMPortPK;

/**
 * KVM port of a Paragon.
 */
public class ParagonKVMPort extends RDMKVMPort implements Ghostable {

	private static final long serialVersionUID = 7727230228969820952L;

	protected ParagonKVMPortPK primaryKey;
	protected Boolean ghost;

	public ParagonKVMPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (ParagonKVMPortPK) primaryKey;
	}

	public Boolean getGhost() {
		return ghost;
	}

	public void setGhost(Boolean ghost) {
		this.ghost = ghost;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source of another type, even another Ghostable port, copies nothing.
		if (src == null || !(src instanceof ParagonKVMPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		ParagonKVMPort s = (ParagonKVMPort) src;
		// A null source flag keeps the current one unless copyNulls is true, which clears it; so
		// true over false copies, null over true keeps true.
		if (s.ghost != null || copyNulls) {
			this.ghost = s.ghost;
		}
	}
}
