package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Date;

/**
 * This holds the timing settings of a scheduled task's trigger: an optional cron expression, a
 * start and end date, a repeat count and a repeat interval in milliseconds. Every field may stay
 * null.
 */
public class TaskTriggerProperties extends DTOObject{

	private static final long serialVersionUID = -6073161921678512335L;

	/**CRON expression (if any).*/
	private String triggerCronExpression;
	/**Start Date of the trigger.*/
	private Date triggerStartDate;
	/**End Date of the trigger.*/
	private Date triggerEndDate;
	/**Number of runs of the trigger.*/
	private Integer triggerRepeatCount;
	/** Time interval between two runs of the task.*/
	private Long triggerRepeatInterval;
	
	/** primarily used to execute on demand object */
	private Boolean triggerExecutionOnDemand = new Boolean(false);
	
	/**
	 * After the no-argument constructor every field is null except the on-demand flag, which is
	 * false.
	 */
	public TaskTriggerProperties(){};
	/***
	 * @param cronExpression - CRON expression for the task.
	 * @param startDate - Starting date of the task.
	 * @param endDate - Ending date.
	 * @param repeatCount - Total number of times the trigger should repeat the task.
	 * @param repeatInterval - Time interval between two runs of the task.
	 */
	public TaskTriggerProperties(final String cronExpression, 
			final Date startDate, 
			final Date endDate,
			final Integer repeatCount,
			final Long repeatInterval){
		
		// Neither constructor sets the on-demand flag, so it stays false until
		// setTriggerExecutionOnDemand is called.
		this.triggerCronExpression = cronExpression;
		this.triggerStartDate = startDate;
		this.triggerEndDate  = endDate;
		this.triggerRepeatCount = repeatCount;
		this.triggerRepeatInterval = repeatInterval;
	}
	
	/**
	 * @return Returns Trigger CRON expression if any.
	 */
	public String getTriggerCronExpression() {
		return triggerCronExpression;
	}
	/**
	 * Sets the trigger expression.
	 * @param cronExpression
	 */
	public void setTriggerCronExpression(final String cronExpression) {
		this.triggerCronExpression = cronExpression;
	}
	
	/**
	 * @return Returns trigger End Date if any.
	 */
	public Date getTriggerEndDate() {
		return triggerEndDate;
	}
	/**
	 * Sets the trigger End Date.
	 * @param triggerEndDate
	 */
	public void setTriggerEndDate(final Date triggerEndDate) {
		this.triggerEndDate = triggerEndDate;
	}
	/**
	 * @return Returns total number of times the trigger should run.
	 */
	public Integer getTriggerRepeatCount() {
		return triggerRepeatCount;
	}
	/**
	 * Sets the number of times the trigger to be executed.
	 * @param triggerRepeatCount
	 */
	public void setTriggerRepeatCount(final Integer triggerRepeatCount) {
		this.triggerRepeatCount = triggerRepeatCount;
	}
	/**@return Returns the number of milliseconds waiting time between two triggers runs.
	 */
	public Long getTriggerRepeatInterval() {
		return triggerRepeatInterval;
	}
	/**
	 * Sets the number of milliseconds waiting time between two triggers.
	 * @param triggerRepeatInterval in milliseconds.
	 */
	public void setTriggerRepeatInterval(final Long triggerRepeatInterval) {
		this.triggerRepeatInterval = triggerRepeatInterval;
	}
	
	public Date getTriggerStartDate() {
		return triggerStartDate;
	}
	
	public void setTriggerStartDate(final Date triggerStartDate) {
		this.triggerStartDate = triggerStartDate;
	}
	
	public Boolean getTriggerExecutionOnDemand() {
		return triggerExecutionOnDemand;
	}
	
	/**
	 * This setter accepts null, which replaces the false default.
	 */
	public void setTriggerExecutionOnDemand(Boolean triggerExecutionOnDemand) {
		this.triggerExecutionOnDemand = triggerExecutionOnDemand;
	}
	
	@Override
	public String toString() {
		String newLine = "\n";
		String delimiter = newLine;
		String startLine = "************************TaskTriggerProperties****************************";
		String endLine = "************************/TaskTriggerProperties****************************";
		
		StringBuffer sb = new StringBuffer();
		sb.append(startLine);
		sb.append(newLine);
		// Each field line ends with the delimiter except the last one. The newline that follows it
		// is appended separately so the closing banner sits on its own line. The on-demand flag is
		// not printed.
		sb.append(new StringBuilder("cronExpression: ").append(triggerCronExpression).append(delimiter).toString());
		sb.append(new StringBuilder("triggerStartDate: ").append(triggerStartDate).append(delimiter).toString());
		sb.append(new StringBuilder("triggerEndDate: ").append(triggerEndDate).append(delimiter).toString());
		sb.append(new StringBuilder("triggerRepeatCount: ").append(triggerRepeatCount).append(delimiter).toString());
		sb.append(new StringBuilder("triggerRepeatInterval: ").append(triggerRepeatInterval).toString());
		sb.append(newLine);
		sb.append(endLine);
		return sb.toString();
	}
}
