package com.cydavik.cc.bl.scheduler.listeners;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.quartz.spi.SchedulerPlugin;

/**
 * Listener for main triggers of tasks. Removes retry triggers and failed appliances,
 * records completed triggers in task history and flags jobs with 'doNotExecuteJob'.
 */
public class MainTriggerListener implements TriggerListener, SchedulerPlugin {
	
	public static final String DO_NOT_EXECUTE_JOB = "doNotExecuteJob";
	public static final String CC_SYSTEM_GROUP = "CCSystemGroup";
	
	private String name;
	
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName()); 
	
	/* (non-Javadoc)
	 * @see org.quartz.TriggerListener#getName()
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see org.quartz.TriggerListener#triggerFired(org.quartz.Trigger, org.quartz.JobExecutionContext)
	 */
	public void triggerFired(Trigger trigger, JobExecutionContext context) {
		// Triggers in the system group belong to internal plugin jobs, which have no task row, so
		// both the failed-appliance cleanup and the history bookkeeping are skipped for them.
		if(trigger.getGroup().equals(CC_SYSTEM_GROUP)){
			return;
		}
		
		// Any failure here is only logged, so firing goes on whether or not the lookup, unschedule
		// or cache cleanup succeeded.
		try {
			//if this is main trigger, and some fail appliances specified, 
			//removes previous failed appliances 
			if(trigger.getName().endsWith("MainTrigger")){
				Trigger[] triggers;
				//main trigger will be divided from retried triggers 
				triggers = BeanHelper.getQuartzScheduler().getTriggersOfJob(context.getJobDetail().getName(), context.getJobDetail().getGroup());
				
				//get task id
				Map<String, Object> params = new HashMap<String, Object>();
	            params.put("jobGroup", context.getJobDetail().getGroup());
	            QueryManager qm = BeanHelper.getQueryManager();
	            QueryResult queryResult = qm.executeQuery("GET_TASK_PROPERTIES_BY_JOB_GROUP", params);
	            // Assumes the job group maps to exactly one task row; an empty result throws
	            // NoSuchElementException, which the catch below swallows.
	            QueryResultRow row = queryResult.getResultRows().iterator().next();
	            Long taskID = (Long)row.getColumnValue("taskID");
				
				// A job has at most its main trigger plus one retry trigger, so with two triggers
				// the one not named like the firing trigger is the retry.
				if(triggers.length > 1){
					//if task has failed appliances that will be retried, and this is fired main trigger,
					//i.e. not a retryRule, then retrying task (with failed appliances) rule will be removed 
					Trigger retryTrigger = null;
					if (triggers[0].getName().equals(trigger.getName())) {
						retryTrigger = triggers[1];
					} else {
						retryTrigger = triggers[0];
					}
					
					Integer taskState = (Integer)row.getColumnValue("taskState");
					// In state 3 the retry trigger and failed appliances are kept and the run is
					// only flagged; the flag is cleared again in triggerComplete.
					if (taskState.intValue() == 3){
						// task state 3: flag the job with doNotExecuteJob
						context.getJobDetail().getJobDataMap().put(DO_NOT_EXECUTE_JOB, "true");
					} else {
						// Otherwise the new main run replaces the pending retry, so the retry is
						// unscheduled before its failed-appliance list is dropped.
						BeanHelper.getQuartzScheduler().unscheduleJob(retryTrigger.getName(), retryTrigger.getGroup());
						ApplianceGroupTaskCache.getInstance().removeFailedAppliances(taskID);
					}
				} else if (triggers.length == 1) {
					//if task has only main trigger, remove all failed appliances (if any exists) from cache
					ApplianceGroupTaskCache.getInstance().removeFailedAppliances(taskID);
					//delete completed retry trigger of the task
	    			params = new HashMap<String, Object>();
	    			params.put("taskID", taskID);
	                // The result is not read; the query is run only for its side effect on stored
	                // retry triggers.
	                queryResult = qm.executeQuery("DELETE_COMPLETED_RETRY_TRIGGER", params);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(
						CommandCenterJbossMessages
								.getString("com.cydavik.cc.bl.scheduler.listeners.MainTriggerListener.EXCEPTION_FIRING_TRIGGER"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.quartz.TriggerListener#vetoJobExecution(org.quartz.Trigger, org.quartz.JobExecutionContext)
	 */
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
		// This listener never vetoes; skipping a run is signalled through the doNotExecuteJob
		// entry instead.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.quartz.TriggerListener#triggerMisfired(org.quartz.Trigger)
	 */
	public void triggerMisfired(Trigger trigger) {
	}

	/* (non-Javadoc)
	 * @see org.quartz.TriggerListener#triggerComplete(org.quartz.Trigger, org.quartz.JobExecutionContext, int)
	 */
	public void triggerComplete(Trigger trigger, JobExecutionContext context,
			int triggerInstructionCode) {
		
		if(trigger.getGroup().equals(CC_SYSTEM_GROUP)){
			return;
		}
		
		// Errors are logged with the trigger name and never rethrown, so the scheduler keeps
		// running after a failed history write.
		try{
			// remove doNotExecuteJob property after firing 
			context.getJobDetail().getJobDataMap().remove(DO_NOT_EXECUTE_JOB);
			
			//i.e. last trigger was fired
			if(trigger.getNextFireTime() == null){
				// add to the history completed trigger
				Map<String, Object> params = new HashMap<String, Object>();
	            params.put("jobGroup", context.getJobDetail().getGroup());
	            QueryManager qm = BeanHelper.getQueryManager();
	            QueryResult queryResult = qm.executeQuery("GET_TASK_PROPERTIES_BY_JOB_GROUP", params);
	            QueryResultRow row = queryResult.getResultRows().iterator().next();
	            Long taskId = (Long)row.getColumnValue("taskID");
	            
    			params = new HashMap<String, Object>();
    			params.put("taskId", taskId);
    			// A main trigger stores its schedule, from either the cron or the simple fields; a
    			// retry trigger stores nulls for all schedule columns.
    			if(trigger.getName().endsWith("MainTrigger")){
					params.put("startTime", trigger.getStartTime());
					params.put("endTime", trigger.getEndTime());
					String cronExpression = null;
					if(trigger instanceof CronTrigger){
						cronExpression = ((CronTrigger)trigger).getCronExpression();
					} 
					
	    			params.put("cronExpression", cronExpression);
					Integer repeatCount = null;
					Long repeatInterval = null;
					if(trigger instanceof SimpleTrigger){
						// Only one of cronExpression or repeatCount/repeatInterval is set,
						// depending on the trigger type; the others stay null.
						repeatCount = new Integer(((SimpleTrigger)trigger).getRepeatCount());
						repeatInterval = new Long(((SimpleTrigger)trigger).getRepeatInterval());
					} 
	    			params.put("repeatCount", repeatCount);
					params.put("repeatInterval", repeatInterval);
					params.put("calendarName", trigger.getCalendarName());
    			}else{//retry trigger
					params.put("startTime", null);
					params.put("endTime", null);
					params.put("cronExpression", null);
					params.put("repeatCount", null);
					params.put("repeatInterval", null);
					params.put("calendarName", null);
	            	//removes failed appliances list required for the task
	            	ApplianceGroupTaskCache.getInstance().removeFailedAppliances(taskId);
    			}
				// The previous fire time is the firing that has just completed, recorded as the
				// last execution.
				params.put("lastExecutionTime", trigger.getPreviousFireTime());
    			qm.executeQuery("ADD_COMPLETED_TRIGGER", params);
            }
		}catch(Exception e){
			if(logger.isEnabledFor(Level.ERROR)){
				logger.error(
						CommandCenterJbossMessages
								.getString(
										"com.cydavik.cc.bl.scheduler.listeners.MainTriggerListener.EXCEPTION_COMPLETING_TRIGGER",
										new Object[]{
											trigger.getName()
										}), e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#initialize(java.lang.String, org.quartz.Scheduler)
	 */
	public void initialize(String arg0, Scheduler arg1)
			throws SchedulerException {
	}

	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#start()
	 */
	public void start() {
	}

	/* (non-Javadoc)
	 * @see org.quartz.spi.SchedulerPlugin#shutdown()
	 */
	public void shutdown() {
	}
}
