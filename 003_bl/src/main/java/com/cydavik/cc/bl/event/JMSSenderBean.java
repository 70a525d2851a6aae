/*
 * Publishes serialized objects to four JMS topics: event collections to a servlet listener topic
 * and to a notification topic, mail processor messages to a mail topic, and single SNMP messages
 * to a system event listener topic. setSessionContext resolves the shared connection factory, each
 * topic and each topic's credentials from the component environment once per bean instance. Each
 * send method opens its own connection, session and publisher through the matching init method,
 * publishes, and releases them in a finally block through the matching close method, so no
 * connection outlives a call. Collection sends log and skip a failed message, while the SNMP send
 * logs and rethrows.
 */
package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.snmp.CCSnmpMsg;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Session Bean implementation class JMSSenderBean
 */
public class JMSSenderBean implements SessionBean {
    private static final long serialVersionUID = 3690189936792055863L;
    
    /**
     * JNDI names under java:comp/env, looked up only in setSessionContext; they are resolved
     * through the bean's component environment, not global names.
     */
    protected String TOPIC_CONNECTION_FACTORY_BINDING_NAME = "java:comp/env/TopicConnectionFactory";
    protected String SERVLET_TOPIC_BINDING_NAME = "java:comp/env/topic/CC_SERVLET_EVENT_LISTENER_TOPIC";
    protected String NOTIFICATION_TOPIC_BINDING_NAME = "java:comp/env/topic/CC_EVENT_NOTIFICATION_TOPIC";

    protected String MAIL_TOPIC_BINDING_NAME = "java:comp/env/topic/CC_MAIL_TOPIC";
    protected String SERVLET_SYSTEM_EVENT_LISTENER_TOPIC_BINDING_NAME = "java:comp/env/topic/CC_SERVLET_SYSTEM_EVENT_LISTENER_TOPIC";


    /**
     * Stored only so getSessionContext can return it; nothing else in this class reads it.
     */
    private SessionContext mySessionCtx = null;
    /**
     * Set in setSessionContext and ejbActivate, cleared in ejbPassivate; every send method
     * dereferences it without a null check, so it must be set before any send.
     */
    private Logger logger = null;

    //Busines session bean to servlet communication

    private TopicConnectionFactory topicConnectionFactory = null;
    /**
     * Passed to createTopicConnection in initServletTopic; read from the environment in
     * setSessionContext.
     */
    private String servletTopicUsername = null;
    private String servletTopicPassword = null;

    /**
     * Resolved once in setSessionContext and reused by every call, unlike the three fields below,
     * which live only for one send and are null between calls.
     */
    private Topic servletTopic = null;
    private TopicConnection servletTopicConnection = null;
    private TopicPublisher servletTopicPublisher = null;
    private TopicSession servletTopicSession = null;

    //Busines session bean to notification system
    private String notificationTopicUsername = null;
    private String notificationTopicPassword = null;

    /**
     * Held for the instance's lifetime; the connection, publisher and session below exist only
     * inside sendCCEventsToNotificationSystem.
     */
    private Topic notificationTopic = null;
    private TopicConnection notificationTopicConnection = null;
    private TopicPublisher notificationTopicPublisher = null;
    private TopicSession notificationTopicSession = null;
    
    //Busines session bean to mail system
    private String mailTopicUsername = null;
    private String mailTopicPassword = null;

    /**
     * Held for the instance's lifetime; the per-call fields below are set by initMailTopic and
     * nulled by closeMailTopic.
     */
    private Topic mailTopic = null;
    private TopicConnection mailTopicConnection = null;
    private TopicPublisher mailTopicPublisher = null;
    private TopicSession mailTopicSession = null;
    
    //Busines session bean to system event listener (SNMP)
    private String systemEventListenerTopicUsername = null;
    private String systemEventListenerTopicPassword = null;

    /**
     * Held for the instance's lifetime; the per-call fields below are set by initSNMPTopic and
     * nulled by closeSnmpTopic.
     */
    private Topic systemEventListenerTopic = null;
    private TopicConnection systemEventListenerTopicConnection = null;
    private TopicPublisher systemEventListenerTopicPublisher = null;
    private TopicSession systemEventListenerTopicSession = null;

    /**
     * Default constructor.
     */
    public JMSSenderBean() {
    }
    /**
     * Publishes each CCEvent as a non-persistent ObjectMessage with priority 4 and a time to live
     * of 20 * 60 * 1000 = 1,200,000 ms. A failed publish of one event is logged with its id and
     * the caller never sees it, but a JMSException from initServletTopic does reach the caller.
     */
    public void sendCCEventsToServlet(Collection ccEvents) throws JMSException {
        try {
            // Open a new connection to the topic for every call
            initServletTopic();

            // A null collection throws NullPointerException here, and an element that is not a
            // CCEvent throws ClassCastException on the next line; neither is caught, but the
            // finally block still closes the connection.
            for (Iterator it = ccEvents.iterator(); it.hasNext();) {
                CCEvent event = (CCEvent) it.next();

                try {
                    // Uses the session just created by initServletTopic, so this must run after
                    // that call and before the finally block nulls it.
                    ObjectMessage eventMessage = this.servletTopicSession
                            .createObjectMessage();
                    eventMessage.setObject(event);
                    // Set the time to live to 20 minutes
                    servletTopicPublisher.publish(eventMessage, DeliveryMode.NON_PERSISTENT, 4, 20 * 60 * 1000);
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.event.JMSSenderBean.LOG_SERVLET_EVENT_SEND_SUCCESSFULLY",
                                new String[] { event.getId() }));
                    }
                } catch (JMSException ex) {
                    // Only JMSException is handled per event; after logging, the loop goes on to
                    // the next element.
                    if (logger.isEnabledFor(Level.WARN)) {
                            logger.warn(
                                CommandCenterCoreMessages.getString(
                                    "com.cydavik.cc.bl.event.JMSSenderBean.LOG_SERVLET_SEND_EVENT_JMS_EXCEPTION",
                                    new String[] {event.getId()}), ex);
                    }
                    continue; //i.e. move on to the next event...
                }
            }
        } finally {
            try {
                // Runs even when initServletTopic failed partway, since closeServletTopic skips
                // null fields; an exception from closing is logged here instead of replacing one
                // already propagating.
                closeServletTopic();
            } catch (Exception ex) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_JMS_EXCEPTION"), ex);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.cydavik.cc.bl.event.JMSSenderLocal#sendCCEventsToNotificationSystem(java.util.Collection)
     */
    // Open a new connection to the topic for every call
    public void sendCCEventsToNotificationSystem(Collection ccEvents)
            throws JMSException {
        // Same flow as sendCCEventsToServlet against the notification topic, with a one-hour time
        // to live (60 * 60 * 1000 = 3,600,000 ms); a failed event is logged with its id and
        // skipped.
        try {
            initNotificationTopic();

            for (Iterator it = ccEvents.iterator(); it.hasNext();) {
                CCEvent event = (CCEvent) it.next();
                try {
                    ObjectMessage eventMessage = this.notificationTopicSession
                            .createObjectMessage();
                    eventMessage.setObject(event);
                    // Set the time to live to one hour
                    notificationTopicPublisher.publish(eventMessage,
                            DeliveryMode.NON_PERSISTENT, 4, 60 * 60 * 1000);
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.event.JMSSenderBean.LOG_NOTIFICATION_EVENT_SEND_SUCCESSFULLY",
                            new String[] { event.getId() }));
                    }
                } catch (JMSException ex) {
                    if (logger.isEnabledFor(Level.WARN)) {
                         logger.warn(
                            CommandCenterCoreMessages.getString(
                                "com.cydavik.cc.bl.event.JMSSenderBean.LOG_NOTIFICATION_SEND_EVENT_JMS_EXCEPTION",
                                new String[] { event.getId() }), ex);
                    }
                    continue; //i.e. move on to the next event...
                }
            }
        } finally {
            try {
                closeNotificationTopic();
            } catch (Exception ex) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_JMS_EXCEPTION"), ex);
                }
            }
        }
    }


    /*
     * (non-Javadoc)
     * @see com.cydavik.cc.bl.event.JMSSenderLocal#sendMailProcessorMessagesToMailSystem(java.util.Collection)
     */
    // Open a new connection to the topic for every call
    public void sendMailProcessorMessagesToMailSystem(Collection mailProcessorMessages) throws JMSException {
        // Same flow for MailProcessorMessage objects on the mail topic, with a five-hour time to
        // live (5 * 60 * 60 * 1000 = 18,000,000 ms); the log messages carry no message id.
        try {
            initMailTopic();
            for (Iterator it = mailProcessorMessages.iterator(); it.hasNext();) {
                // An element of another type throws ClassCastException, which is not caught; the
                // finally block still closes the connection.
                MailProcessorMessage msg = (MailProcessorMessage) it.next();
                try {
                    ObjectMessage msgMessage = this.mailTopicSession
                            .createObjectMessage();
                    msgMessage.setObject(msg);
                    // Set the time to live to five hours
                    mailTopicPublisher.publish(msgMessage,
                            DeliveryMode.NON_PERSISTENT, 4, 5 * 60 * 60 * 1000);
                    if (logger.isEnabledFor(Level.DEBUG)) {
                        logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_MAIL_MESSAGE_SEND_SUCCESSFULLY"));
                    }
                } catch (JMSException ex) {
                    if (logger.isEnabledFor(Level.WARN)) {
                            logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_SEND_MAIL_MESSAGE_JMS_EXCEPTION"), ex);
                    }
                    continue; //i.e. move on to the next event...
                }
            }
        } finally {
            try {
                closeMailTopic();
            } catch (Exception ex) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_JMS_EXCEPTION"), ex);
                }
            }
        }
    }

    public void sendMessageToSNMPAgent(CCSnmpMsg snmpMsg) throws JMSException {
        // Sends exactly one message, with PERSISTENT delivery, unlike the collection sends, so the
        // provider keeps it on stable storage for up to the five-hour (18,000,000 ms) time to
        // live.
        try {

            // open a connection to the JMS
            initSNMPTopic();

            // Create object message for SNMP system
            try {
                // The object is set as the message body at creation instead of through a separate
                // setObject call.
                ObjectMessage snmpMessage = this.systemEventListenerTopicSession
                        .createObjectMessage(snmpMsg);

                // send the message to the topic with a time to live of five
                // hours
                systemEventListenerTopicPublisher.publish(snmpMessage,
                        DeliveryMode.PERSISTENT, 4, 5 * 60 * 60 * 1000);
                if (logger.isEnabledFor(Level.DEBUG)) {
                    logger.debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_MAIL_MESSAGE_SEND_SUCCESSFULLY"));
                }
            } catch (JMSException ex) {
                // A publish failure is logged and passed on to the caller.
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_JMS_EXCEPTION"), ex);
                }
                // Rethrown after logging, so the caller learns of the failure; the finally block
                // below closes the connection before the exception leaves.
                throw ex;
            }
        } finally {
            try {
                closeSnmpTopic();
            } catch (Exception ex) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.event.JMSSenderBean.LOG_JMS_EXCEPTION"), ex);
                }
            }
        }
    }


    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    /**
     * The container calls this before ejbCreate, so every JNDI lookup runs here once per instance.
     * A missing binding becomes an EJBException, a system exception the container treats as fatal
     * for this instance.
     */
    public void setSessionContext(SessionContext ctx) {
        this.mySessionCtx = ctx;
        // Assigned here as well as in ejbActivate so sends work on a freshly created instance that
        // was never passivated.
        this.logger = LoggerFactory.getLogger(getClass());

        try {
            // Look up the topic connection credentials from the environment
            InitialContext ctx2 = new InitialContext();
            // Each entry must be bound as a String or the cast throws ClassCastException, which
            // the NamingException handler below does not catch.
            this.servletTopicUsername = (String) ctx2.lookup("java:comp/env/SERVLET_TOPIC_CONNECTION_NAME");
            this.servletTopicPassword = (String) ctx2.lookup("java:comp/env/SERVLET_TOPIC_CONNECTION_PASSWORD");
           
            this.notificationTopicUsername = (String) ctx2.lookup("java:comp/env/NOTIFICATION_TOPIC_CONNECTION_NAME");
            this.notificationTopicPassword = (String) ctx2.lookup("java:comp/env/NOTIFICATION_TOPIC_CONNECTION_PASSWORD");

            this.mailTopicUsername = (String) ctx2.lookup("java:comp/env/MAIL_TOPIC_CONNECTION_NAME");
            this.mailTopicPassword = (String) ctx2.lookup("java:comp/env/MAIL_TOPIC_CONNECTION_PASSWORD");

            this.systemEventListenerTopicUsername = (String) ctx2.lookup("java:comp/env/SERVLET_SYSTEM_EVENT_LISTENER_TOPIC_CONNECTION_NAME");
            this.systemEventListenerTopicPassword = (String) ctx2.lookup("java:comp/env/SERVLET_SYSTEM_EVENT_LISTENER_TOPIC_CONNECTION_PASSWORD");

            
            //Look up the resources
            this.topicConnectionFactory = (TopicConnectionFactory) ctx2.lookup(TOPIC_CONNECTION_FACTORY_BINDING_NAME);
            // One factory serves all four topics; only the credentials passed in each init method
            // differ.
            this.servletTopic = (Topic) ctx2.lookup(SERVLET_TOPIC_BINDING_NAME);
            this.notificationTopic = (Topic) ctx2.lookup(NOTIFICATION_TOPIC_BINDING_NAME);
            this.mailTopic = (Topic) ctx2.lookup(MAIL_TOPIC_BINDING_NAME);
            this.systemEventListenerTopic = (Topic) ctx2.lookup(SERVLET_SYSTEM_EVENT_LISTENER_TOPIC_BINDING_NAME);

        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Nothing to do: lookups happen in setSessionContext and connections are opened per send.
     */
    public void ejbCreate() throws CreateException {
    }

    /**
     * Restores the logger that ejbPassivate cleared.
     */
    public void ejbActivate() {
        this.logger = LoggerFactory.getLogger(getClass());
    }

    /**
     * Each close call skips null fields, so these only release connections that are still open;
     * after a completed send they are already null.
     */
    public void ejbPassivate() {
        logger = null;
        this.closeServletTopic();
        this.closeNotificationTopic();
        this.closeMailTopic();
    }

    /**
     * Releases any per-call connections left open; safe when none exist because each close method
     * checks for null.
     */
    public void ejbRemove() {

        this.closeServletTopic();
        this.closeNotificationTopic();
        this.closeMailTopic();
                    
    }

    /**
     * Creates connection, session and publisher in that order, since each needs the one before,
     * then starts the connection. The session is non-transacted with AUTO_ACKNOWLEDGE, so each
     * publish takes effect without a commit. If a later step throws, the fields already set stay
     * for closeServletTopic to release.
     */
    private void initServletTopic() throws JMSException {
        this.servletTopicConnection = topicConnectionFactory
                .createTopicConnection(this.servletTopicUsername,
                    this.servletTopicPassword);
        this.servletTopicSession = servletTopicConnection.createTopicSession(false,
                TopicSession.AUTO_ACKNOWLEDGE);

        this.servletTopicPublisher = this.servletTopicSession.createPublisher(this.servletTopic);
        this.servletTopicConnection.start();
    }

    /**
     * Closes the session, then the connection, skipping nulls and swallowing any exception, then
     * nulls all three fields so the next init starts from nothing. The publisher needs no separate
     * close because closing its session closes it.
     */
    private void closeServletTopic() {
        try {
            if (this.servletTopicSession != null)
                this.servletTopicSession.close();
            if (this.servletTopicConnection != null)
                this.servletTopicConnection.close();
        } catch (Exception ex) { }

        this.servletTopicPublisher = null;
        this.servletTopicConnection = null;
        this.servletTopicSession = null;
    }

    /**
     * Same order as initServletTopic: connection, non-transacted AUTO_ACKNOWLEDGE session,
     * publisher, then start.
     */
    private void initNotificationTopic() throws JMSException {
        this.notificationTopicConnection = topicConnectionFactory
                .createTopicConnection(this.notificationTopicUsername,
                    this.notificationTopicPassword);
        this.notificationTopicSession = notificationTopicConnection.createTopicSession(false,
                TopicSession.AUTO_ACKNOWLEDGE);

        this.notificationTopicPublisher = this.notificationTopicSession
                .createPublisher(this.notificationTopic);
        this.notificationTopicConnection.start();
    }

    /**
     * Mirrors closeServletTopic: close what is non-null, ignore errors, and always null the three
     * per-call fields.
     */
    private void closeNotificationTopic() {
        try {
            if (this.notificationTopicSession != null)
                this.notificationTopicSession.close();
            
            if (this.notificationTopicConnection != null)
                this.notificationTopicConnection.close();
        } catch (Exception ex) { }

        this.notificationTopicPublisher = null;
        this.notificationTopicConnection = null;
        this.notificationTopicSession = null;
    }

    /**
     * Same order as initServletTopic, using the mail credentials and topic.
     */
    private void initMailTopic() throws JMSException {
        this.mailTopicConnection = topicConnectionFactory
                .createTopicConnection(this.mailTopicUsername,
                    this.mailTopicPassword);
        this.mailTopicSession = mailTopicConnection.createTopicSession(false,
                TopicSession.AUTO_ACKNOWLEDGE);

        this.mailTopicPublisher = this.mailTopicSession
                .createPublisher(this.mailTopic);
        this.mailTopicConnection.start();
    }

    /**
     * Mirrors closeServletTopic for the mail fields; errors are ignored and the fields always end
     * up null.
     */
    private void closeMailTopic() {
        try {
            if (this.mailTopicSession != null)
                this.mailTopicSession.close();
            
            if (this.mailTopicConnection != null)
                this.mailTopicConnection.close();
        } catch (Exception ex) { }

        this.mailTopicPublisher = null;
        this.mailTopicConnection = null;
        this.mailTopicSession = null;
    }

    /**
     * Same order as initServletTopic, using the system event listener credentials and topic.
     */
    private void initSNMPTopic() throws JMSException {
        this.systemEventListenerTopicConnection = topicConnectionFactory
                .createTopicConnection(this.systemEventListenerTopicUsername,
                    this.systemEventListenerTopicPassword);
        this.systemEventListenerTopicSession = systemEventListenerTopicConnection.createTopicSession(false,
                TopicSession.AUTO_ACKNOWLEDGE);

        this.systemEventListenerTopicPublisher = this.systemEventListenerTopicSession
                .createPublisher(this.systemEventListenerTopic);
        this.systemEventListenerTopicConnection.start();
    }



    /**
     * Mirrors closeServletTopic for the system event listener fields; it is called only from
     * sendMessageToSNMPAgent.
     */
    private void closeSnmpTopic() {
        try {
            if (this.systemEventListenerTopicSession != null)
                this.systemEventListenerTopicSession.close();
            
            if (this.systemEventListenerTopicConnection != null)
                this.systemEventListenerTopicConnection.close();
        } catch (Exception ex) { }

        this.systemEventListenerTopicPublisher = null;
        this.systemEventListenerTopicConnection = null;
        this.systemEventListenerTopicSession = null;
    }

}
