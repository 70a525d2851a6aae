/*
 * Abstract base for outlet ports. It adds one link, connectedToPort, which is the key of another
 * port. Subclasses declare their own narrower key field and override both key accessors.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Base of the outlet ports of power strips; an outlet may be associated with the port it powers
 * (connectedToPort).
 */
public abstract class OutletPort extends Port {

	private static final long serialVersionUID = -6613509672283446904L;

	protected OutletPortPK primaryKey;
	protected PortPK connectedToPort;

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any key that is not an OutletPortPK throws ClassCastException.
		this.primaryKey = (OutletPortPK) primaryKey;
	}

	public PortPK getConnectedToPort() {
		return connectedToPort;
	}

	public void setConnectedToPort(PortPK connectedToPort) {
		this.connectedToPort = connectedToPort;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		if (src == null || !(src instanceof OutletPort)) {
			return;
		}
		// The parent call merges Port's own fields first. The link then follows the same copyNulls
		// rule: with copyNulls false, a null link in the source keeps the current one.
		super.copyValuesFrom(src, copyNulls);
		OutletPort s = (OutletPort) src;
		if (s.connectedToPort != null || copyNulls) {
			this.connectedToPort = s.connectedToPort;
		}
	}
}
