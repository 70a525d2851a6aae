/*
 * Holds an SX2 serial port record on top of RDMSerialPort. It adds flow control and interface type
 * strings and narrows the key to DominionSX2SerialPortPK. copyValuesFrom merges these two fields
 * after the parent's fields, and the labelled port number comes from the inherited port-id lookup.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionsx2;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionsx2.pk.DominionSX2SerialPortPK;

public class DominionSX2SerialPort extends RDMSerialPort {
	protected DominionSX2SerialPortPK primaryKey;
	protected String flowControl;
	protected String interfaceType;

    private static final long serialVersionUID = 0L;

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException for any other key type.
		this.primaryKey = (DominionSX2SerialPortPK) primaryKey;
	}

	public String getFlowControl() {
		return flowControl;
	}
	public void setFlowControl(final String flowControl) {
		this.flowControl = flowControl;
	}
	public String getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(final String interfaceType) {
		this.interfaceType = interfaceType;
	}
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls) {
		// A null or differently typed source leaves this object untouched, parent fields included.
		if (object == null || !(object instanceof DominionSX2SerialPort)) return;

		super.copyValuesFrom(object, copyNulls);
		// Reads the source's fields directly. A null value is copied only when copyNulls is true.
		if (((DominionSX2SerialPort)object).flowControl != null || copyNulls) {
			this.flowControl = ((DominionSX2SerialPort)object).flowControl;
		}
		if (((DominionSX2SerialPort)object).interfaceType != null || copyNulls) {
			this.interfaceType = ((DominionSX2SerialPort)object).interfaceType;
		}
	}

	/**
	 * Returns the port number taken from the Cydavik port id
	 * @return Integer
	 */
	@Override
	public Integer getLabelledPortNumber() {
		// Delegates entirely to the parent's port-id lookup, so this label changes whenever the
		// stored port id changes.
		return this.getPortFromCydavikPortId();
	}
}
