package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Rebuilds the key store used for LDAPS connections; the executor fills in the key store name
 * and password before the script runs.
 */
public class UpdateLDAPSKeyStoreCommand extends ShellCommand {

	private static final long serialVersionUID = -3188722650904310733L;

	private String keystore;
	private String password;

	/**
	 * Both values start null. If they are not set before getShellParams is read, nulls are passed,
	 * which a HashMap accepts.
	 */
	public UpdateLDAPSKeyStoreCommand() {
	}

	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Passes the key store name and its password to the script.
	 */
	@Override
	public Map getShellParams() {
		Map params = new HashMap();
		// These keys are the parameter names handed to the script.
		params.put("keystore", keystore);
		params.put("password", password);
		return params;
	}
}
