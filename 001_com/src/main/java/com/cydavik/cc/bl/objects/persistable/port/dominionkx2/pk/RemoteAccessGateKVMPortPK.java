/*
 * Port primary key reusing the parent key's identity, with equality limited to this key class.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class RemoteAccessGateKVMPortPK extends DominionKX4_101KVMPortPK {
	private static final long serialVersionUID = -4237386633665295752L;

	public RemoteAccessGateKVMPortPK() {
		//default constructor
		super();
	}

	public RemoteAccessGateKVMPortPK(Integer id) {
		super(id);
	}

	@Override
	public boolean equals(Object obj) {
		// Null and other key types return false before the parent's equality check runs.
		if(obj!=null && obj instanceof RemoteAccessGateKVMPortPK)  {
			return super.equals(obj);
		}
		return false;
	}

}
