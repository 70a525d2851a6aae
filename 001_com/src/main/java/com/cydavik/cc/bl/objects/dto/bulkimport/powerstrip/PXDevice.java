/*
 * Holds one power strip row from an import file, including its login user name and password as
 * plain strings. Two rows are the same device when their IP address strings match.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.powerstrip;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported PX power strip: address, credentials, description and whether all outlets are configured.
 */
public class PXDevice extends BulkImportObject {

	private static final long serialVersionUID = -74409483219175873L;

	private String ipAddress;
	private String username;
	private String password;
	private String description;
	/**
	 * Starts false until setConfigureAllOutlets is called.
	 */
	private boolean configureAllOutlets;

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getConfigureAllOutlets() {
		return this.configureAllOutlets;
	}

	public void setConfigureAllOutlets(boolean configureAllOutlets) {
		this.configureAllOutlets = configureAllOutlets;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PXDevice)) {
			return false;
		}
		PXDevice other = (PXDevice) obj;
		// The string comparison is exact, so the same address written with extra spaces or leading
		// zeros counts as a different device. Username, password, description and the flag are
		// ignored.
		return (this.ipAddress == null ? other.ipAddress == null : this.ipAddress.equals(other.ipAddress));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// A null address hashes to 527.
		result = 31 * result + (this.ipAddress == null ? 0 : this.ipAddress.hashCode());
		return result;
	}
}
