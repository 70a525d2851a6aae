/*
 * Holds the power control side of an Integrity iLO2 interface pair and ties it to its KVM partner
 * through a typed pair key. The setters cast the generic keys they receive, so the stored keys
 * keep their specific types. getPairInterfaceTypeClassName names the partner's class.
 * copyValuesFrom accepts only this class or a subclass and hands off to the in-band superclass
 * first.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2KVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.IntegrityILO2PowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * Power control half of the Integrity iLO2 pair; its pair key must be an
 * IntegrityILO2KVMInterfacePK.
 */
public class IntegrityILO2PowerControlInterface extends InBandPowerControlInterface
	implements PairedInterface {

	private static final long serialVersionUID = 2964915374305810166L;

	protected IntegrityILO2PowerControlInterfacePK primaryKey;
	protected IntegrityILO2KVMInterfacePK pairInterfacePK;

	public IntegrityILO2PowerControlInterface() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// A key of any other type fails here with a ClassCastException; null passes and clears the
		// key.
		this.primaryKey = (IntegrityILO2PowerControlInterfacePK) primaryKey;
	}

	@Override
	public InterfacePK getPairInterfacePK() {
		return pairInterfacePK;
	}

	@Override
	public void setPairInterfacePK(InterfacePK interfacePK) {
		// Only a KVM key of the Integrity iLO2 kind fits, matching the partner class named below.
		this.pairInterfacePK = (IntegrityILO2KVMInterfacePK) interfacePK;
	}

	@Override
	public String getPairInterfaceTypeClassName() {
		return IntegrityILO2KVMInterface.class.getName();
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A null or foreign source leaves every field of this object unchanged.
		if (object == null || !(object instanceof IntegrityILO2PowerControlInterface)) {
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		// the in-band superclass has copied these fields already; copying them again changes nothing
		IntegrityILO2PowerControlInterface src = (IntegrityILO2PowerControlInterface) object;
		if (src.hostAddress != null || copyNulls) {
			this.hostAddress = src.hostAddress;
		}
		if (src.username != null || copyNulls) {
			this.username = src.username;
		}
		if (src.password != null || copyNulls) {
			this.password = src.password;
		}
		if (src.serviceAccountName != null || copyNulls) {
			this.serviceAccountName = src.serviceAccountName;
		}
		// The selection flag is copied whatever copyNulls says.
		this.serviceAccountSelected = src.serviceAccountSelected;
	}
}
