package com.cydavik.cc.bl.objects.persistable.nodeinterface.pk;

/**
 * Parent of the PIQ proxy, power strip and VM power interface keys; extends InterfacePK directly.
 */
public class PowerControlInterfacePK extends InterfacePK {

	private static final long serialVersionUID = -4846360992542609564L;

	public PowerControlInterfacePK() {
		super();
	}

	public PowerControlInterfacePK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PowerControlInterfacePK) {
			return super.equals(obj);
		}
		return false;
	}
}
