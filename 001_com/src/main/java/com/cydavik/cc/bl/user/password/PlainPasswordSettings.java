/*
 * Holds the password length limits used when strong passwords are off. Both bounds are nullable
 * Integers, set through the two-argument constructor or the setters and returned unchanged by the
 * getters.
 */
package com.cydavik.cc.bl.user.password;

/**
 * Password rules when strong passwords are off: only a minimum and a maximum length.
 */
public class PlainPasswordSettings implements UserPasswordSettings {

	private static final long serialVersionUID = -5150287702386357226L;

	private Integer minLength;
	private Integer maxLength;

	public PlainPasswordSettings() {
	}

	public PlainPasswordSettings(Integer minLength, Integer maxLength) {
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	/**
	 * Always false, so the strong settings' requiresChange treats these rules as not strong.
	 */
	public boolean isStrongPassword() {
		return false;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
}
