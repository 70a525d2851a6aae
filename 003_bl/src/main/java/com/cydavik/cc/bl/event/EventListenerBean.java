/*
 * Receives JMS messages and passes each one carrying a CCSystemEvent to an EventProcessor looked
 * up through BeanHelper. The container calls setMessageDrivenContext first, which creates the
 * logger that onMessage relies on. Messages that are not ObjectMessages, or whose payload is not a
 * CCSystemEvent, are passed over with only the begin and end debug lines logged. Failures from
 * processing or from reading the message are logged as warnings and not rethrown.
 */
package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCSystemEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * MDB that receives system events from the jms queue
 */
public class EventListenerBean implements MessageDrivenBean, MessageListener {
	private static final long serialVersionUID = 4120851079303805238L;
	private MessageDrivenContext context;
	private Logger              logger;
	
	public MessageDrivenContext getMessageDrivenContext()
	{
		return context;
	}

	public void setMessageDrivenContext(MessageDrivenContext ctx)
	throws EJBException
	{
		// Created here rather than at construction, so onMessage works only after the container
		// has supplied the context.
		this.logger = LoggerFactory.getLogger(getClass());
		context = ctx;
	}

	public void ejbCreate() {
	}

	public void onMessage(Message message) {
		this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventListenerBean.LOG_ON_MESSAGE_BEGIN"));
		try {
			if (message instanceof ObjectMessage) {
	        	ObjectMessage objectMessage = (ObjectMessage) message;
	            Object eventObject = objectMessage.getObject();
	            // Any other payload type, including null, is skipped without a warning.
	            if (eventObject instanceof CCSystemEvent) {
	            	CCSystemEvent event = (CCSystemEvent)eventObject;
	            	if ( this.logger.isEnabledFor(Level.DEBUG) ) {
						this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventListenerBean.LOG_EVENT_SEND_SUCCESSFULLY", new String[] { event.getId() }));
	            	}				
					// A processor is fetched for every message rather than cached on the bean.
					EventProcessor eventProcessor = BeanHelper.getEventProcessor();		
	                eventProcessor.processEvent(event);
	            }
			}
		} catch (EventProcessorException e) {
			// Swallowing the exception lets onMessage return normally; other runtime exceptions,
			// such as one from the BeanHelper lookup, are not caught here.
			if ( this.logger.isEnabledFor(Level.WARN) ) {
				this.logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventListenerBean.LOG_ON_MESSAGE_EXCEPTION"), e);
			}
		} catch (JMSException e) {
			if ( this.logger.isEnabledFor(Level.WARN) ){
				this.logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventListenerBean.LOG_ON_MESSAGE_EXCEPTION"), e);
			}
		}
		finally {
			this.logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.event.EventListenerBean.LOG_ON_MESSAGE_END"));
		}
	}
	public void ejbRemove() {
	}
}
