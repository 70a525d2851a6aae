/*
 * An out-of-band KVM interface that keeps its own KVMInterfacePK, with a setter that throws
 * ClassCastException for other non-null key types; the port and other fields come from
 * OutOfBandInterface.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;

public class KVMInterface extends OutOfBandInterface {

    private static final long serialVersionUID = -7101615333768521632L;
    protected KVMInterfacePK primaryKey;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (KVMInterfacePK) primaryKey;
    }

}
