/*
 * Holds a service account as plain strings plus an existence flag, and implements Serializable
 * directly rather than extending CCObject, so it has no key or copyValuesFrom. Equality and
 * hashing are value-based over four fields: name, user name, password and description. The replay
 * password and the alreadyExist flag are left out of both.
 */
package com.cydavik.cc.bl.objects.persistable.serviceaccounts;

import java.io.Serializable;

/**
 * A service account: a named set of credentials that interfaces can share.
 */
public class ServiceAccountEntry implements Serializable {

	private static final long serialVersionUID = 271507046022865562L;

	private String serviceAccountName;
	private String serviceAccountUsername;
	private String serviceAccountPassword;
	/**
	 * Stored apart from serviceAccountPassword; nothing here checks that the two values match.
	 */
	private String serviceAccountReplayPassword;
	private String serviceAccountDescription;
	/**
	 * Excluded from equals and hashCode, so flipping it never changes how an entry compares.
	 */
	private boolean alreadyExist;

	public String getServiceAccountName() {
		return this.serviceAccountName;
	}

	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}

	public String getServiceAccountUsername() {
		return this.serviceAccountUsername;
	}

	public void setServiceAccountUsername(String serviceAccountUsername) {
		this.serviceAccountUsername = serviceAccountUsername;
	}

	public String getServiceAccountPassword() {
		return this.serviceAccountPassword;
	}

	public void setServiceAccountPassword(String serviceAccountPassword) {
		this.serviceAccountPassword = serviceAccountPassword;
	}

	public String getServiceAccountReplayPassword() {
		return this.serviceAccountReplayPassword;
	}

	public void setServiceAccountReplayPassword(String serviceAccountReplayPassword) {
		this.serviceAccountReplayPassword = serviceAccountReplayPassword;
	}

	public String getServiceAccountDescription() {
		return this.serviceAccountDescription;
	}

	public void setServiceAccountDescription(String serviceAccountDescription) {
		this.serviceAccountDescription = serviceAccountDescription;
	}

	public boolean isAlreadyExist() {
		return this.alreadyExist;
	}

	public void setAlreadyExist(boolean alreadyExist) {
		this.alreadyExist = alreadyExist;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ServiceAccountEntry)) {
			return false;
		}
		ServiceAccountEntry other = (ServiceAccountEntry) obj;
		// Compares name, user name, password and description with null-safe equality. Entries that
		// differ only in the replay password or alreadyExist are therefore equal.
		return (this.serviceAccountName == null ? other.serviceAccountName == null : this.serviceAccountName.equals(other.serviceAccountName))
				&& (this.serviceAccountUsername == null ? other.serviceAccountUsername == null : this.serviceAccountUsername.equals(other.serviceAccountUsername))
				&& (this.serviceAccountPassword == null ? other.serviceAccountPassword == null : this.serviceAccountPassword.equals(other.serviceAccountPassword))
				&& (this.serviceAccountDescription == null ? other.serviceAccountDescription == null : this.serviceAccountDescription.equals(other.serviceAccountDescription));
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, seeded with 17 and multiplied by 31 at each step,
		// with null counted as 0. Example: with all four null, 17 × 31⁴ = 17 × 923521 = 15699857.
		// int arithmetic wraps silently on overflow.
		int result = 17;
		result = 31 * result + (this.serviceAccountName == null ? 0 : this.serviceAccountName.hashCode());
		result = 31 * result + (this.serviceAccountUsername == null ? 0 : this.serviceAccountUsername.hashCode());
		result = 31 * result + (this.serviceAccountPassword == null ? 0 : this.serviceAccountPassword.hashCode());
		result = 31 * result + (this.serviceAccountDescription == null ? 0 : this.serviceAccountDescription.hashCode());
		return result;
	}
}
