/*
 * Describes a KVM interface that is paired with an RSAPowerControlInterface. It holds its own key,
 * the key of its power-control pair and a port number. copyValuesFrom accepts only RSA KVM sources
 * and merges only inherited fields.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAPowerControlInterfacePK;

/**
 * bl representation for RSAKVMInterface 
 */
public class RSAKVMInterface extends InBandKVMInterface implements PairedInterface {

	private static final long serialVersionUID = -3104431348961743537L;
	protected RSAKVMInterfacePK primaryKey;
	protected RSAPowerControlInterfacePK pairInterfacePK;
	/**
	 * A primitive int, 0 until set; the merge does not copy it.
	 */
	protected int port;
	
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}
	
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (RSAKVMInterfacePK)primaryKey;
	}

    /**
     * @return name of the paired interface class
     */
	public String getPairInterfaceTypeClassName() {
		return RSAPowerControlInterface.class.getName();
	}
	/**
	 * @param interfacePK
	 */
    public void setPairInterfacePK(InterfacePK interfacePK){
        // A key of any type other than RSAPowerControlInterfacePK throws ClassCastException here.
        this.pairInterfacePK = (RSAPowerControlInterfacePK)interfacePK;
    }    
	/**
	 * @return pair interface primary key
	 */
    public InterfacePK getPairInterfacePK(){
        return pairInterfacePK;
    }

	/**
	 * Null and non-RSA-KVM sources leave this object unchanged; port, primaryKey and
	 * pairInterfacePK are not copied.
	 */
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		if(object == null || !(object instanceof RSAKVMInterface)){
			return;
		}
		
		super.copyValuesFrom(object, copyNulls);
		
		/* we don't overwrite PKs, ever */
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

}
