/*
 * Takes CCEvent objects off incoming JMS messages and hands each one to the notification manager.
 * It does so only when the notification cache reports that a notification is registered for the
 * event's class. onMessage is the only business entry point. The container supplies the context
 * and the logger earlier, through setMessageDrivenContext. Naming, notification and JMS failures
 * are logged or ignored and never rethrown.
 */
package com.cydavik.cc.bl.notification;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.notification.exceptions.NotificationException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Message driven bean for receiving notification message.
 * 
 */
public class NotificationReceiverBean implements MessageDrivenBean, MessageListener {

    private static final long serialVersionUID = 3258407348337848883L;
    /**
     * Set by the container and kept here; onMessage does not read it.
     */
    private MessageDrivenContext context;
    /**
     * Created in setMessageDrivenContext. onMessage logs its first debug line without a level
     * check, so it relies on that call having run.
     */
    private Logger logger;

    public NotificationReceiverBean() {
        super();
    }

    public MessageDrivenContext getMessageDrivenContext() {
        return context;
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException {
        this.logger = LoggerFactory.getLogger(this.getClass());
        context = ctx;
    }

    public void ejbCreate() {

    }

    /**
     * A message that is not an ObjectMessage, or whose payload is not a CCEvent, is dropped
     * without a warning; only the begin and end debug lines appear.
     */
    public void onMessage(Message message) {
        logger
                .debug(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.notification.NotificationReceiverBean.LOG_ON_MESSAGE_BEGIN"));
        try {
            if (message instanceof ObjectMessage) {
                ObjectMessage objectMessage = (ObjectMessage) message;
                Object eventObject = objectMessage.getObject();

                if (eventObject instanceof CCEvent) {
                    CCEvent event = (CCEvent) eventObject;

                    if (logger.isEnabledFor(Level.DEBUG))
                        logger.debug(CommandCenterCoreMessages
                                        .getString(
                                                "com.cydavik.cc.bl.notification.NotificationReceiverBean.LOG_EVENT_SEND_SUCCESSFULLY",
                                                new String[] { event.getId() }));
                    
                    try {
                        // The registration check uses the event's runtime class name, the same key
                        // processNotificationEvent queries with. It runs before the manager
                        // lookup, so an event with no registration never reaches the manager.
                        final boolean isEventRegistered = BeanHelper.getCCNotificationCache()
                            .isEventNotificationRegistered(event.getClass().getName());
                  
                        if (isEventRegistered) {
                            NotificationManager notificationManager = BeanHelper.getNotificationManager();
                            notificationManager.processNotificationEvent(event);
                        }
                    } catch (NamingException ne) {
                        // lookup failures are ignored; the event is simply not processed
                    }
                }
            }
        }
        catch (NotificationException e) {
            // Processing failures are logged at WARN and not rethrown, so the container sees
            // onMessage return normally.
            if (logger.isEnabledFor(Level.WARN)) {
                logger
                        .warn(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.notification.NotificationReceiverBean.LOG_ON_MESSAGE_EXCEPTION"),
                                e);
            }
        }
        catch (JMSException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger
                        .warn(
                                CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.notification.NotificationReceiverBean.LOG_ON_MESSAGE_EXCEPTION"),
                                e);
            }
        }
        finally {
            logger
                    .debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.notification.NotificationReceiverBean.LOG_ON_MESSAGE_END"));
        }
    }

    public void ejbRemove() {
    }
}
