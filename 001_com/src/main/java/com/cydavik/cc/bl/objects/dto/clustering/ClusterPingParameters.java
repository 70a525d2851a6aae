package com.cydavik.cc.bl.objects.dto.clustering;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * How the cluster peers ping each other: interval (ms), failures before failing over and successes before recovery.
 */
public class ClusterPingParameters extends DTOObject {

	private static final long serialVersionUID = -780577521715314865L;

	/**
	 * Kept in milliseconds as a long.
	 */
	private long pingInterval;
	private int failureRCount;
	private int recoveryRCount;

	public long getPingInterval() {
		return this.pingInterval;
	}

	public void setPingInterval(long pingInterval) {
		this.pingInterval = pingInterval;
	}

	public int getFailureRCount() {
		return this.failureRCount;
	}

	public void setFailureRCount(int failureRCount) {
		this.failureRCount = failureRCount;
	}

	public int getRecoveryRCount() {
		return this.recoveryRCount;
	}

	public void setRecoveryRCount(int recoveryRCount) {
		this.recoveryRCount = recoveryRCount;
	}

	/** Takes over all values of the given parameters. */
	public synchronized void update(ClusterPingParameters parameters) {
		this.pingInterval = parameters.getPingInterval();
		this.failureRCount = parameters.getFailureRCount();
		this.recoveryRCount = parameters.getRecoveryRCount();
	}
}
