package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;
import javax.jms.JMSException;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Collects events during a transaction and broadcasts them to the "ServletTopic" cluster
 * destination only after the transaction commits.
 */
public class EventSenderBean implements SessionBean, SessionSynchronization {

	private static final long serialVersionUID = 3256443594801034294L;
	private SessionContext mySessionCtx;
	private Logger logger;
	private JMSSender jmsSender;
	private ArrayList eventsQueue = new ArrayList();

	public void sendEvent(CCEvent event) throws JMSException {

		if (logger.isEnabledFor(Level.DEBUG))
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.event.EventSenderBean.LOG_SEND_EVENT_BEGIN"));

		// adds to the event queue that has to be broadcasted after the
		// transaction commits
		try {
			// Only queued; a rollback discards the event.
			eventsQueue.add(event);
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.event.EventSenderBean.LOG_SEND_EVENT_END"));
		}

	}

	/**
	 * Returns the Session Context of the SessionBean
	 * 
	 * @return the session context
	 */
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/**
	 * Sets the session context for the SessionBean
	 * 
	 * @param ctx
	 *            The SessionContext to set
	 */
	public void setSessionContext(SessionContext ctx) {

		mySessionCtx = ctx;
		// Set up here because the container calls this before any business method.
		logger = LoggerFactory.getLogger(this.getClass());
		try {

			jmsSender = BeanHelper.getJMSSender();
		} catch (NamingException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * Does Nothing.
	 */
	public void ejbCreate() throws CreateException {
	}

	/**
	 * Re-creates the logger and looks up the JMS sender again after
	 * passivation.
	 */
	public void ejbActivate() {

		logger = LoggerFactory.getLogger(this.getClass());
		try {
			jmsSender = BeanHelper.getJMSSender();
		} catch (NamingException e) {
			throw new EJBException(e);
		}
	}

	/**
	 * Releases the logger and the JMS sender before passivation.
	 */
	public void ejbPassivate() {
		// These are rebuilt in ejbActivate; the queue is kept across passivation.
		logger = null;
		jmsSender = null;

	}

	/**
	 * Does Nothing.
	 */
	public void ejbRemove() {
	}

	/**
	 * Notifies the EventSenderBean instance of the start of a transaction in
	 * which the bean is participating at the time that it is called.
	 * 
	 * @exception EJBException
	 *                Thrown by the method to indicate a failure caused by a
	 *                system-level error.
	 * @exception RemoteException
	 *                Thrown by the method to indicate a failure caused by a
	 *                system-level error.
	 */
	public void afterBegin() throws EJBException, RemoteException {

	}

	/**
	 * Called before the transaction commits. Does nothing.
	 */
	public void beforeCompletion() throws EJBException, RemoteException {

	}

	/**
	 * Notifies the bean instance that the transaction has completed. If it
	 * was committed, the queued events are sent; the queue is cleared in any
	 * case.
	 * 
	 * @param committed
	 *            Indicates whether the transaction has been committed.
	 */
	public void afterCompletion(boolean committed) throws EJBException,
			RemoteException {
		try {

			// On rollback the queued events are dropped unsent.
			if (committed) {
				try {
					Iterator iterator = eventsQueue.iterator();
					while (iterator.hasNext()) {
						// All events go to the one fixed destination, and each event's own
						// destinations are ignored. The first failure stops the rest of the queue.
						jmsSender.sendMessageOnCluster((CCEvent) iterator.next(), "ServletTopic");
					}

				} catch (Exception e) {
					if (logger.isEnabledFor(Level.WARN))
						logger
								.warn(
										CommandCenterCoreMessages
												.getString("com.cydavik.cc.bl.event.EventSenderBean.LOG_SEND_EVENT_JMS_EXCEPTION"),
										e);
				}

			}
		} finally {
			if (eventsQueue != null) {
				// The queue is cleared after both commit and rollback, so the next transaction
				// starts empty.
				eventsQueue.clear();
			}

		}

	}

}
