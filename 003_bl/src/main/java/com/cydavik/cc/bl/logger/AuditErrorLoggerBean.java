package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This message driven bean receives logging events from CC and passes
 * them to the appenders of its logger.
 *
 */
public class AuditErrorLoggerBean implements MessageDrivenBean,
        MessageListener {

    //******************************************************************
    // PRIVATE VARIABLES
    //******************************************************************
    /**
     * Context
     */
    private MessageDrivenContext ctx;

    /**
     * Logger class for the EJB
     */
    private Logger logger;

    /**
     * Implementation of {@link MessageDrivenBean#setMessageDrivenContext}
     */
    @Override
	public void setMessageDrivenContext(MessageDrivenContext context)
            throws EJBException {
        this.ctx = context;
    }

    /**
     * Creates the bean. It obtains the logger for this class.
     */
    @SuppressWarnings("unchecked")
    public void ejbCreate() {
        // onMessage dereferences this logger, so it must be set here before any message arrives;
        // its appenders are the ones forwarded events reach.
        this.logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * Implementation of {@link MessageDrivenBean#ejbRemove}. It releases
     * the logger
     */
    @Override
	public void ejbRemove() throws EJBException {
        this.logger = null;
    }

    /**
     * Implementation of {@link MessageListener#onMessage(Message)}. Receives the
     * message, filters it based on its type and logs it to corresponding appender
     *
     * @param message the message to log
     */
    @Override
	public void onMessage(Message message) {
        try {
            // Anything that is not an ObjectMessage is dropped silently and onMessage returns
            // normally, so nothing is logged for it.
            if (!(message instanceof ObjectMessage)) {
                return;
            }
            ObjectMessage objectMessage = (ObjectMessage) message;
            Object eventObject = objectMessage.getObject();
            // A null payload or any object other than a log4j LoggingEvent is ignored the same
            // way, without an error.
            if (eventObject == null || !(eventObject instanceof LoggingEvent) ) {
                return;
            }

            LoggingEvent event = (LoggingEvent) eventObject;
            // the event is handed to the appenders as is, without checking
            // the logger level here
            logger.callAppenders(event);

        } catch (JMSException ex) {
            // A failure to read the payload is logged through this bean's own logger instead of
            // being rethrown, so onMessage still completes normally.
            logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.LoggerBean.EXCEPTION_CANNOT_LOG_INCOMING_MESSAGE"), ex);
        } // end of try block
    }
}
