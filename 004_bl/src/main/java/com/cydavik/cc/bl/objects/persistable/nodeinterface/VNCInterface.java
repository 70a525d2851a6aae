/*
 * Holds a persistable in-band VNC interface that adds a username and password to the fields of its
 * superclass. copyValuesFrom runs the superclass copy and then merges the two credentials from
 * another VNCInterface. A credential is left as is when the source value is null, unless copyNulls
 * is set.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VNCInterfacePK;

public class VNCInterface extends InBandInterface implements AuthenticatedInterface {

	private static final long serialVersionUID = 1777476679944788310L;
	/**
	 * setPrimaryKey casts to VNCInterfacePK, so other key subtypes throw ClassCastException.
	 */
	protected VNCInterfacePK primaryKey;
	protected String username;
	protected String password;
	
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (VNCInterfacePK) primaryKey;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Copy values from the "other" object into "this" object
	 * @param copyNulls Tells whether to copy null values along or not
	 */
	@Override
	public void copyValuesFrom(CCObject o, boolean copyNulls){
		// Any other source type, null included, changes nothing, and the superclass copy is
		// skipped in that case.
		if(o != null && o instanceof VNCInterface){
			super.copyValuesFrom(o, copyNulls);
			VNCInterface intface = (VNCInterface)o;

			if(intface.getUsername() != null || copyNulls){
				this.username = intface.getUsername();
			}

			if(intface.getPassword() != null || copyNulls){
				this.password = intface.getPassword();
			}
		}		
	}


}
