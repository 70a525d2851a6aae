/*
 * Holds the strong password rules: four character-class flags, a maximum length, a history depth
 * and an expiration value, all filled in through setters. requiresChange compares them with
 * earlier rules, and only the flags and the maximum length take part in that comparison.
 */
package com.cydavik.cc.bl.user.password;

/**
 * Strong password rules: required character classes, maximum length, history depth and
 * expiration frequency.
 */
public class StrongPasswordSettings implements UserPasswordSettings {

	private static final long serialVersionUID = 2891180441617702457L;

	/**
	 * Starts true, so a new instance is strong until setStrongPasswordRequired(false) is called;
	 * isStrongPassword and isStrongPasswordRequired both return this field.
	 */
	private boolean strongPasswordRequired = true;
	private boolean lowerCaseRequirement;
	private boolean upperCaseRequirement;
	private boolean numberRequirement;
	private boolean specialCharacterRequirement;
	private Integer maxLength;
	private Integer historyDepth;
	private Integer expirationFrequencey;

	public StrongPasswordSettings() {
	}

	public boolean isStrongPassword() {
		return strongPasswordRequired;
	}

	/**
	 * True when the users must change their password to meet these rules: strong passwords were
	 * off before, or a character class is newly required, or the maximum length got shorter.
	 */
	public boolean requiresChange(UserPasswordSettings oldSettings) {
		// Rules that are not strong demand nothing, so no change is needed whatever the old rules
		// were.
		if (!isStrongPassword()) {
			return false;
		}
		// When there are no old rules, or the old rules were not strong, every strong rule is new
		// to the users.
		if (oldSettings == null || !oldSettings.isStrongPassword()) {
			return true;
		}
		// Strong old rules of another type cannot be compared field by field, so nothing counts as
		// new.
		if (!(oldSettings instanceof StrongPasswordSettings)) {
			return false;
		}
		StrongPasswordSettings old = (StrongPasswordSettings) oldSettings;
		// Only a tightening counts. Old upper case off and new on gives true, while on and then
		// off gives false. A maximum of 20 before and 16 now gives true, and a null maximum on
		// either side leaves length out.
		return (lowerCaseRequirement && !old.lowerCaseRequirement)
				|| (upperCaseRequirement && !old.upperCaseRequirement)
				|| (numberRequirement && !old.numberRequirement)
				|| (specialCharacterRequirement && !old.specialCharacterRequirement)
				|| (maxLength != null && old.maxLength != null && maxLength.intValue() < old.maxLength.intValue());
	}

	public boolean isStrongPasswordRequired() {
		return strongPasswordRequired;
	}

	public void setStrongPasswordRequired(boolean strongPasswordRequired) {
		this.strongPasswordRequired = strongPasswordRequired;
	}

	public boolean isLowerCaseRequirement() {
		return lowerCaseRequirement;
	}

	public void setLowerCaseRequirement(boolean lowerCaseRequirement) {
		this.lowerCaseRequirement = lowerCaseRequirement;
	}

	public boolean isUpperCaseRequirement() {
		return upperCaseRequirement;
	}

	public void setUpperCaseRequirement(boolean upperCaseRequirement) {
		this.upperCaseRequirement = upperCaseRequirement;
	}

	public boolean isNumberRequirement() {
		return numberRequirement;
	}

	public void setNumberRequirement(boolean numberRequirement) {
		this.numberRequirement = numberRequirement;
	}

	public boolean isSpecialCharacterRequirement() {
		return specialCharacterRequirement;
	}

	public void setSpecialCharacterRequirement(boolean specialCharacterRequirement) {
		this.specialCharacterRequirement = specialCharacterRequirement;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getHistoryDepth() {
		return historyDepth;
	}

	public void setHistoryDepth(Integer historyDepth) {
		this.historyDepth = historyDepth;
	}

	public Integer getExpirationFrequencey() {
		return expirationFrequencey;
	}

	public void setExpirationFrequencey(Integer expirationFrequencey) {
		this.expirationFrequencey = expirationFrequencey;
	}
}
