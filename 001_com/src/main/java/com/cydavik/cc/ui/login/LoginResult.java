package com.cydavik.cc.ui.login;

/**
 * Contains data about the clients login result and various attributes associated with it.
 */
public class LoginResult {

    /**
     * Negative means the server could not be reached. Every other code is a login outcome: the
     * SUCCESS codes mean authenticated, possibly with follow-up actions, and the FAILED codes mean
     * rejected.
     */
    public static final int CONNECTION_FAILED = -1;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_SUCCESS_CHANGE_PASS = 1;
    public static final int LOGIN_FAILED = 2;
    public static final int LOGIN_FAILED_WRONG_PASS = 3;
    public static final int LOGIN_FAILED_WITH_MESSAGE = 4;
    public static final int LOGIN_FAILED_INVALID_SESSION_ID = 5;
    public static final int LOGIN_SUCCESS_CHANGE_PASS_EXPIRED = 6;
    public static final int LOGIN_SUCCESS_CHANGE_PASS_STRONG_PASS_TURNED_ON = 7;
    public static final int LOGIN_SUCCESS_AD_USER_SYNCH_NEEDED = 8;
    public static final int LOGIN_FAILED_LIMITED_LICENSE_MODE = 9;
    public static final int LOGIN_SUCCESS_LIMITED_LICENSE_MODE = 10;
    public static final int LOGIN_FAILED_CAUSE_MINMAX_LENGTH_CHANGE = 11;

    private boolean inMaintenanceMode;
    /**
     * One of the codes above; the code that reads it treats anything without its own case as a
     * generic failure.
     */
    private int result;
    /**
     * Null means no warning is to be shown after a successful login.
     */
    private String warningMessage;
    /**
     * This is in milliseconds; the login pane divides it by 1000 to get the countdown in seconds.
     * It defaults to 0 when never set.
     */
    private long intervalToChangeModeTask;
    private boolean isBackupNodeJoining;

    /**
     * class ctor. takes a result.
     */
    public LoginResult(int result) {
        this.result = result;
    }

    /**
     * get the warning message.
     */
    public String getWarningMessage() {
        return warningMessage;
    }

    /**
     * sets the warning message. returned by getWarningMessage().
     */
    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    /**
     * return the result code.
     */
    public int getResult() {
        return result;
    }

    /**
     * set the login result.
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * gets the interval for mode change tasks.
     */
    public long getIntervalToChangeModeTask() {
        return intervalToChangeModeTask;
    }

    /**
     * sets interval for mode change tasks. value returned by getIntervalToChangeModeTask()
     */
    public void setIntervalToChangeModeTask(long intervalToChangeModeTask) {
        this.intervalToChangeModeTask = intervalToChangeModeTask;
    }

    /**
     * sets flag if the Command Center is in maintenance mode.
     */
    public void setInMaintenanceMode(boolean inMaintenanceMode) {
        this.inMaintenanceMode = inMaintenanceMode;
    }

    /**
     * gets flag if the Command Center is in maintenance mode.
     */
    public boolean isInMaintenanceMode() {
        return inMaintenanceMode;
    }

    /**
     * gets flag if the Command Center backup node is joining master node.
     */
	public boolean isBackupNodeJoining() {
		return isBackupNodeJoining;
	}

	/**
	 * sets flag if the Command Center backup node is joining master node.
	 */
	public void setBackupNodeJoining(boolean isBackupNodeJoining) {
		this.isBackupNodeJoining = isBackupNodeJoining;
	}
}
