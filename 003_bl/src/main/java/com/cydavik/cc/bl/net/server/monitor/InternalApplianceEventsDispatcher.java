/*
 * Holds one lazily created JMS connection, session and publisher for the watchers topic, and uses
 * them to send InternalApplianceEvent objects and to attach message listeners. Every public path
 * first calls initJMS when not yet initialised. If a JMS or naming call fails, closeJMS resets all
 * shared fields and the exception is rethrown, so the next call tries again from scratch.
 * Registered listeners are kept in a list that initJMS replays after onException rebuilds the
 * connection.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InternalApplianceEventsDispatcher implements ExceptionListener {
	private static final String WATCHERS_USER = "monitor";
	private static final String WATCHERS_PASS = "<WATCHERS_PASSWORD>";
	private static final String CC_WATCHERS_TOPIC_NAME = "topic/CC_WATCHERS_TOPIC";
    private static final String TOPIC_CONNECTION_FACTORY = "java:/ConnectionFactory";
	
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static InternalApplianceEventsDispatcher instance;
    
    /**
     * Set true only after initJMS has finished every step, and reset by closeJMS together with the
     * connection fields.
     */
    private boolean initted;
    
	private TopicConnection watchersTopicConnection;
	private TopicSession watchersTopicSession;
	private TopicPublisher watchersTopicPublisher;
	/**
	 * Copy-on-write, so initJMS can walk the list while another thread adds a listener; a listener
	 * added twice gets two subscribers.
	 */
	private final List<MessageListener> watchersListeners = new CopyOnWriteArrayList<MessageListener>();

	private final LogUtil log = MonitorLog.getInstance(InternalApplianceEventsDispatcher.class);
	
	
	private InternalApplianceEventsDispatcher (){
	}
	
	private void initJMS ()
		throws NamingException, JMSException {

        // Makes repeated calls cheap and keeps a second connection from being opened.
        if (initted){
            return ;
        }
        
		InitialContext ctx = null;
		try {
            ctx = new InitialContext();
            
			/*Init publisher used to send/publish events - for monitors*/ 
			TopicConnectionFactory topicFactory = 
			    (TopicConnectionFactory)ctx.lookup(TOPIC_CONNECTION_FACTORY);
			watchersTopicConnection      = topicFactory.createTopicConnection(WATCHERS_USER, WATCHERS_PASS);
			watchersTopicSession 	     = watchersTopicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			Topic watchersTopic			 = (Topic)ctx.lookup(CC_WATCHERS_TOPIC_NAME);
			watchersTopicPublisher 	     = watchersTopicSession.createPublisher(watchersTopic);
			// Re-subscribes every listener remembered so far, which is how listeners survive a
			// reconnect.
			for (MessageListener listener : watchersListeners) {
				watchersTopicSession.createSubscriber(watchersTopic).setMessageListener(listener);
			}
			
			watchersTopicConnection.setExceptionListener(this);
			
			// The connection must be started, or no messages are delivered to the subscribed
			// listeners.
			watchersTopicConnection.start();
			
			initted = true;
            
		} finally {
			if (ctx!=null){
                ctx.close();
            }
		}
	}

	public void closeJMS(){

		try {
			if (watchersTopicConnection!=null) {
				// Clearing the exception listener first keeps errors raised while closing from
				// reaching onException.
				watchersTopicConnection.setExceptionListener(null);
				watchersTopicConnection.close();
			}
		} catch (Exception e) {
			log.warn(e);
		}
        
        // The fields are cleared even when close threw, so the next call rebuilds everything.
        watchersTopicConnection = null;
        watchersTopicSession = null;
        watchersTopicPublisher = null;
		initted = false;
	}
	
    
	private void publishMessage (final TopicPublisher publisher, 
							 	 final Message message) throws NamingException, JMSException {

        if (!initted){
        	try {
        		this.initJMS();
        	} catch (NamingException ne){
        		this.closeJMS();
        		throw ne;
        	} catch (JMSException je){
        		this.closeJMS();
        		throw je;
        	}
        }
        
        // Returns quietly after initialisation when there is nothing to send.
        if ((publisher == null) || (message == null)){
        	return ;
        }
        
		try {
			publisher.publish(message);
		} catch (JMSException e){
			this.closeJMS();
			throw e;
		}
	}
	
	
	private void subscribeToTopic (MessageListener listener, TopicSession topicSession, Topic topic) 
		throws NamingException, JMSException {
		
		if (!initted){
        	try {
        		this.initJMS();
        	} catch (NamingException ne){
        		this.closeJMS();
        		throw ne;
        	} catch (JMSException je){
        		this.closeJMS();
        		throw je;
        	}
        }
		
		// A null listener or topic is ignored once initialisation has run.
		if ((listener == null) || (topic == null)){
			return ;
		}
		
		try{
			TopicSubscriber subscriber = topicSession.createSubscriber(topic);
			subscriber.setMessageListener(listener);
		} catch (JMSException e){
			this.closeJMS();
			throw e;
		}
	}
	
	
	public static InternalApplianceEventsDispatcher getInstance(){
		
		if (instance == null){
			instance = new InternalApplianceEventsDispatcher();
		}
		
		return instance;
	}
	
	
    /* ----------------------------------------------------------
     * implementation of javax.jms.ExceptionListener
     -----------------------------------------------------------*/	
	
    public void onException(JMSException ex) {
    	/*drop the connection and reinitialize it, restoring subscribed listeners*/
    	this.closeJMS();
    	// A reconnect is tried only when listeners need restoring; sending reconnects by itself on
    	// the next call.
    	if (!watchersListeners.isEmpty()) {
    		try {
    			this.initJMS();
    		} catch (Exception e) {
    			this.closeJMS();
    			log.warn(e);
    		}
    	}
    }
	

	
    /* ----------------------------------------------------------------------------
     *                 			PUBLIC INTERFACE
     -----------------------------------------------------------------------------*/	
	
    
    /**
     * send internal event to appliance monitors
     * @param event
     * @throws JMSException 
     * @throws NamingException 
     */
	public void sendEventToApplianceMonitors (final InternalApplianceEvent event) throws NamingException, JMSException{
		
		// Tests the session rather than initted; closeJMS first clears any half-built state before
		// a fresh setup.
		if (watchersTopicSession == null){
			this.closeJMS();
			/*try to initialize JMS */
			this.initJMS();
		}
		
		ObjectMessage message;
		try {
			message = watchersTopicSession.createObjectMessage();
			// A null message from the provider makes this return without publishing.
			if (message == null){
				return ;
			}
			message.setObject(event);
		} catch (JMSException e){
			this.closeJMS();
			throw e;
		}
		
		// publishMessage repeats the initialisation check and closes the connection if publishing
		// fails.
		this.publishMessage(watchersTopicPublisher, message);
	}
	

	/**
	 * subscribe input message listener to watchers topic (CC_Watchers_Topic)
	 * @param listener
	 * @throws NamingException 
	 * @throws JMSException 
	 */
	public void subscribeToApplianceMonitorsTopic (MessageListener listener) 
			throws NamingException, JMSException{ 
		
		if (!initted){
        	try {
        		this.initJMS();
        	} catch (NamingException ne){
        		this.closeJMS();
        		throw ne;
        	} catch (JMSException je){
        		this.closeJMS();
        		throw je;
        	}            
        }
		
		// The topic is looked up again in a new naming context, because initJMS does not keep it.
		Topic watchersTopic = null;
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			watchersTopic = (Topic)ctx.lookup(CC_WATCHERS_TOPIC_NAME);
		} catch (NamingException e) {
			this.closeJMS();
			throw e;
		} finally {
			if (ctx!=null){
				ctx.close();
			}
		}
		
		/*subscribe the listener to the watchers topic */
		this.subscribeToTopic(listener, watchersTopicSession, watchersTopic);
		// The listener is remembered only after its subscriber was created, so a failed
		// subscription is not replayed on reconnect.
		if (listener != null && watchersTopic != null) {
			watchersListeners.add(listener);
		}
	}

}
