package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;

/**
 * This class represents a task that checks, after the timeout specified in the
 * constructor, whether a user still has opened connections, so that the handler
 * can fire a logout event when none are left.
 * 
 *
 */
public class BookmarkUserCleanerTask implements Task 
{
	/** Single minute expressed in milliseconds. */
	private static final long ONE_MINUTE = 60000;
	/**
	 * Default delay in minutes. 2 * ONE_MINUTE puts execution 120000 ms after construction.
	 */
	private static final int DEFAULT_TIMEOUT = 2;
	
	/** Task data that is posted to a queue. */
	private BookmarkUserCleanerTaskData taskData;
	
	/** Time when task will be executed in milliseconds. */
	private long time;
	/** Flag that indicated whether task is canceled. */
	private boolean cancel = false;
	
	/**
	 * Creates instance of task with specified data that is postponed
	 * by the default timeout (in minutes).
	 * 
	 * @param data - data for the task
	 */
	public BookmarkUserCleanerTask( BookmarkUserCleanerTaskData data )
	{
	     // Delegates with the default of 2 minutes.
	     this( data, DEFAULT_TIMEOUT );
	}
	
	
	/**
	 * Creates instance of task with specified data and time 
	 * to postpone given task by. Time is in minutes.
	 * 
	 * @param data - data for the task
	 * @param timeout - how long to postpone task's execution (minutes).
	 */
	public BookmarkUserCleanerTask( BookmarkUserCleanerTaskData data, int timeout )
	{
		taskData = data;
		// timeout is widened to long because ONE_MINUTE is long, so large minute counts do not
		// overflow int. For example, 2 gives now + 120000. A negative or zero timeout gives a time
		// at or before now.
		this.time = System.currentTimeMillis() + timeout * ONE_MINUTE;
		cancel = false;
	}

	/**
	 * Getter for task data.
	 * 
	 * @return data for the task.
	 */
	public Object getData() 
	{
		return taskData;
	}

	/**
	 * Returns time when task should be executed.
	 * 
	 * @return time when task should be executed in milliseconds 
	 */
	public long getTime() 
	{
		return time;
	}

	/**
	 * Returns boolean flag which indicates whether task
	 * should be executed or not.
	 * 
	 * @return true if task is canceled and should not be executed or it
	 * is false otherwise.
	 */
	public boolean isCanceled() 
	{
		return cancel;
	}

	/**
	 * Sets flag that indicates whether task should be executed
	 * of not.
	 * 
	 * @param cancel - true if task should be cancelled and will not be
	 * executed or false otherwise.
	 */
	public void setCanceled( boolean cancel ) 
	{
		// The flag is a plain field with no synchronization. Whether the scheduler rereads it
		// before running depends on the caller.
		this.cancel = cancel;
	}
}
