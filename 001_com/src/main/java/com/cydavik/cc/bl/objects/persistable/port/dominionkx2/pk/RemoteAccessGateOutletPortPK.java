/*
 * Port primary key reusing the parent key's identity, with equality limited to this key class or
 * its subclasses.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class RemoteAccessGateOutletPortPK extends DominionKX4_101OutletPortPK {
	private static final long serialVersionUID = 5109953947557238389L;

	public RemoteAccessGateOutletPortPK() {
		//default constructor
		super();
	}

	public RemoteAccessGateOutletPortPK(Integer id) {
		super(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Null and other key types return false before the parent's equality check runs.
		if(obj!=null && obj instanceof RemoteAccessGateOutletPortPK)  {
			return super.equals(obj);
		}
		return false;
	}
}
