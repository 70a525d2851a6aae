/*
 * Describes a power-control interface that is paired with a RILOKVMInterface, the mirror of that
 * class. It holds its own key, the key of its KVM pair and a riloe type code. The type code
 * decides both whether graceful shutdown is reported and the display name. copyValuesFrom merges
 * only inherited fields.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;

/**
 * bl representation for RILOPowerControlInterface 
 */
public class RILOPowerControlInterface extends InBandPowerControlInterface implements PairedInterface, RiloType {

	private static final long serialVersionUID = 8625124360088519375L;
	protected RILOPowerControlInterfacePK primaryKey;
	/**
	 * setPairInterfacePK casts any incoming InterfacePK to this type, so a key of another
	 * interface type throws ClassCastException.
	 */
	protected RILOKVMInterfacePK pairInterfacePK;
	
	protected Integer riloeType;

	public Integer getRiloeType() {
		return riloeType;
	}
	
	public void setRiloeType(Integer riloeType) {
		this.riloeType = riloeType;
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}
	
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (RILOPowerControlInterfacePK)primaryKey;
	}

    public void setPairInterfacePK(InterfacePK interfacePK){
        this.pairInterfacePK = (RILOKVMInterfacePK)interfacePK;
    }    

    public InterfacePK getPairInterfacePK(){
        return pairInterfacePK;
    }

    /**
     * return the generic name of the pair class
     */
	public String getPairInterfaceTypeClassName() {
		return RILOKVMInterface.class.getName();
	}
	
	/**
	 * Null and non-RILO sources return without change; for a RILO source only the inherited merge
	 * runs, so riloeType and pairInterfacePK are not copied either.
	 */
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		if(object == null || !(object instanceof RILOPowerControlInterface)){
			return;
		}
		
		super.copyValuesFrom(object, copyNulls);
		
		/* we don't overwrite PKs, ever */
	}

	/**
	 * Verify whether RiLO supports graceful shutdowns
	 * iLO supports it while RiLOE/II do not
	 */
	public boolean isSupportGracefulShutdown() {
		// ILO and ILO2 return true; RILOE, RILOE2, any other code and null all return false.
		if(RiloType.ILO.equals(riloeType)){
			return true;
		}
		if(RiloType.ILO2.equals(riloeType)){
			return true;
		}
		if(RiloType.RILOE.equals(riloeType)){
			return false;
		}
		if(RiloType.RILOE2.equals(riloeType)){
			return false;
		}
		return false;
	}

	/**
	 * Delegates to isSupportGracefulShutdown, so the answer follows riloeType.
	 */
	@Override
	public boolean isGracefulShutdownSupported() {
		return isSupportGracefulShutdown();
	}
	
	/** 
	 * @see com.cydavik.cc.bl.objects.persistable.nodeinterface.RiloType#getRiloeNamedType()
	 */
	public String getRiloeNamedType() {
		if(RiloType.ILO.equals(riloeType)){
			return RiloType.STR_ILO;
		}
		if(RiloType.ILO2.equals(riloeType)){
			return RiloType.STR_ILO2;
		}
		if(RiloType.RILOE.equals(riloeType)){
			return RiloType.STR_RILOE;
		}
		if(RiloType.RILOE2.equals(riloeType)){
			return RiloType.STR_RILOE2;
		}
		return null;
	}
}
