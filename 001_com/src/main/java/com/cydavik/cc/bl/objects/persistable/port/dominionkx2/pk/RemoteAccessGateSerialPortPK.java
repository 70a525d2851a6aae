/*
 * Port primary key reusing the parent key's identity, with equality limited to this key class or
 * its subclasses.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class RemoteAccessGateSerialPortPK extends DominionKX4_101SerialPortPK {
	private static final long serialVersionUID = -6670665268577303117L;

	public RemoteAccessGateSerialPortPK() {
		//default constructor
		super();
	}

	public RemoteAccessGateSerialPortPK(Integer id) {
		super(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Null and other key types return false before the parent's equality check runs.
		if(obj!=null && obj instanceof RemoteAccessGateSerialPortPK)  {
			return super.equals(obj);
		}
		return false;
	}

}
