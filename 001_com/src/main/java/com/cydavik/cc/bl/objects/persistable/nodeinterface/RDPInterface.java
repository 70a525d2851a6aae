/*
 * Holds an in-band RDP interface record with credentials for AuthenticatedInterface, keyboard
 * layout, console and legacy flags, viewer type and a proxy port. setRdpType sends every value
 * through getRdpTypeFromType, so a type set that way is always one of the three type constants.
 * copyValuesFrom merges another RDPInterface into this one field by field, after the superclass
 * fields.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RDPInterfacePK;

public class RDPInterface extends InBandInterface implements AuthenticatedInterface {
	private static final long serialVersionUID = 4814526222978143490L;
	public static final String MICROSOFT = "microsoft";
	public static final String JAVA = "java";
	public static final String TARGET = "multiplatform";
	/**
	 * Any unknown or null type falls back to "multiplatform" through this alias.
	 */
	public static final String DEFAULT = TARGET;
	public static final String JAVA_APP_NAME = "RemoteDesktop Viewer";
	public static final String MICROSOFT_APP_NAME = "Microsoft Remote Desktop Viewer";
	public static final String TARGET_APP_NAME = "MultiPlatform RDP";

	protected RDPInterfacePK primaryKey;
	protected String username;
	protected String password;
	protected String keyboardLayout;
	protected Boolean consoleSession;
	protected Boolean legacyInterface;
	protected String rdpType;
    /**
     * Starts at 0 rather than null, so a new object reports port 0 until set.
     */
    protected Integer msRdpProxyPort = 0;

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException for any other key type.
		this.primaryKey = (RDPInterfacePK) primaryKey;
	}

	@Override
	public String getUsername() {
		return username;
	}
	@Override
	public void setUsername(final String username) {
		this.username = username;
	}
	public String getKeyboardLayout() {
		return keyboardLayout;
	}
	public void setKeyboardLayout(final String keyboardLayout) {
		this.keyboardLayout = keyboardLayout;
	}
	public Boolean getConsoleSession() {
		return consoleSession;
	}
	public void setConsoleSession(final Boolean consoleSession) {
		this.consoleSession = consoleSession;
	}
	@Override
	public String getPassword() {
		return password;
	}
	@Override
	public void setPassword(final String password) {
		this.password = password;
	}

	public Boolean getLegacyInterface() {
		return legacyInterface;
	}

	public void setLegacyInterface(final Boolean legacyInterface) {
		this.legacyInterface = legacyInterface;
	}

	/**
	 * if type is null or unknown return the default value
	 */

	public static String getRdpTypeFromType(final String type){
		// Calling equalsIgnoreCase on the constant makes a null type yield false rather than
		// throw. For example, "JAVA" returns "java", while "vnc" or null returns "multiplatform".
		if(JAVA.equalsIgnoreCase(type)){
			return JAVA;
		}else if (MICROSOFT.equalsIgnoreCase(type)){
			return MICROSOFT;
		}else if (TARGET.equalsIgnoreCase(type)){
			return TARGET;
		}else{
			return DEFAULT;
		}

	}

	public String getRdpType() {
		return rdpType;
	}

	public void setRdpType(final String type) {
		// setRdpType(null) therefore stores "multiplatform", never null.
		rdpType = getRdpTypeFromType(type);
	}

    /**
     * @return the msRdpProxyPort
     */
    public Integer getMsRdpProxyPort() {
        return msRdpProxyPort;
    }

    /**
     * @param msRdpProxyPort the msRdpProxyPort to set
     */
    public void setMsRdpProxyPort(final Integer msRdpProxyPort) {
        this.msRdpProxyPort = msRdpProxyPort;
    }

	@Override
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
		// A null or non-RDPInterface source leaves this object untouched, including superclass
		// fields, because the super call comes after this check.
		if (object == null || !(object instanceof RDPInterface)) return;

		super.copyValuesFrom(object, copyNulls);
		final RDPInterface iface = (RDPInterface)object;

		// Each field is copied when the source value is non-null, or always when copyNulls is
		// true. For example, a source with a null password and copyNulls false keeps the current
		// password.
		if (iface.getUsername() != null || copyNulls) {
			this.username = iface.getUsername();
		}
		if (iface.getPassword() != null || copyNulls) {
			this.password = iface.getPassword();
		}
		if (iface.getKeyboardLayout() != null || copyNulls) {
			this.keyboardLayout = iface.getKeyboardLayout();
		}
		if (iface.getConsoleSession() != null || copyNulls) {
			this.consoleSession = iface.getConsoleSession();
		}
		if (iface.getLegacyInterface() != null || copyNulls) {
			this.legacyInterface = iface.getLegacyInterface();
		}
		if (iface.getRdpType() != null || copyNulls) {
			// The source value is assigned directly, without going through getRdpTypeFromType.
			this.rdpType = iface.getRdpType();
		}
		// With copyNulls true, a null source port replaces the initial 0.
		if (iface.getMsRdpProxyPort() != null || copyNulls) {
		    this.msRdpProxyPort = iface.getMsRdpProxyPort();
		}
	}
}
