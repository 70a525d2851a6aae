package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX3SerialPortPK extends DominionKX2SerialPortPK {

	private static final long serialVersionUID = -4157111259744573609L;

	public DominionKX3SerialPortPK() {
		super();
	}

	public DominionKX3SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Also false for null; a DominionKX4_101SerialPortPK passes this test as a subclass.
		if (obj instanceof DominionKX3SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
