package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX4_101SerialPortPK extends DominionKX3SerialPortPK {

	private static final long serialVersionUID = 4060185508113831870L;

	public DominionKX4_101SerialPortPK() {
		super();
	}

	public DominionKX4_101SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		// Keys of other models, for example DominionKXSerialPortPK, fail this test whatever their
		// id.
		if (obj instanceof DominionKX4_101SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
