package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;

/**
 * This class represents WakeUpFlexLmTask that provides 
 * scheduler with timing case to postpone check of license usage
 * period.
 * 
 * Task data represents time after this task should start in
 * milliseconds.
 * 
 */
public class WakeUpFlexLmTask implements Task 
{
	/** Single minute expressed in milliseconds. */
	private static final long MINUTE_IN_MS = 60000;

	/** Time from which task has to be executed. */
	private long time;
	
	/** Flag that indicated whether task is canceled. */
	private boolean cancelled;
	
	/**
	 * Creates instance of task with specified time to postpone task by.
	 * 
	 * @param timeout - number of minutes to make task delay for.
	 */
	public WakeUpFlexLmTask( int timeout )
	{
		// timeout is widened by the long MINUTE_IN_MS, so 3 gives now + 180000 ms. The cancelled
		// flag starts false.
		this.time = System.currentTimeMillis() + timeout * MINUTE_IN_MS;
	}

	/**
	 * Returns data for current task.
	 * 
	 * Always returns null for this class.
	 * 
	 * @return null.
	 */
	public Object getData() 
	{
		// This task carries no data. Only its time matters to the scheduler.
		return null;
	}

	/**
	 * Returns time when task will be started.
	 * 
	 * @return time from which this task could be started- in milliseconds.
	 */
	public long getTime() 
	{
		return time;
	}

	/**
	 * Returns task's status- whether it is cancelled or not.
	 * 
	 * @return boolean if task was marked for cancellation.
	 */
	public boolean isCanceled() 
	{
		return cancelled;
	}

	/**
	 * Sets work flag that is used by scheduler for determination
	 * of cancellation status.
	 * 
	 * @param cancel - new status of cancellation.
	 */
	public void setCanceled( boolean cancel) 
	{
		this.cancelled = cancel;
	}

}
