package com.cydavik.cc.bl.net.server.monitor.sync;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.Assert;

import java.io.Serializable;

/**
 * Object holding sync data for an device passed
 * to the Job responsaible for the sync
 */
public class ApplianceJobData implements Serializable {

    private static final long serialVersionUID = -2456774565360030659L;

    /**
     * Set once per job and kept across retries, since the same instance is handed back to the
     * scheduler on each retry.
     */
    private AppliancePK appliancePk;
    private long startTime;
    /**
     * Maximum number of reschedules, compared against retries; 0 means the job runs once and a
     * failure goes straight to lastRetryFailed.
     */
    private int retryCount;
    /**
     * Delay in milliseconds from the moment of failure, not from startTime, until the next
     * attempt.
     */
    private long retryInterval;
    private boolean setPortsStatus;
    /**
     * Used both as the Quartz job class and, by simple name, in the job and trigger names, so it
     * must be set before scheduling.
     */
    private Class jobClass;
    /**
     * Attempts already rescheduled; starts at 0 and only RetryableApplianceJob increments it.
     */
    private int retries;

    
    /**
     * @return the appliancePk
     */
	public AppliancePK getAppliancePk() {
		return appliancePk;
	}

	/**
	 * Sets the appliancePk for sync, must not be null.
	 * 
	 * @param appliancePk the appliancePk to sync.
	 */
	void setAppliancePk(AppliancePK appliancePk) {
		Assert.notNull(appliancePk);
		this.appliancePk = appliancePk;
	}

	/**
	 * @return the jobClass
	 */
	public Class getJobClass() {
		return jobClass;
	}

	/**
	 * @param jobClass the jobClass to set
	 */
	void setJobClass(Class jobClass) {
		this.jobClass = jobClass;
	}

	/**
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * @param retryCount the retryCount to set
	 */
	void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @return the retryInterval
	 */
	public long getRetryInterval() {
		return retryInterval;
	}

	/**
	 * @param retryInterval the retryInterval to set
	 */
	void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	/**
	 * @return the setPortsStatus
	 */
	public boolean isSetPortsStatus() {
		return setPortsStatus;
	}

	/**
	 * @param setPortsStatus the setPortsStatus to set
	 */
	void setSetPortsStatus(boolean setPortsStatus) {
		this.setPortsStatus = setPortsStatus;
	}

    public long getStartTime() {
        return startTime;
    }

    void setStartTime(long timeOfSync) {
        this.startTime = timeOfSync;
    }

    /**
     * @return the retries
     */
    public int getRetries() {
        return retries;
    }

    /**
     * @param retries the retries to set
     */
    void setRetries(int retries) {
        this.retries = retries;
    }


}
