/*
 * Holds the settings of an RDP interface: credentials, keyboard layout, console-session and legacy
 * flags, and an RDP type string. Values are set through the setters or merged from another
 * RDPInterface by copyValuesFrom, which first runs the inherited merge and then copies each field
 * of this class. A field is copied when the source value is non-null, or when copyNulls is true.
 * The primary key has its own field and is not part of the merge.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;

/**
 * bl representation for RDPInterface
 */
public class RDPInterface extends InBandInterface
	implements AuthenticatedInterface {

	private static final long serialVersionUID = 4814526222978143490L;
	protected RDPInterfacePK primaryKey;
	protected String username;
	protected String password;
	protected String keyboardLayout;
	/**
	 * Boolean wrappers allow null, meaning not set; the merge skips such a source value unless
	 * copyNulls is true.
	 */
	protected Boolean consoleSession;
	protected Boolean legacyInterface;
	protected String rdpType;
		
	/**
	 * CTOR
	 */
	public RDPInterface(){
		
	}
	
	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	/**
	 * Any other key type throws ClassCastException at the cast.
	 */
	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		this.primaryKey = (RDPInterfacePK)primaryKey;
	}

	public String getUsername() {
		return username;	
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getKeyboardLayout() {
		return keyboardLayout;
	}

	public void setKeyboardLayout(String keyboardLayout) {
		this.keyboardLayout = keyboardLayout;
	}


	public Boolean getConsoleSession() {
		return consoleSession;
	}

	public void setConsoleSession(Boolean consoleSession) {
		this.consoleSession = consoleSession;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getLegacyInterface() {
		return legacyInterface;
	}

	public void setLegacyInterface(Boolean legacyInterface) {
		this.legacyInterface = legacyInterface;
	}
	
	public String getRdpType() {
		return rdpType;
	}

	public void setRdpType(String type) {
		this.rdpType = type;
	}
	
	/**
	 * Null and non-RDP sources return early, before the inherited merge, so this object is left
	 * unchanged.
	 */
	@Override
	public void copyValuesFrom(final CCObject object, boolean copyNulls){
		if(object == null || !(object instanceof RDPInterface)){
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		
		// Values are read through the getters, so an override of a getter in a subclass changes
		// what is copied.
		final RDPInterface server = (RDPInterface)object;
		
        // Example: a source username of null keeps the target's username when copyNulls is false
        // and clears it when copyNulls is true.
        if (server.getUsername() != null || copyNulls) {
            	this.username = server.getUsername();
        }
        
		if (server.getPassword() != null || copyNulls) {
            	this.password = server.getPassword();
        }
		
		if (server.getKeyboardLayout() != null || copyNulls) {
            	this.keyboardLayout = server.getKeyboardLayout();
        }
		
		if (server.getConsoleSession() != null || copyNulls) {
            	this.consoleSession = server.getConsoleSession();
        }

		if (server.getLegacyInterface() != null || copyNulls) {
        	this.legacyInterface = server.getLegacyInterface();
		}
		
		if (server.getRdpType() != null || copyNulls) {
        	this.rdpType = server.getRdpType();
		}
	}
}
