package com.cydavik.cc.bl.mail;

import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.mail.exceptions.MailSenderException;
import com.cydavik.cc.bl.mail.objects.MailProcessorMessage;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Session Bean implementation for mail sending.  Appends
 * all calls to sendMessage() to a message queue which is 
 * then sent using JMS just before the transaction completes.
 * 
 */

public class MailSenderBean implements SessionBean, SessionSynchronization, MailSender {

	
	private static final long serialVersionUID = 3618134550518510390L;
	private SessionContext mySessionCtx;
	private Logger logger;
	
	//message queue to collect all outgoing mail messages
	private ArrayList messageQueue = new ArrayList();
	
	/**
	 * Nothing is sent here; the message is only queued until beforeCompletion, so mail goes out
	 * only for transactions that reach completion.
	 */
	public void sendMessage(MailProcessorMessage message)
		throws MailSenderException {
		
		if( logger.isEnabledFor(Level.DEBUG) )
			logger.debug(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.mail.MailSenderBean.LOG_SEND_MESSAGE_BEGIN"));
		
		try {
			//save message
			messageQueue.add( message );
		} finally {
			if( logger.isEnabledFor(Level.DEBUG) )
				logger.debug(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.mail.MailSenderBean.LOG_SEND_MESSAGE_END"));
		}

	}
	
	public SessionContext getSessionContext()  {
		return mySessionCtx;
	}
	
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;
		logger = LoggerFactory.getLogger(this.getClass());		
	}

	public void ejbCreate() throws CreateException {
	}

	public void ejbActivate() {
		logger = LoggerFactory.getLogger(this.getClass());		
	}

	/**
	 * The logger is dropped on passivation and rebuilt in ejbActivate; any call in between must
	 * not use it.
	 */
	public void ejbPassivate() {
		logger = null;		
	}

	public void ejbRemove() {	}

	public void afterBegin() throws EJBException, RemoteException {
		//nothing to do here
	}

	public void afterCompletion(boolean committed) throws EJBException, RemoteException {
		//remove all mails from memory once the transaction has completed, whether committed or not
		if( messageQueue != null ) {
			// beforeCompletion is not called on rollback, so this clear is what drops the mails of
			// a rolled-back transaction.
			messageQueue.clear();
		}
	}

	public void beforeCompletion() throws EJBException, RemoteException {
		
		//send the messages to the jms mail topic to be sent out asynchronously
		try {
			JMSSender sender = BeanHelper.getJMSSender();
			// All queued messages go to the mail topic in one call; the view is read-only so the
			// JMS layer cannot change the queue it is handed.
			sender.sendMessageLocal(Collections.unmodifiableCollection(messageQueue), "MailTopic" );//send all messages at the same time
		} catch (Exception e) {
			// A JMS failure is only logged, never rethrown, so the transaction still commits and
			// the queued mails are lost.
			if( logger.isEnabledFor(Level.WARN ) )
				logger.warn( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.mail.MailSenderBean.LOG_SEND_MAIL_MESSAGE_JMS_EXCEPTION" 
				 ), e );
		} finally {
			// The queue is emptied even when sending failed, so a later transaction in this bean
			// never resends older mails.
			messageQueue.clear();
		}
	}

}
