package com.cydavik.cc.bl.ssch.impl;

import com.cydavik.cc.bl.ssch.Task;

/**
 * This class represents Command task and conforms to Task interface and
 * is scheduled by scheduler manager.
 * 
 *
 */
public class CommandTask implements Task 
{
	/** Task data that is posted to a queue. */
	private CommandTaskData commandData;
	
	/** Time when task will be executed in milliseconds. */
	private long time;
	/** Flag that indicated whether task is canceled. */
	private boolean cancel;
	
	/**
	 * Creates instance of task with specified data and time 
	 * when it should be executed.
	 * 
	 * @param data - data for the task
	 * @param time - time when task should be executed in milliseconds
	 */
	public CommandTask( CommandTaskData data, long time )
	{
		// The time is an absolute timestamp in milliseconds, stored as given. Unlike the other
		// tasks, no delay is added here.
		commandData = data;
		this.time = time;
		// Every new task starts uncancelled.
		cancel = false;
	}

	/**
	 * Getter for task data.
	 * 
	 * @return data for the task.
	 */
	public Object getData() 
	{
		return commandData;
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
		// The flag is a plain, unsynchronized field.
		this.cancel = cancel;
	}
}
