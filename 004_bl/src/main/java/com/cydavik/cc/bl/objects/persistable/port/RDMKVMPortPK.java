/*
 * Primary key base for RDM KVM ports, narrowing KVMPortPK equality further to keys that are
 * RDMKVMPortPK instances.
 */
package com.cydavik.cc.bl.objects.persistable.port;

/**
 * Abstract super class for all the kvm ports rdm
 */
public abstract class RDMKVMPortPK extends KVMPortPK {

	private static final long serialVersionUID = 4172788880199606291L;
	public RDMKVMPortPK() {
		super();
	}


	public RDMKVMPortPK( java.lang.Integer in_port_id )
	{
		super(in_port_id);
	}


	@Override
	public boolean equals(Object obj) {
		// A plain KVMPortPK argument is refused here, so both keys must be RDMKVMPortPK before the
		// inherited comparison runs.
		if (obj == null || !(obj instanceof RDMKVMPortPK)) {
			return false;
		}
		
		return super.equals(obj);
	}

		
}
