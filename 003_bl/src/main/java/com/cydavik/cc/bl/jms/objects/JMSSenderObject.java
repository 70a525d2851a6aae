/*
 * Publishes messages to JMS topics looked up through JNDI, keeping one connection, session and
 * publisher per topic in maps keyed by topic name. The constructor builds those maps from the
 * property map: every key ending in "TopicJNDIName" names a topic, and its prefix also selects
 * that topic's Username and Password properties. Cluster sends first ask the HA partition to run
 * the named service's sendMessage on the cluster nodes when UseHAJNDI is "false", then publish
 * locally. A failure reported to onException tears down every topic and rebuilds them all, and
 * each local send ends by marking the object free for the pool.
 */
package com.cydavik.cc.bl.jms.objects;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCBytesMessage;
import com.cydavik.cc.bl.jms.messages.CCMapMessage;
import com.cydavik.cc.bl.jms.messages.CCMessage;
import com.cydavik.cc.bl.jms.messages.CCObjectMessage;
import com.cydavik.cc.bl.jms.messages.CCStreamMessage;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.cc.bl.util.JNDIUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.ha.framework.interfaces.HAPartition;

public class JMSSenderObject implements JMSSender,  ExceptionListener {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Configuration passed in by the caller; this class only reads it, through getProperty.
	 */
	private Map properties;
	/**
	 * Topic objects keyed by the name derived in createTopics; the three maps below use the same
	 * keys, and all four are set to null by closeJMS until initJMS rebuilds them.
	 */
	private Map topics;
	private Map connections;
	private Map sessions;
	private Map publishers;
	private TopicConnectionFactory topicConnectionFactory;
	/**
	 * Serves as both the key and the plain text in generateCryptData.
	 */
	private String cryptKey = "<SESSION_ENCRYPTION_KEY>"; 
	/**
	 * Pool flag: the pool sets it false when handing the object out, and each sendMessageLocal
	 * overload sets it back to true whether publishing succeeded or failed.
	 */
	private boolean isFree = true;

	
	/**
	 * Any lookup or connection failure is logged and wrapped, so the caller never receives a
	 * half-built sender.
	 */
	public JMSSenderObject(Map properties) throws JMSSenderException{
		this.properties = properties;
		try {
			initJMS();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_CANNOT_INITIALIZE_JMS"), e);
			throw new JMSSenderException(e);
		}
	}
	
	/**
	 * The cluster call runs only when an object is stored under "HAPartition" and UseHAJNDI is
	 * exactly "false". The local publish follows unless that call throws, in which case the outer
	 * catch logs and rethrows and nothing is published locally.
	 */
	public void sendMessageOnCluster(Serializable message, String topic) throws JMSSenderException {
		try {
		    HAPartition haPartition = (HAPartition)getProperty("HAPartition");
		    
		    if(haPartition != null && getProperty("UseHAJNDI") != null && getProperty("UseHAJNDI").equals("false")){
				try {
					// The third argument is the token from generateCryptData, which is null if
					// encryption failed.
					Object[] myArgs = new Object[]{message, topic, generateCryptData()};
					// Parameter classes are resolved once and cached in the static fields; the
					// array describes sendMessage(Serializable, String, String), the signature the
					// named service method is looked up by.
					Class[] mySignature = new Class[] { serializableClass != null ? serializableClass : (serializableClass = classForName("java.io.Serializable")),
								stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), 
												  stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) };
					
					// call the 'sendMessage' method of the HA service on all the nodes in the cluster
					haPartition.callAsynchMethodOnCluster((String)getProperty("ServiceHAName"), "sendMessage", myArgs, mySignature, true);
					
				} catch (Exception ex) {
				    // Only the message text is kept here; the outer catch wraps this exception a
				    // second time.
				    throw new JMSSenderException(ex.getMessage());
				}
		    }
			
		    // JMS on local node
			sendMessageLocal(message, topic);
			
			// Sends of log4j LoggingEvent objects are kept out of both the debug and the error
			// log.
			if (logger.isEnabledFor(Level.DEBUG) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.debug(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_MESSAGE_SENT_SUCESSFULLY_ON_CLUSTER"));
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_SENDING_MESSAGE_ON_CLUSTER"), e);
			throw new JMSSenderException(e);
		} 
	}
	
	/**
	 * Same flow as the Serializable overload, but the topic travels inside the CCMessage, so the
	 * signature is (CCMessage, String).
	 */
	public void sendMessageOnCluster(CCMessage message) throws JMSSenderException {
		try {
		    HAPartition haPartition = (HAPartition)getProperty("HAPartition");
		    
		    if(haPartition != null && getProperty("UseHAJNDI") != null && getProperty("UseHAJNDI").equals("false")){
				try {
					Object[] myArgs = new Object[]{message, generateCryptData()};
					Class[] mySignature = new Class[] { ccMessageClass != null ? ccMessageClass : (ccMessageClass = classForName("com.cydavik.cc.bl.jms.messages.CCMessage")),
							stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))};

					// call the 'sendMessage' method of the HA service on all the nodes in the cluster
					haPartition.callAsynchMethodOnCluster((String)getProperty("ServiceHAName"), "sendMessage", myArgs, mySignature, true);
				} catch (Exception ex) {
				    throw new JMSSenderException(ex.getMessage());
				}
		    }
			
		    // JMS on local node
			sendMessageLocal(message);
			return;
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_SENDING_MESSAGE_ON_CLUSTER"), e);
			throw new JMSSenderException(e);
		} 
	}
	
	/**
	 * Session and publisher come from the maps built by initTopics; an unknown topic name gives
	 * null, and the resulting NullPointerException is wrapped in JMSSenderException.
	 */
	public void sendMessageLocal(Serializable message, String topic) throws JMSSenderException {
		try {	
			ObjectMessage objectMessage = 
					((TopicSession) getTopicSession(topic)).createObjectMessage();
			objectMessage.setObject(message);
			// non-persistent, default priority, expires after 20 minutes
			((TopicPublisher) getTopicPublisher(topic)).publish(objectMessage, DeliveryMode.NON_PERSISTENT, Message.DEFAULT_PRIORITY, 1200000L);
			if (logger.isEnabledFor(Level.DEBUG) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.debug(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_MESSAGE_SENT_SUCESSFULLY_LOCAL"));
			this.setFree(true);
		} catch (Exception e) {

			if (logger.isEnabledFor(Level.ERROR)&& !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_SENDING_MESSAGE_LOCAL"));
			this.setFree(true);
			throw new JMSSenderException(e);
		} 	
	}
	
	/**
	 * Maps each CCMessage subtype onto the matching JMS message created on its topic's session,
	 * then publishes it with the delivery mode, priority and time-to-live carried by the CCMessage
	 * itself.
	 */
	public void sendMessageLocal(CCMessage cCMessage) throws JMSSenderException {
		try {
			
			Message jmsMessage = null;
			
			if (cCMessage instanceof CCObjectMessage) {
				CCObjectMessage o = (CCObjectMessage) cCMessage;
				TopicSession topicSession = (TopicSession) getTopicSession(o.getTopic());
		        ObjectMessage objectMessage = topicSession.createObjectMessage();
		        objectMessage.setObject(o.getSerializableObject());
		        jmsMessage = objectMessage;
			} else if (cCMessage instanceof CCTextMessage) {
				CCTextMessage o = (CCTextMessage) cCMessage;
				TopicSession topicSession = (TopicSession) getTopicSession(o.getTopic());
		        TextMessage textMessage = topicSession.createTextMessage();
		        textMessage.setText(o.getText());
		        textMessage.setJMSCorrelationID(o.getCorrelationID());
		        if (o.getJMSType() != null)
			        textMessage.setJMSType(o.getJMSType());
		        jmsMessage = textMessage;
			} else if (cCMessage instanceof CCMapMessage) {
				CCMapMessage o = (CCMapMessage) cCMessage;
				TopicSession topicSession = (TopicSession) getTopicSession(o.getTopic());
				MapMessage mapMessage = topicSession.createMapMessage();
		        // Keys are turned into strings with toString; values go through
		        // MapMessage.setObject, which in JMS accepts only primitive wrappers, String and
		        // byte[].
		        Iterator iterator = o.getMap().keySet().iterator();
		        while(iterator.hasNext()) {
		        	Object key = iterator.next();
		        	Object value = o.getMap().get(key);
		        	mapMessage.setObject(key.toString(), value);
		        }
		        jmsMessage = mapMessage;
			} else if (cCMessage instanceof CCStreamMessage) {
				CCStreamMessage o = (CCStreamMessage) cCMessage;
				TopicSession topicSession = (TopicSession) getTopicSession(o.getTopic());
		        StreamMessage streamMessage = topicSession.createStreamMessage();
		        InputStream in = o.getInput();
		        // Reads to end of stream and writes each byte value (0 to 255) as its own int, so
		        // bytes 0x41 0x42 arrive as two readInt values, 65 and 66.
		        int x = -1;
		        while ((x = in.read()) != -1) {
		        	streamMessage.writeInt(x);
		        }
		        jmsMessage = streamMessage;
			}  else if (cCMessage instanceof CCBytesMessage) {
				CCBytesMessage o = (CCBytesMessage) cCMessage;
				TopicSession topicSession = (TopicSession) getTopicSession(o.getTopic());
		        BytesMessage bytesMessage = topicSession.createBytesMessage();
		        InputStream in = o.getInput();
		        // writeInt emits four bytes for each input byte, so a 10-byte input produces a
		        // 40-byte body.
		        int x = -1;
		        while ((x = in.read()) != -1) {
		        	bytesMessage.writeInt(x);
		        }
		        jmsMessage = bytesMessage;
			} else {
				// Any other subtype ends here; the catch below wraps the exception like any send
				// failure.
				throw new IllegalArgumentException("Wrong CCMessage type!");
			}
			
			// Applies to every subtype; when the ID is null the JMS default is left in place.
			if (cCMessage.getCorrelationID() != null)
				jmsMessage.setJMSCorrelationID(cCMessage.getCorrelationID());
			
			((TopicPublisher) getTopicPublisher(cCMessage.getTopic())).publish(jmsMessage, cCMessage.getDeliveryMode(), cCMessage.getPriority(), cCMessage.getTimeToLive());
			this.setFree(true);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)&& !cCMessage.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_SENDING_MESSAGE_LOCAL"));
			this.setFree(true);
			throw new JMSSenderException(e);
		} 	
	}
	
	
	/**
	 * Publishes the elements in iteration order on one topic. A failure stops the loop, so earlier
	 * elements stay published and later ones are never sent; an element that is not Serializable
	 * fails with ClassCastException. message stays null until the first element is read, which the
	 * error-log check relies on.
	 */
	public void sendMessageLocal(Collection messages, String topic) throws JMSSenderException {
		Serializable message = null;
		try {	
			Iterator i = messages.iterator();
			while (i.hasNext()) {
			    message = (Serializable) i.next();
				ObjectMessage objectMessage = 
						((TopicSession) getTopicSession(topic)).createObjectMessage();
				objectMessage.setObject(message);
				((TopicPublisher) getTopicPublisher(topic)).publish(objectMessage, DeliveryMode.NON_PERSISTENT, Message.DEFAULT_PRIORITY, 1200000L);
				if (logger.isEnabledFor(Level.DEBUG) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
					logger.debug(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_MESSAGE_SENT_SUCESSFULLY_LOCAL"));

			}
			this.setFree(true);
		} catch (Exception e) {
			if (message != null && logger.isEnabledFor(Level.ERROR) && !message.getClass().getName().equals("org.apache.log4j.spi.LoggingEvent"))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_SENDING_MESSAGE_LOCAL"));
			this.setFree(true);
			throw new JMSSenderException(e);
		} 			
	}


	/**
	 * Registered on every topic connection in initTopics, so a failure on one connection rebuilds
	 * all topics, not just the failed one.
	 */
	public void onException(JMSException e) {
		restartJMS();		
	}
	
	/**
	 * With UseHAJNDI "true" the default context is replaced by one for HA-JNDI on localhost:1100;
	 * otherwise the default JNDI environment is used. The factory must be looked up before the
	 * topics, and topics must exist before initTopics builds sessions on them.
	 */
	private void initJMS() throws NamingException, JMSException {
		InitialContext ic = new InitialContext();
		if (getProperty("UseHAJNDI") != null && getProperty("UseHAJNDI").equals("true")) {
			Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
			p.put(Context.PROVIDER_URL, "localhost:1100");
			p.put(Context.URL_PKG_PREFIXES, "jboss.naming:org.jnp.interfaces");
			ic = new InitialContext(p);
		}
		topicConnectionFactory = (TopicConnectionFactory) ic.lookup((String) getProperty("TopicConnectionFactoryJNDIName"));
		this.createTopics(ic);
		initTopics();
		ic.close();
	}

	/**
	 * Example: key "OrdersTopicJNDIName" is looked up by its value and stored under "OrdersTopic",
	 * the text before "JNDIName".
	 */
	private void createTopics(InitialContext ic) throws NamingException, JMSException { 
		topics = new HashMap();
		Iterator i = properties.keySet().iterator(); 
		while (i.hasNext()) {
			String property = (String) i.next();
			if (property.endsWith("TopicJNDIName")) {
				Topic topic= (Topic) ic.lookup((String) getProperty(property));
				int index = property.indexOf("JNDIName");
				String topicName = property.substring(0, index);
				this.addTopic(topicName, topic);
			}
		}
	}
	
	/**
	 * Credentials come from "<name>Username" and "<name>Password" and may be null. The connection
	 * is stored last, so if a step throws, that topic has no entry in connections and closeJMS
	 * skips it.
	 */
	private void initTopics() throws JMSException {
		connections = new HashMap();
		sessions = new HashMap();
		publishers = new HashMap();
		Iterator j = topics.keySet().iterator(); 
		while (j.hasNext()) {
			String topicName = (String) j.next();
	    	String usernameProperty = topicName + "Username";
	    	String passwordProperty = topicName + "Password";
	    	TopicConnection conn = topicConnectionFactory.createTopicConnection((String) getProperty(usernameProperty), (String) getProperty(passwordProperty));
	    	TopicSession session = conn.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
	    	this.addTopicSession(topicName, session);
	    	TopicPublisher publisher = session.createPublisher((Topic) this.getTopic(topicName));
	    	this.addTopicPublisher(topicName, publisher);
	    	conn.setExceptionListener(this);
	    	conn.start();
	    	this.addTopicConnection(topicName, conn);
	    }		
	}
		
	
	/**
	 * Exceptions while closing one topic are swallowed so the remaining topics are still closed.
	 */
	private void closeJMS() {
		Iterator j = topics.keySet().iterator(); 
		while (j.hasNext()) {
			String topicName = (String) j.next();
			if (getTopicConnection(topicName) != null) {
				try {
					((TopicPublisher) getTopicPublisher(topicName)).close();
			    	((TopicConnection) getTopicConnection(topicName)).stop();
			    	if (getTopicSession(topicName) != null)
			    	    ((TopicSession) getTopicSession(topicName)).close();
			    	((TopicConnection) getTopicConnection(topicName)).setExceptionListener(null);
			    	((TopicConnection) getTopicConnection(topicName)).close();
				} catch (Exception e) {}	    	
			}
	    }	
		 publishers = null;
		 sessions = null;
		 connections = null;
		 topics = null;
		 topicConnectionFactory = null;
	}
	
	
	/**
	 * Synchronized so failure reports arriving together run their teardown and rebuild one at a
	 * time; each report still does a full restart. Errors are only logged, not rethrown.
	 */
	private synchronized void restartJMS() {
		try {	
			closeJMS();
			if (getProperty("UseHAJNDI") != null && getProperty("UseHAJNDI").equals("true")) {
			    try {
					// The wait happens only in HA-JNDI mode, before the lookups are repeated; an
					// interrupted sleep is ignored.
					Thread.sleep(JNDIUtil.getReconnectToJMSTime());
			    } catch (Exception e) {}
			}	
			initJMS();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("JMSSenderObject.LOG_PROBLEMS_RESTARTING_JMS"), e);
		}
	}
		
		
	/**
	 * Returns the raw property value; callers cast it to String or HAPartition.
	 */
	private Object getProperty(String key) {  
		return properties.get(key);
	}
	
	private void addTopic(Object key, Object value) {  
		topics.put(key, value);
	}
	private Object getTopic(String key) {  
		return topics.get(key);
	}
	
	private void addTopicConnection(Object key, Object value) {  
		connections.put(key, value);
	}
	private Object getTopicConnection(String key) {  
		return connections.get(key);
	}
	
	private void addTopicSession(Object key, Object value) {  
		sessions.put(key, value);
	}
	private Object getTopicSession(String key) {  
		return sessions.get(key);
	}
	
	private void addTopicPublisher(Object key, Object value) {  
		publishers.put(key, value);
	}
	private Object getTopicPublisher(String key) {  
		return publishers.get(key);
	}

	/**
	 * The pool reads and sets this flag while holding the lock on this object.
	 */
	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
	
	/**
	 * Encrypts the key with itself; any exception yields null, which the cluster calls pass on
	 * unchanged.
	 */
	private String generateCryptData(){
		try {
			return new EncryptDecryptUtil(cryptKey).encrypt(cryptKey);
		} catch (Exception e) {
			return null;
		}
	}
	
        
        /**
         * Turns ClassNotFoundException into an unchecked error so it can be called inside the
         * array initializers above.
         */
        static Class classForName(String  className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
            }
        }
        /**
         * Filled on first use without locking; two threads may both resolve a class, which only
         * repeats the lookup.
         */
        static Class serializableClass;
        static Class stringClass;
        static Class ccMessageClass;

}
