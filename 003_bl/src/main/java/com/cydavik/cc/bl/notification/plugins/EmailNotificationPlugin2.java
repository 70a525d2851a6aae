/*
 * Sends templated e-mail notifications for an event. executeNotification looks up the enabled
 * e-mail template rows for the event's class name. For each row it loads that template's address
 * rows and adds TO, CC and BCC recipients. It then renders the body and subject through the
 * template processor, using one Velocity context that holds the event. Finally it sets the sender
 * from the mail.smtp.from configuration property and passes the message to the mail sender, so
 * each template row yields at most one message. prepareMessage builds a copy of a message
 * addressed to a single recipient and carrying the headers map.
 */
package com.cydavik.cc.bl.notification.plugins;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.user.UserEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.MailSender;
import com.cydavik.cc.bl.mail.exceptions.MailSenderException;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.template.TemplateProcessor;
import com.cydavik.cc.bl.template.exceptions.TemplateException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;

/**
 * Implements executeNotification for the abstract plugin; an instance keeps its logger and header
 * map between calls.
 */
public class EmailNotificationPlugin2 extends AbstractNotificationPlugin {
	
	public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
	public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
	/**
	 * Key under which the event object itself is exposed to the body and subject templates.
	 */
	public static final String TEMPLATE_EVENT_VAR_NAME = "event";
	
	/**
	 * Of these address types, only TO, CC and BCC are acted on when address rows are read; FROM
	 * and REPLY-TO rows fall through that chain without effect.
	 */
	public static final String ADDRESS_TYPE_FROM = "FROM";
	public static final String ADDRESS_TYPE_TO = "TO";
	public static final String ADDRESS_TYPE_CC = "CC";
	public static final String ADDRESS_TYPE_BCC = "BCC";
	public static final String ADDRESS_TYPE_REPLY_TO = "REPLY-TO";
	
	/**
	 * Assigned on each executeNotification call before any query runs, so the QueryException
	 * handler below has a logger to use.
	 */
	private Logger logger;	
	
	// Header map
	private Map headers = new HashMap(); 
	
	public EmailNotificationPlugin2() {

	}
	
	/**
	 * Returns quietly for a null event or when no template row matches. A QueryException ends the
	 * whole run and is logged only at DEBUG. Address, template, configuration and send failures
	 * affect only the current template row.
	 */
	protected void executeNotification(CCEvent event) {
		
		try {
			if (event == null) {
				return;
			}			

			Integer applianceId = null;
			
			if (event instanceof ApplianceEvent) {
				AppliancePK appliancePk = ((ApplianceEvent)event).getAppliancePK();
				if (appliancePk != null) {
					applianceId = appliancePk.getId();
				}
			}
			
			logger = LoggerFactory
					.getLogger(EmailNotificationPlugin.class
							.getName());
			
			// set up a non appliance specific mail message
			MailProcessorMessage message = new MailProcessorMessage();
			
			//Get the mail manager from the application context
			MailSender mailManager = BeanHelper.getMailSender();				
			
			//Get the template manager from the application context
			TemplateProcessor templateManager = BeanHelper.getTemplateProcessor();
			
			// Now we prepare our VelocityContext 
			VelocityContext context = new VelocityContext();
			// This one context is reused for every template row, so anything put into it stays
			// visible to later rows.
			context.put(TEMPLATE_EVENT_VAR_NAME, event);
	
			QueryManager qm = BeanHelper.getQueryManager();
			
			// get the plugin definitions for the event
			Map pluginQueryParams = new HashMap();
			// The lookup key is the runtime class name of the event, as returned by getClass, not
			// the name of any superclass.
			pluginQueryParams.put("eventClass", event.getClass().getName());
			
			QueryResult pluginResult = qm.executeQuery("GET_EMAIL_NOTIFICATION_PLUGIN_ENABLED_TEMPLATE_FOR_EVENT", pluginQueryParams);
			
			if (pluginResult == null || pluginResult.getResultRows().isEmpty()) {
				// there is no email notification template for current event type 
				return;
			}
			
			QueryResultRow pluginRow;
			
			Iterator pluginIterator = pluginResult.getResultRows().iterator();
			
			while(pluginIterator.hasNext()) {
				
				pluginRow = (QueryResultRow) pluginIterator.next();
				// A fresh message for each row keeps the recipients of one template from carrying
				// over into the next.
				message = new MailProcessorMessage();
				
				Integer pluginId = (Integer) pluginRow.getColumnValue("pluginId");
				String body = (String) pluginRow.getColumnValue("body");
				String bodyContentType = (String) pluginRow.getColumnValue("bodyContentType");
				String subject = (String) pluginRow.getColumnValue("subject");
				Boolean sendEmailRecipientByRecipient = (Boolean) pluginRow.getColumnValue("sendEmailRecipientByRecipient");
				
				// get the email address and type
				Map addressEmailQueryParams = new HashMap();
				addressEmailQueryParams.put("pluginId", pluginId);

				QueryResult addressEmailResult = qm.executeQuery("GET_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_EMAIL_BY_PLUGIN_ID", addressEmailQueryParams);

				if (addressEmailResult != null && !addressEmailResult
						.getResultRows().isEmpty()) {
				
					QueryResultRow addressEmailRow;
					Iterator addressEmailIterator = addressEmailResult.getResultRows().iterator();
					
					while(addressEmailIterator.hasNext()) {

						addressEmailRow = (QueryResultRow) addressEmailIterator.next();
						
						String addressType = (String)addressEmailRow.getColumnValue("addressType");
						String emailAddress = (String)addressEmailRow.getColumnValue("emailAddress");
						
						// A malformed address makes the InternetAddress constructor throw
						// AddressException. The exception is printed, only that address is
						// skipped, and the loop moves on to the next address row.
						try {						
							if (ADDRESS_TYPE_TO.equals(addressType)) {
								message.addRecipient(
										Message.RecipientType.TO,
										new InternetAddress(emailAddress));							
							} else if (ADDRESS_TYPE_CC.equals(addressType)) {
								message.addRecipient(
										Message.RecipientType.CC,
										new InternetAddress(emailAddress));							
							} else if (ADDRESS_TYPE_BCC.equals(addressType)) {
								message.addRecipient(
										Message.RecipientType.BCC,
										new InternetAddress(emailAddress));							
							}
						} catch (AddressException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Rendering, the sender lookup and sending happen only for a message that has at
				// least one TO, CC or BCC recipient.
				if (message.getAllRecipients().length > 0) {
					
					// The raw template text is the fallback: if rendering fails, the caught
					// TemplateException leaves the unprocessed body or subject in place, and that
					// text is sent as is.
					String bodyProcessed = body;
					String subjectProcessed = subject;
					
					//Process the body
					try {
						// For user events the username is added under the key "user", so body and
						// subject templates can use it alongside the event.
						if (event instanceof UserEvent) {
							UserEvent uev = (UserEvent) event;
							context.put("user", uev.getUsername());
						}
						
						bodyProcessed = templateManager.processTemplate("Body", body, context);
					} catch (TemplateException ex) {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(
											CommandCenterCoreMessages
													.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
											ex);
						}
					}
	
					//Process the subject
					try {
						subjectProcessed = templateManager.processTemplate("Subject", subject, context);
					} catch (TemplateException ex) {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger
									.debug(
											CommandCenterCoreMessages
													.getString("com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
											ex);
						}
					}
					
					// set the processed content, the sent date and the processed subject
					message.setContent(bodyProcessed);		        		        	
					message.setSentDate(new Date());
					message.setSubject(subjectProcessed);				
					
					//Set the mail from address				
					ConfigManager configManager = BeanHelper.getConfigManager();
					
					try {
						// The sender is read from configuration for each row. A configuration,
						// address or send error is printed and stops only this message; later
						// template rows are still processed.
						String fromAddress = configManager.getProperty("mail.smtp.from");
						message.setFrom(new InternetAddress(fromAddress));
					
						mailManager.sendMessage(message);
					} catch (AddressException e) {
						e.printStackTrace();
					} catch (ConfigManagerException e) {
						e.printStackTrace();
					} catch (MailSenderException e) {
						e.printStackTrace();
					}					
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
		}
	}

	/**
	 * Builds a new message, adds every entry of the headers map to it, copies the given message
	 * into it with copyMessage, and sets its TO recipient to the single given address.
	 */
	private MailProcessorMessage prepareMessage(InternetAddress address,
			MailProcessorMessage message) {
		String headerName, headerValue;

		MailProcessorMessage clonedMessage = new MailProcessorMessage();

		if (!this.headers.isEmpty()) {
			Iterator<String> keys = this.headers.keySet().iterator();
			while (keys.hasNext()) {
				headerName = keys.next();
				headerValue = (String)this.headers.get(headerName);
				clonedMessage.addHeader(headerName, headerValue);
			}
		}

		// Copy the message
		message.copyMessage(clonedMessage);

		//Set the recipient
		clonedMessage.setRecipient(Message.RecipientType.TO, address);
		return clonedMessage;
	}

}
