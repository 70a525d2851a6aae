/*
 * Forwards each send request to a sender object taken from the static JMSSenderObjectsPool, which
 * the constructor initialises from the given properties. Sends go either on the cluster or
 * locally, for a Serializable with a topic, a prepared CCMessage, or a collection with a topic.
 * Every exception raised by the pool or the sender is wrapped in a JMSSenderException, so callers
 * handle one checked type.
 */
package com.cydavik.cc.bl.jms.objects;

import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JMSSenderManager implements JMSSender
{
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Constructor. Initialize the Object Pool.
     * @param properties Properties needed for initialization.
     * @throws JMSSenderException
     */
    public JMSSenderManager(Map properties) throws JMSSenderException
    {
        try
        {
            JMSSenderObjectsPool.init(properties);
        }
        catch(Exception e)
        {
            // The level check means the localized message is only looked up when ERROR logging is
            // enabled.
            if(logger.isEnabledFor(Level.ERROR))
            {
                logger.error(
                		CommandCenterJbossMessages.getString("JMSSenderManager.LOG_CANNOT_INITIALIZE_POOL"),
                		e);
            }
            
            // Rethrowing after logging means a failed pool initialisation never yields a manager
            // instance.
            throw new JMSSenderException(e);
        }
    }

    public void sendMessageOnCluster (Serializable object, String topic) throws JMSSenderException
    {
    	try {
			// A sender is fetched from the pool on each call; no reference to it is kept between
			// sends.
			JMSSenderObjectsPool.getJMSSenderObject().sendMessageOnCluster(object, topic);
		} catch (Exception e) {
			// Catching Exception also wraps runtime exceptions, so callers receive
			// JMSSenderException for those failures too.
			throw new JMSSenderException(e);
		}
    }
    

    public void sendMessageOnCluster(CCMessage message) throws JMSSenderException
    {
    	try {
			JMSSenderObjectsPool.getJMSSenderObject().sendMessageOnCluster(message);
		} catch (Exception e) {
			throw new JMSSenderException(e);
		}
    }

	public void sendMessageLocal(Serializable object, String topic) throws JMSSenderException
	{
		try {
			JMSSenderObjectsPool.getJMSSenderObject().sendMessageLocal(object, topic);
		} catch (Exception e) {
			throw new JMSSenderException(e);
		}
	}
	
	public void sendMessageLocal(CCMessage message) throws JMSSenderException
	{
		try {
			JMSSenderObjectsPool.getJMSSenderObject().sendMessageLocal(message);
		} catch (Exception e) {
			throw new JMSSenderException(e);
		}
	}
	
	/**
	 * The whole raw collection is passed with one topic to a single sender call.
	 */
	public void sendMessageLocal(Collection messages, String topic) throws JMSSenderException
	{
		try {
			JMSSenderObjectsPool.getJMSSenderObject().sendMessageLocal(messages, topic);
		} catch (Exception e) {
			throw new JMSSenderException(e);
		}
	}
}
