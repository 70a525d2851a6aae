package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

/**
 * How often a failed task is retried and the interval between tries, in the unit chosen in the
 * retry pane.
 */
public class RetryProperties {
	/**
	 * Neither value is range-checked here. The interval's unit is not stored in this object.
	 */
	private final int retryCount;
	private final int retryInterval;

	public RetryProperties(int retryCount, int retryInterval) {
		this.retryCount = retryCount;
		this.retryInterval = retryInterval;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getRetryInterval() {
		return retryInterval;
	}
}
