/*
 * Consumes JMS object messages that carry one MailProcessorMessage or a collection of them, and
 * sends each one through SMTP or SMTPS using settings read from ConfigManager on every send. A
 * send can build a multipart body from attachment file paths held in the mail attachments cache,
 * then creates a JavaMail session, connects and sends. On success, the scheduler task that
 * produced a resent message is deleted. On failure, each recipient gets its own non-resendable
 * copy, scheduled as a retry task under the super user. The current message, multipart body,
 * session and retry settings live in instance fields shared by onMessage, sendOut and the retry
 * scheduling, so each send must finish before the next one starts.
 */
package com.cydavik.cc.bl.mail;

import com.cydavik.cc.bl.command.objects.impl.notification.ResendFailedMessageCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.objects.dto.report.UserLockedoutObject;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskCommandType;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskUpdateData;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * MailProcessorBean is a message driven bean. Main task is to pick up the
 * incoming mail message from the queue and to initiate the send.
 */

public class MailProcessorBean implements MessageDrivenBean, MessageListener {
    private static final long serialVersionUID = 3258690988044990264L;
    private MessageDrivenContext context;
    private Logger logger;
    private Session mailSession;
    /**
     * Holds the message being processed; onMessage sets it, and sendOut's finally block and the
     * listener class read it.
     */
    private MailProcessorMessage mail;
    /**
     * This and retryInterval are read from configuration in each sendOut and kept for
     * scheduleMessageRetry. They hold the last values read, so a send that fails before reading
     * them uses the previous send's values, or null.
     */
    private Integer numberRetries;
    private Long retryInterval;
    /**
     * Built only when the mail has an attachment id, and reset to null after every send so a later
     * message without attachments does not reuse the previous body.
     */
    private Multipart multipart;

    public boolean eventHandled;

    public MessageDrivenContext getMessageDrivenContext() {
        return context;
    }

    @Override
    public void setMessageDrivenContext(MessageDrivenContext ctx)
            throws EJBException {
        context = ctx;
        // The logger is created here, so onMessage depends on the container calling
        // setMessageDrivenContext before delivering messages.
        logger = LoggerFactory.getLogger(this.getClass().getName());
    }

    public void ejbCreate() {
    }

    @Override
    public void onMessage(Message message) {
        // avoid composing log if its not neccessary
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_BEGIN"));
        }
        try {
            // Messages that are not object messages are only logged and nothing is sent.
            if (message instanceof ObjectMessage) {
                ObjectMessage objectMessage = (ObjectMessage) message;
                Object eventObject = objectMessage.getObject();

                if (eventObject instanceof MailProcessorMessage) {
                    mail = (MailProcessorMessage) eventObject;
                    sendOut(mail);
                } else if (eventObject instanceof Collection) {
                    // MailSenderBean sends the mails of a transaction together
                    for (Object each : (Collection) eventObject) {
                        // Collection elements that are not MailProcessorMessage are skipped
                        // without logging; each valid element goes through its own full send.
                        if (each instanceof MailProcessorMessage) {
                            mail = (MailProcessorMessage) each;
                            sendOut(mail);
                        }
                    }
                }
            } else {
                if (logger.isEnabledFor(Level.ERROR)) {
                    logger.error(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_WRONG_MESSAGE_TYPE",
                                    new String[] { (message == null)?"null":message.getClass().getName() }));
                }
            }
        } catch (JMSException e) {
            // A failure to read the JMS payload is logged as a warning and not rethrown, so
            // onMessage returns normally to the container.
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_EXCEPTION",
                        new String[] { e.getMessage() }));
            }
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_END"));
            }
        }
    }

    private void sendOut(MailProcessorMessage mail) {
        Session session = null;
        // Decides in the finally block whether to delete the originating task or schedule retries;
        // it becomes true only after sendMessage returns and the transport is closed.
        boolean sendSuccess = false;
 
        try {
            String attachmentId = mail.getAttachmentId();
            // A null, blank or whitespace-only id means no attachments and leaves multipart null,
            // so the body produced by toMimeMessage is used as is.
            if (attachmentId != null && !attachmentId.trim().equals("")) {
                multipart = new MimeMultipart();
                // create and fill the first message part
                MimeBodyPart messageBodyPartTxt = new MimeBodyPart();
                // The text part is added first so the mail content comes before the attachments.
                messageBodyPartTxt.setText( mail.getContent() );
 
                multipart.addBodyPart(messageBodyPartTxt);
                
                // Cache entries are lists of file path strings; an id missing from the cache gives
                // null, which leaves only the text part.
                ArrayList attachmentPath = 
                    BeanHelper.getMailAttachmentsCache().getAttachment( attachmentId );
                
                if ( attachmentPath != null){    
                    Iterator iterator = attachmentPath.iterator();
                    while (iterator.hasNext()) {
                        String fileName = (String)iterator.next();
                        // Each path is read from the local file system when the message is
                        // written, and the whole path string is set as the attachment file name.
                        DataSource source = new FileDataSource( fileName );
                        MimeBodyPart messageBodyPartAttchmnt = 
                            new MimeBodyPart();
                        messageBodyPartAttchmnt.setDataHandler( new DataHandler(source) );
                        messageBodyPartAttchmnt.setFileName( fileName );
                        multipart.addBodyPart(messageBodyPartAttchmnt);                    
                    }
                }
            }

            ConfigManager cm = BeanHelper.getConfigManager();

            String mailHost = cm.getProperty("mail.smtp.host");
            // The port, retry interval, retry count and timeout are parsed with the wrapper
            // constructors. A missing or non-numeric value throws NumberFormatException, which
            // none of the catch blocks handle, though the finally block still runs.
            Integer mailPort = new Integer(cm.getProperty("mail.smtp.port"));
            String mailUser = cm.getProperty("mail.smtp.user");
            String mailPassword = cm.getProperty("mail.smtp.password");

            // The interval is in minutes; scheduleMessageRetry converts it to milliseconds.
            retryInterval = new Long(cm
                    .getProperty("mail.smtp.retry.interval"));

            numberRetries = new Integer(cm
                    .getProperty("mail.smtp.number.retries"));

            // Boolean parsing gives true only for the text "true", in any case, so SSL is off when
            // the setting is absent or holds anything else.
            Boolean useSSL = new Boolean(cm.getProperty("mail.smtp.use.ssl"));
            Integer connectionTimeout = new Integer(cm
                    .getProperty("mail.smtp.connectiontimeout"));
            String auth = cm.getProperty("mail.smtp.auth");
            String debug = cm.getProperty("mail.debug");

            // Properties rejects null values, so a null host, user, password, auth or debug
            // setting makes put throw NullPointerException.
            Properties properties = new Properties();
            properties.put("mail.smtp.host", mailHost);
            properties.put("mail.smtp.user", mailUser);
            properties.put("mail.smtp.password", mailPassword);
            properties.put("mail.smtp.connectiontimeout", connectionTimeout);
            properties.put("mail.smtp.auth", auth);
            properties.put("mail.debug", debug);
            properties.put("mail.smtp.port", mailPort);


            if (useSSL) {

                String sslFactoryPort = cm.getProperty("mail.smtp.socketFactory.port");
                String sslFactoryClass = cm
                        .getProperty("mail.smtp.socketFactory.class");
                String sslFactoryFallback = cm
                        .getProperty("mail.smtp.socketFactory.fallback");

                properties.put("mail.smtps.auth", auth);
                // The socket factory uses the same port as the SMTP connection.
                properties.put("mail.smtp.socketFactory.port", mailPort);
                properties.put("mail.smtp.socketFactory.class", sslFactoryClass);
                properties.put("mail.smtp.socketFactory.fallback",
                        sslFactoryFallback);

                // create the sun implementation provider and add it to the
                // Security class.
                Security.addProvider(Security.getProvider("SunJSSE"));

                final String user = properties.getProperty("mail.smtp.user");
                final String password = properties.getProperty("mail.smtp.password");
                // With SSL, the session gets an Authenticator that returns the configured user and
                // password. The plain session has none. Both paths still pass the credentials to
                // connect.
                mailSession = Session.getInstance(properties,
                        new javax.mail.Authenticator() {

                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(user, password);
                            }
                        });

            } else {
                /*
                 * Obtain the JavaMail Session object used to send a message
                 */
                mailSession = Session.getInstance(properties);
            }

            // The SMTP user is set as the personal name before the MimeMessage is built, so it
            // appears in that message.
            mail.setPersonalName(mailUser);

            MimeMessage email = mail.toMimeMessage(mailSession);
            // Replaces the body produced by toMimeMessage with the text part plus the attachments.
            if ( multipart != null){
                email.setContent( multipart );
            }
            
            /*
             * Now send off the message
             */

            Transport transport = null;

            if (useSSL) {
                // The protocol matches the session setup: smtps when SSL is on, otherwise smtp.
                transport = mailSession.getTransport("smtps");
            } else {
                transport = mailSession.getTransport("smtp");
            }

            try {
                // Host, port and credentials are passed explicitly, so the connection uses the
                // configured values directly.
                transport.connect(mailHost, mailPort, mailUser, mailPassword);

                // If sendMessage throws, sendSuccess stays false and the finally block schedules a
                // retry for every recipient, not just the ones that failed.
                transport.sendMessage(email, mail.getAllRecipients());
            } finally {
                try {
                    // Close runs whether or not the send succeeded. A close failure is swallowed
                    // so it cannot replace the send's own exception.
                    transport.close();
                } catch (MessagingException e) {
                    // the send outcome is already known; a failed close does not change it
                }
            }

            // Reached only after sendMessage returned and the transport was closed.
            sendSuccess = true;

            // avoid composing log if its not neccessary
            if (logger.isEnabledFor(Level.INFO)) {
                logger.info(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_SUCCESS_SEND"));
            }
        } catch (ConfigManagerException e) {
            // avoid composing log if its not neccessary
            if (logger.isEnabledFor(Level.DEBUG)) {
                // Configuration, mail and naming failures are only logged at debug level. Because
                // sendSuccess is still false, the finally block then handles retries.
                logger.debug(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_EXCEPTION",
                                new String[] { e.getMessage() }));
            }

        } catch (final MessagingException e) {
            // avoid composing log if its not neccessary
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_EXCEPTION",
                                new String[] { e.getMessage() }));
            }
        } catch (NamingException e) {
            // avoid composing log if its not neccessary
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.mail.MailProcessorBean.ON_MESSAGE_EXCEPTION",
                                new String[] { e.getMessage() }));
            }
        } finally {
            // Cleared after every send so the next message, including the next element of a
            // collection, starts without a stale session or attachment body.
            mailSession = null;
            multipart = null;
            session = null;

            Security.removeProvider("com.sun.net.ssl.internal.ssl.Provider");
            if (sendSuccess) {
                // in case the notification has been sent successfully then
                // remove from database the task that generated it
                if (mail.getRessendableTaskPK() != null) {
                    Collection<TaskPK> deletedTasksPK = new ArrayList<TaskPK>();
                    deletedTasksPK.add(mail.getRessendableTaskPK());
                    deleteReletatedTasksAfterSuccessfulResent(deletedTasksPK);
                }
            } else {
                // if sending failed then try resending again based on user
                // settings
                if (mail.getResendable()) {
                    Address[] recepients = mail.getAllRecipients();
                    for (int i = 0; i < recepients.length; i++) {
                        MailProcessorMessage messageToResend = mail
                                .copyMessage(mail);
                        messageToResend.setRecipient(
                                javax.mail.Message.RecipientType.TO,
                                recepients[i]);
                        messageToResend.setResendable(Boolean.FALSE);

                        // If the retry count is zero or less, or was never read, failures are
                        // dropped without scheduling.
                        if (numberRetries != null && numberRetries.intValue() > 0) {
                            scheduleMessageRetry(messageToResend);
                        }
                    }
                }
            }

        }

    }

    /**
     * Creates a scheduler task whose ResendFailedMessageCommand holds the failed message. It then
     * stores the new task's PK inside that message and updates the task so the stored command
     * carries it. That PK is what a later successful send uses to delete the task.
     */
    private void scheduleMessageRetry(MailProcessorMessage failedMessage) {

        if (failedMessage != null) {
            // the retry interval is converted to miliseconds
            long retryIntervalMiliseconds = retryInterval * 60 * 1000;
            try {
                // the task is created on behalf of the super user
                String superUserName = BeanHelper.getUserManager().getSuperUserName();
                Task failedMessageTask = new Task();
                ResendFailedMessageCommand rfmCmd = 
                    new ResendFailedMessageCommand();
                rfmCmd.setFailedMessage(failedMessage);
                failedMessageTask.setTaskCommand(rfmCmd);

                // configure the properties required for the Task object
                failedMessageTask
                        .setTaskProperties(new TaskProperties(
                                "ResendFailedMessage", new UserPK(
                                        superUserName),
                                "Resending message that faied to reach some of its original recepients",
                                new Integer(1),
                                TaskCommandType.SYSTEM_RESEND_MAIL_NOTIFICATION,
                                new Integer(0), new Long(0)));

                // configure the properties required for the scheduling task
                // trigger
                failedMessageTask
                        .setTaskTriggerProperties(new TaskTriggerProperties(
                                null, new Date(), null, numberRetries,
                                new Long(retryIntervalMiliseconds)));
                // schedule the task
                TaskScheduleManager tm = BeanHelper.getTaskScheduleManager();
                // create the task, on behalf of superuser
                CCRequestContext reqCtx = new SystemCCRequestContext();
                CCSecurityContext secCtx = new SystemCCSecurityContext(
                        superUserName);
                // The PK exists only after creation, so the command is stored a second time
                // through updateTask, with setTaskCommandForUpdate set to true.
                TaskPK taskPK = tm.createTask(failedMessageTask, reqCtx,
                        secCtx);
                
                // store the created task PK in the resent message and update the task command
                ((ResendFailedMessageCommand)failedMessageTask.getTaskCommand()).getFailedMessage().
                    setRessendableTaskPK(taskPK);
                TaskUpdateData tud = new TaskUpdateData();
                tud.setTaskCommandForUpdate(Boolean.TRUE);
                tm.updateTask(failedMessageTask, tud, reqCtx, secCtx );
                
                // and if appropriate header is found our MailProcess message 
                // then create bookkeeping record to remove the event from lockedout 
                // table
                Enumeration enumer = failedMessage.getHeaderValues("CC notification");
                while(enumer.hasMoreElements()){
                    String value = (String)enumer.nextElement();
                    if ("lockout".equals(value)) {
                        String userName = (String)failedMessage.getHeaderValues("User").nextElement();
                        UserLockedoutObject ulo =  new UserLockedoutObject();
                        ulo.setUserName(userName);
                        ulo.setAssociatedNotificationTaskId(taskPK.getTaskID());
                        BeanHelper.getUserManager().updateUserLockedOut(ulo);
                    }
                }

                // avoid computing log if its not necesery
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.mail.MailProcessorBean.MESSAGE_RESEND_SCHEDULE_SUCCESS",
                                    new String[] { numberRetries.toString(),
                                            retryInterval.toString() }));
                }

            } catch (TaskScheduleManagerException ex) {
                // avoid computing log if its not necesery
                if (logger.isEnabledFor(Level.DEBUG)) {
                    // Scheduling and user-manager failures are logged at debug level only; the
                    // copy for that recipient is not retried here.
                    logger.debug(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.mail.MailProcessorBean.MESSAGE_RESEND_FAILED_SCHEDULE",
                                    new String[] { ex.getMessage() }));
                }

            } catch (UserManagerException ex) {
                // avoid computing log if its not necesery
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug(CommandCenterCoreMessages
                            .getString(
                                    "com.cydavik.cc.bl.mail.MailProcessorBean.MESSAGE_RESEND_FAILED_SCHEDULE",
                                    new String[] { ex.getMessage() }));
                }
            }
        }

    }

    /**
     * Deletes the given tasks. A failure is logged at debug level and not rethrown, and the send
     * still counts as successful.
     */
    private void deleteReletatedTasksAfterSuccessfulResent(
            Collection<TaskPK> deletedTasksPK) {
        try {
            TaskScheduleManager tm = BeanHelper.getTaskScheduleManager();
            tm.deleteTasks(deletedTasksPK);
            // avoid computing log if its not necesery
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.mail.MailProcessorBean.DELETED_RELATED_RESENDING_TASK_SUCCESS"));
            }
        } catch (TaskScheduleManagerException e) {
            // avoid computing log if its not necesery
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger
                        .debug(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.mail.MailProcessorBean.DELETED_RELATED_RESENDING_TASK_FAUILURE"));
            }
        }
    }

    public void ejbRemove() {
    }

    /*
     * Listener in case mail send failed to send message to one or more recepients
     */
    private class NotificationMailDeliveredListener implements
            TransportListener {

        @Override
        public void messageDelivered(TransportEvent event) {

        }

        /**
         * For each invalid address, and each valid address that was not sent to, schedules a
         * single-recipient, non-resendable copy. It copies the shared mail field, so it reflects
         * whatever message is being processed when the event arrives.
         */
        @Override
        public void messageNotDelivered(TransportEvent ev) {

            // Either address array may be null, so each is checked before looping.
            Address[] invalidAddress = ev.getInvalidAddresses();
            if (invalidAddress != null) {
                for (int i = 0; i < invalidAddress.length; i++) {
                    MailProcessorMessage messageToResend = mail.copyMessage(mail);
                    messageToResend.setRecipient(
                            javax.mail.Message.RecipientType.TO,
                            invalidAddress[i]);
                    messageToResend.setResendable(Boolean.FALSE);

                    scheduleMessageRetry(messageToResend);
                }
            }
            Address[] validUnsentAddress = ev.getValidUnsentAddresses();
            if (validUnsentAddress != null) {
                for (int i = 0; i < validUnsentAddress.length; i++) {
                    MailProcessorMessage messageToResend = mail.copyMessage(mail);
                    messageToResend.setRecipient(
                            javax.mail.Message.RecipientType.TO,
                            validUnsentAddress[i]);
                    messageToResend.setResendable(Boolean.FALSE);

                    scheduleMessageRetry(messageToResend);
                }
            }
        }

        @Override
        public void messagePartiallyDelivered(TransportEvent event) {

        }

    }
}
