package com.cydavik.cc.bl.objects.persistable.port;

/**
 * SerialPortPK.equals is false for a sibling such as OutletPortPK, even with the same id.
 */
public class SerialPortPK extends PortPK {

	private static final long serialVersionUID = 2740535981797843318L;

	public SerialPortPK() {
		super();
	}

	public SerialPortPK(Integer id) {
		super(id);
	}

	/**
	 * A key of a parent type is never equal to this one, even with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SerialPortPK) {
			return super.equals(obj);
		}
		return false;
	}
}
