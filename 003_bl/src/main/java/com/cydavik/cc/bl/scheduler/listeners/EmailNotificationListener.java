/*
 * Sends email notifications after scheduled Quartz jobs finish, and publishes a JMS system event
 * when a job fails. start() loads the notification settings from a query into notificationMap,
 * keyed by job group. Each finished job outside "CCSystemGroup" is then matched to its task, given
 * a message body based on its outcome, and mailed once per recipient. Recipients are chosen by
 * notification condition: 5 on success, 6 on failure, and every address for partial success.
 * shutdown() drops the map and the logger, so no jobs should be handled after it.
 */
package com.cydavik.cc.bl.scheduler.listeners;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;
import com.cydavik.cc.bl.command.executor.impl.system.exception.BackupCCPartialSuccessException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.SchedulableReportCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.CCSysEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.MailAttachmentsCache;
import com.cydavik.cc.bl.mail.MailSender;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.report.ReportPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetail;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskNotificationDetailPK;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.scheduler.exceptions.EmailNotificationListenerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.EJBException;
import javax.jms.DeliveryMode;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.SchedulerPlugin;

/**
 * Listener that sends an email about the task execution.
 * 
 */

public class EmailNotificationListener implements JobListener, SchedulerPlugin {

	/**
	 * Message key, not literal text: it is resolved through CommandCenterCoreMessages to get the
	 * subject of every mail sent.
	 */
	public static String MESSAGE_SUBJECT = "TaskExecutionMessageSubject";

	/**
	 * Simple date formatter for notification
	 */
	private SimpleDateFormat taskNotificationFormat = new SimpleDateFormat(
			"MM/dd/yy HH:mm");

	/**
	 * Returned to Quartz by getName(), which is how the scheduler identifies this job listener.
	 */
	private String name = "EmailNotificationListener";

	/**
	 * Maps a job group string to an ArrayList of TaskNotificationDetail. It comes from BeanHelper
	 * in the constructor, is filled by initNotificationData() and is read by the getEmails*
	 * helpers; it stays null if the constructor's lookup failed.
	 */
	private Map notificationMap = null;
	
	/**
	 * Holds report attachments; jobWasExecuted looks them up by report name plus report ID.
	 */
	private MailAttachmentsCache mailCache = null;

	/**
	 * shutdown() sets this to null, so the listener must not log after shutdown.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	public EmailNotificationListener() {
		super();

		// A lookup failure is only logged, so the instance can still be created with a null map
		// and a null cache.
		try {
			notificationMap = BeanHelper.getNotificationMap();
			mailCache = BeanHelper.getMailAttachmentsCache();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.EmailNotificationListener.EXCEPTION_PROBLEMS_INITIALIZING")); //$NON-NLS-1$
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.JobListener#jobToBeExecuted(org.quartz.JobExecutionContext)
	 */
	public void jobToBeExecuted(JobExecutionContext context) {
		// do nothing here
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.JobListener#jobExecutionVetoed(org.quartz.JobExecutionContext)
	 */
	public void jobExecutionVetoed(JobExecutionContext context) {
		// do nothing here
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.JobListener#jobWasExecuted(org.quartz.JobExecutionContext,
	 *      org.quartz.JobExecutionException)
	 */
	public void jobWasExecuted(JobExecutionContext context,
			JobExecutionException jee) {
		// Jobs in the system group never produce mail or events.
		if (context.getJobDetail().getGroup().equals("CCSystemGroup"))
			return; // this is system job

		try {
			ConfigManager configManager = BeanHelper.getConfigManager();

			// Only the value "false" (in any case) counts as disabled. This flag only changes the
			// plain-failure case; success and partial-success mails are still built and sent.
			String enabled = configManager.getProperty("mail.smtp.enabled"); //$NON-NLS-1$
			boolean isMaintenceMode = false;

			try {
				// A failure while reading the mode is wrapped as an EJBException. The outer catch
				// then logs it and nothing is sent.
				String isMaintenceModeString = configManager.getProperty("system.mode");
				isMaintenceMode = "maintenance".equals(isMaintenceModeString);
			} catch (Exception e) {
				throw new EJBException(e);
			}

			// In maintenance mode neither mail nor a failure event is produced.
			if (isMaintenceMode) {
				return;
			}

			JobDataMap jobData = context.getJobDetail().getJobDataMap();
			// May be null. In that case both instanceof checks below are false and no upgrade
			// details or attachment are added.
			Command command = (Command) jobData.get("command");

			Address[] recipients = null;
			// The task is found by job group. Jobs with no matching task return silently.
			Task task = BeanHelper.getTaskScheduleManager()
					.getTaskPropertiesByJobGroup(
							context.getJobDetail().getGroup());
			if (task == null) {
				return;
			}
			String taskName = task.getTaskProperties().getTaskName();
			String taskDescription = task.getTaskProperties()
					.getTaskDescription();
			// The command type's toString() is used as a message key, so the text shown is the
			// localized name.
			String taskCommandType = CommandCenterCoreMessages.getString(task
					.getTaskProperties().getTaskCommandType().toString());
			String taskOwner = task.getTaskProperties().getTaskOwner().getUid();
			Date executionTime = context.getFireTime();
			// Fire time formatted as two-digit month/day/year with 24-hour hours and minutes. It
			// is the first argument of every body template.
			String strExecutionTime = taskNotificationFormat
					.format(executionTime);
			String body = null;

			// Order matters: with mail disabled, a real failure only raises the JMS event. Partial
			// successes skip this branch and are still mailed below.
			if ("false".equalsIgnoreCase(enabled)
					&& jee != null
					&& !(jee.getUnderlyingException() instanceof BackupCCPartialSuccessException)
									&& !(jee.getUnderlyingException() instanceof CommandPartialSuccessException)) {
				// mail service was disabled during task execution
				// and error occurred
				String errorMessage = jee.getMessage();

				// The underlying cause's message is preferred over the wrapper's when one exists.
				if (jee.getUnderlyingException() != null) {
					errorMessage = jee.getUnderlyingException().getMessage();
				}

				body = CommandCenterJbossMessages
						.getString(
								"TaskExecutionMessageOnFailure", new Object[] {
										strExecutionTime, taskName,
										taskDescription, taskCommandType,
										taskOwner, errorMessage }); //$NON-NLS-1$

				// Returns after the event, so no mail loop runs for this case.
				sendEventOnFailure(body, taskDescription, errorMessage);

				return;

			} else if (jee == null) {
				// in case of success
				recipients = getEmailsOnSuccess(context.getJobDetail()
						.getGroup());

				StringBuffer buffer = new StringBuffer();

				buffer.append(CommandCenterJbossMessages.getString(
						"TaskExecutionMessageOnSuccess", new Object[] { strExecutionTime,
								taskName, taskDescription, taskCommandType,
								taskOwner })); //$NON-NLS-1$
				
				// Parallel firmware upgrades add a header and one line per device that upgraded
				// successfully.
				if(command instanceof ParallelUpgradeApplianceGroupFirmwareCommand) {
					buffer.append(CommandCenterJbossMessages.getString("TaskExecutionMessageOnSuccess.PARALLEL_FIRMWARE_UPGRADE_SUCCESS")); //$NON-NLS-1$
					
					try {
						QueryManager qm = BeanHelper.getQueryManager();
						Map<String, Object> queryParams = new HashMap<String, Object>();
						// The task's primary key supplies the query parameter that selects this
						// task's device statuses.
						queryParams.put("taskID", ((TaskPK) task.getPrimaryKey()).getTaskID());
						QueryResult queryResult = qm.executeQuery("GET_PARALLEL_UPGRADE_TASK_SUCCESSFUL_STATUSES", queryParams);
						// With no rows, only the success header and the firmware header are in the
						// body.
						if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
							QueryResultRow row;
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
							// Millisecond units used to split the upgrade duration.
							long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE;
							String COLON = ":", BLANKS = "  ", EMPTY_STRING = "", ZERO="0";
							
							for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
								row = (QueryResultRow) i.next();
								
								// Build messages only for successful updates.
								String upgradeStatus = (String) row.getColumnValue("upgradeStatus");
								// Rows with any other status, or none, add nothing.
								if(upgradeStatus != null && upgradeStatus.equals("Upgrade.device.finished.success")) {
									String applianceName = (String) row.getColumnValue("applianceName");
									String applianceIP = (String) row.getColumnValue("applianceIP");
									Date upgradeStartTime = (Date) row.getColumnValue("upgradeStartTime");
									Date upgradeEndTime = (Date) row.getColumnValue("upgradeEndTime");
									String upgradePreviousVersion = (String) row.getColumnValue("upgradePreviousVersion");
									String upgradePostVersion = (String) row.getColumnValue("upgradePostVersion");
									
									// Stays empty when either time is missing or when the end is
									// not after the start.
									String upgradeTime = EMPTY_STRING;
									if(upgradeStartTime != null && upgradeEndTime != null) {
										// Calculate duration of upgrade
										long difference = upgradeEndTime.getTime() - upgradeStartTime.getTime();
										if(difference > 0) {
											// Example: a difference of 3,725,000 ms gives 1 hour
											// with 125,000 left, then 2 minutes with 5,000 left,
											// then 5 seconds, which prints as "01:02:05". Hours of
											// 100 or more print all their digits.
											long numHours = difference / HOUR;
											difference = difference % HOUR;
											
											long numMinutes = difference / MINUTE;
											difference = difference % MINUTE;
											
											long numSeconds = difference / SECOND;
											
											String hours = numHours < 10 ? (ZERO + numHours) : "" + numHours;
											String minutes = numMinutes < 10 ? ZERO + numMinutes : "" + numMinutes;
											String seconds = numSeconds < 10 ? ZERO + numSeconds : "" + numSeconds;
											upgradeTime = hours + COLON + minutes + COLON + seconds;
										}
									}
									
									// Two blanks separate consecutive device entries in the body.
									buffer.append(BLANKS);
									buffer.append(CommandCenterJbossMessages.getString("TaskExecutionMessageOnSuccess.PARALLEL_FIRMWARE_UPGRADE_DEVICE", new Object [] {applianceName, applianceIP, simpleDateFormat.format(upgradeStartTime), upgradeTime, upgradePreviousVersion, upgradePostVersion }));										
								}
							}
						}
		} catch (Exception e) {
			// Any failure while adding upgrade details aborts the whole notification. The outer
			// catch logs it, so nobody is mailed.
			String message = "com.cydavik.cc.bl.scheduler.listeners.EmailNotificationListener.EXCEPTION_CANNOT_CREATE_NOTIFICATION_MESSAGE";
			throw new EmailNotificationListenerException(CommandCenterJbossMessages.getString(message));
		}
	}
				
				// The success body holds the generic success text plus any device lines added
				// above.
				body = buffer.toString();

			} else if (jee.getUnderlyingException() instanceof BackupCCPartialSuccessException) {
				// Partial results go to every configured address for the group, whatever its
				// condition, with duplicates dropped.
				recipients = getEmails(context.getJobDetail().getGroup());
				body = CommandCenterJbossMessages
						.getString(
								"TaskExecutionMessageOnCCBackupPartialSuccess", new Object[] {
										strExecutionTime, taskName,
										taskDescription, taskCommandType,
										taskOwner,
										jee.getUnderlyingException()
												.getMessage() }); //$NON-NLS-1$
			} else if (jee.getUnderlyingException() instanceof CommandPartialSuccessException) {
				// Same recipient rule as the backup partial-success branch; only the message
				// template differs.
				recipients = getEmails(context.getJobDetail().getGroup());
				body = CommandCenterJbossMessages
						.getString(
								"TaskExecutionMessageOnPartialSuccess", new Object[] {
										strExecutionTime, taskName,
										taskDescription, taskCommandType,
										taskOwner,
										jee.getUnderlyingException()
												.getMessage() }); //$NON-NLS-1$
			} else {
				// in case of failure
				String errorMessage = jee.getMessage();

				// As in the disabled-mail branch, the cause's message replaces the wrapper's.
				if (jee.getUnderlyingException() != null) {
					errorMessage = jee.getUnderlyingException().getMessage();
				}

				// Only addresses with condition 6 get failure mail.
				recipients = getEmailsOnFailure(context.getJobDetail()
						.getGroup());
				body = CommandCenterJbossMessages.getString(
						"TaskExecutionMessageOnFailure", new Object[] { strExecutionTime,
								taskName, taskDescription, taskCommandType,
								taskOwner, errorMessage }); //$NON-NLS-1$

				// The event is sent before any mail. If sending it throws, the outer catch logs
				// the error and no mail goes out.
				sendEventOnFailure(body, taskDescription, errorMessage);
			}

			MailSender mailSender = BeanHelper.getMailSender();

			// Parsed once per message below. An unparsable value stops every send.
			String from = configManager.getProperty("mail.smtp.from"); //$NON-NLS-1$

			// One separate message per recipient, so recipients don't see each other. An exception
			// on one recipient stops the rest.
			for (int i = 0; i < recipients.length; i++) {
				MailProcessorMessage message = new MailProcessorMessage();

				message.setSubject(CommandCenterCoreMessages
						.getString(MESSAGE_SUBJECT));

				message.addHeader("CC notification", //$NON-NLS-1$
						"scheduled task execution"); //$NON-NLS-1$
				
				// if task is the report, we may have attachment
				if (command instanceof SchedulableReportCommand &&
				    jee == null) {

					// Attachments are only considered when the report command succeeded (jee is
					// null).
					Report report = ((SchedulableReportCommand)command).getReport();

					// Example: a report named "Weekly" with ID 12 gives the key "Weekly12". It
					// must match the key used when the attachment was cached.
					String attachmentId = report.getReportName() + ((ReportPK)report.getPrimaryKey()).getID();

					if (mailCache.containsAttachment(attachmentId)) {
						// When an attachment exists, the report template replaces the body built
						// above, and the replacement remains for later recipients.
						body = CommandCenterJbossMessages
								.getString("TaskReportExecutionMessage", new Object[] {
										strExecutionTime, 
										taskName,
										taskDescription,
										taskCommandType,
										taskOwner }); //$NON-NLS-1$

						message.setAttachmentId(attachmentId);
					}
				} 

				message.setContent(body);

				message.addRecipient(Message.RecipientType.TO, recipients[i]);

				message.setFrom(new InternetAddress(from));
				message.setSentDate(new Date());

				mailSender.sendMessage(message);
			}
		} catch (Exception e) {
			// Every exception in the method ends here and is logged without its detail, so
			// failures are not passed back to the scheduler.
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.EmailNotificationListener.EXCEPTION_PROBLEMS_SENDING_EMAIL")); //$NON-NLS-1$
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.spi.SchedulerPlugin#initialize(java.lang.String,
	 *      org.quartz.Scheduler)
	 */
	public void initialize(String name, Scheduler scheduler)
			throws SchedulerException {
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.spi.SchedulerPlugin#start()
	 */
	public void start() {
		try {
			// Must run before jobs finish, or every recipient lookup finds no details. A failure
			// is logged and leaves the map empty or partly filled.
			initNotificationData();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.EmailNotificationListener.EXCEPTION_PROBLEMS_STARTING")); //$NON-NLS-1$
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.quartz.spi.SchedulerPlugin#shutdown()
	 */
	public void shutdown() {
		// Clears shared state. Handling a job after this would fail in the lookup or the logging.
		notificationMap = null;
		logger = null;
	}

	/**
	 * Builds one TaskNotificationDetail per query row and appends it to its job group's list.
	 * Existing entries are never cleared, so each call adds the rows again.
	 */
	private void initNotificationData() throws EmailNotificationListenerException {

		try {
			QueryManager qm = BeanHelper.getQueryManager();

			QueryResult queryResult = qm
					.executeQuery("GET_ALL_NOTIFICATION_DETAILS"); //$NON-NLS-1$
			// No rows leaves the map unchanged.
			if (queryResult.getResultRows() != null
					&& !queryResult.getResultRows().isEmpty()) {
				QueryResultRow row;

				for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext();) {
					row = (QueryResultRow) i.next();

					TaskNotificationDetail detail = new TaskNotificationDetail();
					detail
							.setPrimaryKey(new TaskNotificationDetailPK(
									(Long) row
											.getColumnValue("notificationDetailID")));
					detail.setTaskPrimaryKey(new TaskPK((Long) row
							.getColumnValue("notificationTaskID")));
					detail.setNotificationEmail((String) row
							.getColumnValue("notificationEmailAddress"));
					detail
							.setNotificationCondition((Integer) row
									.getColumnValue("notificationCondition"));

					String jobGroup = (String) row.getColumnValue("jobGroup"); //$NON-NLS-1$

					// Assumes values already in the map are ArrayLists, as created in the else
					// branch.
					if (notificationMap.containsKey(jobGroup)) {
						ArrayList notificationDetails = (ArrayList) notificationMap
								.get(jobGroup);

						notificationDetails.add(detail);
					} else {
						Collection notificationDetails = new ArrayList();
						notificationDetails.add(detail);

						notificationMap.put(jobGroup, notificationDetails);
					}
				}
			}
		} catch (Exception e) {
			// Only the message key's text is kept; the original cause is dropped.
			throw new EmailNotificationListenerException(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.EmailNotificationListener.EXCEPTION_CANNOT_INITIALIZE_NOTIFICATION_DATA")); //$NON-NLS-1$
		}
	}

	/**
	 * Returns notification details for the concrete job
	 * 
	 * @param jobGroup
	 *            String job group of the job
	 * @return Collection of notification details
	 */
	private Collection getNotificationDetails(final String jobGroup) {
		return (Collection) notificationMap.get(jobGroup);
	}

	/**
	 * Returns emails on success
	 * 
	 * @param jobGroup
	 *            String job group of the job
	 * @return Address[] emails to send
	 */
	private Address[] getEmailsOnSuccess(final String jobGroup)
			throws AddressException {
		// Returns null for an unknown or empty group. Otherwise it returns an array, empty if no
		// entry has condition 5. Duplicate addresses are kept, and an invalid address throws
		// AddressException.
		Collection details = (Collection) notificationMap.get(jobGroup);

		if (details != null && !details.isEmpty()) {
			Collection successAddresses = new ArrayList();

			Iterator it = details.iterator();
			while (it.hasNext()) {
				TaskNotificationDetail detail = (TaskNotificationDetail) it
						.next();

				// condition 5: notify on success
				if (detail.getNotificationCondition().intValue() == 5) {
					successAddresses.add(new InternetAddress(detail
							.getNotificationEmail()));
				}
			}

			// Copies the Object[] from toArray() into a typed Address[] of the same length.
			Address[] addresses = new Address[successAddresses.size()];
			System.arraycopy(successAddresses.toArray(), 0, addresses, 0,
					addresses.length);

			return addresses;
		}

		return null;
	}

	/**
	 * Returns emails on failure
	 * 
	 * @param jobGroup
	 *            String job group of the job
	 * @return Address[] emails to send
	 */
	private Address[] getEmailsOnFailure(final String jobGroup)
			throws AddressException {
		// Same shape as getEmailsOnSuccess, but it selects condition 6.
		Collection details = (Collection) notificationMap.get(jobGroup);

		if (details != null && !details.isEmpty()) {
			Collection failureAddresses = new ArrayList();

			Iterator it = details.iterator();
			while (it.hasNext()) {
				TaskNotificationDetail detail = (TaskNotificationDetail) it
						.next();

				// condition 6: notify on failure
				if (detail.getNotificationCondition().intValue() == 6) {
					failureAddresses.add(new InternetAddress(detail
							.getNotificationEmail()));
				}
			}

			Address[] addresses = new Address[failureAddresses.size()];
			System.arraycopy(failureAddresses.toArray(), 0, addresses, 0,
					addresses.length);

			return addresses;
		}

		return null;
	}

	/**
	 * Returns emails for notification
	 * 
	 * @param jobGroup
	 *            String job group of the job
	 * @return Address[] emails to send
	 */
	private Address[] getEmails(final String jobGroup) throws AddressException {
		// Ignores the condition and returns each distinct address once, compared with
		// InternetAddress.equals. It returns null for an unknown or empty group.
		Collection details = (Collection) notificationMap.get(jobGroup);

		if (details != null && !details.isEmpty()) {

			Collection finalAddresses = new ArrayList();

			Iterator it = details.iterator();
			while (it.hasNext()) {
				TaskNotificationDetail detail = (TaskNotificationDetail) it
						.next();

				InternetAddress internetAddress = new InternetAddress(detail
						.getNotificationEmail());

				if (!finalAddresses.contains(internetAddress)) {
					finalAddresses.add(internetAddress);
				}
			}

			Address[] addresses = new Address[finalAddresses.size()];
			System.arraycopy(finalAddresses.toArray(), 0, addresses, 0,
					addresses.length);

			return addresses;
		}

		return null;
	}

	private void sendEventOnFailure(String body, String taskDescription, String errorMessage) 
			throws NamingException, JMSSenderException, UnknownHostException {

		BeanHelper.getJMSSender();

		CCSysEvent sysEvent = new CCSysEvent();

		// Fixed action, result and user name mark this as a failed scheduled-task event.
		sysEvent.setAction("CCScheduledTaskExecution");
		sysEvent.setResult("Failure");
		sysEvent.setUserName("ccRoot");
		// An unresolvable local host throws UnknownHostException, which stops both the event and
		// the mail in the caller.
		sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());
		sysEvent.setTimestamp(new Time(System.currentTimeMillis()));

		// Newlines become spaces. A null or empty description becomes a single space.
		if (taskDescription != null && !taskDescription.isEmpty()) {
			String tdStrip = taskDescription.replaceAll("\\n", " ");
			sysEvent.setDescription(tdStrip);
		} else { 
			sysEvent.setDescription(" ");
		}

		sysEvent.setThreshold("aLevel");

		// Same rule as the description: newlines become spaces, and a null or empty message
		// becomes a single space.
		if (errorMessage != null && !errorMessage.isEmpty()) {
			String emStrip = errorMessage.replaceAll("\\n", " ");
			sysEvent.setError(emStrip);
		} else { 
			sysEvent.setError(" ");
		}
		
		// The event's toString() is the message text, sent persistently to "SystemTopic" with
		// correlation ID "CCSystemEvent".
		CCTextMessage msg = new CCTextMessage();
		msg.setText(sysEvent.toString());
		msg.setDeliveryMode(DeliveryMode.PERSISTENT);
		msg.setTopic("SystemTopic");
		msg.setCorrelationID("CCSystemEvent");
		msg.setJMSType("XML");

		BeanHelper.getJMSSender().sendMessageLocal(msg);
	}
}
