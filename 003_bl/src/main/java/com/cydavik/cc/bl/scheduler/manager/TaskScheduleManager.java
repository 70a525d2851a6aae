package com.cydavik.cc.bl.scheduler.manager;

import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;

import java.util.Collection;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;

/**
 * Public interface for task schedule manager components.
 * Component interfaces extend this interface.
 *
 */
public interface TaskScheduleManager {
	
	// Task manipulation methods.
	public TaskPK createTask(Task task, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException;
	/**
	 * Looks up a task by its primary key.
	 */
	public Task loadTask(TaskPK taskPK) throws TaskScheduleManagerException;
	/**
	 * Applies the update data to the given original task, for the calling request and security
	 * context.
	 */
	public void updateTask(Task originalTask, TaskUpdateData updateData, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException;
	/**
	 * Returns the stored state code of a task.
	 */
	public Integer getTaskState(TaskPK taskPK) throws TaskScheduleManagerException;
	/**
	 * Deletes the tasks with the given keys and returns a collection; what it holds depends on the
	 * implementation.
	 */
	public Collection deleteTasks(Collection taskPKs) throws TaskScheduleManagerException;
	public Collection selectTasksByFilter(TaskFilter filter) throws TaskScheduleManagerException;
	/**
	 * Maps a Quartz job group back to the task that owns it.
	 */
	public Task getTaskPropertiesByJobGroup(String jobGroup)  throws TaskScheduleManagerException;
	public Collection selectTaskHistoryRecordsByTask(TaskPK taskPK) throws TaskScheduleManagerException;
	/**
	 * Records the outcome of a job run; jobEx is the exception the job raised, if any.
	 */
	public void processHistoryAndState(JobExecutionContext jobCtx, JobExecutionException jobEx) throws TaskScheduleManagerException;
	/**
	 * Handles the retry trigger of a job after it has run, given the job's context and exception.
	 */
	public void processRetryTrigger(JobExecutionContext jobCtx, JobExecutionException jobEx) throws TaskScheduleManagerException;
	/**
	 * Sets a status message on a task identified by its numeric id.
	 */
	public void updateTaskState(Integer taskId, String statusMessage) throws TaskScheduleManagerException;
	public void createSystemTask(SystemTask systemTask, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException;
	/**
	 * Creates the system task, or updates it if one already exists.
	 */
	public void createOrUpdateSystemTask(SystemTask systemTask, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException;
	/**
	 * System tasks are identified by name rather than by task key.
	 */
	public void deleteSystemTask(String systemTaskName) throws TaskScheduleManagerException;
	/**
	 * Updates the trigger of an existing system task.
	 */
	public void updateSystemTaskTrigger(SystemTask updateTask) throws TaskScheduleManagerException;
	/**
	 * Repair quartz and database tasks.
	 */
	public void repairTasksOnStartup() throws TaskScheduleManagerException;
	
	/**
	 * Get tasks that have timed out.
	 * @param numMinutes Number of minutes after which a task is considered for timeout.
	 * @return A collection of tasks that have timed out.
	 * @throws TaskScheduleManagerException
	 */
	public Collection getTasksForTimeout(long numMinutes) throws TaskScheduleManagerException;
	
	/**
	 * Update the task history for a timed out task.
	 * @param tasksToTimeout
	 */
	public void updateTimedOutTasksHistory(Collection tasksToTimeout) throws TaskScheduleManagerException;
	
	/**
	 * Pause all triggers from quartz.
	 * @throws TaskScheduleManagerException
	 */
	public void pauseTriggers() throws TaskScheduleManagerException;
	
	/**
	 * Resume all triggers from quartz.
	 * @throws TaskScheduleManagerException
	 */
	public void resumeTriggers() throws TaskScheduleManagerException;
	
	/**
	 * Schedule a job.
	 * @param jdMainTrigger Detail object for the job
	 * @param trMainTrigger Trigger for the job
	 * @param volatility Volatility
	 * @throws TaskScheduleManagerException
	 */
	public void scheduleJob(JobDetail jdMainTrigger, Trigger trMainTrigger, boolean volatility) throws TaskScheduleManagerException;
	
	/**
	 * Gets all trigger names of a specific job.
	 * @param jobName The name of the job.
	 * @return trigger names
	 * @throws TaskScheduleManagerException
	 */
	public String[] getTriggerNames(String jobName) throws TaskScheduleManagerException;
	
	/**
	 * Delete a trigger from quartz.
	 * @param triggerName Name of the trigger to delete.
	 * @param triggerGroup Trigger group of the trigger
	 * @throws TaskScheduleManagerException
	 */
	public void cancelTrigger(String triggerName, String triggerGroup) throws TaskScheduleManagerException;

	/**
	 * Update owner of tasks tables
	 * @param oldOwner previous user
	 * @param newOwner new user
	 */
	public void updateTasksOwener(UserPK oldOwner, UserPK newOwner) throws TaskScheduleManagerException;
}
