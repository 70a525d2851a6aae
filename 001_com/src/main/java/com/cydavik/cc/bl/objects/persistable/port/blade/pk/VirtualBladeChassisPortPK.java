package com.cydavik.cc.bl.objects.persistable.port.blade.pk;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * Key of a virtual blade chassis port; it extends PortPK directly rather than KVMPortPK.
 */
public class VirtualBladeChassisPortPK extends PortPK {

	private static final long serialVersionUID = -352432483400648092L;

	public VirtualBladeChassisPortPK() {
		super();
	}

	public VirtualBladeChassisPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VirtualBladeChassisPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
