/*
 * Owns one lazily built JMS connection, session and publisher for the watchers topic, found
 * through JNDI, and uses it both to publish MonitoringEvents as ObjectMessages and to subscribe
 * MonitoringEventsListeners through dynamic MessageListener proxies. initJMS builds the connection
 * and re-attaches every proxy kept in subscribedListeners, so subscriptions survive reconnection.
 * closeJMS detaches the state and clears initted. Any JMS failure closes the connection, and
 * onException rebuilds it while listeners exist. The public send and subscribe methods lock the
 * instance, and closeJMS holds that lock only while it detaches fields.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MonitoringEventsDispatcher implements ExceptionListener {

	private final static String WATCHERS_USER = "monitor";
	private final static String WATCHERS_PASS = "<WATCHERS_PASSWORD>";
	private final static String CC_WATCHERS_TOPIC_NAME = "topic/CC_WATCHERS_TOPIC";
	private static final String TOPIC_CONNECTION_FACTORY = "java:/ConnectionFactory";
	private static MonitoringEventsDispatcher instance;

	/**
	 * True only between a successful initJMS and the next closeJMS; it stops initJMS from building
	 * a second connection.
	 */
	private boolean initted;

	private TopicConnection watchersTopicConnection;
	private TopicSession watchersTopicSession;
	private TopicPublisher watchersTopicPublisher;
	/**
	 * Proxies of successful subscriptions; initJMS replays them on each new session and
	 * subscribeForMonitoringEvents scans them for duplicates.
	 */
	private final List<MessageListener> subscribedListeners = new CopyOnWriteArrayList<MessageListener>();

	private final LogUtil log = MonitorLog.getInstance((MonitoringEventsDispatcher.class));

	private MonitoringEventsDispatcher() {
	}

	/**
	 * The connection starts only after the publisher, the subscribers and the exception listener
	 * exist. initted is set last, so a failure partway leaves it false and the caller closes the
	 * partial connection.
	 */
	private void initJMS() throws NamingException, JMSException {
		if (initted) {
			return;
		}
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			TopicConnectionFactory topicFactory = (TopicConnectionFactory)ctx.lookup(TOPIC_CONNECTION_FACTORY);
			this.watchersTopicConnection = topicFactory.createTopicConnection(WATCHERS_USER, WATCHERS_PASS);
			watchersTopicSession = this.watchersTopicConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			Topic watchersTopic = (Topic) ctx.lookup(CC_WATCHERS_TOPIC_NAME);
			watchersTopicPublisher = watchersTopicSession.createPublisher(watchersTopic);
			// A fresh subscriber on the new session for each stored proxy is what keeps listeners
			// attached after a reconnect.
			for (MessageListener subscribed : subscribedListeners) {
				watchersTopicSession.createSubscriber(watchersTopic).setMessageListener(subscribed);
			}
			watchersTopicConnection.setExceptionListener(this);
			watchersTopicConnection.start();
			initted = true;
		}
		finally {
			// The JNDI context is closed whether setup succeeded or failed.
			if (ctx != null) {
				ctx.close();
			}
		}
	}

	/**
	 * The connection is closed outside the lock: closing waits for a running listener, which may
	 * itself wait for the lock to send an event.
	 */
	public void closeJMS() {
		TopicConnection connection;
		// Fields are cleared under the lock so a later sender sees a null session and rebuilds;
		// subscribedListeners is kept for the next initJMS.
		synchronized (this) {
			connection = watchersTopicConnection;
			watchersTopicConnection = null;
			watchersTopicSession = null;
			watchersTopicPublisher = null;
			initted = false;
		}
		try {
			if (connection != null) {
				// The exception listener is removed before closing, so no callback reaches this
				// instance for the connection being discarded.
				connection.setExceptionListener(null);
				connection.close();
			}
		} catch (Exception e) {
			// Close errors are only logged because the fields were already reset.
			log.warn(e);
		}
	}

	public static MonitoringEventsDispatcher getInstance() {
		if(instance == null){
			instance = new MonitoringEventsDispatcher();
		}
		return instance;
	}

	@Override
	public void onException(JMSException ex) {
		closeJMS();
		synchronized (this) {
			if (!subscribedListeners.isEmpty()) {
				try {
					initJMS();
				} catch (Exception e) {
					closeJMS();
					log.warn(e);
				}
			}
		}
	}

	/**
	 * Builds the connection on demand, closing it and rethrowing on failure. A null publisher or
	 * message is skipped, and a publish error closes the connection so the next send rebuilds it.
	 */
	private void publishMessage(TopicPublisher publisher, Message message) throws NamingException, JMSException {
		if (!initted) {
			try {
				initJMS();
			}
			catch (NamingException ex) {
				closeJMS();
				throw ex;
			}
			catch (JMSException ex) {
				closeJMS();
				throw ex;
			}
		}
		if (publisher == null || message == null) {
			return;
		}
		try {
			publisher.publish(message);
		}
		catch (JMSException ex) {
			closeJMS();
			throw ex;
		}
	}

	public synchronized void sendMonitoringEvent(MonitoringEvent event) throws NamingException, JMSException {

		// A null session means never built or closed after a failure; closeJMS also clears
		// initted, so initJMS cannot return early.
		if (watchersTopicSession == null) {
			closeJMS();
			initJMS();
		}

		ObjectMessage message = null;
		try	{
			message = watchersTopicSession.createObjectMessage();
			// A null message is treated as nothing to send.
			if (message == null) {
				return;
			}
			message.setObject(event);
		}
		catch (JMSException ex) {
			closeJMS();
			throw ex;
		}
		publishMessage(watchersTopicPublisher, message);

	}

	/**
	 * Initializes on demand as publishMessage does; a null listener or topic is ignored, and a
	 * failed subscriber creation closes the connection.
	 */
	private void subscribeToTopic(MessageListener listener, TopicSession topicSession, Topic topic)
			throws NamingException, JMSException {
		if (!initted) {
			try {
				initJMS();
			}
			catch (NamingException ex) {
				closeJMS();
				throw ex;
			}
			catch (JMSException ex) {
				closeJMS();
				throw ex;
			}
		}

		if (listener == null || topic == null) {
			return;
		}

		try {
			TopicSubscriber subscriber = topicSession.createSubscriber(topic);
			subscriber.setMessageListener(listener);
		}
		catch (JMSException ex) {
			closeJMS();
			throw ex;
		}

	}

	/**
	 * Failures reach the caller as unchecked exceptions wrapped by BaseUncheckedException.
	 */
	public synchronized void subscribeForMonitoringEvents(MonitoringEventsListener listener) {
		if (!initted) {
			try {
				initJMS();
			}
			catch (NamingException ex) {
				closeJMS();
				throw BaseUncheckedException.wrapException(ex);
			}
			catch (JMSException ex) {
				closeJMS();
				throw BaseUncheckedException.wrapException(ex);
			}
		}

		Topic watchersTopic = null;

		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			// The topic is looked up again here because initJMS keeps no reference to it.
			watchersTopic = (Topic)ctx.lookup(CC_WATCHERS_TOPIC_NAME);
		}
		catch (NamingException ex) {
			closeJMS();
			throw BaseUncheckedException.wrapException(ex);
		}
		finally	{
			if (ctx != null)
				try {
					ctx.close();
				} catch (NamingException e) {
					throw BaseUncheckedException.wrapException(e);
				}
		}

		// A listener subscribed before (a service started again) was subscribed anew by initJMS.
		for (MessageListener subscribed : subscribedListeners) {
			// The test compares references, so only the very same listener object returns early;
			// each stored element is a proxy built below, so the cast holds.
			if (((JmsListenerProxy)Proxy.getInvocationHandler(subscribed)).listener == listener) {
				return;
			}
		}

		// The handler is the inner JmsListenerProxy, whose listener field the duplicate check
		// above reads back.
		MessageListener proxy = (MessageListener)Proxy.newProxyInstance(MessageListener.class.getClassLoader(),
											new Class[] {MessageListener.class},
											new JmsListenerProxy(listener));

		try {
			subscribeToTopic(proxy, watchersTopicSession, watchersTopic);
			// The proxy is stored only after its subscriber exists, so a failed subscription is
			// not replayed by initJMS.
			subscribedListeners.add(proxy);
		}
		catch (NamingException ex)
		{
			throw BaseUncheckedException.wrapException(ex);
		}
		catch (JMSException ex)
		{
			throw BaseUncheckedException.wrapException(ex);
		}
	}

	// The class wraps a caller-provided MonitoringEventsListener into JMS subscriber.
	private class JmsListenerProxy implements InvocationHandler {

		private MonitoringEventsListener listener;

		public JmsListenerProxy(MonitoringEventsListener listener) {
			this.listener = listener;
		}

		@Override
		public Object invoke(Object proxy
						   , Method method
						   , Object[] args) throws Throwable {

			if (method.getName().equals("onMessage")) {
				Message message = (Message)args[0];
				if (!(message instanceof ObjectMessage)) {
					return null;
				}
				Object object = null;
				try	{
					object = ((ObjectMessage)message).getObject();
				}
				catch (JMSException ex)	{
					// Unlike the standalone handler, this one logs an unreadable payload before
					// dropping it.
					log.info(MonitorLog.ERR_CANNOT_RECOGNIZE_MESSAGE, ex);
					return null;
				}

				if (object instanceof MonitoringEvent) {
					listener.processInternalEvent((MonitoringEvent)object);
				}
				else if (object instanceof CCEvent) {
					listener.processCCEvent((CCEvent)object);
				}

			}
			return null;
		}

	}

}
