package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;

/**
 * Task to wait for expiration of NOC configuration on the specified time
 * and perform a clean up
 *
 */
public class ExpireNOCConfigurationTask implements Task 
{
	/** One minute expressed in milliseconds */
	private static final int MINUTE = 1000 * 60;
	
	/** Expire NOC configuration data class */
	private ExpireNOCConfigurationTaskData data;
	
	/** Time when task will be executed in milliseconds */
	private long time;
	
	/** Status of the timer task*/
	private boolean canceled;
		
	/**
	 * Returns timer task instance with specified data and timeout period 
	 * 
	 * @param data - data for the task
	 * @param timeoutPeriod - period to postpone task execution (minutes).
	 */
	public ExpireNOCConfigurationTask( ExpireNOCConfigurationTaskData data, int timeoutPeriod )
	{
		this.data = data;
		// timeoutPeriod * MINUTE is int arithmetic, multiplied before widening to long. For
		// example, 5 gives 300000 ms. Values above about 35791 minutes overflow int.
		this.time = System.currentTimeMillis() + timeoutPeriod * MINUTE;
	}

	/**
	 * Returns the data for the task 
	 * 
	 * @return data for the task.
	 */	
	@Override
	public Object getData() {
		return data;
	}

	/**
	 * Returns time when the task should be executed
	 * 
	 * @return task execution time in milliseconds
	 */
	
	@Override
	public long getTime() {
		return time;
	}

	/**
	 * Returns whether the task is canceled
	 * 
	 * @return <code>true</code> if task is canceled, otherwise <code>false</code>
	 */	
	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Sets the canceled status of the task
	 * 
	 * @param canceled - <code>true</code> if canceled, otherwise <code>false</code>
	 */
	@Override
	public void setCanceled(boolean canceled) {
		// The canceled flag defaults to false, since the constructor does not set it.
		this.canceled = canceled;
	}
}
