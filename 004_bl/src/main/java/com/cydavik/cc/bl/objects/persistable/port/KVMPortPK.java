/*
 * Primary key base for KVM ports, narrowing PortPK equality to keys that are also KVMPortPK
 * instances.
 */
package com.cydavik.cc.bl.objects.persistable.port;

/**
 * Abstract super class for all kvm port primary keys
 */
public abstract class KVMPortPK extends PortPK {
	
    public KVMPortPK()
    {
        super();
    }


    public KVMPortPK( java.lang.Integer in_port_id )
    {
        super(in_port_id);
    }
    
    @Override
    public boolean equals(Object obj) {
        // Any non-KVM key is rejected before PortPK.equals runs, and the instanceof test alone
        // already rejects null.
        if (obj == null || !(obj instanceof KVMPortPK)) {
            return false;
        }
        
        return super.equals(obj);
    }

}
