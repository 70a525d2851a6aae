/*
 * Holds a RILO-family in-band KVM interface that is paired with a RILOPowerControlInterface. It
 * stores its own key, the pair's key and a numeric riloeType. getRiloeNamedType maps riloeType to
 * a label using the RiloType constants.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;

/**
 * ILO, ILO2, RILOE, RILOEII KVM interface
 */
public class RILOKVMInterface extends InBandKVMInterface implements PairedInterface, RiloType {
    private static final long serialVersionUID = -1987441912870812453L;
    protected RILOKVMInterfacePK primaryKey;

    protected RILOPowerControlInterfacePK pairInterfacePK;

    protected Integer riloeType;

    @Override
    public Integer getRiloeType() {
        return riloeType;
    }

    @Override
    public void setRiloeType(Integer riloeType) {
        // No range check is made, so any Integer, including null, is stored.
        this.riloeType = riloeType;
    }

    @Override
    public CCObjectPK getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public InterfacePK getPairInterfacePK() {
        return pairInterfacePK;
    }

    @Override
    public void setPairInterfacePK(InterfacePK interfacePK) {
        // The pair key must be a RILOPowerControlInterfacePK, or the cast throws
        // ClassCastException.
        this.pairInterfacePK = (RILOPowerControlInterfacePK) interfacePK;
    }

    @Override
    public void setPrimaryKey(CCObjectPK primaryKey) {
        this.primaryKey = (RILOKVMInterfacePK) primaryKey;
    }

    @Override
    public String getPairInterfaceTypeClassName() {
        // Names the same class whose key type the cast above requires.
        return RILOPowerControlInterface.class.getName();
    }

    @Override
    public String getRiloeNamedType() {
        // Integer.equals compares by value, with the constant as receiver, so a null riloeType
        // gives null. For example, 7 gives "iLO5". ILO3 (5) and ILO4 (6) have no branch here and
        // also give null.
        if (ILO.equals(this.riloeType)) {
            return STR_ILO;
        } else if (ILO2.equals(this.riloeType)) {
            return STR_ILO2;
        } else if (RILOE.equals(this.riloeType)) {
            return STR_RILOE;
        } else if (RILOE2.equals(this.riloeType)) {
            return STR_RILOE2;
        } else if (ILO5.equals(this.riloeType)) {
            return STR_ILO5;
        }

        return null;
    }
}
