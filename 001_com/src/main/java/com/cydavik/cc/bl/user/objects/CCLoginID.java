package com.cydavik.cc.bl.user.objects;

import java.io.Serializable;

/**
 * Identifies a logged user by user name; two IDs are equal when their user names are.
 */
public class CCLoginID implements Serializable {

	private static final long serialVersionUID = 3257567321501021234L;

	protected String username;

	public CCLoginID(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CCLoginID)) {
			return false;
		}
		String other = ((CCLoginID) obj).username;
		return username == null ? other == null : username.equals(other);
	}

	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}

	public String toString() {
		return username;
	}
}
