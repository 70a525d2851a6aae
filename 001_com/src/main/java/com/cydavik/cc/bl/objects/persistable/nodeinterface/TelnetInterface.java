/*
 * Telnet interface that adds a username, password and keyboard map to the in-band interface and
 * satisfies AuthenticatedInterface with the credential accessors. copyValuesFrom lets the parent
 * copy its fields before copying these three.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.TelnetInterfacePK;

/**
 * Telnet session to a node, with an optional login and keyboard map.
 */
public class TelnetInterface extends InBandInterface implements AuthenticatedInterface {

	private static final long serialVersionUID = 7460120349821357302L;

	protected TelnetInterfacePK primaryKey;
	protected String username;
	/**
	 * Stored exactly as passed to setPassword; this class does not encode or hide it.
	 */
	protected String password;
	protected String keyboardMap;

	public TelnetInterface() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (TelnetInterfacePK) primaryKey;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public String getKeyboardMap() {
		return keyboardMap;
	}

	public void setKeyboardMap(String keyboardMap) {
		this.keyboardMap = keyboardMap;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (object == null || !(object instanceof TelnetInterface)) {
			// A null or non-telnet source ends the call before the parent copy runs, so nothing
			// changes.
			return;
		}
		super.copyValuesFrom(object, copyNulls);
		TelnetInterface src = (TelnetInterface) object;
		// With copyNulls false, a source with a username but a null password updates the username
		// and keeps the current password.
		if (src.username != null || copyNulls) {
			this.username = src.username;
		}
		if (src.password != null || copyNulls) {
			this.password = src.password;
		}
		if (src.keyboardMap != null || copyNulls) {
			this.keyboardMap = src.keyboardMap;
		}
	}
}
