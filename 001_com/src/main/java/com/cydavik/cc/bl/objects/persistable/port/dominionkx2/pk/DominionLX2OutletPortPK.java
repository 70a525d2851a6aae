/*
 * Key for LX2 outlet ports, built from an optional connId exactly as its KX3 parent key is.
 */
package com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk;

public class DominionLX2OutletPortPK extends DominionKX3OutletPortPK {

    private static final long serialVersionUID = 2273602584641712961L;

    public DominionLX2OutletPortPK() {
    	super();
    }

    public DominionLX2OutletPortPK(Integer connId) {
    	super(connId);
    }

    @Override
    public boolean equals(Object obj) {
    	// A plain KX3 key is never equal to this key, even with the same connId.
    	if ((obj==null) || (!(obj instanceof DominionLX2OutletPortPK))){
    		return false;
    	}

    	return super.equals(obj);
    }
}
