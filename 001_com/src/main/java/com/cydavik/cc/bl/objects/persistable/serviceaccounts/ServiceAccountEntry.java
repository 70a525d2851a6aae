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
	private String serviceAccountReplayPassword;
	private String serviceAccountDescription;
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
}
