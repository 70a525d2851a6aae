package com.cydavik.cc.web.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.web.connection.CCConnectionManager;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/******
 Basic JMS listener for events
 ******/

public class CCEventListener implements MessageListener {

    protected static CCEventListener instance = new CCEventListener();

    /**
     * Static, so each getInstance call replaces the manager for the one shared listener. Handlers
     * created afterwards use the latest one.
     */
    protected static CCConnectionManager manager; 

    protected CCEventListener(){

    }

    // stores the given connection manager and returns the shared instance
    public static CCEventListener getInstance(CCConnectionManager connectionManager){
        manager = connectionManager;
        return instance;
    }

    /**
     * Passes every CCEvent carried by an object message to the event handler.
     */
    public void onMessage(Message message) {
        try {
            // Messages that are not object messages, and payloads that are not CCEvent, are
            // ignored.
            if (message instanceof  ObjectMessage){
                Object obj = ((ObjectMessage)message).getObject();
                if (obj instanceof CCEvent){
                    CCEvent event = (CCEvent)obj;
                    getEventHandler().handleEvent(event);
                }
            }
        } catch (JMSException e) {
        }
    }
    /**
     * Returns a new CCDefaultEventHandler for the current connection manager.
     */
    protected CCEventHandler getEventHandler(){
        // A new handler for each message, so no handler state carries over between events.
        return new CCDefaultEventHandler(manager);
    }

}
