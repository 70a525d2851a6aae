/*
 * Key for LX2 KVM ports, built from an optional connId exactly as its KX3 parent key is.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionLX2KVMPortPK extends DominionKX3KVMPortPK {
    private static final long serialVersionUID = -1586351842812649975L;

    public DominionLX2KVMPortPK() {
        super();
    }

    public DominionLX2KVMPortPK(Integer connId) {
        super(connId);
    }

    @Override
    public boolean equals(Object obj) {
        // A plain KX3 key is never equal to this key, even with the same connId.
        if ((obj==null) || (!(obj instanceof DominionLX2KVMPortPK))){
            return  false;
        }

        return super.equals(obj);
    }
}
