/*
 * Sends e-mail notifications for an event by rendering stored templates with Velocity and handing
 * the results to the mail sender. executeNotification looks up every enabled template for the
 * event's runtime class, then for each template row gathers From, To, Cc, Bcc and Reply-To
 * addresses from three address queries, renders headers, subject and body against one
 * VelocityContext holding the event, and either sends one combined message or one copy per
 * recipient built by prepareMessage. Template, address-parsing and send failures are absorbed per
 * item so the remaining items still run, while a QueryException ends the whole call. State is
 * local to each call apart from the logger field, which is reassigned for every non-null event.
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
import com.cydavik.cc.bl.template.TemplateProcessorLocalHome;
import com.cydavik.cc.bl.template.exceptions.TemplateException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;

/** This plugin sends an email to one or more recipients when it is called.
 * 
 */
public class EmailNotificationPlugin
    extends AbstractNotificationPlugin
{

    /**
     * Only these two body content types are passed through as stored (compared ignoring case); any
     * other value, including null, is sent as text/html.
     */
    public static final String CONTENT_TYPE_TEXT_HTML = "text/html";
    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    /**
     * Key under which the event is put into the shared context, so every template this plugin
     * renders can refer to it as $event.
     */
    public static final String TEMPLATE_EVENT_VAR_NAME = "event";    
    /**
     * The five address-type values a recipient row may carry; they are matched with case-sensitive
     * equals, and a row whose type is none of them is ignored.
     */
    public static final String ADDRESS_TYPE_FROM = "FROM";
    public static final String ADDRESS_TYPE_TO = "TO";
    public static final String ADDRESS_TYPE_CC = "CC";
    public static final String ADDRESS_TYPE_BCC = "BCC";
    public static final String ADDRESS_TYPE_REPLY_TO = "REPLY-TO";
    private TemplateProcessorLocalHome templateManagerHome;
	/**
	 * Reassigned on each call with a non-null event, before any query runs, so every logging path
	 * in executeNotification, including the QueryException handler, finds it set.
	 */
	private Logger logger;
    
	@Override
	protected void executeNotification(CCEvent event) {
	    try {
	    	if(event == null) return;
	    	Integer applianceId = null;
	    	if (event instanceof ApplianceEvent){
	    		AppliancePK appliancePk = ((ApplianceEvent)event).getAppliancePK();
	    		if (appliancePk != null) applianceId = appliancePk.getId();
	    	}
	    	
	    	// Assigned before the first query, because the QueryException handler at the end of
	    	// the method logs through this field.
	    	logger = LoggerFactory.getLogger(EmailNotificationPlugin.class.getName());
	        
	        TemplateProcessor templateManager = BeanHelper.getTemplateProcessor();
	
	        // Holds only the event at first; "user" is added further down for a UserEvent, after
	        // the first row's addresses and headers have already been rendered.
	        VelocityContext context = new VelocityContext();
	        context.put(TEMPLATE_EVENT_VAR_NAME, event);
	
	        // get all templates for this event
	        QueryManager qm = BeanHelper.getQueryManager();
	        Map pluginQueryParams = new HashMap();
	        // The lookup key is the fully qualified name of the event's runtime class, so an
	        // instance of a subclass passes its own class name, not the name of ApplianceEvent or
	        // UserEvent.
	        pluginQueryParams.put("eventClass", event.getClass().getName());
	        QueryResult pluginResult = qm.executeQuery(
	                "GET_EMAIL_NOTIFICATION_PLUGIN_ENABLED_TEMPLATE_FOR_EVENT", pluginQueryParams);
	        
	        // for each of them
	        if (pluginResult == null || pluginResult.getResultRows().isEmpty()) {
	            // no template defined for this event
	            return;
	        }
	        // Each row is one enabled template with its own recipients, headers, subject and body;
	        // it produces either one combined message or one message per recipient, or nothing
	        // when it has no To, Cc or Bcc address.
	        for (Iterator pluginIterator = pluginResult.getResultRows().iterator();
	                pluginIterator.hasNext();)
	        {
	            QueryResultRow pluginRow = (QueryResultRow) pluginIterator.next();
	            // Column values are cast directly, so a column holding another type raises
	            // ClassCastException, which this method does not catch.
	            Integer pluginId = (Integer) pluginRow.getColumnValue(
	                    "pluginId");
	            String body = (String) pluginRow.getColumnValue(
	                    "body");
	            String bodyContentType = (String) pluginRow.getColumnValue(
	                    "bodyContentType");
	            String subject = (String) pluginRow.getColumnValue(
	                    "subject");
	            // May be null; null is handled the same as false, which sends one combined
	            // message.
	            Boolean sendEmailRecipientByRecipient = (Boolean) pluginRow.getColumnValue(
	            		"sendEmailRecipientByRecipient");

	            // One set per address type. As sets of InternetAddress, they keep an address
	            // listed more than once for the same type, even across the e-mail, user and
	            // user-group queries, only once; the same address under both To and Cc stays in
	            // both sets.
	            HashSet addressFrom = new HashSet();
	            HashSet addressTo = new HashSet();
	            HashSet addressCc = new HashSet();
	            HashSet addressBcc = new HashSet();
	            HashSet addressReplyTo = new HashSet();

	            // find all email addresses for this template...
	            Map addressEmailQueryParams = new HashMap();
	            // Each row's emailAddress text is itself a Velocity template, so it can draw
	            // values from the event before being parsed into addresses.
	            addressEmailQueryParams.put("pluginId", pluginId);
	            QueryResult addressEmailResult = qm.executeQuery(
	                    "GET_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_EMAIL_BY_PLUGIN_ID",
	                    addressEmailQueryParams);
	
	            // add all email-based addresses
	            if (addressEmailResult != null && !addressEmailResult.getResultRows().isEmpty()) {
	                for (Iterator addressEmailIterator = addressEmailResult.getResultRows().iterator();
	                        addressEmailIterator.hasNext();)
	                {
	                    QueryResultRow addressEmailRow = (QueryResultRow) addressEmailIterator.next();
	                    String addressType = (String) addressEmailRow.getColumnValue(
	                            "addressType");
	                    String emailAddress = (String) addressEmailRow.getColumnValue(
	                            "emailAddress");
	                    String emailAddressProcessed = emailAddress;
	                    // If rendering fails, the raw unrendered text is parsed instead, and the
	                    // failure is logged only at DEBUG.
	                    try {
	                        emailAddressProcessed = templateManager.processTemplate(
	                                "EmailAddress", emailAddress, context);
	                    }
	                    catch (TemplateException ex) {
	                        if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug(CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                        ex);
                            }
	                    }
	                    if (ADDRESS_TYPE_FROM.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] from = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < from.length; i++) {
	                        		addressFrom.add(from[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_TO.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] to = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < to.length; i++) {
	                        		addressTo.add(to[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_CC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] cc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < cc.length; i++) {
	                        		addressCc.add(cc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_BCC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] bcc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < bcc.length; i++) {
	                        		addressBcc.add(bcc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_REPLY_TO.equals(addressType)) {
	                		try {
	                			InternetAddress[] replyTo = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < replyTo.length; i++) {
	                    			addressReplyTo.add(replyTo[i]);
	                    		}
	                    	} catch (Exception ex) { }
	                	}
	                }
	            }
	
	            // User-based rows go through the same render, parse and add steps as the e-mail
	            // rows above, under the "UserAddress" template label, and feed the same five sets.
	            Map addressUserQueryParams = new HashMap();
	            addressUserQueryParams.put("pluginId", pluginId);
	            QueryResult addressUserResult = qm.executeQuery(
	                    "GET_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER_EMAIL_BY_PLUGIN_ID",
	                    addressUserQueryParams);
	
	            // add all user-based addresses
	            if (addressUserResult != null && !addressUserResult.getResultRows().isEmpty()) {
	                for (Iterator addressUserIterator = addressUserResult.getResultRows().iterator();
	                        addressUserIterator.hasNext();)
	                {
	                    QueryResultRow addressUserRow = (QueryResultRow) addressUserIterator.next();
	                    String addressType = (String) addressUserRow.getColumnValue(
	                            "addressType");
	                    String emailAddress = (String) addressUserRow.getColumnValue(
	                            "emailAddress");
	                    String emailAddressProcessed = emailAddress;
	                    try {
	                        emailAddressProcessed = templateManager.processTemplate(
	                                "UserAddress", emailAddress, context);
	                    }
	                    catch (TemplateException ex) {
	                        if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug(CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                        ex);
                            }
	                    }           
                		if (ADDRESS_TYPE_FROM.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] from = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < from.length; i++) {
	                        		addressFrom.add(from[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_TO.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] to = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < to.length; i++) {
	                        		addressTo.add(to[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_CC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] cc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < cc.length; i++) {
	                        		addressCc.add(cc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_BCC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] bcc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < bcc.length; i++) {
	                        		addressBcc.add(bcc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_REPLY_TO.equals(addressType)) {
	                		try {
	                			InternetAddress[] replyTo = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < replyTo.length; i++) {
	                    			addressReplyTo.add(replyTo[i]);
	                    		}
	                    	} catch (Exception ex) { }
	                	}
	                }
	            }
	
	            // User-group rows repeat those steps under the "UserGroupAddress" label; their
	            // addresses join the same sets, so duplicates across all three sources collapse.
	            Map addressUserGroupQueryParams = new HashMap();
	            addressUserGroupQueryParams.put("pluginId", pluginId);
	            QueryResult addressUserGroupResult = qm.executeQuery(
	                    "GET_EMAIL_NOTIFICATION_PLUGIN_ADDRESS_USER_GROUP_BY_PLUGIN_ID",
	                    addressUserGroupQueryParams);
	
	            if (addressUserGroupResult != null && !addressUserGroupResult.getResultRows().isEmpty()) {
	                for (Iterator addressUserGroupIterator = addressUserGroupResult.getResultRows().iterator();
	                        addressUserGroupIterator.hasNext();)
	                {
	                    QueryResultRow addressUserGroupRow = (QueryResultRow) addressUserGroupIterator.next();
	                    String addressType = (String) addressUserGroupRow.getColumnValue(
	                            "addressType");
	                    String emailAddress = (String) addressUserGroupRow.getColumnValue(
	                            "emailAddress");
	                    String emailAddressProcessed = emailAddress;
	                    try {
	                        emailAddressProcessed = templateManager.processTemplate(
	                                "UserGroupAddress", emailAddress, context);
	                    }
	                    catch (TemplateException ex) {
	                        if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug(CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                        ex);
                            }
	                    }
	                    if (ADDRESS_TYPE_FROM.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] from = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < from.length; i++) {
	                        		addressFrom.add(from[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_TO.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] to = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < to.length; i++) {
	                        		addressTo.add(to[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_CC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] cc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < cc.length; i++) {
	                        		addressCc.add(cc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_BCC.equals(addressType)) {
	                    	try {
	                    		InternetAddress[] bcc = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < bcc.length; i++) {
	                        		addressBcc.add(bcc[i]);
	                        	}
	                    	} catch (Exception ex) { }
	                	} else if (ADDRESS_TYPE_REPLY_TO.equals(addressType)) {
	                		try {
	                			InternetAddress[] replyTo = InternetAddress.parse(emailAddressProcessed);
	                    		for(int i = 0; i < replyTo.length; i++) {
	                    			addressReplyTo.add(replyTo[i]);
	                    		}
	                    	} catch (Exception ex) { }
	                	}
	                }
	            }
	
	            
	            // From and Reply-To alone do not count: with no To, Cc or Bcc address the row is
	            // skipped before its headers, subject or body are rendered, and the next row is
	            // taken.
	            if (addressTo.isEmpty() && addressCc.isEmpty() && addressBcc.isEmpty()) {
	                // no address defined for this event - go to the next one
	                continue;
	            }
	
	            // Fetched per row, and only once the row is known to have at least one recipient.
	            MailSender mailManager = BeanHelper.getMailSender();

	            // In per-recipient mode this message is only the source that prepareMessage copies
	            // from and is never sent itself; in combined mode recipients are added to it and
	            // it is sent once.
	            MailProcessorMessage message = new MailProcessorMessage();
	            
	            // find all headers for this template...
	            Map headerQueryParams = new HashMap();
	            // Collects the rendered headers of this row only, for prepareMessage to put on
	            // each per-recipient copy.
	            Map templateHeaders = new HashMap();
	            headerQueryParams.put("pluginId", pluginId);
	            QueryResult headerResult = qm.executeQuery(
	                    "GET_EMAIL_NOTIFICATION_PLUGIN_HEADER_BY_PLUGIN_ID",
	                    headerQueryParams);
	
	            if (headerResult != null && !headerResult.getResultRows().isEmpty()) {
	                for (Iterator headerIterator = headerResult.getResultRows().iterator();
	                        headerIterator.hasNext();)
	                {
	                    QueryResultRow headerRow = (QueryResultRow) headerIterator.next();
	                    String headerName = (String) headerRow.getColumnValue(
	                            "headerName");
	                    String headerValue = (String) headerRow.getColumnValue(
	                            "headerValue");
	                    String headerValueProcessed = headerValue;
	                    try {
	                        // Header values are templates too; on a rendering failure the raw text
	                        // is used, as with addresses.
	                        headerValueProcessed = templateManager.processTemplate(
	                                "Header", headerValue, context);
	                    }
	                    catch (TemplateException ex) {
	                        if (logger.isEnabledFor(Level.DEBUG)) {
                                logger.debug(CommandCenterCoreMessages.getString(
                                        "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                        ex);
                            }
	                    }

						// A header that fails to render is added with its raw template text. A
						// header name repeated across rows is added to the message once per row,
						// but kept only once, with its last value, in the per-row map.
						message.addHeader(headerName, headerValueProcessed);
	                    templateHeaders.put(headerName, headerValueProcessed);
	                }
	            }
	           

	            // The raw body and subject are the values used if their rendering fails.
	            String bodyProcessed = body;
	            String subjectProcessed = subject;
	            
	            try {
	            	// UserEvent events, set the proper user
	            	if (event instanceof UserEvent) {
	            		UserEvent uev = (UserEvent)event;
	            		// Set before the body is rendered, so both body and subject can use $user;
	            		// this row's address and header templates were rendered earlier and see it
	            		// only if an earlier row already reached this step.
	            		context.put("user", uev.getUsername());
	            	}
	                bodyProcessed = templateManager.processTemplate("Body", body, context);
	            }catch (TemplateException ex) {
	                if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                ex);
                    }
	            }

	            try {
	                // Rendered separately, so a failure here keeps the raw subject whether or not
	                // the body rendered.
	                subjectProcessed = templateManager.processTemplate("Subject", subject, context);
	            }catch (TemplateException ex) {
	                if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"),
                                ex);
                    }
	            }
	
	            // Example: "TEXT/PLAIN" passes the ignore-case check and is set with its stored
	            // casing, while "text/xml" or null falls to the else branch and is sent as
	            // text/html.
	            if (CONTENT_TYPE_TEXT_HTML.equalsIgnoreCase(bodyContentType) 
	            		|| CONTENT_TYPE_TEXT_PLAIN.equalsIgnoreCase(bodyContentType)) 
	            {
	            	message.setContent(bodyProcessed, bodyContentType);
	            } else {
	            	message.setContent(bodyProcessed, CONTENT_TYPE_TEXT_HTML);
	            }
	            
	            // Set all of the required message fields
	            ConfigManager configManager = BeanHelper.getConfigManager();
	            try{
	                // The configured "mail.smtp.from" sender is set for every row; if the property
	                // cannot be read or is not a valid address, both exceptions are swallowed and
	                // no From is set at this step.
	                String fromAddress = configManager.getProperty("mail.smtp.from");
	                message.setFrom(new InternetAddress(fromAddress));
	            }catch(AddressException ex){
	            	
	            }catch(ConfigManagerException ex){
	                
	            }
	            // Stamped once per row, when the message is assembled.
	            message.setSentDate(new Date());
	
	            message.setSubject(subjectProcessed);            

	            // With no From address from the template rows, the configured sender is applied
	            // again; otherwise each collected From address is passed to addFrom after the
	            // configured sender was set above.
	            if (addressFrom.isEmpty()) {
		            String hostName = "localhost";
		            try {
		                hostName = InetAddress.getLocalHost().getHostName();
		            }
		            catch (UnknownHostException ex) {
		                try {
		                    hostName = InetAddress.getLocalHost().getHostAddress();
		                }
		                catch (UnknownHostException ex1) {
		                    // ignore and continue
		                }
		            }
		            try {
		                String fromAddress = configManager.getProperty("mail.smtp.from");
		                message.setFrom(new InternetAddress(fromAddress));
		            }catch(AddressException ex){
		            
		            }catch(ConfigManagerException ex){
		            
		            }
	            } else {
		            for (Iterator<InternetAddress> iterator = addressFrom.iterator(); iterator.hasNext();) {
		                message.addFrom(iterator.next());
		            }
	            }
	            
	            if (addressReplyTo != null && !addressReplyTo.isEmpty()) {
	            	// All collected Reply-To addresses go onto the message together, in the set's
	            	// unspecified iteration order.
	            	message.setReplyTo((Address[])addressReplyTo.toArray(new Address[]{}));
	            }
	            
	            // Per-recipient mode: each To, Cc and Bcc address gets its own copy whose To is
	            // that address, and the source message has no recipients added in this branch. A
	            // Cc address on the template is therefore mailed as a To recipient, and an address
	            // in both To and Cc gets two copies.
	            if (sendEmailRecipientByRecipient != null && sendEmailRecipientByRecipient) {
	            	for(Iterator<InternetAddress> iterator = addressTo.iterator(); iterator.hasNext();) {
	                	InternetAddress ia = iterator.next();
	                	MailProcessorMessage clonedMessage = prepareMessage(ia,message,templateHeaders);
	                	try {
	                		// A failed send is logged at WARN and the loop moves on, so one
	                		// failing recipient does not stop the others.
	                		mailManager.sendMessage(clonedMessage);
	                	}
	                	catch (MailSenderException ex) {
	                		if (logger.isEnabledFor(Level.WARN)) {
	                            logger.warn(
	                                    CommandCenterCoreMessages.getString(
	                                    "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION_MAIL_NOT_SEND"), ex);
	                        }
	                	}
	                }
	                
	                // Cc addresses are sent one copy each, like the To loop, with a line printed
	                // to standard output after each successful send.
	                for(Iterator<InternetAddress> iterator = addressCc.iterator(); iterator.hasNext();) {
	                	InternetAddress ia = iterator.next();
	                	MailProcessorMessage clonedMessage = prepareMessage(ia,message,templateHeaders);
	                	try {
	                		mailManager.sendMessage(clonedMessage);
	                		System.out.println("EmailNotificationPlugin.executeNotification(): Sending message recepient by recepient/ " + ia.getAddress());
	                	}
	                	catch (MailSenderException ex) {
	                		if (logger.isEnabledFor(Level.WARN)) {
	                            logger.warn(
	                                    CommandCenterCoreMessages.getString(
	                                    "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION_MAIL_NOT_SEND"), ex);
	                        }
	                	}
	                }
	                
	                // Bcc addresses follow the same per-copy path as the Cc loop.
	                for(Iterator<InternetAddress> iterator = addressBcc.iterator(); iterator.hasNext();) {
	                	InternetAddress ia = iterator.next();
	                	MailProcessorMessage clonedMessage = prepareMessage(ia,message,templateHeaders);
	                	try {
	                		mailManager.sendMessage(clonedMessage);
	                		System.out.println("EmailNotificationPlugin.executeNotification(): Sending message recepient by recepient/ " + ia.getAddress());
	                	}
	                	catch (MailSenderException ex) {
	                		if (logger.isEnabledFor(Level.WARN)) {
	                            logger.warn(
	                                    CommandCenterCoreMessages.getString(
	                                    "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION_MAIL_NOT_SEND"), ex);
	                        }
	                	}
	                }
	            }
	            else {
	            	// Combined mode: each set is added under its own recipient type to the one
	            	// message, which is then sent once.
	            	for(Iterator<InternetAddress> iterator = addressTo.iterator(); iterator.hasNext();) {
	                	message.addRecipient(Message.RecipientType.TO, iterator.next());
	                }
	                
	                for(Iterator<InternetAddress> iterator = addressCc.iterator(); iterator.hasNext();) {
	                	InternetAddress ia = iterator.next();
	                	message.addRecipient(Message.RecipientType.CC, ia);
	                }
	                
	                for(Iterator<InternetAddress> iterator = addressBcc.iterator(); iterator.hasNext();) {
	                	message.addRecipient(Message.RecipientType.BCC, iterator.next());
	                }
	                try {
	                	// Logs the full recipient list at INFO, as a comma-separated string,
	                	// before the send is attempted.
	                	logger.info(InternetAddress.toString(message.getAllRecipients()));
	                	// A MailSenderException from this send is logged at WARN and processing
	                	// continues with the next template row.
	                	mailManager.sendMessage(message);	                	
	                	System.out.println("EmailNotificationPlugin.executeNotification(): Sending message to all recepients");
	                }
	                catch (MailSenderException ex) {
	                	if (logger.isEnabledFor(Level.WARN)) {
	                        logger.warn(
	                        		CommandCenterCoreMessages.getString(
	                                "com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION_MAIL_NOT_SEND"), ex);
	                    }
	                }
	            }      
	        }
	    } catch(QueryException ex) {
	        // Any QueryException, from the first lookup or from a later per-row query, lands here
	        // and ends the call, so template rows after the failing one are not processed; it is
	        // logged only at DEBUG.
	        if (logger.isEnabledFor(Level.DEBUG)){
            	logger.debug(CommandCenterCoreMessages.getString(
                	"com.cydavik.cc.bl.event.EventProcessorBean.LOG_EXCEPTION"), ex);
        	}
	    }
	}
	
	/**
	 * Builds one copy of the message per recipient, addressed only to that recipient. The given
	 * headers are added first, before copyMessage runs. After this returns, the copy has exactly
	 * one TO recipient, and any CC or BCC addressees it inherited are replaced.
	 */
	private MailProcessorMessage prepareMessage(InternetAddress address, MailProcessorMessage message, Map headers) {
		// A fresh message for each recipient, so nothing set on one recipient's copy carries over
		// to the next.
		MailProcessorMessage clonedMessage = new MailProcessorMessage();
		// headers holds only the headers gathered for the template row being sent.
		if (!headers.isEmpty()) {
			// HashMap iteration order is unspecified, so header order on the copy may differ from
			// the order the header query returned; a name repeated in that query reaches the copy
			// once, with its last rendered value.
			for(Iterator keys = headers.keySet().iterator(); keys.hasNext();) {
	        	String headerName = (String) keys.next();
	        	String headerValue = (String) headers.get(headerName);
				clonedMessage.addHeader(headerName, headerValue);
			}
		}
		message.copyMessage(clonedMessage);
		clonedMessage.setRecipient(Message.RecipientType.TO, address);
		return clonedMessage;
	}
}
