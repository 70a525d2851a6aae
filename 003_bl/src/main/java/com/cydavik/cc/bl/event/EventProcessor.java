package com.cydavik.cc.bl.event;

import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;

import java.util.List;

/**
 * Remote Interface of EventProcessorBean.
 */
public interface EventProcessor {
	/**
	 * 
	 * process the Notification Event
	 * events that are not system events are addressed to all users;
	 * the event is added to a list of events
	 * that are sent at transaction commit
	 * @param event the event to process
	 * @throws EventProcessorException
	 */
	public void processEvent( CCEvent event )
	throws EventProcessorException;
	
	/**
	 * 
	 * send notifcation event
	 * adds the event to a list of events
	 * The events are sent to the JMS Queue at transaction commit
	 * see afterCompletion()
	 * 
	 * @param event the event to process
	 * @throws EventProcessorException
	 */
	public void  sendEventImmediately(CCEvent event)
	throws EventProcessorException;	
	
	/**
	 * 
	 * get a list of all the event types
	 * 
	 * @throws EventProcessorException
	 */
	public List getAllEventTypes()
	throws EventProcessorException;
}
