/*
 * Models the power-control side of the DRAC pair, mirroring DRACKVMInterface. On top of the host,
 * credentials and service account inherited from InBandPowerControlInterface, it keeps its own
 * key, the KVM partner's key and a TCP port.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACPowerControlInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class DRACPowerControlInterface extends InBandPowerControlInterface
	implements PairedInterface {
    private static final long serialVersionUID = 6678387588097991451L;
    protected DRACPowerControlInterfacePK primaryKey;
    protected DRACKVMInterfacePK pairInterfacePK;

    /**
     * A new object starts with port 22; setTCPPort accepts any Integer, including null.
     */
    protected Integer tcpPort = 22;

    /**
     * @return the primaryKey
     */
    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setTCPPort(Integer port) {
	this.tcpPort = port;
    }

    public Integer getTCPPort() {
	return this.tcpPort;
    }

    /**
     * @param primaryKey
     *            the primaryKey to set
     */
    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (DRACPowerControlInterfacePK) primaryKey;
    }

    public String getPairInterfaceTypeClassName() {
	return DRACKVMInterface.class.getName();
    }

    /**
     * Casts to DRACKVMInterfacePK, so a non-null key of another type throws ClassCastException;
     * getPairInterfaceTypeClassName names the class that key belongs to.
     */
    public void setPairInterfacePK(InterfacePK kvmInterfacePK) {
	this.pairInterfacePK = (DRACKVMInterfacePK) kvmInterfacePK;
    }

    public InterfacePK getPairInterfacePK() {
	return pairInterfacePK;
    }

    @Override
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	if ((object != null) && (object instanceof DRACPowerControlInterface)) {
	    super.copyValuesFrom(object, copyNulls);

	    DRACPowerControlInterface tmpPowerControl = (DRACPowerControlInterface) object;
	    // Copied without the copyNulls test, so a source whose port is null clears this one.
	    this.tcpPort = tmpPowerControl.getTCPPort();

	}
    }

}
