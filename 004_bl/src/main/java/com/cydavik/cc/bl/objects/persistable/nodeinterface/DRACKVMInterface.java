/*
 * Models a KVM interface paired with a DRACPowerControlInterface. It inherits the host,
 * credentials and service account from InBandKVMInterface and adds its own primary key plus the
 * key of its power-control partner.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class DRACKVMInterface extends InBandKVMInterface implements
	PairedInterface {
    private static final long serialVersionUID = 6477826926425572073L;
    protected DRACKVMInterfacePK primaryKey;
    /**
     * Holds the partner's key. setPairInterfacePK casts to DRACPowerControlInterfacePK, so a
     * non-null key of another InterfacePK subtype throws ClassCastException, while null is stored
     * as is.
     */
    protected DRACPowerControlInterfacePK pairInterfacePK;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (DRACKVMInterfacePK) primaryKey;
    }

    public InterfacePK getPairInterfacePK() {
	return pairInterfacePK;
    }

    public void setPairInterfacePK(InterfacePK interfacePK) {
	this.pairInterfacePK = (DRACPowerControlInterfacePK) interfacePK;
    }

    public String getPairInterfaceTypeClassName() {
	return DRACPowerControlInterface.class.getName();
    }

    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	// A source of any other type is ignored, including another InBandKVMInterface subclass; for a
	// matching source only the inherited fields are merged.
	if ((object != null) && (object instanceof DRACKVMInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	}
    }

}
