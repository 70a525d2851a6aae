/*
 * Adds a Ghostable ghost flag to the RDM serial port and narrows the primary key to
 * ParagonSerialPortPK, held in a field of its own. copyValuesFrom merges the flag after the
 * parent's fields.
 */
package com.cydavik.cc.bl.objects.persistable.port.paragon;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonSerialPortPK;

/**
 * Serial port of a Paragon.
 */
public class ParagonSerialPort extends RDMSerialPort implements Ghostable {

	private static final long serialVersionUID = 1066248690788347559L;

	protected ParagonSerialPortPK primaryKey;
	protected Boolean ghost;

	public ParagonSerialPort() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException.
		this.primaryKey = (ParagonSerialPortPK) primaryKey;
	}

	public Boolean getGhost() {
		return ghost;
	}

	public void setGhost(Boolean ghost) {
		this.ghost = ghost;
	}

	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source of another type, even a ParagonKVMPort, copies nothing.
		if (src == null || !(src instanceof ParagonSerialPort)) {
			return;
		}
		super.copyValuesFrom(src, copyNulls);
		ParagonSerialPort s = (ParagonSerialPort) src;
		// A null source flag keeps the current one unless copyNulls is true, which clears it; so
		// false over true copies, null over true keeps true.
		if (s.ghost != null || copyNulls) {
			this.ghost = s.ghost;
		}
	}
}
