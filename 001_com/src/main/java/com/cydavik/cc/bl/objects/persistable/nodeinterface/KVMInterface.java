/*
 * Holds a persisted KVM interface record: its own key narrowed to KVMInterfacePK, the key of an
 * associated interface, and a free-form string property. Equality and hashing rest only on the
 * primary key, so two instances with equal keys count as the same interface in sets and maps.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.KVMInterfacePK;

/**
 * This class represents a KVM interface
 */
public class KVMInterface extends OutOfBandInterface {
	private static final long serialVersionUID = -7101615333768521632L;
	protected KVMInterfacePK primaryKey;
	protected InterfacePK associatedInterfacePK;
	protected String interfaceDualProperty;

	  @Override
	public CCObjectPK getPrimaryKey() {
	    return primaryKey;
	  }

	  @Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
	    // The cast throws ClassCastException when any other key type is passed.
	    this.primaryKey = (KVMInterfacePK) primaryKey;
	  }

    public InterfacePK getAssociatedInterfacePK() {
        return this.associatedInterfacePK;
    }

    public void setAssociatedInterfacePK(InterfacePK ifacepk) {
        this.associatedInterfacePK = ifacepk;
    }

    public String getInterfaceDualProperty() {
        return this.interfaceDualProperty;
    }

    public void setInterfaceDualProperty(String property) {
        this.interfaceDualProperty = property;
    }

    /**
     * Two interfaces are equal when their primary keys are equal,
     * or when both primary keys are null.
     */
    @Override
	public boolean equals(Object o) {
        // Accepts any Interface, not only KVMInterface, and compares keys through getPrimaryKey,
        // so the result also depends on the other key class's equals.
        if (o == null || !(o instanceof Interface)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (this.primaryKey == null) {
            if (((Interface) o).getPrimaryKey() == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return this.primaryKey.equals(((Interface) o).getPrimaryKey());

        }
    }

    /**
     * Changing hashCode calculation may affect assigning values into map
     */
    @Override
    public int hashCode() {
        // A null key hashes to 0, matching equals, where all null-key interfaces are equal.
        return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
    }
}
