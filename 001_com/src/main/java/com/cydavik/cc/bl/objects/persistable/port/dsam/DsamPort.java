/*
 * Adds a slot number to the serial port and narrows the primary key to DsamPortPK, held in a field
 * of its own. copyValuesFrom merges the slot after the parent's fields.
 */
package com.cydavik.cc.bl.objects.persistable.port.dsam;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dsam.pk.DsamPortPK;

/**
 * Serial port of a DSAM.
 */
public class DsamPort extends SerialPort {

	private static final long serialVersionUID = 5766345597286443818L;

	protected DsamPortPK primaryKey;
	protected Integer slotNumber;

	public DsamPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any type other than DsamPortPK or a subclass throws ClassCastException.
		this.primaryKey = (DsamPortPK) primaryKey;
	}

	public Integer getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(Integer slotNumber) {
		this.slotNumber = slotNumber;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		if (src == null || !(src instanceof DsamPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		DsamPort s = (DsamPort) src;
		// A null source slot keeps this port's slot unless copyNulls is true, which clears it;
		// sources of other types have already returned early.
		if (s.slotNumber != null || copyNulls) {
			this.slotNumber = s.slotNumber;
		}
	}
}
