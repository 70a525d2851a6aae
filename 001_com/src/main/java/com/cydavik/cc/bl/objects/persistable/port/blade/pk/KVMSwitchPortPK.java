package com.cydavik.cc.bl.objects.persistable.port.blade.pk;

/**
 * Key of a KVM switch port; KVMSwitchPort.setPrimaryKey accepts only this key type.
 */
public class KVMSwitchPortPK extends BladeServerPortPK {

	private static final long serialVersionUID = -3560064293444255719L;

	public KVMSwitchPortPK() {
		super();
	}

	public KVMSwitchPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof KVMSwitchPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
