/*
 * Describes a power-control interface that is paired with an RSAKVMInterface, the mirror of that
 * class. getPairInterfaceTypeClassName names the pair's type, and setPairInterfacePK accepts only
 * the KVM key type. copyValuesFrom merges only inherited fields, and only from RSA power-control
 * sources.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;

/**
 * bl representation for RSAPowerControlInterface 
 */
public class RSAPowerControlInterface extends InBandPowerControlInterface implements PairedInterface {

	private static final long serialVersionUID = 8625124360088519375L;
	protected RSAPowerControlInterfacePK primaryKey;
	protected RSAKVMInterfacePK pairInterfacePK;
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}
	
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (RSAPowerControlInterfacePK)primaryKey;
	}
    /**
     * @return the paired interface primary key
     */
    public InterfacePK getPairInterfacePK(){
        return pairInterfacePK;
    }
    
    /**
     * set the destination pair interface primary key
     * @param interfacePK
     */
    public void setPairInterfacePK(InterfacePK interfacePK){
        // The cast rejects any key other than RSAKVMInterfacePK with ClassCastException; null is
        // accepted.
        this.pairInterfacePK = (RSAKVMInterfacePK)interfacePK;
    }

	public String getPairInterfaceTypeClassName() {
		return RSAKVMInterface.class.getName();
	}
	
	/**
	 * Null and differently typed sources return without change; the primary key and the pair key
	 * are left as they are.
	 */
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		if(object == null || !(object instanceof RSAPowerControlInterface)){
			return;
		}
		
		super.copyValuesFrom(object, copyNulls);
		
		/* we don't overwrite PKs, ever */
	}

}
