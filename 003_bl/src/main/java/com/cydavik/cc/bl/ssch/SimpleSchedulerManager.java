package com.cydavik.cc.bl.ssch;

/**
 * Follow delegate pattern. This interface acts as remote for TimeScheduler.
 */
public interface SimpleSchedulerManager {

	/**
	 * @see com.cydavik.cc.bl.ssch.TimeScheduler#addTask(Task)
	 * @param task
	 */
	void addTask(Task task);
	
	/**
	 * Gets all tasks without respect for the execution order.
	 * 
	 * @return
	 */
	Task[] getAllTasks();
}
