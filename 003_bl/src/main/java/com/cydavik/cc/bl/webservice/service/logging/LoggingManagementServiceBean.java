package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsNumberCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsNumberByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsNumberByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindAllLogRecordsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindAllLogRecordsNumberCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindConnectionLogRecordsNumberByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsNumberByPatternCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAccessedDevicesReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAllLogsReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAuditTrailReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.SchedulableReportCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.CreateTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.DeleteTasksCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.CreateTaskCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.DeleteTasksCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTaskCommandResult;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageType;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingEvent;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingListener;
import com.cydavik.cc.bl.session.objects.CCUserSessionID;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.webservice.common.CCWebServiceBean;
import com.cydavik.cc.bl.webservice.common.exceptions.CCWebServiceException;
import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportData;
import com.cydavik.cc.bl.webservice.service.logging.objects.ReportRecord;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Level;

/**
 * Web service that allows accessing the log records in the system.
 * 
 * It provides methods to generate reports from the existing logs, access them
 * after creation and delete them when their purpose has been served.
 * 
 * The methods of this class will throw LoggingManagementException if the
 * generation or access of the reports fails.
 * 
 * Method specific details regarding the input and output parameters and the
 * exceptions thrown can be found in the comments for those methods.
 */
public class LoggingManagementServiceBean extends CCWebServiceBean
		implements LoggingManagementService {

	/*
	 * Dummy helper class to provide unbound listener for the user session for
	 * ensuring deletion of the schedulable instances of this service.
	 */
	private class LMSTaskManager implements CCUserSessionBindingListener {
		/**
		 * Keeps the primary keys of report tasks created through this service in one user session.
		 * When the session drops the attribute, or the object is finalized, it deletes them all in
		 * one scheduler call.
		 */
		private CCUserSessionID session;

		private Collection task_list;

		public LMSTaskManager(CCUserSessionID session) {
			this.session = session;
			this.task_list = new LinkedList();
		}

		@SuppressWarnings("unchecked")
		public void addTask(TaskPK task) {
			this.task_list.add(task);
		}

		public boolean removeTask(TaskPK task) {
			// Returns false when the key was never added, which the caller turns into "report not
			// found for session".
			return this.task_list.remove(task);
		}

		public void valueBound(CCUserSessionBindingEvent event) {
		}

		public void valueUnbound(CCUserSessionBindingEvent event) {
			this.delete_tasks();
		}

		private void delete_tasks() {
		    // With no tasks registered, this returns without fetching the scheduler manager.
		    if (this.task_list.size() < 1)
		        return;
		    
		    try {
				TaskScheduleManager manager = BeanHelper
						.getTaskScheduleManager();
				manager.deleteTasks(this.task_list);
			} catch (Exception e) {
				if (logger.isEnabledFor(Level.DEBUG))
					logger
							.debug("LoggingManagementServiceBean LMSTaskManager unable to delete tasks: "
									+ e.getMessage());
			}
		}

		@Override
		protected void finalize() throws Throwable {
			this.delete_tasks();
			super.finalize();
		}

	}

	// Define how much to retrieve by default from the methods of this
	// service. This value is also used as the
	// default max records to be retrieved
	private final static Integer MAX_RESULT_SIZE = 10000;
	/**
	 * Used as the result size of every scheduled report command, and as the start index of the
	 * first page that runReport returns.
	 */
	private final static int RESULT_SIZE = 0;
	/**
	 * This is the session attribute key for the LMSTaskManager. addTaskToSession and
	 * removeTaskFromSession must both use it, or deletes will fail to find tasks.
	 */
	private final static String SESSION_TASK_KEY = "ws logging session task manager";
	
	/**
	 * Returns the array of ReportRecords that are prepared from the collection
	 * of records passed to it.
	 * 
	 * @param records_collection
	 *            The collection of records that will be converted into
	 *            ReportRecords
	 * @param max_records
	 *            The max number of records to be taken into the new array.
	 *            (If this value is not positive, all records of the collection
	 *            will be taken)
	 * @param start_index
	 *            Index used for numbering the records
	 * @return An array of ReportRecords that contains at most max_records
	 *         records from the collection.
	 */
	private ReportRecord[] prepareReportRecord(Collection records_collection,
			int max_records, int start_index) {
		int size = records_collection.size();
		Iterator i = records_collection.iterator();
        // Display numbers are 1-based and continue from the page start. For example, start_index 0
        // numbers the records 1, 2, 3, and start_index 20 numbers them 21, 22, and so on.
        ++start_index;
		// A max_records of zero or less keeps the full collection size. With 50 records and
		// max_records 10 the array holds 10. With 5 records and max_records 10 it holds 5.
		if ((max_records > 0) && (size > max_records))
			size = max_records;

		ReportRecord[] records = new ReportRecord[size];
		Object next;
		int count;
		int number;

		for (count = 0; i.hasNext() && count < size; ++count) {
			number = count + start_index;
			next = i.next();
			// An element that is none of the three record types leaves its array slot null, while
			// its number is still used up.
			if (next instanceof LogRecord)
				records[count] = new ReportRecord((LogRecord) next, number);
			else if (next instanceof ConnectionLogRecord)
				records[count] = new ReportRecord((ConnectionLogRecord) next,
						number);
			else if (next instanceof AllLogRecord)
				records[count] = new ReportRecord((AllLogRecord) next, number);
		}

		return records;
	}

	/**
	 * Populates the report data from the given records and other parameters
	 * 
	 * @param records
	 *            The array of records that will be in this report
	 * @param task_pk
	 *            The PK of the task that will be the reportID
	 * @param log_count
	 *            The total number of log records found (may be different from
	 *            the number of records in this report)
	 * @return The report data
	 */
	private ReportData prepareReportData(ReportRecord[] records,
			TaskPK task_pk, int log_count) {
		ReportData report = new ReportData();

		// The report ID is the task ID as a string. getReportRecords and deleteReport parse it
		// back into a Long.
		report.setReportID(task_pk.getTaskID().toString());
		report.setRecords(records);
		// This is the total number of matches, not the length of records.
		report.setTotalNumberOfRecords(new Integer(log_count));

		return report;
	}

	/**
	 * Given a string message type, finds the integer value representing it
	 * 
	 * @param message_type
	 *            The string version of the message type
	 * @return The number representing it, or -1 if there is no such message
	 *         type
	 */
	private Integer auditLogGetMessageType(String message_type) {
		// Matching is exact and case-sensitive. Null or any unlisted text gives -1, which
		// runReport reads as "not an audit type" and then checks for "Access Connection".
		if (message_type == null)
			return -1;
		else if (message_type.equals("Access Audit"))
			return MessageType.ACCESS_AUDIT_MESSAGE_TYPE.getType();
		else if (message_type.equals("Authentication"))
			return MessageType.AUTHENTICATION_MESSAGE_TYPE.getType();
		else if (message_type.equals("Error"))
			return MessageType.ERROR_MESSAGE_TYPE.getType();
		else if (message_type.equals("Power"))
			return MessageType.POWER_MESSAGE_TYPE.getType();
		else if (message_type.equals("Tasks"))
			return MessageType.TASKS_MESSAGE_TYPE.getType();
		else if (message_type.equals("User Maintenance"))
			return MessageType.USER_MAINTENANACE_MESSAGE_TYPE.getType();
		else
			return -1;
	}

	/**
	 * Runs the command that will find the given number of log records from the
	 * start index. It then prepares an array of ReportRecords from those
	 * records and returns them.
	 * 
	 * 
	 * @param log_command
	 *            Instance of one of the find log commands (any will work, as
	 *            long as it is one of the known ones) that will be used to find
	 *            records
	 * @param max_records
	 *            Max number of records to take into the ReportRecords
	 * @param start_index
	 *            Starting index of the records to be taken into the report
	 * @return The formed array of ReportRecords.
	 * @throws LoggingManagementException
	 *             If an error occurs while running the command, or the type of
	 *             the command result is unexpected.
	 */
	private ReportRecord[] executeLogCommand(CCUserSessionID session,
			Command log_command, Integer max_records, Integer start_index)
			throws LoggingManagementException {
		CommandResult result = null;

		try {
			result = runCommand(session, log_command);
		}

		catch (Exception e) {
			// Only the message of the underlying exception is kept.
			throw new LoggingManagementException("CANNOT_CREATE_REPORT",
					e.getMessage());
		}

		// The result's concrete type picks the getter. max_records must not be null here, and the
		// callers pass values already limited by adjustNumberOfMaxRecords.
		if (result instanceof FindAllLogRecordsCommandResult)
			return this.prepareReportRecord(((FindAllLogRecordsCommandResult) result)
					.getLogRecords(), (max_records.intValue()), start_index);

		else if (result instanceof FindLogRecordsByPatternCommandResult)
			return this
					.prepareReportRecord(
							((FindLogRecordsByPatternCommandResult) result)
									.getLogRecords(),
							(max_records.intValue()),
							start_index);

		else if (result instanceof FindConnectionLogRecordsByPatternCommandResult)
			return this.prepareReportRecord(
					((FindConnectionLogRecordsByPatternCommandResult) result)
							.getConnectionLogRecords(), (max_records
							.intValue()),
					start_index);

		else
			throw new LoggingManagementException("CANNOT_CREATE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_RESULTS"));
	}

	/**
	 * Prepares the task command with the given parameters for generating a
	 * report from all logs
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The prepared task command
	 * @throws LoggingManagementException
	 */
	private SchedulableReportCommand createTaskCommand_all(
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, String message)
			throws LoggingManagementException {
		AllLogRecord record = new AllLogRecord();
		record.setUserName(user_name);
		record.setUserHostName(user_IP_address);
		record.setMessage(message);

		GenerateAllLogsReportCommand find_log_command = new GenerateAllLogsReportCommand();
		find_log_command.setPattern(record);
		// The search length in milliseconds is used as both the start interval offset and the
		// interval size. For example, 09:00 to 10:00 gives 3,600,000. A start equal to the end
		// gives 0.
		long duration = end_date.getTimeInMillis()
				- start_date.getTimeInMillis();
		find_log_command.setStartIntervalOffset(duration);
		find_log_command.setIntervalSize(duration);
		find_log_command.setResultSize(RESULT_SIZE);
		find_log_command.setFromDate(start_date.getTime());
		find_log_command.setToDate(end_date.getTime());

		return find_log_command;
	}

	/**
	 * Prepares the task command with the given parameters for generating a
	 * report from the audit logs
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param audit_log_message_type
	 *            Message type pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The prepared task command
	 * @throws LoggingManagementException
	 */
	private SchedulableReportCommand createTaskCommand_audit(
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, Integer audit_log_message_type,
			String message) throws LoggingManagementException {
		// The fixed AUDIT_LOGGER logger name and INFO level limit the search to audit entries.
		// getLogRecordsCount_audit builds the same pattern so its count describes the same set of
		// records.
		LogRecord record = new LogRecord();
		record.setUsername(user_name);
		record.setMessage(message);
		record.setLoggerName("AUDIT_LOGGER");
		record.setLoggerLevel("INFO");
		record.setUserHostName(user_IP_address);
		record.setSearchMessageType(audit_log_message_type);

		GenerateAuditTrailReportCommand task_command = new GenerateAuditTrailReportCommand();
		task_command.setPattern(record);
		long duration = end_date.getTimeInMillis()
				- start_date.getTimeInMillis();
		task_command.setStartIntervalOffset(duration);
		task_command.setIntervalSize(duration);
		task_command.setResultSize(RESULT_SIZE);
		task_command.setFromDate(start_date.getTime());
		task_command.setToDate(end_date.getTime());

		return task_command;
	}

	/**
	 * Prepares the task command with the given parameters for generating a
	 * report from the logs that belong to the access connections
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The prepared task command
	 * @throws LoggingManagementException
	 */
	private SchedulableReportCommand createTaskCommand_access(
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, String message)
			throws LoggingManagementException {
		ConnectionLogRecord record = new ConnectionLogRecord();
		record.setUsername(user_name);
		record.setUserHostName(user_IP_address);
		record.setMessage(message);

		GenerateAccessedDevicesReportCommand task_command = new GenerateAccessedDevicesReportCommand();
		task_command.setPattern(record);
		long duration = end_date.getTimeInMillis()
				- start_date.getTimeInMillis();
		task_command.setStartIntervalOffset(duration);
		task_command.setIntervalSize(duration);
		task_command.setResultSize(RESULT_SIZE);
		task_command.setNodeReport(true);
		task_command.setFromLogDate(start_date.getTime());
		task_command.setToLogDate(end_date.getTime());

		return task_command;
	}

	/**
	 * Runs the given command that will fetch the record count that matches the
	 * pattern and the dates.
	 * 
	 * @param log_command
	 *            Instance of one of the find log number commands (any will
	 *            work, as long as it is one of the known ones) that will be
	 *            used to find records
	 * @return The found log count
	 * @throws LoggingManagementException
	 *             If an error occurs while running the command, or the type of
	 *             the command result is unexpected.
	 */
	private int getLogRecordsCount(CCUserSessionID session, Command log_command)
			throws LoggingManagementException {
		CommandResult result = null;

		try {
			result = runCommand(session, log_command);
		}

		catch (Exception e) {
			throw new LoggingManagementException("CANNOT_CREATE_REPORT",
					e.getMessage());
		}

		if (result instanceof FindAllLogRecordsNumberCommandResult)
			return ((FindAllLogRecordsNumberCommandResult) result).getCount();

		else if (result instanceof FindLogRecordsNumberByPatternCommandResult)
			return ((FindLogRecordsNumberByPatternCommandResult) result)
					.getCount();

		else if (result instanceof FindConnectionLogRecordsNumberByPatternCommandResult)
			return ((FindConnectionLogRecordsNumberByPatternCommandResult) result)
					.getCount();
		else
			throw new LoggingManagementException("CANNOT_CREATE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_RESULTS"));
	}

	/**
	 * Prepares and executes the command to get the total record count of the
	 * found access logs with the specific pattern
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The number of found logs
	 * @throws LoggingManagementException
	 */
	private int getLogRecordsCount_access(CCUserSessionID session,
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, String message)
			throws LoggingManagementException {
		// This mirrors the pattern in createTaskCommand_access, so the total counts the same
		// records the report pages through.
		ConnectionLogRecord record = new ConnectionLogRecord();
		record.setUsername(user_name);
		record.setUserHostName(user_IP_address);
		record.setMessage(message);

		FindConnectionLogRecordsNumberByPatternCommand find_log_command = new FindConnectionLogRecordsNumberByPatternCommand();
		find_log_command.setPattern(record);
		find_log_command.setFromLogDate(start_date.getTime());
		find_log_command.setToLogDate(end_date.getTime());

		return this.getLogRecordsCount(session, find_log_command);
	}

	/**
	 * Prepares and executes the command to get the total record count of the
	 * found audit logs with the specific pattern
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param audit_log_message_type
	 *            Message type pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The number of found logs
	 * @throws LoggingManagementException
	 */
	private int getLogRecordsCount_audit(CCUserSessionID session,
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, Integer audit_log_message_type,
			String message) throws LoggingManagementException {
		// This must match the pattern in createTaskCommand_audit, or the total reported beside the
		// records will not match them.
		LogRecord record = new LogRecord();
		record.setUsername(user_name);
		record.setMessage(message);
		record.setLoggerName("AUDIT_LOGGER");
		record.setLoggerLevel("INFO");
		record.setUserHostName(user_IP_address);
		record.setSearchMessageType(audit_log_message_type);

		FindLogRecordsNumberByPatternCommand find_log_command = new FindLogRecordsNumberByPatternCommand();
		find_log_command.setPattern(record);
		find_log_command.setFromDate(start_date.getTime());
		find_log_command.setToDate(end_date.getTime());

		return this.getLogRecordsCount(session, find_log_command);
	}

	/**
	 * Prepares and executes the command to get the total record count of the
	 * found logs with the specific pattern
	 * 
	 * @param start_date
	 *            The start date for the search
	 * @param end_date
	 *            The end date for the search
	 * @param user_name
	 *            User name pattern for the search
	 * @param user_IP_address
	 *            User IP address pattern for the search
	 * @param message
	 *            Message pattern for the search
	 * @return The number of found logs
	 * @throws LoggingManagementException
	 */
	private int getLogRecordsCount_all(CCUserSessionID session,
			Calendar start_date, Calendar end_date, String user_name,
			String user_IP_address, String message)
			throws LoggingManagementException {
		// This mirrors the pattern in createTaskCommand_all, so the total counts the same records
		// the report pages through.
		AllLogRecord record = new AllLogRecord();
		record.setUserName(user_name);
		record.setUserHostName(user_IP_address);
		record.setMessage(message);

		FindAllLogRecordsNumberCommand find_log_command = new FindAllLogRecordsNumberCommand();
		find_log_command.setPattern(record);
		find_log_command.setFromDate(start_date.getTime());
		find_log_command.setToDate(end_date.getTime());

		return this.getLogRecordsCount(session, find_log_command);
	}

	/**
	 * Adds the given task_pk to the session with the given session ID
	 * 
	 * @param session_id
	 *            The session ID of the user which the new task will be bound to
	 * @param task_pk
	 *            PK of the task
	 * @throws LoggingManagementException
	 */
	private void addTaskToSession(CCUserSessionID session_id, TaskPK task_pk)
			throws LoggingManagementException {
		CCSession session;
		LMSTaskManager task_manager = null;

		try {
			SessionManager session_manager = BeanHelper.getSessionManager();
			session = session_manager.getSession(session_id);

			task_manager = (LMSTaskManager) session
					.getAttribute(SESSION_TASK_KEY);

		} catch (SessionManagerException e) {
			throw new LoggingManagementException("CANNOT_CREATE_REPORT", e
					.getMessage());
		}

		// The manager is created once per session, on the first report. Later reports add to the
		// same instance. If storing it fails, the task is not registered.
		if (task_manager == null) {
			task_manager = this.new LMSTaskManager(session_id);

			try {
				session.setAttribute(SESSION_TASK_KEY, task_manager);
			} catch (Exception e) {
				throw new LoggingManagementException("CANNOT_CREATE_REPORT", e
						.getMessage());
			}
		}

		task_manager.addTask(task_pk);
	}

	/**
	 * Removes the given task_pk from the task manager of the session.
	 * 
	 * @param session_id
	 *            The ID of the user's session that holds the task
	 * @param task_pk
	 *            The task to be removed from the session
	 * @throws LoggingManagementException
	 *             If the task could not be removed from the session
	 */
	private void removeTaskFromSession(CCUserSessionID session_id,
			TaskPK task_pk) throws LoggingManagementException {
		LMSTaskManager task_manager = null;

		try {
			SessionManager session_manager = BeanHelper.getSessionManager();
			CCSession session = session_manager.getSession(session_id);

			task_manager = (LMSTaskManager) session
					.getAttribute(SESSION_TASK_KEY);

		} catch (SessionManagerException e) {
			throw new LoggingManagementException("CANNOT_DELETE_REPORT", e
					.getMessage());
		}

		// Removal succeeds only for a task registered in this same session, so deleteReport
		// refuses report IDs created by other sessions. It also refuses when the session has no
		// task manager yet.
		if (task_manager != null && task_manager.removeTask(task_pk))
			return;
		else
			throw new LoggingManagementException(
					"CANNOT_DELETE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_REPORT_NOT_FOUND_FOR_SESSION"));
	}

	/**
	 * Creates a task with the given command type, command and trigger date, and
	 * adds it to the user's session for deletion when the session expires.
	 * 
	 * @param session
	 *            User's session
	 * @param start_date
	 *            Start date for logs to find for the report
	 * @param end_date
	 *            End date for logs to find for the report
	 * @param max_records_to_retrieve
	 *            The max number of logs that will be retrieved for this report
	 * @param task_command_type
	 *            The type of the task command that will do the find and report
	 *            generation
	 * @param task_command
	 *            The command that will do the find and report generation
	 * @param trigger_date
	 *            The date that this task will start running
	 * @return The PK to the created task and the report
	 * @throws RemoteException
	 * @throws LoggingManagementException
	 */
	private TaskPK createTask(CCUserSessionID session, Calendar start_date,
			Calendar end_date, Integer max_records_to_retrieve,
			TaskCommandType task_command_type,
			SchedulableReportCommand task_command, Date trigger_date)
			throws RemoteException, LoggingManagementException {
		// Acquire the user login from the user's session
		String user = null;

		try {
			SessionManager session_manager = BeanHelper.getSessionManager();
			CCSecurityContext security_context = session_manager
					.getSession(session).getSecurityContext();
			user = security_context.getLoginID().getUsername();
		} catch (SessionManagerException ignore_me) {
		}

		// Create the task and add it to the scheduler
		UserPK user_pk = new UserPK(user);
		TaskProperties properties = new TaskProperties("WS Report Task",
				user_pk, "", null, task_command_type,
				new Integer(3), new Long(300000L));

		// The trigger start date is the creation time that runReport passes in.
		TaskTriggerProperties trigger = new TaskTriggerProperties(null,
				trigger_date, null, new Integer(1), new Long(1L));
		Report report = new Report();
		report.setReportFormat(5);
		report.setReportOwner(user_pk);

		task_command.setReport(report);

		Task task = new Task();
		task.setTaskCommand(task_command);
		task.setTaskTriggerProperties(trigger);
		task.setTaskNotificationDetails(new ArrayList());
		task.setTaskProperties(properties);

		CreateTaskCommand command = new CreateTaskCommand();
		command.setTask(task);

		CommandResult result = null;
		try {
			result = this.runCommand(session, command);
		} catch (Exception e) {
			throw new LoggingManagementException("CANNOT_CREATE_REPORT", e
					.getMessage());
		}

		// Any other result type aborts before the task is registered in the session.
		if (!(result instanceof CreateTaskCommandResult))
			throw new LoggingManagementException(
					"CANNOT_CREATE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_RESULTS"));

		TaskPK task_pk = ((CreateTaskCommandResult) result).getTaskPK();
		// The task is registered in the session only after the scheduler returns its key, so a
		// failed creation leaves nothing to clean up.
		this.addTaskToSession(session, task_pk);

		return task_pk;
	}

	/**
	 * Runs the command to get the task and returns it, or null
	 * 
	 * @param task_pk
	 *            PK of the task
	 * @return The task, as is, or null
	 * @throws LoggingManagementException
	 *             If an error occurs while running the command, or if the
	 *             result is unexpected.
	 */
	private Task retrieve_task(CCUserSessionID session, TaskPK task_pk)
			throws LoggingManagementException {
		GetTaskCommand command = new GetTaskCommand();
		command.setTaskPK(task_pk);

		CommandResult result = null;
		try {
			result = this.runCommand(session, command);
		} catch (Exception e) {
			throw new LoggingManagementException("CANNOT_ACCESS_REPORT", e
					.getMessage());
		}

		if (!(result instanceof GetTaskCommandResult))
			throw new LoggingManagementException(
					"CANNOT_ACCESS_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_RESULTS"));

		return ((GetTaskCommandResult) result).getTask();
	}

	/**
	 * Retrieves the task and the start date for its creation, then uses it to
	 * get the records from the task that it represents.
	 * 
	 * 
	 * @param task_pk
	 *            PK of the task
	 * @param start_index
	 *            The index of the record where the output should start
	 * @param max_records
	 *            The maximum number of records in the output
	 * @return The array of ReportRecords gathered back from the task.
	 * @throws LoggingManagementException
	 */
	private ReportRecord[] retrieve_records_from_task(CCUserSessionID session,
			TaskPK task_pk, Integer start_index, Integer max_records)
			throws LoggingManagementException {
		ReportRecord[] records;

		Task task = this.retrieve_task(session, task_pk);

		records = this.retrieve_records_from_command(session, task
				.getTaskCommand(), task.getTaskTriggerProperties()
				.getTriggerStartDate(), start_index, max_records);

		return records;
	}

	/**
	 * Retrieves the records by prepares the find commands according to the
	 * given commands and runs them while limiting the results to max records,
	 * starting from start_index
	 * 
	 * @param session
	 *            User's session ID
	 * @param command
	 *            The command (one of the types that are used to perform the
	 *            search)
	 * @param date
	 *            The task's start date
	 * @param start_index
	 *            The first log record that will be retrieved
	 * @param max_records
	 *            The maximum number of records to be taken into the ReportRecords
	 * @return Array of ReportRecord
	 * @throws LoggingManagementException
	 */
	private ReportRecord[] retrieve_records_from_command(CCUserSessionID session, Command command,
			Date date, Integer start_index, Integer max_records)
			throws LoggingManagementException {

		// Each page repeats the search using the pattern and date range stored on the task
		// command, with a matching find command. Paging therefore reads the live logs rather than
		// any stored report output. Any other command type ends in the exception at the bottom.
		if (command instanceof GenerateAuditTrailReportCommand) {
			GenerateAuditTrailReportCommand task_command = (GenerateAuditTrailReportCommand) command;
			FindLogRecordsByPatternCommand find_log_command = new FindLogRecordsByPatternCommand(
					task_command.getPattern(), task_command
							.getFromDate(), task_command.getToDate());
			find_log_command.setResultSize(max_records);
			// Only the audit branch passes start_index + 1 to its find command; the all-logs and
			// connection branches pass start_index unchanged. In every branch the record numbering
			// still comes from start_index through executeLogCommand.
			find_log_command.setStartIndex(start_index + 1);

			return this.executeLogCommand(session, find_log_command, max_records,
					start_index);
		}

		else if (command instanceof GenerateAllLogsReportCommand) {
			GenerateAllLogsReportCommand task_command = (GenerateAllLogsReportCommand) command;
			FindAllLogRecordsCommand find_log_command = new FindAllLogRecordsCommand(
					task_command.getPattern(), task_command
							.getFromDate(), task_command.getToDate());
			find_log_command.setResultSize(max_records);
			find_log_command.setStartIndex(start_index);

			return this.executeLogCommand(session, find_log_command, max_records,
					start_index);
		}

		else if (command instanceof GenerateAccessedDevicesReportCommand) {
			GenerateAccessedDevicesReportCommand task_command = (GenerateAccessedDevicesReportCommand) command;
			FindConnectionLogRecordsByPatternCommand find_log_command = new FindConnectionLogRecordsByPatternCommand(
					task_command.getPattern(), null,
					null, task_command.getFromLogDate(), task_command
							.getToLogDate());
			find_log_command.setResultSize(max_records);
			find_log_command.setStartIndex(start_index);
			find_log_command.setInterfaceType(0);

			return this.executeLogCommand(session, find_log_command, max_records,
					start_index);
		} else
			throw new LoggingManagementException(
					"CANNOT_ACCESS_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_RESULTS"));
	}

	/**
	 * Limits the requested number of records to the range 1..MAX_RESULT_SIZE.
	 * 
	 * @param numberOfRecordsToGet
	 *            The requested number of records, may be null
	 * @return The given number if it is in range, MAX_RESULT_SIZE otherwise
	 */
	private Integer adjustNumberOfMaxRecords(Integer numberOfRecordsToGet) {
		// Null, zero, negative and oversized requests all become MAX_RESULT_SIZE. For example,
		// null gives 10000, 0 gives 10000, 20000 gives 10000, and 50 stays 50.
		if ((numberOfRecordsToGet == null)
				|| numberOfRecordsToGet.intValue() > MAX_RESULT_SIZE
						.intValue()
				|| numberOfRecordsToGet.intValue() < 1)
			numberOfRecordsToGet = MAX_RESULT_SIZE;
		return numberOfRecordsToGet;
	}

	/**
	 * {@inheritDoc}
	 */
	public ReportData runReport(String sessionID, Calendar startDateTime,
			Calendar endDateTime, String userName, String userIPAddress,
			String messageType, String message, Integer numberOfRecordsToGet)
			throws RemoteException, LoggingManagementException {
		CCUserSessionID actual_session_id = CCUserSessionID
				.buildSessionIDFromString(sessionID);
		TaskPK task_pk;
		TaskCommandType task_command_type;
		SchedulableReportCommand task_command;

		// This is safe for null or empty messageType, which both give -1. It runs before the
		// branch choice below.
		Integer audit_log_message_type = this
				.auditLogGetMessageType(messageType);
		ReportRecord[] records;
		int log_count = -1;
		Calendar now = Calendar.getInstance();

		/*
		 * Start - Perform the check on the start, end dates and the max records
		 * to get
		 */
		numberOfRecordsToGet = this
				.adjustNumberOfMaxRecords(numberOfRecordsToGet);

		// If the end date is null or later than now, pick now
		if ((endDateTime == null) || endDateTime.after(now))
			endDateTime = now;
		// If the start date is null, calculate it as the beginning of today
		if (startDateTime == null) {
			Calendar start = (Calendar) now.clone();
			// Set the time to the beginning of the day
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			startDateTime = start;
		}
		// If start date is after endDate throw an exception
		if (startDateTime.after(endDateTime))
			throw new LoggingManagementException(
					"CANNOT_CREATE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_START_AFTER_END"));
		try {
			// This runs only after the dates validate, so rejected requests leave the session
			// untouched.
			this.resetSession(sessionID);
		} catch (CCWebServiceException e) {
			throw new LoggingManagementException(e);
		}
		/*
		 * End - Perform the check on the start, end dates and the max records
		 * to get
		 */

		if ((messageType == null) || (messageType.length() == 0)) {
			task_command_type = TaskCommandType.ALL_LOGS_REPORT;
			task_command = this.createTaskCommand_all(startDateTime,
					endDateTime, userName, userIPAddress, message);

			// The total is counted by a separate query and may be larger than the page returned
			// below.
			log_count = this.getLogRecordsCount_all(actual_session_id,
					startDateTime, endDateTime, userName, userIPAddress,
					message);
		}

		else if (audit_log_message_type.intValue() > -1) {
			task_command_type = TaskCommandType.AUDIT_TRAIL_REPORT;
			task_command = this.createTaskCommand_audit(startDateTime,
					endDateTime, userName, userIPAddress,
					audit_log_message_type, message);

			log_count = this.getLogRecordsCount_audit(actual_session_id,
					startDateTime, endDateTime, userName, userIPAddress,
					audit_log_message_type, message);

		} else if (messageType.equals("Access Connection")) {
			task_command_type = TaskCommandType.ACCESSED_DEVICES_REPORT;
			task_command = this.createTaskCommand_access(startDateTime,
					endDateTime, userName, userIPAddress, message);

			log_count = this.getLogRecordsCount_access(actual_session_id,
					startDateTime, endDateTime, userName, userIPAddress,
					message);
		}

		else
			throw new LoggingManagementException(
					"CANNOT_CREATE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_NO_MATCHING_LOG",
									new String[] { messageType }));

		// The task is created before the first page is read. If reading fails, the task still
		// exists and stays registered for session-end cleanup.
		task_pk = this.createTask(actual_session_id, startDateTime,
				endDateTime, numberOfRecordsToGet, task_command_type,
				task_command, now.getTime());
		// The first page starts at index 0, so its records are numbered from 1.
		records = this.retrieve_records_from_command(actual_session_id, task_command,
				now.getTime(), RESULT_SIZE, numberOfRecordsToGet);

		return this.prepareReportData(records, task_pk, log_count);
	}

	/**
	 * {@inheritDoc}
	 */
	public ReportRecord[] getReportRecords(String sessionID, String reportID,
			Integer startingAtRecord, Integer numberOfRecords)
			throws RemoteException, LoggingManagementException {
		CCUserSessionID actual_session_id = CCUserSessionID
				.buildSessionIDFromString(sessionID);
		TaskPK task_pk;
		ReportRecord[] records;

		numberOfRecords = this.adjustNumberOfMaxRecords(numberOfRecords);

		// A null or negative start index is rejected before the session reset and before the ID is
		// parsed.
		if ((startingAtRecord != null) && (startingAtRecord.intValue() >= 0)) {
			try {
				this.resetSession(sessionID);
			} catch (CCWebServiceException e) {
				throw new LoggingManagementException(e);
			}

			try {
				// Non-numeric or null IDs throw NumberFormatException and are reported as an
				// invalid report ID.
				task_pk = new TaskPK(new Long(reportID));
			}

			catch (NumberFormatException e) {
				throw new LoggingManagementException(
						"CANNOT_ACCESS_REPORT",
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_INVALID_REPORT_ID"));
			}

			records = this.retrieve_records_from_task(actual_session_id, task_pk,
					startingAtRecord, numberOfRecords);
		}

		else
			throw new LoggingManagementException(
					"CANNOT_ACCESS_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_INVALID_RECORD_INDEX"));

		return records;
	}

	/**
	 * Retrieves the task and deletes it with all related data.
	 * 
	 * @param task_pk
	 *            PK of the task
	 * @throws LoggingManagementException
	 *             If an error occurs while running the command, or if the
	 *             result is unexpected.
	 */
	private void deleteTask(CCUserSessionID session, TaskPK task_pk)
			throws LoggingManagementException {
		DeleteTasksCommand command = new DeleteTasksCommand();
		ArrayList task_pk_list = new ArrayList(1);

		CommandResult result = null;
		boolean error = false;

		// This runs before the delete command, so a report ID that this session did not create is
		// rejected without touching the scheduler. Because it runs first, a failing delete command
		// leaves the task out of the session's list, and session-end cleanup will no longer remove
		// it.
		this.removeTaskFromSession(session, task_pk);

		task_pk_list.add(task_pk);
		command.setTaskPKs(task_pk_list);

		try {
			result = this.runCommand(session, command);
		}

		catch (Exception e) {
			throw new LoggingManagementException("CANNOT_DELETE_REPORT", e
					.getMessage());
		}

		if ((result instanceof DeleteTasksCommandResult) == false)
			throw new LoggingManagementException(
					"CANNOT_DELETE_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_COULD_NOT_DELETE"));
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean deleteReport(String sessionID, String reportID)
			throws RemoteException, LoggingManagementException {
		CCUserSessionID actual_session_id = CCUserSessionID
				.buildSessionIDFromString(sessionID);
		TaskPK task_pk = null;

		try {
			this.resetSession(sessionID);
		} catch (CCWebServiceException e1) {
			throw new LoggingManagementException(e1);
		}
				
		try {
			// Non-numeric or null IDs are reported as an invalid report ID. The session has
			// already been reset by this point.
			task_pk = new TaskPK(new Long(reportID));
		}

		catch (NumberFormatException e) {
			throw new LoggingManagementException(
					"CANNOT_ACCESS_REPORT",
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.webservice.service.logging.LoggingManagementServiceBean.EXCEPTION_INVALID_REPORT_ID"));
		}

		this.deleteTask(actual_session_id, task_pk);

		// Every failure is thrown, so the only return value is true.
		return true;
	}

}
