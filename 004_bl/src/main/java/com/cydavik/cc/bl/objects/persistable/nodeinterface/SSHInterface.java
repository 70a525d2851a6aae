/*
 * Holds a username and password for an SSH interface on top of the inherited settings.
 * copyValuesFrom merges another SSHInterface in: it runs the inherited merge, then copies each
 * credential when it is non-null or when copyNulls is true. The primary key is kept out of the
 * merge.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.SSHInterfacePK;

/**
 * bl representation for SSHInterface
 */
public class SSHInterface extends InBandInterface
	implements AuthenticatedInterface {

	private static final long serialVersionUID = 3521894815541454615L;
	protected SSHInterfacePK primaryKey;
	protected String username;
	protected String password;
		
	/**
	 * CTOR
	 */
	public SSHInterface(){
		
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		// Any other key type throws ClassCastException at the cast.
		this.primaryKey = (SSHInterfacePK)primaryKey;
	}

	public String getUsername() {
		return username;	
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		// A null or non-SSH source returns before anything is copied, inherited fields included.
		if(object == null || !(object instanceof SSHInterface)){
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		
		final SSHInterface server = (SSHInterface)object;
		
        // Example: with copyNulls false a null source username keeps the current one; with
        // copyNulls true the current one is cleared.
        if (server.getUsername() != null || copyNulls) {
            	this.username = server.getUsername();
        }
        
		if (server.getPassword() != null || copyNulls) {
            	this.password = server.getPassword();
        }
	}
}
