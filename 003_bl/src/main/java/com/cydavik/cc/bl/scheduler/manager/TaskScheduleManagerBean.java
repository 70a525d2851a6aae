/*
 * Keeps user-defined scheduled tasks in step across two stores: database rows reached through
 * named queries on QueryManager, and a Quartz scheduler. Each task gets a database row and a
 * Quartz job group named task name plus "_" plus task ID. That group holds one durable job named
 * after the command type, a main trigger, an optional retry trigger and an optional weekly
 * calendar of the same name. Notification details live both in the database and in a shared
 * in-memory map keyed by job group. processHistoryAndState and processRetryTrigger take a finished
 * job's context and exception to write history, move the task state and manage the retry trigger.
 * System tasks live only in Quartz under "CCSystemGroup", and most public methods mark the
 * container transaction rollback-only before rethrowing a failure as TaskScheduleManagerException.
 */
package com.cydavik.cc.bl.scheduler.manager;

import com.cydavik.cc.bl.appliance.managers.exceptions.LastCommandExecutionTimeReachedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;
import com.cydavik.cc.bl.command.exceptions.TaskFailedException;
import com.cydavik.cc.bl.command.executor.impl.system.exception.BackupCCPartialSuccessException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.SchedulableApplianceGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.SchedulableReportCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCalendarProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskFilter;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskViewData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskHistoryRecord;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskHistoryRecordPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetail;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetailPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.calendars.CCWeeklyCalendar;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteStatefulCommandJob;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.ServletCCRequestContextWrapper;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.TaskConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.Calendar;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.calendar.BaseCalendar;

/**
 * Session Bean implementation class TaskScheduleManagerBean
 *
 */
public class TaskScheduleManagerBean implements SessionBean, TaskScheduleManager
{
	private static final long serialVersionUID = 3690480238060975152L;
	
	//scheduler constants
	public static final String TASK_MAIN_TRIGGER = "MainTrigger";
	public static final String TASK_MAIN_TRIGGER_LISTENER = "MainTriggerListener";
	/**
	 * Suffix of the retry trigger's name. With the MainTrigger suffix above, a task "Backup" with
	 * ID 15 gets triggers "Backup_15_MainTrigger" and "Backup_15_RetryTrigger" in group
	 * "Backup_15"; updateTask, processRetryTrigger and processHistoryAndState rebuild these names
	 * to look the triggers up.
	 */
	public static final String TASK_RETRY_TRIGGER = "RetryTrigger";
	/**
	 * JobDataMap keys, spelling included: createJobDetail and createSystemJobDetail write them.
	 * loadTask and selectTasksByFilter read the command back, and updateTasksOwener rewrites the
	 * security context entry.
	 */
	public static final String TASK_COMMAND = "command";
	public static final String TASK_REQUEST_CONTEXT = "requestContext";
	public static final String TASK_SEQURITY_CONTEXT= "securityContext";
	public static final String TASK_RUN_ON_DEMAND = "runOnDemand";
	/**
	 * These four keys and NEXT_FIRE_TIME are both column names read from each row in
	 * getTaskDeleteInfo and the keys of the map it hands to deleteTasks.
	 */
	public static final String TASK_NAME = "taskName";
	public static final String TASK_STATE = "taskState";
	public static final String JOB_NAME = "jobName";
	public static final String JOB_GROUP = "jobGroup";
	public static final String NEXT_FIRE_TIME = "nextFireTime";
	public static final String EMAIL_NOTIFICATION_LISTENER = "EmailNotificationListener";

	//other constants
	public static final String SET = "Set";
	/**
	 * Keys of the query-part map passed to executeDynamicQuery; their values are raw FROM and
	 * WHERE text built by selectTasksByFilter, deleteTasks and deleteNotificationDetails.
	 */
	public static final String FROM = "From";
	public static final String WHERE = "Where";
	/**
	 * Compared with the "state" column of each interrupted-task row in repairTasksOnStartup to
	 * decide between finished and waiting.
	 */
	public static final String TRIGGER_STATE_COMPLETE = "COMPLETE";
	/**
	 * If the job data holds any string under this key, processHistoryAndState still writes the
	 * history record but leaves the task state unchanged.
	 */
	public static final String DO_NOT_EXECUTE_JOB = "doNotExecuteJob";
	public static final String SINGLE_EXECUTION_JOB_DATA_KEY = "jobData";
	
	private static long singleExecutionJobInstanceId;
	
	/**
	 * Created in setSessionContext and cleared in ejbRemove.
	 */
	private Logger logger;
	private AuditTrailLogger auditTrailLogger;
	/**
	 * Kept so that the catch blocks can call setRollbackOnly on the current container transaction.
	 */
	private SessionContext mySessionCtx;

	
	public void ejbCreate() throws CreateException{
	}

    public void ejbActivate() throws EJBException{
    }

    public void ejbPassivate() throws EJBException{
    }

    public void ejbRemove() throws EJBException{
    	this.logger = null;
    }
    
    /**
     * The container calls this before any business method, so both loggers are in place before the
     * methods that use auditTrailLogger run.
     */
    public void setSessionContext(SessionContext ctx) throws EJBException {
        this.mySessionCtx = ctx;
        this.logger = LoggerFactory.getLogger (this.getClass().getName());
        this.auditTrailLogger = LoggerFactory.getAuditTrailLogger();
    }
    
    /**
     * Fetched anew at each use rather than cached. Any failure becomes an unchecked EJBException,
     * so it passes through the SchedulerException catch blocks of the callers.
     */
    private Scheduler getScheduler() throws EJBException {
    	try
    	{
    		return BeanHelper.getQuartzScheduler();
    	}
    	catch (Exception e) 
    	{
    		throw new EJBException(e);
    	}
    }

	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	
	/**
	 * Creates a task in a fixed order: a new ID from the sequence, the task row, then a trigger
	 * and a job detail that both embed that ID in their group name. Then come the optional
	 * calendar, scheduling, notifications, a creation history record, the task-to-job link and an
	 * audit line. Query, scheduler and task-manager failures mark the transaction rollback-only
	 * and are rethrown; an IllegalArgumentException from createTrigger passes through these
	 * catches uncaught.
	 */
	public TaskPK createTask(Task task, CCRequestContext requestContext, CCSecurityContext securityContext) 
	throws TaskScheduleManagerException  
	{
		try
		{
			TaskProperties taskProperties = task.getTaskProperties();
			// The ID is drawn before any insert because the same number becomes the primary key,
			// the taskID column and the suffix of the job and trigger group names.
			Sequence seq = BeanHelper.getSequence();
			//add task
			int taskID = seq.getNextSequenceNumber(DBUtil.getTaskTable());
			TaskPK taskPK = new TaskPK(new Long(taskID));
			task.setPrimaryKey(taskPK);
			Map queryParams = new HashMap();
			queryParams.put("taskID", new Long(taskID));
			queryParams.put("taskName", taskProperties.getTaskName());
			queryParams.put("taskOwner", taskProperties.getTaskOwner().getUid());
			queryParams.put("taskState", TaskConstants.toInteger(TaskConstants.STATE_SCHEDULED));
			queryParams.put("taskDescription", taskProperties.getTaskDescription());
			queryParams.put("taskCommandType", taskProperties.getTaskCommandType().toString());
			queryParams.put("taskRetryCount", taskProperties.getTaskRetryCount());
			queryParams.put("taskRetryInterval", taskProperties.getTaskRetryInterval());
			QueryManager qm = BeanHelper.getQueryManager();
			// The row is written in STATE_SCHEDULED whatever state the passed properties hold, and
			// before any Quartz object exists, so a scheduling failure below leaves only database
			// work for the rollback-only mark to cover.
			qm.executeQuery("ADD_TASK", queryParams);
			//create trigger
			Trigger trigger = createTrigger(task);
			//create job detail
			JobDetail jobDetail = createJobDetail(task, requestContext, securityContext);
			//create and add calendar if exist
			if (task.getTaskCalendarProperties() != null) {
				// The calendar is stored under the group name with replace and updateTriggers both
				// false, so an existing calendar of that name makes addCalendar fail. It must be
				// added before scheduleJob, because Quartz refuses a trigger whose calendar name
				// it cannot find.
				Calendar calendar = this.createCalendar(task);
				getScheduler().addCalendar(trigger.getGroup(), calendar, false, false);
				trigger.setCalendarName(trigger.getGroup());
			}
			// Stores the job and its main trigger together; the trigger's job name and group come
			// from the job detail in this call.
			getScheduler().scheduleJob(jobDetail, trigger);
			//add notification details into database and notification map
			if (task.getTaskNotificationDetails() != null && !task.getTaskNotificationDetails().isEmpty()) {
				// jobDetail.getGroup() equals the trigger group, so notifications, calendar and
				// triggers all share the key "taskName_taskID".
				addNotificationDetails(new Long(taskID), jobDetail.getGroup(), task.getTaskNotificationDetails());
			}
			//add into history.
			TaskHistoryRecord record = new TaskHistoryRecord();
			record.setTaskPrimaryKey((TaskPK)task.getPrimaryKey());
			record.setRecordTime(new Date());
			record.setEvent(new Integer(TaskConstants.EVENT_CREATED));
			record.setResultType(new Integer(TaskConstants.RESULT_SUCCESS));
			record.setResultDescription(CommandCenterCoreMessages.getString("TaskCreationMessage"));
			addTaskHistoryRecord(record);
			//relate with job detail
			relateTaskWithJobDetail(new Long(taskID), jobDetail.getName(), jobDetail.getGroup());
			
			auditTrailLogger.info(
				MessageCode.TASK_ADDED,
				new Object[]{
					task.getTaskProperties().getTaskName(),
					new java.sql.Timestamp(System.currentTimeMillis()).toString()
			});

			return taskPK;
		}
		catch (QueryException qe) 
		{
			// Each handled failure marks the transaction rollback-only first, so the task row and
			// history inserts done so far are not committed with a half-built schedule.
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(qe);
		}
		catch (SchedulerException se)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		} 
		catch (TaskScheduleManagerException te) 
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		}
	}

	/**
	 * Copies start date, end date and week interval into a CCWeeklyCalendar; callers only call it
	 * when getTaskCalendarProperties() is non-null, and the result is not yet stored in Quartz.
	 */
	private Calendar createCalendar(Task task)
	{
		CCWeeklyCalendar calendar = new CCWeeklyCalendar();
		//set start date
		calendar.setStartDate(task.getTaskCalendarProperties().getStartDate());
		//set end date
		calendar.setEndDate(task.getTaskCalendarProperties().getEndDate());
		//set week interval
		calendar.setWeekInterval(task.getTaskCalendarProperties().getWeekInterval());
		return calendar;
	}

	/**
	 * Builds the task's main trigger, unscheduled and with no job set. A non-empty cron expression
	 * wins; otherwise both repeat count and repeat interval must be present. The group and name
	 * come from the task name and ID, so the task's primary key must already be set.
	 */
	private Trigger createTrigger(Task task)
	{
		//init trigger depending on properties
		TaskTriggerProperties triggerProperties = task.getTaskTriggerProperties();
		Trigger trigger = null;
		
		if (triggerProperties.getTriggerCronExpression() != null && !triggerProperties.getTriggerCronExpression().equals("")) {
			trigger = new CronTrigger();
			try 
			{
				((CronTrigger)trigger).setCronExpression(triggerProperties.getTriggerCronExpression());
			} 
			catch (ParseException pe) 
			{
				// A cron string Quartz cannot parse surfaces as an unchecked
				// IllegalArgumentException carrying a localized message instead of the
				// ParseException.
				throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_WRONG_FORMATTED_CRON_EXPRESSION"));
			}
			((CronTrigger)trigger).setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_FIRE_ONCE_NOW);
		}
		else
		{
			if (triggerProperties.getTriggerRepeatCount()== null || triggerProperties.getTriggerRepeatInterval() == null)
				throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_WRONG_TRIGGER_INPUT_DATA"));
			else
			{
				// The stored count is the total number of firings, while Quartz counts repeats
				// after the first; a task count of 3 becomes repeat count 2, that is 3 firings.
				// loadTask adds the 1 back.
				trigger = new SimpleTrigger();
				((SimpleTrigger)trigger).setRepeatCount(triggerProperties.getTriggerRepeatCount().intValue() - 1);
				((SimpleTrigger)trigger).setRepeatInterval(triggerProperties.getTriggerRepeatInterval());
				((SimpleTrigger)trigger).setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NOW_WITH_EXISTING_REPEAT_COUNT);
			}
		}
		
		//init triggers data
		String triggerGroup = task.getTaskProperties().getTaskName() + "_" + ((TaskPK)task.getPrimaryKey()).getTaskID();
		// With task name "Backup" and ID 15 the group is "Backup_15" and the name
		// "Backup_15_MainTrigger"; createJobDetail builds the same group string, so job and
		// trigger share it.
		trigger.setName(triggerGroup + "_" + TASK_MAIN_TRIGGER);
		trigger.setGroup(triggerGroup);
		//check cases when start date is null
		if (triggerProperties.getTriggerExecutionOnDemand())
		{
			// An on-demand task starts now, whatever start date was given.
			trigger.setStartTime(new Date(System.currentTimeMillis()));
		}
		else
		{
			// A start date already in the past is moved to now; e.g. a start of yesterday 09:00
			// makes the trigger start at the moment of creation, so it does not count as missed
			// firings.
			if(triggerProperties.getTriggerStartDate().before(new Date()))
			{
				trigger.setStartTime(new Date());
			}
			else
			{
				trigger.setStartTime(triggerProperties.getTriggerStartDate());
			}
		}
		
		
		//setting end time
		trigger.setEndTime(triggerProperties.getTriggerEndDate());		

		// A null end date leaves the trigger without an end. Non-volatile keeps the trigger in a
		// persistent job store across scheduler restarts.
		trigger.setVolatility(false);
		return trigger;
	}

	/**
	 * Builds the durable job for a task: name is the command type string and group is
	 * "taskName_taskID". Its data map carries the command, a wrapped request context, the security
	 * context and the on-demand flag.
	 */
	private JobDetail createJobDetail(Task task, CCRequestContext requestContext, CCSecurityContext securityContext)
	{
		JobDetail jobDetail = new JobDetail();
		//init job data
		String jobGroup = task.getTaskProperties().getTaskName() + "_" + ((TaskPK)task.getPrimaryKey()).getTaskID();
		// loadTask and selectTasksByFilter rebuild this name from the command type to fetch the
		// job, while updateTask reads the live name from the scheduler because the command type
		// may have changed since scheduling.
		jobDetail.setName(task.getTaskProperties().getTaskCommandType().toString());
		jobDetail.setGroup(jobGroup);
		jobDetail.setJobClass(ExecuteStatefulCommandJob.class);
		//set task id if necessary
		if (task.getTaskCommand() instanceof SchedulableReportCommand)
		{
			((SchedulableReportCommand)task.getTaskCommand()).getReport().setTaskPK((TaskPK)task.getPrimaryKey());
		}
		// Both instanceof checks can apply to one command; the task key is set on the command
		// before it goes into the data map, so the stored command carries its task's key.
		if (task.getTaskCommand() instanceof SchedulableApplianceGroupCommand)
		{
			((SchedulableApplianceGroupCommand)task.getTaskCommand()).setTaskPK((TaskPK)task.getPrimaryKey());
		}
		// The request context is wrapped in ServletCCRequestContextWrapper before storing, while
		// the security context is stored as given.
		JobDataMap data = new JobDataMap(); 
		data.put(TASK_COMMAND, task.getTaskCommand());
		data.put(TASK_REQUEST_CONTEXT, new ServletCCRequestContextWrapper(requestContext));
		data.put(TASK_SEQURITY_CONTEXT, securityContext);
		data.put(TASK_RUN_ON_DEMAND, task.getTaskTriggerProperties().getTriggerExecutionOnDemand());
		jobDetail.setJobDataMap(data);
		// Durable means the job stays stored after its last trigger is gone, which is what lets
		// loadTask still read the command and on-demand flag of a finished task.
		jobDetail.setDurability(true);
		jobDetail.setVolatility(false);
		jobDetail.setRequestsRecovery(false);
		return jobDetail;
	}

    /**
     * Writes the task-to-job link row for the given job name and group; createTask and updateTask
     * call it after scheduling so the row names an existing job.
     */
    private void relateTaskWithJobDetail(Long taskID, String jobName, String jobGroup) throws TaskScheduleManagerException
    {
		try
		{
			//create parameters map
			Map params = new HashMap();
			params.put("taskID", taskID);
			params.put("jobName", jobName);
			params.put("jobGroup", jobGroup);
			QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("RELATE_TASK_WITH_JOB_DETAIL", params);
		}
	    catch (QueryException e) 
	    {
	    	throw new TaskScheduleManagerException(e);
	    }
    }

    /**
     * Inserts each detail, then assigns ids by counting up to the current maximum id in
     * iteration order, and finally adds the details to the shared in-memory map for the job group.
     */
    private void addNotificationDetails(Long taskID, String jobGroup, Collection notificationDetails) throws TaskScheduleManagerException
	{
		// The query manager is obtained outside the try, so only query and scheduler failures
		// inside are turned into TaskScheduleManagerException.
		QueryManager qm = BeanHelper.getQueryManager();
		try
		{
			//add notification details to database
			int rowCount = 0;
			// rowCount is incremented in the loop header, so after the loop it equals the number
			// of details inserted; the ID step below uses it.
			for (Iterator itID = notificationDetails.iterator(); itID.hasNext();++rowCount)
			{
            	TaskNotificationDetail notificationDetail = (TaskNotificationDetail)itID.next();
            	//creating parameteres map
            	Map queryParams = new HashMap();
            	queryParams.put("notificationTaskID", taskID);
            	queryParams.put("notificationEmailAddress",notificationDetail.getNotificationEmail());
            	queryParams.put("notificationCondition", notificationDetail.getNotificationCondition());
            	//inserting task notification deatil into database
            	qm.executeQuery("ADD_NOTIFICATION_DETAIL", queryParams);
			}
			//set notification detail IDs
			QueryResult queryResult = qm.executeQuery("GET_MAX_NOTFICATION_DETAIL_ID");
			// Reads the first row of the maximum-ID query and assumes it has a "maxID" value of
			// type Long.
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			// Example: three details and a max id of 42 get ids 40, 41 and 42, in iteration order.
			long maxId = ((Long)row.getColumnValue("maxID")).longValue() - rowCount + 1;
			for (Iterator itID = notificationDetails.iterator(); itID.hasNext();)
			{
            	TaskNotificationDetail notificationDetail = (TaskNotificationDetail)itID.next();
            	notificationDetail.setPrimaryKey(new TaskNotificationDetailPK(new Long(maxId)));
            	++maxId;
			}

			//add notification details to job notification details map
			Map notificationMap = this.getNotificationMap();
			// The map is shared beyond this bean; an existing collection for the group receives
			// the new details, so earlier entries are kept.
			if (notificationMap.containsKey(jobGroup))
			{
				((Collection)notificationMap.get(jobGroup)).addAll(notificationDetails);
			}
			else
			{
				// For a new group the caller's collection object itself is stored, so a later
				// addAll for the same group changes that collection.
				notificationMap.put(jobGroup, notificationDetails);
			}
		} 
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
		catch (SchedulerException se)
		{
			throw new TaskScheduleManagerException(se);
		}
	}
    
    /**
     * Removes notification details from the database and from the shared map. A null collection
     * clears every detail of the job group. Otherwise the collection is expected to hold
     * TaskNotificationDetailPK keys, not detail objects.
     */
    private void deleteNotificationDetails(String jobGroup, Collection notificationDetails) throws TaskScheduleManagerException
    {
    	QueryManager qm = BeanHelper.getQueryManager();
    	try
    	{
	    	Map notificationMap = this.getNotificationMap();
	    	// The null case deletes by job group in one query and drops the whole map entry for
	    	// that group.
	    	if (notificationDetails == null)
	    	{
	    		//delete all notification details for current job groups

	    		//creating parameteres map
	    		Map queryParams = new HashMap();
	    		queryParams.put("jobGroup", jobGroup);
	    		
	    		//delete all records for selected job group
	    		qm.executeQuery("DELETE_NOTIFICATION_DETAILS_BY_JOB_GROUP", queryParams);
	
	    		//delete notification details for this job group from notification map
	    		notificationMap.remove(jobGroup);
	    	}
	    	else
	    	{
	    		//delete each notification detail for current job group
	    		
	    		//creating where part of query string
	    		StringBuffer where = new StringBuffer("WHERE NOTIFICATION_DETAIL_ID IN (");
	    		// The ID list is built as text: keys 5 and 9 give "WHERE NOTIFICATION_DETAIL_ID IN
	    		// (5, 9, ", the delete removes the last comma but keeps the final space, and the
	    		// result is "WHERE NOTIFICATION_DETAIL_ID IN (5, 9 )".
	    		for (Iterator itID = notificationDetails.iterator(); itID.hasNext();)
	    		{
	    			TaskNotificationDetailPK notificationDetailPK = (TaskNotificationDetailPK)itID.next();
	    			where.append(notificationDetailPK.getID().longValue());
	    			where.append(", ");
	    		}
	    		where.delete(where.lastIndexOf(","), where.length() - 1);
	    		where.append(")");
	    		//creating parameteres map
	    		Map queryParts = new HashMap();
	    		// The string key "Where" matches the WHERE constant and names the part of the
	    		// dynamic query that the built text replaces.
	    		queryParts.put("Where", where);
	    		
	    		//deleting details
	    		qm.executeDynamicQuery("DELETE_NOTIFICATION_DETAILS_BY_ID", queryParts);
	    		
	    		//delete notification details from notification map
	    		Collection details = (Collection)notificationMap.get(jobGroup);
	    		// Matches are gathered first and removed afterwards with removeAll, because
	    		// removing through the collection while iterating it would throw
	    		// ConcurrentModificationException. A detail matches when its key is contained in
	    		// the given collection.
	    		Collection detailsToRemove = new ArrayList(); 
	    		for (Iterator itID = details.iterator(); itID.hasNext();)
	    		{
	    			TaskNotificationDetail detail = (TaskNotificationDetail)itID.next();
	    			TaskNotificationDetailPK notificationDetailPK = (TaskNotificationDetailPK)detail.getPrimaryKey();
	    			if (notificationDetails.contains(notificationDetailPK))
	    			{
	    				detailsToRemove.add(detail);
	    			}
	    		}
	    		details.removeAll(detailsToRemove);
	    	}
    	} 
    	catch (QueryException qe) 
    	{
    		throw new TaskScheduleManagerException(qe);
    	}
    	catch (SchedulerException se)
    	{
    		throw new TaskScheduleManagerException(se);
    	}
    }
    
    /**
     * Deletes before it adds, so details added in the same update are not hit by the delete; a
     * null or empty collection skips its step.
     */
    private void updateNotificationDetails(Long taskID, String jobGroup, Collection notificationDetailsToAdd, Collection notificationDetailsForDelete) throws TaskScheduleManagerException
    {
		if (notificationDetailsForDelete != null && !notificationDetailsForDelete.isEmpty())
		{
			this.deleteNotificationDetails(jobGroup, notificationDetailsForDelete);
		}
		if (notificationDetailsToAdd != null && !notificationDetailsToAdd.isEmpty())
		{
			this.addNotificationDetails(taskID, jobGroup, notificationDetailsToAdd);
		}
    }

    /**
     * Returns the live collection stored for the job group, or null if the group has no entry;
     * changes to it affect the shared map.
     */
    private Collection getNotificationDetails(String jobGroup) throws TaskScheduleManagerException
    {
    	try 
    	{
    		return (Collection)getNotificationMap().get(jobGroup);
    	} 
    	catch (SchedulerException e) 
    	{
    		throw new TaskScheduleManagerException(e);
    	}
    }

    /**
     * Turns a NamingException from the lookup into a SchedulerException, so callers handle both
     * through their SchedulerException catch.
     */
    private Map getNotificationMap() throws SchedulerException {
		try 
		{
			return BeanHelper.getNotificationMap();
		} catch (NamingException e) 
		{
			throw new SchedulerException(e);
		}
    }

    /**
     * Inserts one history row; the record's own primary key is not read here, so it need not be
     * set.
     */
    private void addTaskHistoryRecord(TaskHistoryRecord record) throws TaskScheduleManagerException
    {
		try
		{
			//creating parameters map
			Map params = new HashMap();
			params.put("recordTaskID", record.getTaskPrimaryKey().getTaskID());
			params.put("recordTime", record.getRecordTime());
			params.put("recordEvent", record.getEvent());
			params.put("recordResultType", record.getResultType());
			params.put("recordResultDescription", record.getResultDescription());
			QueryManager qm = BeanHelper.getQueryManager();
			//inserting task history record into database
			qm.executeQuery("ADD_TASK_HISTORY_RECORD", params);
		}
	    catch (QueryException qe) 
		{
	    	throw new TaskScheduleManagerException(qe);
		}
    }

	/**
	 * Rebuilds a Task from the database and the scheduler. Task properties come from the first
	 * row, and notification details from every row. Trigger data comes from a completed-trigger
	 * row if one exists, otherwise from the live main trigger. The command and on-demand flag come
	 * from the job's data map, and the calendar from a weekly calendar of the group's name.
	 */
	public Task loadTask(TaskPK taskPK) throws TaskScheduleManagerException 
	{
		try
		{
			Task task = new Task();
			task.setPrimaryKey(taskPK);
			TaskProperties taskProperties = new TaskProperties();
			TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
			Command command = null;
			Collection notificationDetails = new ArrayList();
			//creating parameters map
			Map params = new HashMap();
			params.put("taskID", taskPK.getTaskID());
			QueryManager qm = BeanHelper.getQueryManager();
			//getting task data from database
			QueryResult queryResult = qm.executeQuery("GET_TASK_DATA", params);
			// flag makes the task and trigger columns be read from the first row only; the
			// remaining rows add only notification details.
			int flag = 0;
			boolean isTriggerCompleted = false;
			// A task ID with no rows is reported as a TaskScheduleManagerException, which the last
			// catch then marks rollback-only.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
			{
				throw new TaskScheduleManagerException("There is no such task!");
			}
			//getting task data
			for (Iterator itID = queryResult.getResultRows().iterator(); itID.hasNext();)
			{
				QueryResultRow row = (QueryResultRow)itID.next();
				//setting properties once for all rows
				if (flag == 0)
				{
					taskProperties.setTaskName((String)row.getColumnValue("taskName"));
					taskProperties.setTaskOwner(new UserPK((String)row.getColumnValue("taskOwner")));
					taskProperties.setTaskState((Integer)row.getColumnValue("taskState"));
					taskProperties.setTaskDescription((String)row.getColumnValue("taskDescription"));
					taskProperties.setTaskCommandType(TaskCommandType.getType((String)row.getColumnValue("taskCommandType")));
					taskProperties.setTaskRetryCount((Integer)row.getColumnValue("taskRetryCount"));
					taskProperties.setTaskRetryInterval((Long)row.getColumnValue("taskRetryInterval"));
					//if task trigger has already been completed then initialize data from cursor
					if (row.getColumnValue("triggerID") != null)
					{
						// A non-null triggerID means a completed-trigger row is present, so the
						// schedule is taken from the database and the scheduler's trigger is not
						// consulted.
						isTriggerCompleted = true;
						triggerProperties.setTriggerStartDate((Date)row.getColumnValue("triggerStartTime"));
						//if trigger end time has not been set then this field holds the epoch
						Date triggerEndDate = (Date)row.getColumnValue("triggerEndTime");
						// An end time stored as the epoch (Date(0)) is turned back into null,
						// meaning the trigger had no end.
						if (new Date(0).equals(triggerEndDate))
						{
							triggerEndDate = null;
						}
						triggerProperties.setTriggerEndDate(triggerEndDate);
						triggerProperties.setTriggerCronExpression((String)row.getColumnValue("triggerCronExpression"));
						Integer repeatCount = (Integer)row.getColumnValue("triggerRepeatCount");
						// A missing repeat count, as for a cron trigger, is read as 0 and then
						// raised by 1 to the stored firing count, giving 1.
						if (repeatCount == null)
						{
							repeatCount = new Integer(0);
						}
						triggerProperties.setTriggerRepeatCount(new Integer(repeatCount.intValue() + 1));
						triggerProperties.setTriggerRepeatInterval((Long)row.getColumnValue("triggerRepeatInterval"));
					}
					flag++;
				}
				
				//get notification details
				TaskNotificationDetail notificationDetail = new TaskNotificationDetail();
				notificationDetail.setPrimaryKey(new TaskNotificationDetailPK((Long)row.getColumnValue("notificationDetailID")));
				notificationDetail.setTaskPrimaryKey(taskPK);
				notificationDetail.setNotificationEmail((String)row.getColumnValue("notificationEmailAddress"));
				notificationDetail.setNotificationCondition((Integer)row.getColumnValue("notificationCondition"));
				// A row whose notificationDetailID is null still contributes task data, but no
				// notification detail is added for it.
				if (((TaskNotificationDetailPK)notificationDetail.getPrimaryKey()).getID() != null)
				{
					notificationDetails.add(notificationDetail);
				}
			}
			// Without a completed-trigger row the main trigger is looked up by its built name,
			// "taskName_taskID_MainTrigger" in group "taskName_taskID".
			if (!isTriggerCompleted)
			{
				//get trigger info from scheduler
				String triggerGroup = taskProperties.getTaskName() + "_" + ((TaskPK)task.getPrimaryKey()).getTaskID();
				String triggerName = triggerGroup + "_" + TASK_MAIN_TRIGGER;
				Trigger trigger = getScheduler().getTrigger(triggerName, triggerGroup);
				String cronExpression = null;
				Integer repeatCount = null;
				Long repeatInterval = null;
				//check if it is cron trigget
				if (trigger instanceof CronTrigger)
				{
					cronExpression = ((CronTrigger)trigger).getCronExpression();
				}
				//check if it is simple trigget
				if (trigger instanceof SimpleTrigger)
				{
					// Quartz repeat count 2 becomes firing count 3, the inverse of the conversion
					// in createTrigger; the cron fields stay null for a simple trigger and the
					// reverse.
					repeatCount = new Integer(((SimpleTrigger)trigger).getRepeatCount() + 1);
					repeatInterval = new Long(((SimpleTrigger)trigger).getRepeatInterval());
				}
				triggerProperties.setTriggerStartDate(trigger.getStartTime());
				triggerProperties.setTriggerEndDate(trigger.getEndTime());
				triggerProperties.setTriggerCronExpression(cronExpression);
				triggerProperties.setTriggerRepeatCount(repeatCount);
				triggerProperties.setTriggerRepeatInterval(repeatInterval);
			}
			//get JobDetail
			String jobGroup = taskProperties.getTaskName() + "_" + ((TaskPK)task.getPrimaryKey()).getTaskID();
			String jobName = taskProperties.getTaskCommandType().toString();
			// Found by command type and group; this relies on the job being durable and its name
			// still matching the stored command type.
			JobDetail jobDetail = getScheduler().getJobDetail(jobName, jobGroup);
			//get command
			command = (Command)jobDetail.getJobDataMap().get(TASK_COMMAND);
			//get onDemand parameter
			Boolean runOnDemand = (Boolean)jobDetail.getJobDataMap().get(TASK_RUN_ON_DEMAND);
			// Jobs whose data map holds no on-demand entry are reported as not on demand.
			if (runOnDemand != null)
			{
				triggerProperties.setTriggerExecutionOnDemand(runOnDemand);
			}
			else
			{
				triggerProperties.setTriggerExecutionOnDemand(new Boolean(false));
			}
			//get calendar if exist
			TaskCalendarProperties calendarProperties = null;
			// Only a CCWeeklyCalendar yields calendar properties. The BaseCalendar that updateTask
			// stores when a calendar is removed leaves them null.
			Calendar calendar = getScheduler().getCalendar(jobGroup);
			if (calendar != null && calendar instanceof CCWeeklyCalendar) {
				CCWeeklyCalendar weeklyCalendar = (CCWeeklyCalendar)getScheduler().getCalendar(jobGroup);
				if (calendar != null) {
					calendarProperties = new TaskCalendarProperties();
					calendarProperties.setStartDate(weeklyCalendar.getStartDate());
					calendarProperties.setEndDate(weeklyCalendar.getEndDate());
					calendarProperties.setWeekInterval(weeklyCalendar.getWeekInterval());
				}
			}
			task.setTaskProperties(taskProperties);
			task.setTaskTriggerProperties(triggerProperties);			
			task.setTaskCalendarProperties(calendarProperties);			
			task.setTaskCommand(command);
			task.setTaskNotificationDetails(notificationDetails);
			
			return task;
		} 
		catch (QueryException qe) 
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(qe);
		} catch (SchedulerException se) 
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		} catch (TaskScheduleManagerException te) 
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		}
	}

	
	/**
	 * Returns the state from the first row of the state query; a task ID with no row ends in an
	 * exception from the iterator, not in null.
	 */
	public Integer getTaskState(TaskPK taskPK) throws TaskScheduleManagerException
	{
		try 
		{
			//creating parameters map
			Map params = new HashMap();
			params.put("taskID", taskPK.getTaskID());
			QueryManager qm = BeanHelper.getQueryManager();
			//geting task data from database
			QueryResult queryResult = qm.executeQuery("GET_TASK_STATE", params);
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (Integer)row.getColumnValue("taskState");
		} 
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Writes owner, state, description, command type and retry settings by task ID. The task name
	 * is not written, and it is also part of the job group name, so it stays as created.
	 */
	private void updateTaskProperties(Task task) throws TaskScheduleManagerException
	{
		try 
		{
			//creating parameters
			Map params = new HashMap();
			params.put("taskOwner", task.getTaskProperties().getTaskOwner().getUid());
			params.put("taskState", task.getTaskProperties().getTaskState());
			params.put("taskDescription",task.getTaskProperties().getTaskDescription());
			params.put("taskCommandType", task.getTaskProperties().getTaskCommandType().toString());
			params.put("taskRetryCount", task.getTaskProperties().getTaskRetryCount());
			params.put("taskRetryInterval", task.getTaskProperties().getTaskRetryInterval());
			params.put("taskID", ((TaskPK)task.getPrimaryKey()).getTaskID());
			QueryManager qm = BeanHelper.getQueryManager();
			//updating task
			qm.executeQuery("UPDATE_TASK", params);
		} 
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Removes the task's completed-trigger row. After that, loadTask reads the schedule from the
	 * live main trigger again.
	 */
	private void deleteCompletedTrigger(TaskPK taskPK) throws TaskScheduleManagerException
	{
		try 
		{
			//creating parameters
			Map params = new HashMap();
			params.put("taskID", taskPK.getTaskID());
			QueryManager qm = BeanHelper.getQueryManager();
			//deleting completed trigger
			qm.executeQuery("DELETE_COMPLETED_TRIGGER", params);
		} 
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Applies the parts of a task flagged in dataForUpdate while the job group is paused, then
	 * adds an edit history record and resumes the group. Running tasks are refused. A finished
	 * task is set back to scheduled, and its completed-trigger row is removed when anything
	 * changed.
	 */
	public void updateTask(Task task, TaskUpdateData dataForUpdate, CCRequestContext requestContext, CCSecurityContext securityContext) 
	throws TaskScheduleManagerException
	{
		try 
		{
			String jobGroup = task.getTaskProperties().getTaskName() + "_" + ((TaskPK)task.getPrimaryKey()).getTaskID();
			String jobName = task.getTaskProperties().getTaskCommandType().toString();
			// The current job name is read from the scheduler before anything changes, because a
			// command update must delete the job under its old name. Index 0 assumes the group
			// holds at least one job.
			String oldJobName = getScheduler().getJobNames(jobGroup)[0];
			//check if task can be modified
			Integer dbTaskState = this.getTaskState((TaskPK)task.getPrimaryKey());
			// The state check uses the database value, not the state carried by the passed task.
			if (dbTaskState.intValue() == TaskConstants.STATE_RUNNING)
			{
				throw new TaskScheduleManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_CANT_EDIT_RUNNING_TASK"));
			}
			boolean updated = false;
			//Pause job group to prevent job start execution.
			boolean maintenanceMode = false;
			try 
			{
				// The mode is read from configuration key "system.mode". Any failure reading it
				// aborts the update before anything is paused or written.
				maintenanceMode = "maintenance".equals(BeanHelper.getConfigManager().getProperty("system.mode"));
			} 
			catch (Exception e) 
			{
				throw new TaskScheduleManagerException(e);
			}
			if (!maintenanceMode) {
				// Outside maintenance mode the group is paused so that no trigger fires while its
				// job or triggers are replaced. In maintenance mode the group is neither paused
				// here nor resumed below.
				getScheduler().pauseJobGroup(jobGroup);
			}
			// A finished task is put back to scheduled on the task object, so updateTaskProperties
			// writes that state; otherwise the database state is kept and the caller's state is
			// ignored.
			if (dbTaskState.intValue() == TaskConstants.STATE_FINISHED)
			{
				task.getTaskProperties().setTaskState(TaskConstants.toInteger(TaskConstants.STATE_SCHEDULED));
			}
			else
			{
				task.getTaskProperties().setTaskState(dbTaskState);
			}
			//update task and add history record
			if (dataForUpdate != null)
			{
				if (dataForUpdate.getTaskPorpertiesForUpdate())
				{
					updateTaskProperties(task);
					//delete retry trigger for the case if retry interval or retry count has been changed
					String retryTriggerName = jobGroup + "_" + TASK_RETRY_TRIGGER;
					// Any pending retry trigger is unscheduled because it was built from the old
					// retry count and interval; a later failure creates a new one in
					// processRetryTrigger.
					Trigger retryTrigger = getScheduler().getTrigger(retryTriggerName, jobGroup);
					if (retryTrigger != null)
					{
						getScheduler().unscheduleJob(retryTriggerName, jobGroup);
					}
					updated = true;
				}
				if (dataForUpdate.getTaskCalendarForUpdate()) {
					// The group's calendar is replaced with replace and updateTriggers both true.
					// When calendar properties are removed a plain BaseCalendar takes its place,
					// so the trigger's calendar reference still resolves but no time is excluded.
					Calendar calendar = null;
					if (task.getTaskCalendarProperties() != null) {
						calendar = this.createCalendar(task);
					} else {
						calendar = new BaseCalendar();
					}
					getScheduler().addCalendar(jobGroup, calendar, true, true);
				}
				if (dataForUpdate.getTaskCommandForUpdate())
				{
					// A command change rebuilds both job and trigger. deleteJob under the old name
					// also removes that job's triggers, the retry trigger among them, before the
					// new pair is scheduled and the link row rewritten.
					JobDetail newJobDetail = createJobDetail(task, requestContext, securityContext);
					Trigger newMainTrigger = createTrigger(task);
					if (task.getTaskCalendarProperties() != null) {
						newMainTrigger.setCalendarName(jobGroup);
					}
					getScheduler().deleteJob(oldJobName, jobGroup);
					getScheduler().scheduleJob(newJobDetail, newMainTrigger);
					this.relateTaskWithJobDetail(((TaskPK)task.getPrimaryKey()).getTaskID(), newJobDetail.getName(), newJobDetail.getGroup());
					updated = true;
				}
				else if (dataForUpdate.getTaskTriggerForUpdate())
				{
					// The replacement trigger is attached to the existing job by name and group;
					// scheduling it alone needs the job already stored.
					String mainTriggerName = jobGroup + "_" + TASK_MAIN_TRIGGER;
					Trigger newMainTrigger = createTrigger(task);
					newMainTrigger.setJobName(jobName);
					newMainTrigger.setJobGroup(jobGroup);
					// A finished task's main trigger is no longer in the scheduler, so
					// unscheduling is skipped for it.
					if (dbTaskState.intValue() != TaskConstants.STATE_FINISHED) {
						getScheduler().unscheduleJob(mainTriggerName,jobGroup);
					}
					if (task.getTaskCalendarProperties() != null) {
						newMainTrigger.setCalendarName(jobGroup);
					}
					getScheduler().scheduleJob(newMainTrigger);
					updated = true;
				}
				if (dataForUpdate.getTaskNotificationForUpdate())
				{
					// Adds and deletes in one call. For this branch, deleted entries must be
					// TaskNotificationDetailPK keys, as deleteNotificationDetails expects.
					Long taskID = ((TaskPK)task.getPrimaryKey()).getTaskID();
					Collection toAdd = dataForUpdate.getTaskNotificationDetailsToAdd();
					Collection forDelete = dataForUpdate.getTaskNotificationDetailsForDelete();
					updateNotificationDetails(taskID, jobGroup, toAdd, forDelete);
					updated = true;
				}
				// Only a finished task that really changed drops its completed-trigger row; a
				// finished task with nothing updated keeps it.
				if (dbTaskState.intValue() == TaskConstants.STATE_FINISHED && updated)
				{
					deleteCompletedTrigger((TaskPK)task.getPrimaryKey());
					if (!dataForUpdate.getTaskPorpertiesForUpdate())
					{
						// When task properties were written above they already carried
						// STATE_SCHEDULED, so the state query is needed only when they were not.
						this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_SCHEDULED), jobGroup);
					}
				}
			}

			//add into history.
			TaskHistoryRecord record = new TaskHistoryRecord();
			// The edit record is written whether or not dataForUpdate was null or anything
			// actually changed.
			record.setTaskPrimaryKey((TaskPK)task.getPrimaryKey());
			record.setRecordTime(new Date());
			record.setEvent(TaskConstants.toInteger(TaskConstants.EVENT_EDITED));
			record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_SUCCESS));
			record.setResultDescription(CommandCenterCoreMessages.getString("TaskEditionMessage"));

			addTaskHistoryRecord(record);
			// Resumes the group paused above; the failure paths leave through the catch blocks
			// before this line.
			if (!maintenanceMode) {
				getScheduler().resumeJobGroup(jobGroup);
			}
			auditTrailLogger.info(
				MessageCode.TAKS_MODIFIED,
				new Object[]{
					task.getTaskProperties().getTaskName(),
					new java.sql.Timestamp(System.currentTimeMillis()).toString()
			});

		} 
		catch (SchedulerException se)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		} 
		catch (TaskScheduleManagerException te) 
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		}
	}
	
	/**
	 * Deletes the given tasks that are not running or about to fire, and returns the keys of those
	 * it skipped for that reason. Deleted tasks lose their Quartz job, triggers and calendar, then
	 * their rows in one dynamic delete, and one audit line names them all.
	 */
	public Collection deleteTasks(Collection taskPKs) throws TaskScheduleManagerException
	{
		boolean maintenanceMode = false;
		try
		{
			// Maintenance mode is read once for the whole batch; outside it, a task about to fire
			// is kept.
			maintenanceMode = "maintenance".equals(BeanHelper.getConfigManager().getProperty("system.mode"));
		} 
		catch (Exception e) 
		{
			throw new TaskScheduleManagerException(e);
		}
		try
		{
			Collection runningTasks = new ArrayList();
			Collection tasksForDelete = new ArrayList(); 
			StringBuffer tasksNamesForDelete = new StringBuffer();
			Iterator it = taskPKs.iterator();
			while (it.hasNext())
			{
				boolean taskIsRunning = false;
				TaskPK taskPK = (TaskPK)it.next();
				Map deleteInfo = this.getTaskDeleteInfo(taskPK);
				String taskName = (String)deleteInfo.get(TASK_NAME);
				Integer taskState = (Integer)deleteInfo.get(TASK_STATE);
				String jobName = (String)deleteInfo.get(JOB_NAME);
				String jobGroup = (String)deleteInfo.get(JOB_GROUP);
				Long nextFireTime = (Long)deleteInfo.get(NEXT_FIRE_TIME);
				//check possible tasks for deletions
				if (taskState == null)
				{
					// No delete info means no state was found for the key; such a key is neither
					// deleted nor returned as running.
					continue;
				}
				else if (taskState.intValue() == TaskConstants.STATE_RUNNING)
				{
					// A running task is kept and returned so that the caller can report it.
					runningTasks.add(taskPK);
					taskIsRunning = true;
				}
				else if (nextFireTime != null)
				{
					long fireTime = nextFireTime.longValue();
					long currentTime = System.currentTimeMillis();
					// A task whose earliest next fire time is at most 100 ms ahead, or already
					// past, counts as running; e.g. fire time 10,050 with now 10,000 gives 9,950
					// <= 10,000, so it is kept.
					if (fireTime - 100L <= currentTime) {
						//task is about to fire; outside maintenance mode it is treated as running
						if (!maintenanceMode) {
							runningTasks.add(taskPK);
							taskIsRunning = true;
						}
					}
				}
				if (!taskIsRunning)
				{
					//delete task
					//delete job, trigger is deleted automaticaly
					getScheduler().deleteJob(jobName, jobGroup);
					//delete calendar
					getScheduler().deleteCalendar(jobGroup);
					// deleteJob in Quartz also removes the job's triggers, and the calendar is
					// removed by the group name it was stored under.
					tasksForDelete.add(taskPK);
					tasksNamesForDelete.append(taskName + ", ");
				}
			}
			if (tasksNamesForDelete.length() > 0)
			{
				// Cuts the trailing ", " from the name list, so "A, B, " becomes "A, B" for the
				// audit line.
				tasksNamesForDelete.delete(tasksNamesForDelete.lastIndexOf(","), tasksNamesForDelete.length());
			}
			if (!tasksForDelete.isEmpty())
			{
				//creating where part of query string
	    		StringBuffer where = new StringBuffer("WHERE TASK_ID IN (");
	    		// For IDs 3 and 8 the loop builds "WHERE TASK_ID IN (3, 8, " and the trim leaves
	    		// "WHERE TASK_ID IN (3, 8 )".
	    		for (Iterator itID = tasksForDelete.iterator(); itID.hasNext();)
	    		{
	    			TaskPK taskPK = (TaskPK)itID.next();
	    			where.append(taskPK.getTaskID().longValue());
	    			where.append(", ");
	    		}
	    		where.delete(where.lastIndexOf(","), where.length() - 1);
	    		where.append(")");
	    		//creating parameteres map
	    		Map queryParts = new HashMap();
	    		queryParts.put(TaskScheduleManagerBean.WHERE, where);
	    		//deleting tasks
	    		QueryManager qm = BeanHelper.getQueryManager();
				// One dynamic delete removes the rows of every deleted task; the audit line is
				// written only when at least one task was deleted.
				qm.executeDynamicQuery("DELETE_TASKS", queryParts);
				//write audit trail
				auditTrailLogger.info(
					MessageCode.TASK_DELETED,
					new Object[]{ 
						tasksNamesForDelete.toString(),
						new java.sql.Timestamp(System.currentTimeMillis()).toString()
				});
			}
			// The returned collection holds running or about-to-fire keys only; deleted and
			// unknown keys are not in it.
			return runningTasks;
		}
		catch (QueryException qe)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(qe);
		}
		catch (SchedulerException se)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		}
		catch (TaskScheduleManagerException te)
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		}
	}
	
	
	/**
	 * Collects task name, state, job name, job group and the earliest next fire time over all rows
	 * for the task. An empty result gives an empty map, which deleteTasks reads as a missing
	 * state.
	 */
	private Map getTaskDeleteInfo(TaskPK taskPK) throws TaskScheduleManagerException
	{
		try 
		{
			Map info = new HashMap();
			//creating parameters map
			Map params = new HashMap();
			params.put("taskID", taskPK.getTaskID());
			QueryManager qm = BeanHelper.getQueryManager();
			//geting task data from database
			QueryResult queryResult = qm.executeQuery("GET_TASK_DELETE_INFO", params);
			//getting task delete info
			for (Iterator itID = queryResult.getResultRows().iterator(); itID.hasNext();)
			{
				QueryResultRow row = (QueryResultRow)itID.next();
				//filling common information
				info.put(TASK_NAME, (String)row.getColumnValue(TASK_NAME));
				info.put(TASK_STATE, (Integer)row.getColumnValue(TASK_STATE));
				info.put(JOB_NAME, (String)row.getColumnValue(JOB_NAME));
				info.put(JOB_GROUP, (String)row.getColumnValue(JOB_GROUP));
				Long nextFireTimeInfo = (Long)info.get(NEXT_FIRE_TIME);
				Long nextFireTimeRow = (Long)row.getColumnValue(NEXT_FIRE_TIME);
				//get earliest next fire time value from all information
				if (nextFireTimeInfo != null)
				{
					// Keeps the smallest value, e.g. rows with next fire times 500 and 300 leave
					// 300; a first row's value is taken as is, even when it is null.
					if (nextFireTimeInfo.longValue() > nextFireTimeRow.longValue())
					{
						info.put(NEXT_FIRE_TIME, nextFireTimeRow);
					}
				}
				else
				{
					info.put(NEXT_FIRE_TIME, nextFireTimeRow);
				}
			}
			return info;
		} 
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}

	//escape single quotes in values placed inside SQL string literals
	private static String escapeSqlLiteral(Object value) {
		// Doubles each single quote, so "it's" becomes "it''s" inside a quoted literal; a null
		// value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Builds a dynamic FROM and WHERE from the filter, runs it, and folds the rows into one
	 * TaskViewData per task ID. Tasks whose command type starts with "SYSTEM_" are always
	 * excluded. A query failure marks rollback-only; a scheduler failure while reading a firmware
	 * job is printed and skipped.
	 */
	public Collection selectTasksByFilter(TaskFilter filter) throws TaskScheduleManagerException{
		Map tasks = null;
		try 
		{
			// Keyed by task ID, because the joins give one row per trigger of a task and all rows
			// must merge into one entry.
			tasks = new HashMap();
			//creating FROM part
			StringBuffer from = new StringBuffer("FROM ");
			//creating WHERE part
			StringBuffer where = new StringBuffer("WHERE ");
			//filter system tasks
			where.append("T_SCHEDULER_TASK.TASK_COMMAND_TYPE NOT LIKE('SYSTEM_%') AND ");
			//join tables to return task data and job detail data for each task
			where.append("T_SCHEDULER_TASK.TASK_ID = T_SCHEDULER_TASK_TO_JOB_DETAIL.TJD_TASK_ID AND ");
			//join T_SCHEDULER_TASK, T_SCHEDULER_COMPLETED_TRIGGER and T_SCHEDULER_TASK_TO_JOB_DETAIL, T_SCHEDULER_QRTZ_TRIGGERS to fill trigger information
			from.append("T_SCHEDULER_TASK LEFT OUTER JOIN T_SCHEDULER_COMPLETED_TRIGGER ");
			// The completed-trigger table is outer-joined so that a finished task still yields a
			// row; the Quartz trigger table is outer-joined through the task-to-job link so that a
			// task without live triggers still appears.
			from.append("ON (T_SCHEDULER_TASK.TASK_ID = T_SCHEDULER_COMPLETED_TRIGGER.TRIGGER_TASK_ID), ");
			from.append("T_SCHEDULER_TASK_TO_JOB_DETAIL LEFT OUTER JOIN T_SCHEDULER_QRTZ_TRIGGERS ");
			from.append("ON (T_SCHEDULER_TASK_TO_JOB_DETAIL.TJD_JOB_NAME = T_SCHEDULER_QRTZ_TRIGGERS.JOB_NAME AND ");
			from.append("T_SCHEDULER_TASK_TO_JOB_DETAIL.TJD_JOB_GROUP = T_SCHEDULER_QRTZ_TRIGGERS.JOB_GROUP) ");
			//add data for creation date filter
			if (filter.getTaskCreationFromDate() != null && filter.getTaskCreationToDate() != null) {
				// The creation-date filter applies only when both dates are set. It joins the
				// history table and keeps tasks with a history row of the stated event code whose
				// time lies in the range, compared after truncating to whole seconds.
				from.append(", T_SCHEDULER_TASK_HISTORY ");
				java.util.Calendar cal = java.util.Calendar.getInstance();
				// clear then setTime copies the date's millisecond value into a Timestamp, whose
				// text form is put inside the TIMESTAMP literal.
				cal.clear();
				cal.setTime(filter.getTaskCreationFromDate());
				Timestamp fromTimestamp = new Timestamp(cal.getTimeInMillis());
				cal.clear();
				cal.setTime(filter.getTaskCreationToDate());
				Timestamp toTimestamp = new Timestamp(cal.getTimeInMillis());
				
				where.append("T_SCHEDULER_TASK.TASK_ID = T_SCHEDULER_TASK_HISTORY.RECORD_TASK_ID AND ");
				where.append("T_SCHEDULER_TASK_HISTORY.RECORD_EVENT = 7 AND "); 
				where.append("(DATE_TRUNC('SECOND', T_SCHEDULER_TASK_HISTORY.RECORD_TIME) >= ");
				where.append("DATE_TRUNC('SECOND', TIMESTAMP'" + fromTimestamp + "') AND ");
				where.append("DATE_TRUNC('SECOND', T_SCHEDULER_TASK_HISTORY.RECORD_TIME) <= ");
				where.append("DATE_TRUNC('SECOND', TIMESTAMP'" + toTimestamp + "'))  AND ");
			}
			//creating table list and where condition for each task owner
			if (filter.getTaskOwners() != null && !filter.getTaskOwners().isEmpty()) {
				// Owner names are matched through the user table; each is quoted after escaping,
				// and the final comma is cut before ") AND " is added.
				from.append(", T_USER ");
				where.append("T_SCHEDULER_TASK.TASK_OWNER = T_USER.USER_NAME AND ");
				where.append("T_USER.USER_NAME IN(");
				for (Iterator it = filter.getTaskOwners().iterator(); it.hasNext();) {
					where.append("'" + escapeSqlLiteral(it.next()) + "',");
				}
				where.delete(where.lastIndexOf(","), where.length());
				where.append(") AND ");
			}
			//add data for task name case
			if (filter.getTaskName() != null) {
				where.append("T_SCHEDULER_TASK.TASK_NAME = '" + escapeSqlLiteral(filter.getTaskName()) + "' AND ");
			}
			//add data for task states
			if (filter.getTaskStates() != null && !filter.getTaskStates().isEmpty()) {
				where.append("T_SCHEDULER_TASK.TASK_STATE IN(");
				// States are written as bare values without quotes, e.g. "TASK_STATE IN(1,3) AND
				// ".
				for (Iterator it = filter.getTaskStates().iterator(); it.hasNext();) {
					where.append(it.next() + ",");
				}
				where.delete(where.lastIndexOf(","), where.length());
				where.append(") AND ");
			}
			//add data for task command types
			if (filter.getTaskCommandTypes() != null && !filter.getTaskCommandTypes().isEmpty()) {
				where.append("T_SCHEDULER_TASK.TASK_COMMAND_TYPE IN(");
				// Command types are compared as quoted strings, so each value's string form must
				// match the stored column.
				for (Iterator it = filter.getTaskCommandTypes().iterator(); it.hasNext();) {
					where.append("'" + escapeSqlLiteral(it.next()) + "',");
				}
				where.delete(where.lastIndexOf(","), where.length());
				where.append(") AND ");
			}
			//deleting last AND, keeping the trailing space
			where.delete(where.lastIndexOf("A"), where.length() - 1);
			//creating parameters map
			Map queryParts = new HashMap();
			// The WHERE text here already had its last "AND" cut while keeping the trailing space,
			// e.g. "... TASK_NAME = 'x' AND " became "... TASK_NAME = 'x' ".
			queryParts.put(FROM, from);
			queryParts.put(WHERE, where);
			//select task by filter
			QueryManager qm = BeanHelper.getQueryManager();
			// The named query supplies the select list into which these FROM and WHERE parts are
			// inserted.
			QueryResult queryResult = qm.executeDynamicQuery("GET_TASKS_BY_FILTER", queryParts);
			for (Iterator itID = queryResult.getResultRows().iterator(); itID.hasNext();) {
				QueryResultRow row = (QueryResultRow)itID.next();
				Long taskID = (Long)row.getColumnValue("taskID");
				// A repeat task ID merges into the stored entry, keeping the latest previous
				// execution time and the earliest next execution time over all rows.
				if (tasks.containsKey(taskID)) {
					//compare trigger execution time from different rows and leave most actual information in task data
					TaskViewData taskData = (TaskViewData)tasks.get(taskID);
					Long oldPrevExecTime = null;
					if (taskData.getTaskPreviousExecutionTime() != null) {
						oldPrevExecTime = new Long(taskData.getTaskPreviousExecutionTime().getTime());
					}
					Long oldNextExecTime = null;
					if (taskData.getTaskNextExecutionTime() != null) {
						oldNextExecTime = new Long(taskData.getTaskNextExecutionTime().getTime());
					}
					// A positive last execution time from the completed-trigger table replaces a
					// smaller or missing previous time from this row, e.g. last 2,000 against prev
					// 1,500 gives 2,000.
					Long prevExecTime = (Long)row.getColumnValue("prevExecTime");
					Long nextExecTime = (Long)row.getColumnValue("nextExecTime");
					Date lastExecTime = (Date)row.getColumnValue("lastExecTime");
					//if trigger has been completed then assign last execution time to previous execution time in completed triggers table
					if (lastExecTime != null && lastExecTime.getTime() > 0 && (prevExecTime == null || lastExecTime.getTime() > prevExecTime.longValue())) {
						prevExecTime = new Long(lastExecTime.getTime());
					}
					if (prevExecTime != null && prevExecTime.longValue() > 0 && (oldPrevExecTime == null || prevExecTime.longValue() > oldPrevExecTime.longValue())) {
						// Only a positive time that is newer than the stored one replaces it; zero
						// or negative values never overwrite.
						taskData.setTaskPreviousExecutionTime(new Date(prevExecTime.longValue()));
					}
					if (nextExecTime != null && nextExecTime.longValue() > 0 && (oldNextExecTime == null || nextExecTime.longValue() < oldNextExecTime.longValue())) {
						taskData.setTaskNextExecutionTime(new Date(nextExecTime.longValue()));
					}
				} else {
					//creating task view data 
					TaskViewData taskData = new TaskViewData();
					// First row of a task: its descriptive columns are taken once here and later
					// rows only adjust the times.
					taskData.setTaskPK(new TaskPK(taskID));
					taskData.setTaskName((String)row.getColumnValue("taskName"));
					taskData.setTaskOwner((String)row.getColumnValue("taskOwner"));
					taskData.setTaskCommandType(TaskCommandType.getType((String)row.getColumnValue("taskCommandType")));
					taskData.setTaskState((Integer)row.getColumnValue("taskState"));
					taskData.setTaskDescription((String)row.getColumnValue("taskDescription"));
					Long prevExecTime = (Long)row.getColumnValue("prevExecTime");
					Long nextExecTime = (Long)row.getColumnValue("nextExecTime");
					Date lastExecTime = (Date)row.getColumnValue("lastExecTime");
					//initialize previous execution time
					if (prevExecTime != null && (lastExecTime == null || prevExecTime.longValue() > lastExecTime.getTime())) {
						// Previous time is the larger of prevExecTime and lastExecTime, e.g. 3,000
						// against 2,500 gives 3,000; zero or negative values become null.
						if (prevExecTime.longValue() > 0) {
							taskData.setTaskPreviousExecutionTime(new Date(prevExecTime.longValue()));
						} else {
							taskData.setTaskPreviousExecutionTime(null);
						}
					} else if (lastExecTime != null && lastExecTime.getTime() > 0){
						taskData.setTaskPreviousExecutionTime(new Date(lastExecTime.getTime()));
					} else {
						taskData.setTaskPreviousExecutionTime(null);
					}
					//initialize next execution time
					if (nextExecTime != null && nextExecTime.longValue() > 0) {
						taskData.setTaskNextExecutionTime(new Date(nextExecTime.longValue()));
					} else {
						taskData.setTaskNextExecutionTime(null);
					}
					//check for firmware upgrade to set latest execution time value
					if (taskData.getTaskCommandType().equals(TaskCommandType.UPGRADE_DEVICE_FIRMWARE)) {
						// For firmware upgrade tasks the job is fetched by rebuilt name and group;
						// only a ParallelUpgradeApplianceGroupFirmwareCommand that considers a
						// latest start time sets that extra field.
						String jobGroup = taskData.getTaskName() + "_" + taskData.getTaskPK().getTaskID();
						String jobName = taskData.getTaskCommandType().toString();
						JobDetail jobDetail;
						try {
							jobDetail = getScheduler().getJobDetail(jobName, jobGroup);
							Command command = (Command)jobDetail.getJobDataMap().get(TASK_COMMAND);
							if (command instanceof ParallelUpgradeApplianceGroupFirmwareCommand) {
								ParallelUpgradeApplianceGroupFirmwareCommand groupFirmwareCommand = ((ParallelUpgradeApplianceGroupFirmwareCommand)command);
								if (groupFirmwareCommand.isLatestUpgradeStartTimeConsidered()) {
									taskData.setTaskCommandLatestExecutionTime(groupFirmwareCommand.getLatestUpgradeStartTime().getTime());
								}
							}
						} catch (SchedulerException e) {
							// A scheduler failure here is printed and ignored, so the task is
							// still listed without the latest execution time.
							e.printStackTrace();
						}
					}
					tasks.put(taskData.getTaskPK().getTaskID(),taskData);
				}
					
			}
		} 
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(e);
		}
		// Tasks come back in HashMap order, which follows no defined sort.
		return new ArrayList(tasks.values());
	}

	/**
	 * Reads all history rows of a task in the order the query returns them, then writes an audit
	 * line naming the task when INFO is enabled. A failure in the audit step is swallowed, so it
	 * never prevents the records from being returned.
	 */
	public Collection selectTaskHistoryRecordsByTask(TaskPK taskPK) throws TaskScheduleManagerException {
		Collection records = null;
		try {
			records = new ArrayList();
			//creating parameteres map
			Map params = new HashMap();
			params.put("taskID", taskPK.getTaskID());
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			//select history records from database
			QueryResult queryResult = qm.executeQuery("GET_TASK_HISTORY", params);
			for (Iterator itID = queryResult.getResultRows().iterator(); itID.hasNext();) {
				QueryResultRow row = (QueryResultRow)itID.next();
				//creating history record
				TaskHistoryRecord record = new TaskHistoryRecord();
				record.setPrimaryKey(new TaskHistoryRecordPK((Long)row.getColumnValue("recordID")));
				record.setTaskPrimaryKey(new TaskPK((Long)row.getColumnValue("taskID")));
				record.setRecordTime((Date)row.getColumnValue("time"));
				record.setEvent((Integer)row.getColumnValue("event"));
				record.setResultType((Integer)row.getColumnValue("resultType"));
				record.setResultDescription((String)row.getColumnValue("resultDescription"));
				records.add(record);
			}
		} 
		catch (QueryException e)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(e);
		}
		
		// The extra name lookup runs only when the audit logger would record INFO, so disabled
		// auditing costs no query.
		if (auditTrailLogger.isEnabledFor(Level.INFO))
		{
			try 
			{
				//creating parameters map
				Map parameters = new HashMap();
				parameters.put("taskID", taskPK.getTaskID());
				QueryManager qm = BeanHelper.getQueryManager();				
				QueryResult result = qm.executeQuery("GET_TASK_NAME_BY_ID", parameters);
				QueryResultRow row = result.getResultRows().iterator().next();
				if (row != null)
				{
					String taskName = (String)row.getColumnValue("taskName");
					auditTrailLogger.info(
						MessageCode.TAKS_HISTORY_INVOKED,
						new Object[]{
								taskName 
						});
				}
			} catch (QueryException e) {
			}
		}
		
		return records;
	}

	/**
	 * Records one execution of a task and moves its state from the job's triggers. Success, two
	 * kinds of partial success, task failure and other failures each choose a result type and
	 * message. A TaskFailedException finishes the task at once; otherwise the number of triggers
	 * left decides between waiting and finished. Groups that map to no task are ignored.
	 */
	public void processHistoryAndState(JobExecutionContext context, JobExecutionException jee) throws TaskScheduleManagerException{
		try
		{
			String jobGroup = context.getJobDetail().getGroup();
			// A job group with no task row, such as a group outside the task tables, returns null
			// and the method writes nothing.
			Task task = getTaskPropertiesByJobGroup(jobGroup);
			if (task == null)
			{
				return;
			}
			//creating parameters for history recording
			String taskName = task.getTaskProperties().getTaskName();
			String taskDescription = task.getTaskProperties().getTaskDescription();
			String taskCommandType = CommandCenterCoreMessages.getString(task.getTaskProperties().getTaskCommandType().toString());
			JobDataMap jobData = context.getJobDetail().getJobDataMap();
			String resultDescription = null;
			//create history record
			TaskHistoryRecord record = new TaskHistoryRecord();
			record.setTaskPrimaryKey((TaskPK)task.getPrimaryKey());
			// The record time is the moment the trigger fired, not when this method runs.
			record.setRecordTime(context.getFireTime());
			record.setEvent(TaskConstants.toInteger(TaskConstants.EVENT_EXECUTED));
			// Triggers are read before the branches because both the failure message and the state
			// update depend on how many remain and whether one will fire again.
			Trigger[] jobTriggers = getScheduler().getTriggersOfJob(context.getJobDetail().getName(), context.getJobDetail().getGroup()); 
			if (jee == null)
			{
				//history record creation
				record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_SUCCESS));
				resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnSuccess", new Object[] {taskName, taskDescription, taskCommandType});
			}
			else if (jee.getUnderlyingException() instanceof BackupCCPartialSuccessException){
				// The CC backup exception is tested before the general partial-success exception,
				// so if both checks could match, the backup message is the one used.
				record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_PARTIAL_SUCCESS));
				resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnCCBackupPartialSuccess", new Object[] {taskName, taskDescription, taskCommandType, jee.getUnderlyingException().getMessage()});
			}
			else if (jee.getUnderlyingException() instanceof CommandPartialSuccessException){
				record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_PARTIAL_SUCCESS));
				resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnPartialSuccess", new Object[] {taskName, taskDescription, taskCommandType, jee.getUnderlyingException().getMessage()});
			}
			else if (jee.getUnderlyingException() instanceof TaskFailedException)
			{
				record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_FAILURE));
				resultDescription = CommandCenterCoreMessages.getString("LastTaskExecutionMessageOnFailure", new Object[] {taskName, taskDescription, taskCommandType, jee.getUnderlyingException().getMessage()});
			}
			else
			{
				String errorMessage = jee.getMessage();
				if (jee.getUnderlyingException() != null)
				{
					errorMessage = jee.getUnderlyingException().getMessage();
				}
				// A failure on the last firing of a lone trigger gets the "last execution"
				// message; the result type is failure in both branches and only the message text
				// differs.
				if (jobTriggers.length == 1 && jobTriggers[0].getNextFireTime() == null)
				{
					record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_FAILURE));
					resultDescription = CommandCenterCoreMessages.getString("LastTaskExecutionMessageOnFailure", new Object[] {taskName, taskDescription, taskCommandType, errorMessage});
				}
				else
				{
					record.setResultType(TaskConstants.toInteger(TaskConstants.RESULT_FAILURE));
					resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnFailure", new Object[] {taskName, taskDescription, taskCommandType, errorMessage});
				}
			}
			record.setResultDescription(resultDescription);
			//save history record
			addTaskHistoryRecord(record);
			//state updating
			String shouldNotExecuteJob = (String)jobData.get(DO_NOT_EXECUTE_JOB);
			// Without the skip key the state follows the branches below; with it, history is
			// written but the state stays as it was.
			if (shouldNotExecuteJob == null)
			{
				// A TaskFailedException moves the task straight to state 4 and unschedules its
				// main trigger, regardless of how many triggers remain. A main trigger that would
				// fire again is recorded as completed first (as MainTriggerListener does for its
				// last firing), so loadTask still finds its schedule.
				if (jee != null && jee.getUnderlyingException() instanceof TaskFailedException)
				{
					this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_FINISHED), jobGroup);
					Trigger mainTrigger = getScheduler().getTrigger(jobGroup + "_" + TASK_MAIN_TRIGGER, jobGroup);
					if (mainTrigger != null && mainTrigger.getNextFireTime() != null)
					{
						Map params = new HashMap();
						params.put("taskId", ((TaskPK)task.getPrimaryKey()).getTaskID());
						params.put("startTime", mainTrigger.getStartTime());
						params.put("endTime", mainTrigger.getEndTime());
						params.put("cronExpression", mainTrigger instanceof CronTrigger ? ((CronTrigger)mainTrigger).getCronExpression() : null);
						params.put("repeatCount", mainTrigger instanceof SimpleTrigger ? new Integer(((SimpleTrigger)mainTrigger).getRepeatCount()) : null);
						params.put("repeatInterval", mainTrigger instanceof SimpleTrigger ? new Long(((SimpleTrigger)mainTrigger).getRepeatInterval()) : null);
						params.put("calendarName", mainTrigger.getCalendarName());
						params.put("lastExecutionTime", context.getFireTime());
						try
						{
							BeanHelper.getQueryManager().executeQuery("ADD_COMPLETED_TRIGGER", params);
						}
						catch (QueryException qe)
						{
							throw new TaskScheduleManagerException(qe);
						}
					}
					cancelTrigger(jobGroup + "_" + TASK_MAIN_TRIGGER, jobGroup);
				}
				else if (jobTriggers.length == 2)
				{
					// Two triggers are read as main plus retry, so the task waits for the next
					// firing.
					this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_WAITING), jobGroup);
				}
				else if (jobTriggers.length == 1)
				{
					// A lone trigger with no next fire time has fired for the last time, so the
					// task is finished; otherwise it waits.
					Trigger trigger = jobTriggers[0];
					if (trigger.getNextFireTime() == null)
					{
						this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_FINISHED), jobGroup);
					}
					else
					{
						this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_WAITING), jobGroup);
					}
				}
				else if (jobTriggers.length == 0)
				{
					// No triggers left means the job has nothing more to run; more than two
					// triggers leaves the state untouched.
					this.updateTaskState(TaskConstants.toInteger(TaskConstants.STATE_FINISHED), jobGroup);
				}
			}
		} 
		catch (SchedulerException se) 
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		}
		catch (TaskScheduleManagerException te) 
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		} 
		
	}

	/**
	 * Decides the retry trigger after a run. Success and three kinds of error remove any existing
	 * retry trigger. Those errors are a reached last-execution time, partial success caused by an
	 * unsupported device operation, and task failure. Any other error creates a retry trigger if
	 * none exists yet; an existing one is left to continue its own count.
	 */
	public void processRetryTrigger(JobExecutionContext context, JobExecutionException jee) throws TaskScheduleManagerException{
		try
		{
			String jobGroup = context.getJobDetail().getGroup();
			Scheduler scheduler = this.getScheduler();
			String retryTriggerName = jobGroup + "_" + TASK_RETRY_TRIGGER;
	
			//get retry trigger if exist
			Trigger retryTrigger = scheduler.getTrigger(retryTriggerName, jobGroup);
			//add retry trigger if job was destroyed by exception
			if (jee == null)
			{
				//if retry trigger exist then delete it
				if (retryTrigger != null)
				{
					// unscheduleJob removes only that trigger; the durable job and its main
					// trigger stay.
					scheduler.unscheduleJob(retryTriggerName, jobGroup);
				}
			}
			else if (jee.getUnderlyingException() instanceof LastCommandExecutionTimeReachedException)
			{
				//if retry trigger exist then delete it
				if (retryTrigger != null)
				{
					scheduler.unscheduleJob(retryTriggerName, jobGroup);
				}
			}
			else if (jee.getUnderlyingException() instanceof CommandPartialSuccessException &&
					(((CommandPartialSuccessException)jee.getUnderlyingException()).getNestedThrowable() != null) &&
					(((CommandPartialSuccessException)jee.getUnderlyingException()).getNestedThrowable() instanceof UnsupportedDeviceOperationException))
			{
				//if retry trigger exist then delete it
				if (retryTrigger != null)
				{
					scheduler.unscheduleJob(retryTriggerName, jobGroup);
				}
			}
			else if (jee.getUnderlyingException() instanceof TaskFailedException)
			{
				//if retry trigger exist then delete it
				if (retryTrigger != null)
				{
					scheduler.unscheduleJob(retryTriggerName, jobGroup);
				}
			}
			else
			{
				//check if trigger exist
				if (retryTrigger == null)
				{
					//create retry trigger
					retryTrigger = this.createRetryTrigger(retryTriggerName, jobGroup);
					// The retry trigger is scheduled only for retry count at least 1 and interval
					// above 0; e.g. count 0 becomes repeat count -1 and nothing is scheduled, and
					// so does interval 0.
					if (((SimpleTrigger)retryTrigger).getRepeatCount() >= 0 && ((SimpleTrigger)retryTrigger).getRepeatInterval() > 0)
					{
						retryTrigger.setJobName(context.getJobDetail().getName());
						retryTrigger.setJobGroup(jobGroup);
						scheduler.scheduleJob(retryTrigger);
					}
				}
				else
				{
					//if trigger is already completed then do nothing
					if (retryTrigger.getNextFireTime() == null)
					{
						
					}
					else
					{
						//do nothing.
					}
				}
			}
		}
		catch (SchedulerException se)
		{
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(se);
		}
		catch (TaskScheduleManagerException te) 
		{
			mySessionCtx.setRollbackOnly();
			throw te;
		} 
	}
	
	
	/**
	 * Sets the state of every task linked to the given job group, by group rather than by task ID;
	 * a query failure marks the transaction rollback-only.
	 */
	public void updateTaskState(Integer taskState, String jobGroup) throws TaskScheduleManagerException {
		try {
			//creating parameters map
			Map params = new HashMap();
			params.put("taskState", taskState);
			params.put("jobGroup", jobGroup);
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			//set task state to database for task with specific job group.
			qm.executeQuery("UPDATE_TASK_STATE", params);
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(e);
		}
		
	}
	
	/**
	 * Loads a task's key and properties from the first row for the job group, or returns null when
	 * none exists. Triggers, calendar, command and notifications are left unset.
	 */
	public Task getTaskPropertiesByJobGroup(String jobGroup) throws TaskScheduleManagerException {
		try
		{
			Map params = new HashMap();
			params.put("jobGroup", jobGroup);
			//creating queryManager 
			QueryManager qm = BeanHelper.getQueryManager();
			//getting task data from database
			QueryResult queryResult = qm.executeQuery("GET_TASK_PROPERTIES_BY_JOB_GROUP", params);
			//creating task 
			Collection rows = queryResult.getResultRows();
			// Returning null instead of throwing lets the callers skip groups that have no task
			// row.
			if (rows == null || rows.isEmpty()) {
				return null;
			}
			QueryResultRow row = (QueryResultRow)rows.iterator().next();
			Task task = new Task();
			//setting task primary key
			task.setPrimaryKey(new TaskPK((Long)row.getColumnValue("taskID")));
			//setting task properties
			TaskProperties properties = new TaskProperties();
			properties.setTaskName((String)row.getColumnValue("taskName"));
			properties.setTaskOwner(new UserPK((String)row.getColumnValue("taskOwner")));
			properties.setTaskState((Integer)row.getColumnValue("taskState"));
			properties.setTaskCommandType(TaskCommandType.getType((String)row.getColumnValue("taskCommandType")));
			properties.setTaskDescription((String)row.getColumnValue("taskDescription"));
			properties.setTaskRetryCount((Integer)row.getColumnValue("taskRetryCount"));
			properties.setTaskRetryInterval((Long)row.getColumnValue("taskRetryInterval"));
			task.setTaskProperties(properties);
			return task;
		}
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Moves every task of one owner to another: first the security context stored in each matching
	 * job's data, then the owner column of the task rows. A query failure marks rollback-only and
	 * abandons the rest.
	 */
	public void updateTasksOwener(UserPK oldOwner, UserPK newOwner) throws TaskScheduleManagerException
	{
		try 
		{
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			//getting all job data.
			QueryResult queryResult = qm.executeQuery("GET_ALL_JOB_DATAS");
			if (queryResult == null || queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return;
			}
			for (Iterator it = queryResult.getResultRows().iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow)it.next();
				String jobName = (String)row.getColumnValue("job_name");
				String jobGroup = (String)row.getColumnValue("job_group");
				// The job data comes back as a deserialized JobDataMap, is changed here and
				// written back whole through UPDATE_JOB_DATA.
				JobDataMap jobDataMap = (JobDataMap)row.getColumnValue("job_data");
				CCSecurityContext securityContext = (CCSecurityContext)jobDataMap.get(TASK_SEQURITY_CONTEXT);
				// Only jobs whose stored context has a login username equal to the old owner's uid
				// are rewritten; any null along the chain skips the job.
				if (securityContext != null && securityContext.getLoginID() != null && securityContext.getLoginID().getUsername() != null && securityContext.getLoginID().getUsername().equals(oldOwner.getUid())) {
					//creating new security context for updating
					securityContext = new SystemCCSecurityContext(newOwner.getUid());
					//updating job data
					jobDataMap.put(TASK_SEQURITY_CONTEXT, securityContext);
					//creating parameters map
					Map params = new HashMap();
					params.put("job_data", jobDataMap);
					params.put("job_name", jobName);
					params.put("job_group", jobGroup);
					//updating job data record in database
					qm.executeQuery("UPDATE_JOB_DATA", params);
				}
			}
			//creating parameters map
			Map params = new HashMap();
			// Owner rows are updated after the job data, so both stores name the new owner once
			// the loop has finished.
			params.put("newOwner", newOwner.getUid());
			params.put("oldOwner", oldOwner.getUid());
			//updating task owner records
			qm.executeQuery("UPDATE_TASK_OWNER", params);
		} catch (QueryException e) {
			mySessionCtx.setRollbackOnly();
			throw new TaskScheduleManagerException(e);
		}
	}

	/**
	 * Builds the retry trigger from the task's stored retry count and interval for the group. It
	 * first fires one interval from now and then repeats count minus 1 more times; e.g. count 3
	 * and interval 60,000 gives firings at +60 s, +120 s and +180 s.
	 */
	private SimpleTrigger createRetryTrigger(String triggerName, String triggerGroup) throws TaskScheduleManagerException{
		try 
		{
			SimpleTrigger retryTrigger = new SimpleTrigger();
			Map params = new HashMap();
			params.put("jobGroup", triggerGroup);
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			//getting task retry count and retry interval for specific job group.
			QueryResult queryResult = qm.executeQuery("GET_TASK_RETRY_COUNT_AND_INTERVAL_BY_JOB_GROUP", params);
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			int retryCount = ((Integer)row.getColumnValue("retryCount")).intValue();
			long retryInterval = ((Long)row.getColumnValue("retryInterval")).longValue();
			// The retry count is the total number of retries, so Quartz gets one less; count 0
			// yields -1, which processRetryTrigger then declines to schedule.
			retryTrigger.setRepeatCount(retryCount - 1);
			retryTrigger.setRepeatInterval(retryInterval);
			retryTrigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
			retryTrigger.setName(triggerName);
			retryTrigger.setGroup(triggerGroup);
			// The start is pushed one interval ahead so that the first retry does not run right
			// after the failed run.
			retryTrigger.setStartTime(new Date(System.currentTimeMillis() + retryInterval));
			retryTrigger.setVolatility(false);
			return retryTrigger;
		} 
		catch (QueryException e) 
		{
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Repairs tasks interrupted by a scheduler restart. Each row from the interrupted-task query
	 * is finished if its trigger reached COMPLETE and waiting otherwise. A complete trigger also
	 * gets a completed-trigger row so that loadTask can still show a schedule. Each row adds an
	 * interrupted history record at its fired time.
	 */
	public void repairTasksOnStartup() throws TaskScheduleManagerException {
		try
		{
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			//getting task info
			QueryResult interruptedTasks = qm.executeQuery("SELECT_INTERRUPTED_TASKS");
			if (interruptedTasks == null || interruptedTasks.getResultRows() == null || interruptedTasks.getResultRows().isEmpty()) {
				return;
			}
			for (Iterator it = interruptedTasks.getResultRows().iterator(); it.hasNext();) {
				QueryResultRow row = (QueryResultRow)it.next();
				// state, firedTime and taskID are read for every row; firedTime must not be null,
				// because it is turned into a Date for both the completed-trigger row and history.
				String realState = (String)row.getColumnValue("state");
				Long executionTime = (Long)row.getColumnValue("firedTime");
				Long taskID = (Long)row.getColumnValue("taskID");
				//initialize completed trigger data
				Long startTime = null;
				Long endTime = null;
				String cronExpression = null;
				Integer repeatCount = null;
				Long repeatInterval = null;
				String calendarName = null;
				//update task state and add it into completed trigger table in database if necessary
				if (TRIGGER_STATE_COMPLETE.equals(realState)) {
					// The task is finished because its trigger is complete and will not fire
					// again.
					this.updateTaskStateByTaskID(new Integer(TaskConstants.STATE_FINISHED), taskID);
					// The schedule columns are copied only when no completed main trigger is
					// recorded for the task yet; otherwise the completed-trigger row is still
					// inserted, with only task ID and last execution time filled.
					if (!isMainTriggerCompleteForTask(taskID)) {
						startTime = (Long)row.getColumnValue("startTime");
						endTime = (Long)row.getColumnValue("endTime");
						cronExpression = (String)row.getColumnValue("cronExpression");
						Long repeatCountLong =  (Long)row.getColumnValue("repeatCount");
						// A missing repeat count becomes 0, matching how loadTask turns a null
						// count into 0 before adding 1.
						repeatCount = new Integer(repeatCountLong == null ? 0 : repeatCountLong.intValue());
						repeatInterval = (Long)row.getColumnValue("repeatInterval");
						calendarName = (String)row.getColumnValue("calendarName");
					}
					//creatinh parameters map
					Map params = new HashMap();
					params.put("taskId", taskID);
					if (startTime != null) {
						params.put("startTime", new Date(startTime.longValue()));
					} else {
						params.put("startTime", null);
					}
					// An end time of zero or less is stored as null, meaning no end date.
					if (endTime != null && endTime.longValue() > 0) {
						params.put("endTime", new Date(endTime.longValue()));
					} else {
						params.put("endTime", null);
					}
					params.put("cronExpression", cronExpression);
					params.put("repeatCount", repeatCount);
					params.put("repeatInterval", repeatInterval);
					params.put("calendarName", calendarName);
					params.put("lastExecutionTime", new Date(executionTime.longValue()));
					qm.executeQuery("ADD_COMPLETED_TRIGGER",params);
				} else {
					// A trigger in any state but COMPLETE can still fire, so the task goes back to
					// waiting.
					this.updateTaskStateByTaskID(new Integer(TaskConstants.STATE_WAITING), taskID);
				}
				//add history record
				TaskHistoryRecord historyRecord = new TaskHistoryRecord();
				historyRecord.setTaskPrimaryKey(new TaskPK(taskID));
				// The history time is the interrupted firing time, not the moment of repair.
				historyRecord.setRecordTime(new Date(executionTime.longValue()));
				historyRecord.setEvent(new Integer(TaskConstants.EVENT_EXECUTED));
				historyRecord.setResultType(new Integer(TaskConstants.RESULT_INTERRUPTED));
				//string message which should be added into history record
				String taskName = (String)row.getColumnValue("taskName");
				String taskDescription = (String)row.getColumnValue("taskDescription");
				String taskCommandType = CommandCenterCoreMessages.getString((String)row.getColumnValue("taskCommandType"));
				String resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnSchedulerRestart", new Object[] {taskName, taskDescription, taskCommandType});
				historyRecord.setResultDescription(resultDescription);
				this.addTaskHistoryRecord(historyRecord);
			}
		} 
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
	}

	/**
	 * Sets the state by task ID rather than by job group, for repairTasksOnStartup where only the
	 * ID is at hand.
	 */
	private void updateTaskStateByTaskID(Integer state, Long taskID) throws TaskScheduleManagerException {
		try
		{
			//creatinh parameters map
			Map params = new HashMap();
			params.put("taskState", state);
			params.put("taskID", taskID);
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			qm.executeQuery("UPDATE_TASK_STATE_BY_TASK_ID", params);
		}
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
	}
	
	/**
	 * Any row from the check query counts as a completed main trigger; no row means none is
	 * recorded.
	 */
	private boolean isMainTriggerCompleteForTask(Long taskID) throws TaskScheduleManagerException {
		try
		{
			//creatinh parameters map
			Map params = new HashMap();
			params.put("taskID", taskID);
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult result = qm.executeQuery("CHECK_COMPLETED_MAIN_TRIGGER", params);
			if (result == null || result.getResultRows() == null || result.getResultRows().isEmpty()) {
				return false;
			}
			return true;
		}
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
	}

	/**
	 * Returns the job groups that the timeout query selects for the given time, or null, not an
	 * empty collection, when there are none, so callers must test for null.
	 */
	public Collection getTasksForTimeout(long timeoutTime) throws TaskScheduleManagerException
	{
		try
		{
			//creatinh parameters map
			Map params = new HashMap();
			params.put("timeoutTime", new Long(timeoutTime));
			//creating queryManager
			QueryManager qm = BeanHelper.getQueryManager();
			QueryResult result = qm.executeQuery("CHECK_TIMEOUT_TASKS", params);
			if (result == null || result.getResultRows() == null || result.getResultRows().isEmpty()) {
				return null;
			}
			Collection tasks = new ArrayList();
			for (Iterator it = result.getResultRows().iterator(); it.hasNext();)
			{
				QueryResultRow row = (QueryResultRow)it.next();
				String jobGroup = (String)row.getColumnValue("jobGroup");
				tasks.add(jobGroup);
			}
			return tasks;
		}
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
		
	}
	
	/**
	 * For each job group, marks the timed-out execution in history with an interrupted result and
	 * a timeout message; groups without a task row are skipped, and a query failure stops the
	 * loop.
	 */
	public void updateTimedOutTasksHistory(Collection tasksJobGroups) throws TaskScheduleManagerException
	{
		try
		{
			Map params = null;
			for (Iterator it = tasksJobGroups.iterator(); it.hasNext();)
			{
				params = new HashMap();
				String jobGroup = (String)it.next();
				Task task = getTaskPropertiesByJobGroup(jobGroup);
				if (task == null) {
					//skip this task
					continue;
				}
				//creating parameters for history recording
				String taskName = task.getTaskProperties().getTaskName();
				String taskDescription = task.getTaskProperties().getTaskDescription();
				String taskCommandType = CommandCenterCoreMessages.getString(task.getTaskProperties().getTaskCommandType().toString());
				//creating resultDescription string
				String resultDescription = CommandCenterCoreMessages.getString("TaskExecutionMessageOnTimeout", new Object[] {taskName, taskDescription, taskCommandType});
				//creatinh parameters map
				params.put("resultDescription", resultDescription);
				params.put("resultType", new Integer(TaskConstants.RESULT_INTERRUPTED));
				params.put("jobGroup", jobGroup);
				//creating queryManager
				QueryManager qm = BeanHelper.getQueryManager();
				qm.executeQuery("UPDATE_TIMED_OUT_TASK_HISTORY", params);
			}
		}
		catch (QueryException qe) 
		{
			throw new TaskScheduleManagerException(qe);
		}
	}

	/**
	 * Schedules a system job and its trigger under "CCSystemGroup"; no task row, history or
	 * notification is written. A job or trigger of the same name already present makes scheduleJob
	 * fail.
	 */
	public void createSystemTask(SystemTask task, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException
	{
		//create job details
		JobDetail jobDetail = createSystemJobDetail(task, requestContext, securityContext);
		//create trigger
		Trigger trigger = this.createSystemTrigger(task);
		//schedule system trigger
		try
		{
			getScheduler().scheduleJob(jobDetail, trigger);
		}
	    catch (SchedulerException se)
	    {
	    	throw new TaskScheduleManagerException(se);
	    } 
	}
	
	/**
	 * Creates the system task when no job of that name exists in "CCSystemGroup"; otherwise only
	 * its trigger is replaced and the stored command and contexts are kept.
	 */
	public void createOrUpdateSystemTask(SystemTask task, CCRequestContext requestContext, CCSecurityContext securityContext) throws TaskScheduleManagerException {
		try
		{
			//get System jobDetail
			JobDetail jobDetail = getScheduler().getJobDetail(task.getTaskName(), "CCSystemGroup");
			if (jobDetail == null) {
				//create system task
				this.createSystemTask(task, requestContext, securityContext);
			}
			else {
				updateSystemTaskTrigger(task);
			}
		}
		catch (SchedulerException se)
		{
			throw new TaskScheduleManagerException(se);
		} 
	}
	
	/**
	 * Deleting the durable system job also removes its trigger.
	 */
	public void deleteSystemTask(String taskName) throws TaskScheduleManagerException{
		try
		{
			//delete System job
			getScheduler().deleteJob(taskName, "CCSystemGroup");
		}
		catch (SchedulerException se)
		{
			throw new TaskScheduleManagerException(se);
		} 
	}
	
	/**
	 * Replaces the trigger of an existing system job. The trigger shares the task's name, so the
	 * old trigger is removed by that name before the new one is scheduled against the same job.
	 */
	public void updateSystemTaskTrigger(SystemTask task) throws TaskScheduleManagerException {
		
		Trigger newTrigger = this.createSystemTrigger(task);
		newTrigger.setJobName(task.getTaskName());
		newTrigger.setJobGroup("CCSystemGroup");
		try
		{
			// The job is paused before its trigger is swapped so that the old trigger does not
			// fire during the change.
			getScheduler().pauseJob(task.getTaskName(), "CCSystemGroup");
			getScheduler().unscheduleJob(task.getTaskName(), "CCSystemGroup");
			getScheduler().scheduleJob(newTrigger);
		}
		catch (SchedulerException se)
		{
			throw new TaskScheduleManagerException(se);
		}
	}
	
	/**
	 * Like createTrigger but for system tasks. Cron misfires are dropped, a missing repeat count
	 * repeats without end, a missing start date means now, and the name is the task name in
	 * "CCSystemGroup".
	 */
	private Trigger createSystemTrigger(SystemTask task)
	{
		//init trigger depending on properties
		TaskTriggerProperties triggerProperties = task.getTaskTriggerProperties();
		Trigger trigger = null;
		
		if (triggerProperties.getTriggerCronExpression() != null && !triggerProperties.getTriggerCronExpression().equals("")) {
			trigger = new CronTrigger();
			try 
			{
				((CronTrigger)trigger).setCronExpression(triggerProperties.getTriggerCronExpression());
			} 
			catch (ParseException pe) 
			{
				throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_WRONG_FORMATTED_CRON_EXPRESSION"));
			}
			((CronTrigger)trigger).setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
		}
		else
		{
			if (triggerProperties.getTriggerRepeatInterval() == null)
				throw new IllegalArgumentException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_WRONG_TRIGGER_INPUT_DATA"));
			else
			{
				trigger = new SimpleTrigger();
				// A given count is the total number of firings and becomes count minus 1 repeats,
				// e.g. 5 gives 4; null becomes REPEAT_INDEFINITELY.
				if (triggerProperties.getTriggerRepeatCount() != null) {
					((SimpleTrigger)trigger).setRepeatCount(triggerProperties.getTriggerRepeatCount().intValue() - 1);
				}
				else
				{
					((SimpleTrigger)trigger).setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
				}
				((SimpleTrigger)trigger).setRepeatInterval(triggerProperties.getTriggerRepeatInterval());
				((SimpleTrigger)trigger).setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);
			}
		}
		//init triggers data
		trigger.setName(task.getTaskName());
		trigger.setGroup("CCSystemGroup");
		// Unlike createTrigger, a past start date is kept as given; Quartz then applies the
		// misfire rule chosen above.
		if (triggerProperties.getTriggerStartDate() != null) {
			trigger.setStartTime(triggerProperties.getTriggerStartDate());	
		}
		else
		{
			trigger.setStartTime(new Date());
		}
		trigger.setEndTime(triggerProperties.getTriggerEndDate());		

		trigger.setVolatility(false);
		return trigger;
	}
	
	/**
	 * Builds the durable system job, which runs ExecuteCommandJob rather than the stateful job
	 * class used for user tasks. Its data map has no on-demand entry.
	 */
	private JobDetail createSystemJobDetail(SystemTask task, CCRequestContext requestContext, CCSecurityContext securityContext)
	{
		JobDetail jobDetail = new JobDetail();
		//init job data
		jobDetail.setName(task.getTaskName());
		jobDetail.setGroup("CCSystemGroup");
		jobDetail.setJobClass(ExecuteCommandJob.class);
		JobDataMap data = new JobDataMap(); 
		data.put(TASK_COMMAND, task.getTaskCommand());
		data.put(TASK_REQUEST_CONTEXT, new ServletCCRequestContextWrapper(requestContext));
		data.put(TASK_SEQURITY_CONTEXT, securityContext);
		jobDetail.setJobDataMap(data);
		jobDetail.setDurability(true);
		jobDetail.setVolatility(false);
		jobDetail.setRequestsRecovery(false);
		return jobDetail;
	}

	/**
	 * Schedules a job and trigger supplied by the caller; with startIfGroupPaused, a trigger that
	 * Quartz stored paused because its group was paused is resumed at once.
	 */
	public void scheduleJob(JobDetail jobDetail, Trigger trigger, boolean startIfGroupPaused) throws TaskScheduleManagerException {
		try 
		{
			getScheduler().scheduleJob(jobDetail, trigger);
			if (startIfGroupPaused) {
				// Quartz reports a trigger added to a paused group as STATE_PAUSED; only that
				// state is resumed, other states are left alone.
				int triggerState = getScheduler().getTriggerState(trigger.getName(), trigger.getGroup()); 
				if (triggerState == Trigger.STATE_PAUSED) {
					getScheduler().resumeTrigger(trigger.getName(), trigger.getGroup());
				}
			}
		} catch (SchedulerException e) {
			throw new TaskScheduleManagerException(e);
		}
	}

	/**
	 * Returns the trigger names Quartz holds for the group.
	 */
	public String[] getTriggerNames(String group) throws TaskScheduleManagerException {
		try {
			return getScheduler().getTriggerNames(group);
		} catch (SchedulerException e) {
			throw new TaskScheduleManagerException(e);
		}
	}

	/**
	 * Removes one trigger by name and group; processHistoryAndState uses this to drop a failed
	 * task's main trigger.
	 */
	public void cancelTrigger(String name, String group) throws TaskScheduleManagerException {
		try {
			getScheduler().unscheduleJob(name, group);
		} catch (SchedulerException e) {
			throw new TaskScheduleManagerException(e);
		}
	}

	/**
	 * Pauses every trigger in the scheduler, system ones included.
	 */
	public void pauseTriggers() throws TaskScheduleManagerException {
		try {
			getScheduler().pauseAll();
		} catch (SchedulerException e) {
			throw new TaskScheduleManagerException(e);
		}
	}
	
	/**
	 * Resumes every trigger in the scheduler, including those in groups that updateTask paused
	 * individually.
	 */
	public void resumeTriggers() throws TaskScheduleManagerException {
		try {
			getScheduler().resumeAll();
		} catch (SchedulerException e) {
			throw new TaskScheduleManagerException(e);
		}
	}
	
	private String getRetryableJobsPrefix(){
		return "SingleExecutionJob";
	}
	
}
