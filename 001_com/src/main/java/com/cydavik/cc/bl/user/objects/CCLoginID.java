package com.cydavik.cc.bl.user.objects;

import java.io.Serializable;

/**
 * Identifies a logged user by user name; two IDs are equal when their user names are (the
 * self-logout mark is not compared).
 */
public class CCLoginID implements Serializable {

	private static final long serialVersionUID = 3257567321501021234L;

	protected String username;

	/**
	 * True when the user ended the login himself, so there is nothing to tell him about it.
	 */
	protected boolean selfLogout;

	public CCLoginID(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Changes the hash; do not call it while the ID is a key in a hashed collection.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isSelfLogout() {
		return selfLogout;
	}

	/**
	 * Not part of equals or hashCode, so changing it never moves an ID within a hashed collection.
	 */
	public void setSelfLogout(boolean selfLogout) {
		this.selfLogout = selfLogout;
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

	/**
	 * Returns null when no user name is set.
	 */
	public String toString() {
		return username;
	}
}
