/*
 * Writes a rendered notification line to each log4j appender of the event-notifier logger. On each
 * call, executeNotification first rebuilds the loggers and a Velocity engine and records a
 * username in the log4j MDC for user events. Then, for each appender, it looks up a template row
 * for the event's class name and that appender, falling back to a row with no appender. When the
 * row's level is enabled on the notifier logger and its processEvent flag is true, the rendered
 * template is appended directly to that appender. getAllAppenders lists the names of those same
 * appenders.
 */
package com.cydavik.cc.bl.notification.plugins;

import com.cydavik.cc.bl.event.EventProcessorBean;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.user.UserEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.notification.exceptions.NotificationException;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.template.TemplateProcessor;
import com.cydavik.cc.bl.template.exceptions.TemplateException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class LoggerNotificationPlugin extends AbstractNotificationPlugin {

	private VelocityEngine velocityEngine;
	/**
	 * Logger named after EventProcessorBean with an ".EventNotifier" suffix; its appenders are the
	 * notification targets, and its level decides which messages are sent.
	 */
	private Logger notificationLogger;
	private Logger logger;
	
	/**
	 * initLoggerContext must run first because both loggers are assigned there. Query, template
	 * and initialization failures are caught and logged only at DEBUG, so callers never see them.
	 */
	protected void executeNotification(CCEvent event) {
		try {
			initLoggerContext();
			// Runs before the null check, so the MDC username is updated even when nothing ends up
			// being sent.
			logInUserEvent(event);
			if (event == null) {
				return;
			}

			QueryManager queryManager = BeanHelper.getQueryManager();
			HashMap genericQueryParams = new HashMap();
			genericQueryParams.put("eventType", event.getClass().getName());

			// The generic lookup uses only the event type, while this map also carries the
			// appender. It is reused across appenders, with appenderName overwritten on each pass.
			HashMap specificQueryParams = new HashMap();
			specificQueryParams.put("eventType", event.getClass().getName());

			Enumeration appenders = notificationLogger.getAllAppenders();

			while (appenders.hasMoreElements()) {
				Appender nextAppender = (Appender) appenders.nextElement();
				specificQueryParams.put("appender", "appender");
				specificQueryParams.put("appenderName", nextAppender.getName());

				QueryResult queryResult = queryManager.executeQuery(
								"GET_EVENT_NOTIFICATION_TEMPLATE_BY_EVENT_TYPE_AND_APPENDER",specificQueryParams);
				// With no row for this particular appender, the appender-less template for the
				// event type is tried, so one generic template serves every appender that lacks
				// its own.
				if ((queryResult.getResultRows() == null) || (queryResult.getResultRows().isEmpty())) {
					queryResult = queryManager.executeQuery("GET_EVENT_NOTIFICATION_TEMPLATE_BY_EVENT_TYPE_AND_NULL_APPENDER",genericQueryParams);
				}
				if ((queryResult.getResultRows() != null)
						&& (!queryResult.getResultRows().isEmpty())) {
					// Only the first row is used if the query returns several.
					QueryResultRow row = queryResult.getResultRows().iterator().next();
					Boolean processEvent = (Boolean) row.getColumnValue("processEvent");
					String logLevel = (String) row.getColumnValue("logLevel");
					// In log4j, Level.toLevel maps an unrecognised name to DEBUG. A blank value
					// becomes ALL, which passes the next check only when the notifier logger's
					// effective level is ALL.
					Level level = ((logLevel == null) || (logLevel.trim().length() == 0)) ? Level.ALL
							: Level.toLevel(logLevel);

					// Example: with the notifier logger at INFO, a row level of WARN passes and
					// DEBUG does not. processEvent must also be explicitly true; a null flag
					// counts as false.
					if ((notificationLogger.isEnabledFor(level))
							&& (processEvent != null)
							&& (processEvent.booleanValue())) {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_BUILD_CUSTOMIZED_EVENT_MESSAGE"));
						}

						String template = (String) row.getColumnValue("template");
						String name = (String) row.getColumnValue("name");
						
						Map context = new Hashtable();
			            // The template sees only the event's class name under "event", not the
			            // event object, unlike templates that receive the event itself.
			            context.put("event", event.getClass().getName());
			            VelocityContext velocityContext = new VelocityContext(context);
			            TemplateProcessor tp = BeanHelper.getTemplateProcessor();
			            
						String customizedEventMessage = tp.processTemplate(name, template, velocityContext);
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_CUSTOMIZED_EVENT_MESSAGE",new String[] { customizedEventMessage }));
						}
	
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(CommandCenterCoreMessages
											.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_CALLING_DOAPPEND_ON_APPENDER",new String[] { nextAppender.getName() }));
						}

						// Calling doAppend on this appender sends the message to it alone, instead
						// of logging through the logger to all of its appenders at once.
						nextAppender.doAppend(new LoggingEvent(Level.class.getName(),
										notificationLogger, level,customizedEventMessage, null));
					} else if (logger.isEnabledFor(Level.DEBUG)) {
						logger.debug(CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_COMBINATION_DO_NOT_ALLOW_TO_APPEND_EVENT_MESSAGE",new String[] {level.toString(),String.valueOf(processEvent) }));
					}
				} else if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_SEND_NOTIFICATION_EVENT_UNABLE_TO_FIND_TEMPLATE_DEFINITION_FOR_EVENT_TYPE",new String[] { event.getClass().getName() }));
				}
			}

		} catch (QueryException ex) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
								ex);
			}
		} catch (TemplateException ex) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
								ex);
			}
		} catch (NotificationException ex) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
								ex);
			}
		}
	}
	
	/**
	 * Returns the names of all appenders attached to the event notifier logger.
	 * @return the appender names, empty if they cannot be read
	 */
	public List getAllAppenders() {
		List result = new ArrayList();
		// Any exception while reading is swallowed, and the list is returned holding whatever
		// names were added before the failure.
		try {
			Logger eventNotifierLogger = LoggerFactory.getLogger(EventProcessorBean.class.getName() + ".EventNotifier");
			
			Enumeration appenders = eventNotifierLogger.getAllAppenders();

			while (appenders.hasMoreElements()) {
				Appender nextAppender = (Appender) appenders.nextElement();
				result.add(nextAppender.getName());
			}
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * A user event with a username stores it in the thread's MDC under MDC_KEY_USERNAME, and one
	 * without a username removes that key. Other events leave the MDC untouched, so a value from
	 * an earlier user event on the same thread remains.
	 */
	protected void logInUserEvent(CCEvent event) {
		if(event instanceof UserEvent) {
			if(((UserEvent)event).getUsername() != null)
				MDC.put("MDC_KEY_USERNAME", ((UserEvent)event).getUsername());
			else
				MDC.remove("MDC_KEY_USERNAME");
		}
	}
	
	/**
	 * Recreates both loggers and a fresh Velocity engine whose log output is discarded on every
	 * call. Any failure is wrapped in NotificationException, which executeNotification catches.
	 */
	protected void initLoggerContext() throws NotificationException {
		try {
			logger = LoggerFactory.getLogger(LoggerNotificationPlugin.class.getName());
			notificationLogger = LoggerFactory.getLogger(EventProcessorBean.class.getName() + ".EventNotifier");
			velocityEngine = new VelocityEngine();
			velocityEngine.setProperty("runtime.log.logsystem.class","org.apache.velocity.runtime.log.NullLogSystem");
			velocityEngine.setProperty("ISO-8859-1", "UTF-8");
			velocityEngine.setProperty("output.encoding", "UTF-8");
			velocityEngine.setProperty("resource.loader", "");
			velocityEngine.init();
		} catch (Exception ex) {
			throw new NotificationException(ex);
		}
	}
}
