/*
 * Subscribes a caller-supplied MessageListener to a JMS topic found through JNDI, using a fixed
 * naming factory, provider URL, connection factory name and topic name. connectingService builds
 * the connection and session into protected fields and then starts delivery. stopJMSService closes
 * both fields, and connectingService also calls it to release partial setup after a failure.
 * Failures are logged rather than thrown, so the caller gets no signal of whether the subscription
 * is active.
 */
package com.cydavik.cc.bl.util;

import java.util.Hashtable;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * JMS topic(s) subscriber utility class 
 * 
 *
 */
public class JMSSubscriber {

	private static Logger log = Logger.getLogger(JMSSubscriber.class);
	
	private static final String DEFAULT_JNDI_FACTORY  = "org.jnp.interfaces.NamingContextFactory";
	
	private static final String DEFAULT_JNDI_PROVDR   = "jnp://localhost:1099/";
	private static final String DEFAULT_JMS_FACTORY   = "XAConnectionFactory";
	private static final String DEFAULT_CCEVENT_TOPIC = "topic/CC_SERVLET_EVENT_LISTENER_TOPIC";
	
 	/**
 	 * These fields are non-null after a successful connectingService and are set back to null by
 	 * stopJMSService.
 	 */
 	protected TopicConnection topicConnection =  null;  
 	protected TopicSession topicSession =  null;

	/**
	 * JMS service registration 
	 * 
	 * @param messageListener - JMS message listener to be registered 
	 * @param exceptionListener - JMS exception listener to be registered
	 */

 	public void connectingService( MessageListener messageListener, ExceptionListener exceptionListener, String userName, String password ){
	
 		Context jndiContext = null;
 		String jndi_factory = DEFAULT_JNDI_FACTORY;
 		String jndi_provider = DEFAULT_JNDI_PROVDR; 

 		Hashtable env = new Hashtable();
 		env.put(Context.INITIAL_CONTEXT_FACTORY, jndi_factory);
 		// The JNDI environment always uses the defaults above, and no setting is read from
 		// outside.
 		env.put(Context.PROVIDER_URL, jndi_provider);   
 		TopicConnectionFactory topicConnectionFactory = null;
 		// JMS topic name
 		String ccEventTopic = DEFAULT_CCEVENT_TOPIC;

 		try {
			jndiContext = new InitialContext(env);

			String connFactory = DEFAULT_JMS_FACTORY;
			try {
				// A lookup failure returns before any JMS object exists, so there is nothing to
				// close.
				topicConnectionFactory = (TopicConnectionFactory)jndiContext.lookup(connFactory);
			}
			catch(NamingException e){
				log.error("[JMSSubscriber]JNDI lookup exception: " + e.toString());
				return;
			}

			try {
				topicConnection = topicConnectionFactory.createTopicConnection( userName, password);
				topicConnection.setExceptionListener(exceptionListener);
			} catch (JMSException e) {
				log.error("[JMSSubscriber]JMSConnection Exception: " + e.toString());
				stopJMSService();
				return;
			}

			try {
				// The session is non-transacted, and messages are acknowledged automatically.
				topicSession = topicConnection.createTopicSession(false,
						Session.AUTO_ACKNOWLEDGE);

				Topic addTopic = (Topic) jndiContext.lookup(ccEventTopic);
				// createSubscriber gives a non-durable subscription, so messages published while
				// disconnected are not kept for this subscriber.
				TopicSubscriber durableSubscriber = topicSession.createSubscriber(addTopic);

				durableSubscriber.setMessageListener(messageListener);
				// The listener is set before start so no message arrives without it; start is what
				// begins delivery.
				topicConnection.start();

				log.info("CCEvent connected successfully!");

			} catch (NamingException ne) {
				log.error("[JMSSubscriber]JMS NamingException: " + ne.toString());
				// Closes the session and connection created so far.
				stopJMSService();

			} catch (JMSException jmse) {
				log.error("[JMSSubscriber]JMSException: " + jmse.toString());
				stopJMSService();
			}    	
 		}
 		catch (NamingException e){
 			log.error("[JMSSubscriber]JNDI InitialContext Exception: " + e.toString());
 			return;
 		}    
 	}	
	
	/**
	 * JMS service de-registration 
	 * And free up any handlers into the JMS service.
	 * 
	 */
	public void stopJMSService(){
		// free up the resources
		if ( topicSession != null ) {
			// The session is closed before its connection; errors closing the session are ignored,
			// while errors closing the connection are logged.
			try { topicSession.close(); } catch ( JMSException e ) {}
			topicSession = null;
		}
		if ( topicConnection != null) {
			try { topicConnection.close(); } catch ( JMSException e ) { log.error(e); }
			// The fields are nulled so that repeated calls do nothing harmful, and the disconnect
			// message is logged even when nothing was open.
			topicConnection = null;
		}
		
		log.info("CCEvent disconnected successfully!");		
	}
}
