package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.user.UserLoginSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.util.CCConstants;

/**
 * Outcome of a login: the login session when it succeeded, otherwise the exception (and, when
 * the server gives one, the reason) it failed with.
 */
public class LoginCommandResult extends AbstractCommandResult {

	/**
	 * Changing this value makes results serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1318375000213066254L;

	private UserLoginSession loginSession;
	private Exception failedLoginException;
	private String failedLoginReason;
	/** Set by the login only when the user must change the password. */
	private String userChangePasswordCause = CCConstants.CHANGE_PASS_NOT_REQUIRED;
	/**
	 * False unless the login sets it.
	 */
	private boolean adInitialSynchNeeded;
	/**
	 * Null when the login set no warning.
	 */
	private String warningMsg;
	/** Milliseconds until a scheduled change of the system mode. */
	private long intervalToChangeModeTask;

	/**
	 * Success case; the exception and the failure reason stay null.
	 */
	public LoginCommandResult(UserLoginSession loginSession) {
		this.loginSession = loginSession;
	}

	/**
	 * Failure case; the session stays null, so getLoginId returns null.
	 */
	public LoginCommandResult(Exception failedLoginException) {
		this.failedLoginException = failedLoginException;
	}

	public UserLoginSession getLoginSession() {
		return loginSession;
	}

	/**
	 * Returns the ID of the logged in user, or null when the login failed.
	 */
	public CCLoginID getLoginId() {
		return loginSession == null ? null : loginSession.getLoginId();
	}

	public Exception getFailedLoginException() {
		return failedLoginException;
	}

	public String getFailedLoginReason() {
		return failedLoginReason;
	}

	public void setFailedLoginReason(String failedLoginReason) {
		this.failedLoginReason = failedLoginReason;
	}

	public String getUserChangePasswordCause() {
		return userChangePasswordCause;
	}

	public void setUserChangePasswordCause(String userChangePasswordCause) {
		this.userChangePasswordCause = userChangePasswordCause;
	}

	public boolean isAdInitialSynchNeeded() {
		return adInitialSynchNeeded;
	}

	public void setAdInitialSynchNeeded(boolean adInitialSynchNeeded) {
		this.adInitialSynchNeeded = adInitialSynchNeeded;
	}

	public String getWarningMsg() {
		return warningMsg;
	}

	public void setWarningMsg(String warningMsg) {
		this.warningMsg = warningMsg;
	}

	public long getIntervalToChangeModeTask() {
		return intervalToChangeModeTask;
	}

	public void setIntervalToChangeModeTask(long intervalToChangeModeTask) {
		this.intervalToChangeModeTask = intervalToChangeModeTask;
	}
}
