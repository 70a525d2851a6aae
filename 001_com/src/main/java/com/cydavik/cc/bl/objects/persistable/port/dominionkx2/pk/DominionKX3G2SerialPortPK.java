/*
 * Port primary key reusing the parent key's identity, with equality limited to this key class.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionKX3G2SerialPortPK extends DominionKX3SerialPortPK {
	private static final long serialVersionUID = -3659519004113730783L;

	public DominionKX3G2SerialPortPK() {
		//default constructor
		super();
	}

	public DominionKX3G2SerialPortPK(Integer id) {
		super(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Null and other key types return false before the parent's equality check runs.
		if(obj!=null && obj instanceof DominionKX3G2SerialPortPK)  {
			return super.equals(obj);
		}
		return false;
	}


}
