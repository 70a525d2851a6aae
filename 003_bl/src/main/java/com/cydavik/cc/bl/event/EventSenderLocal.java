package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.objects.CCEvent;

import javax.ejb.EJBLocalObject;
import javax.jms.JMSException;

/**
 * Local interface for EventSenderBean session bean
 *
 */
public interface EventSenderLocal extends EJBLocalObject {

    /**
     * Adds the specified event to the queue of events. The queued events will be broadcasted to the
     * cluster after the transaction commits.
     * 
     * @param event -
     *            the event to be sent
     * @throws JMSException
     */
    public void sendEvent(CCEvent event) throws JMSException;
}
