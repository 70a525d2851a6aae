/*
 * Adds a flow control string to an RDM serial port and narrows its primary key to
 * DominionSXRDMSerialPortPK, held in a field of its own. copyValuesFrom lets the parent merge its
 * fields first, then merges flow control.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionsx;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx.pk.DominionSXRDMSerialPortPK;

/**
 * Serial port of a Dominion SX managed over RDM.
 */
public class DominionSXRDMSerialPort extends RDMSerialPort {

	private static final long serialVersionUID = 5604645263967767673L;

	protected DominionSXRDMSerialPortPK primaryKey;
	protected String flowControl;

	public DominionSXRDMSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any type other than DominionSXRDMSerialPortPK or a subclass throws
		// ClassCastException; null is stored as is.
		this.primaryKey = (DominionSXRDMSerialPortPK) primaryKey;
	}

	public String getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(String flowControl) {
		this.flowControl = flowControl;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source of another type copies nothing, not even the inherited fields.
		if (src == null || !(src instanceof DominionSXRDMSerialPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		DominionSXRDMSerialPort s = (DominionSXRDMSerialPort) src;
		// A null source value keeps the current one unless copyNulls is true, which clears it.
		if (s.flowControl != null || copyNulls) {
			this.flowControl = s.flowControl;
		}
	}
}
