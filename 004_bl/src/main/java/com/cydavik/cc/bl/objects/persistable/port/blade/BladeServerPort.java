package com.cydavik.cc.bl.objects.persistable.port.blade;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;

/**
 * Blade server KVM port persistable object
 *
 */
public class BladeServerPort extends KVMPort {
		
	private static final long serialVersionUID = 0L;
	
	/**
	 * Hides the inherited key fields; getPrimaryKey and setPrimaryKey below work only with this
	 * one.
	 */
	protected BladeServerPortPK primaryKey;
	protected Integer slotNumber;
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (BladeServerPortPK) primaryKey;		
	}	

	/**
	 * @return the slot number
	 */
	public Integer getSlotNumber() {
		return slotNumber;
	}

	/**
	 * @param slotNumber
	 *            the slot number
	 */
	public void setSlotNumber(Integer slotNumber) {
		this.slotNumber = slotNumber;
	}

	/**
	 * Copies values from the Object src into this object.
	 *
	 * @param src Object to copy values from
	 * @param copyNulls If this is true will copy all fields else will copy only non-null fields.
	 */
	@Override
	public void copyValuesFrom(CCObject src, boolean copyNulls) {
		// A source of any other port type leaves this object untouched, so no inherited fields are
		// copied either.
		if (src == null || !(src instanceof BladeServerPort)) {
			return;
		}
	
		// The inherited copy stores the source key through setPrimaryKey, so it must be a
		// BladeServerPortPK or the cast fails.
		super.copyValuesFrom(src, copyNulls);
		
		if (((BladeServerPort) src).slotNumber != null || copyNulls == true)  {
			this.slotNumber = ((BladeServerPort) src).slotNumber;
		}
	}

	
}
