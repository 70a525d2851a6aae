/*
 * Describes a KVM interface that is paired with a RILOPowerControlInterface. It holds its own key,
 * the key of its power-control pair and a riloe type code. getRiloeNamedType turns that code into
 * a display name through the RiloType constants. The class has no copyValuesFrom of its own, so a
 * merge copies only inherited fields.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;

/**
 * bl representation for RILOKVMInterface 
 */
public class RILOKVMInterface extends InBandKVMInterface implements PairedInterface, RiloType {

	private static final long serialVersionUID = -1987441912870812453L;
	protected RILOKVMInterfacePK primaryKey;
	/**
	 * Typed as the power-control key type; setPairInterfacePK casts to it, so passing any other
	 * InterfacePK throws ClassCastException.
	 */
	protected RILOPowerControlInterfacePK pairInterfacePK;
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
	
	public InterfacePK getPairInterfacePK(){
		return this.pairInterfacePK;
	}

	public void setPairInterfacePK( InterfacePK interfacePK){
		this.pairInterfacePK = (RILOPowerControlInterfacePK)interfacePK;
	}
	
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (RILOKVMInterfacePK)primaryKey;
	}

	/**
	 * Always returns the RILOPowerControlInterface class name, naming the type of the pair.
	 */
	public String getPairInterfaceTypeClassName() {
		return RILOPowerControlInterface.class.getName();
	}

	/** 
	 * @see com.cydavik.cc.bl.objects.persistable.nodeinterface.RiloType#getRiloeNamedType()
	 */
	public String getRiloeNamedType() {
		if(RiloType.ILO.equals(this.riloeType)){
			return RiloType.STR_ILO;
		}
		if(RiloType.ILO2.equals(this.riloeType)){
			return RiloType.STR_ILO2;
		}
		if(RiloType.RILOE.equals(this.riloeType)){
			return RiloType.STR_RILOE;
		}
		if(RiloType.RILOE2.equals(this.riloeType)){
			return RiloType.STR_RILOE2;
		}
		return null;
	}
}
