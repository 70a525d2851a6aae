/*
 * Packages an options map and a server address for fetching SAML metadata, along with a flag that
 * marks the request as a backup. The two-argument constructor sets the flag to false, while the
 * three-argument one takes it from the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Map;

/**
 *	Get SAML Meta Data
 *
 */
public class GetSamlMetaDataCommand extends AbstractCommand {
	private static final long serialVersionUID = -5376994110565399226L;

	private Map options = null;
	private String serverAddress;
	private boolean isBackup = false; 
	
	public GetSamlMetaDataCommand(Map options, String serverAddress) {
		this.options = options;
		this.serverAddress = serverAddress;
		this.isBackup = false;
	}

	public GetSamlMetaDataCommand(Map options, String serverAddress, boolean isBackup) {
		this.options = options;
		this.serverAddress = serverAddress;
		this.isBackup = isBackup;
	}
	
	/**
	 * Returns the stored map itself, not a copy.
	 */
	public Map getOptions() {
		return this.options;
	}
	
	public void setOptions(Map options) {
		this.options = options;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * Returns false unless true was supplied through the three-argument constructor or
	 * setIsBackup.
	 */
	public boolean isBackup() {
		return isBackup;
	}

	public void setIsBackup(boolean isBackup) {
		this.isBackup = isBackup;
	}
	
}
