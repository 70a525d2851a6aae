/*
 * Models the KVM half of an Integrity iLO2 pair. It adds its own primary key and the key of its
 * IntegrityILO2PowerControlInterface partner to the host and credentials inherited from
 * InBandKVMInterface.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class IntegrityILO2KVMInterface extends InBandKVMInterface implements
	PairedInterface {
    private static final long serialVersionUID = -6261281458256096670L;
    protected IntegrityILO2KVMInterfacePK primaryKey;
    protected IntegrityILO2PowerControlInterfacePK pairInterfacePK;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public InterfacePK getPairInterfacePK() {
	return pairInterfacePK;
    }

    /**
     * Casts to IntegrityILO2PowerControlInterfacePK, so a non-null key of another InterfacePK type
     * throws ClassCastException; null is stored.
     */
    public void setPairInterfacePK(InterfacePK interfacePK) {
	this.pairInterfacePK = (IntegrityILO2PowerControlInterfacePK) interfacePK;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (IntegrityILO2KVMInterfacePK) primaryKey;
    }

    /**
     * Gives the fully qualified name of the partner class, matching the key type
     * setPairInterfacePK accepts.
     */
    public String getPairInterfaceTypeClassName() {
	return IntegrityILO2PowerControlInterface.class.getName();
    }

    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// Only another IntegrityILO2KVMInterface is accepted, and for it just the inherited fields are
	// merged.
	if ((object != null) && (object instanceof IntegrityILO2KVMInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	}
    }
}
