package com.cydavik.cc.bl.objects.persistable.port.dominionksx2;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMSerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionksx2.pk.DominionKSX2SerialPortPK;

public class DominionKSX2SerialPort extends RDMSerialPort {
	/**
	 * Hides the inherited key fields; the overrides below route every key access through this one.
	 */
	protected DominionKSX2SerialPortPK primaryKey;
	protected String flowControl;
	
	private static final long serialVersionUID = 0L;
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (DominionKSX2SerialPortPK) primaryKey;		
	}

	public String getFlowControl() {
		return this.flowControl;
	}

	public void setFlowControl(String flowControl) {
		this.flowControl = flowControl;
	}


	/**
	 * Copies values from the Object src into this object.
	 *
	 * @param src Object to copy values from
	 * @param copyNulls If this is true will copy all fields else will copy only non-null fields.
	 */
	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source of any other type leaves this object unchanged, inherited fields included.
		if (src == null || !(src instanceof DominionKSX2SerialPort)) {
			return;
		}
	
		// The inherited copy sets the key through setPrimaryKey, so the source key must be a
		// DominionKSX2SerialPortPK.
		super.copyValuesFrom(src, copyNulls);
		
		if (((DominionKSX2SerialPort) src).flowControl != null || copyNulls == true)  {
			this.flowControl = ((DominionKSX2SerialPort) src).flowControl;
		}
	}

}
