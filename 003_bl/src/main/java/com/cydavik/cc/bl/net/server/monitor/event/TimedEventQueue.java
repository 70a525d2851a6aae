package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Comparator;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * The queue used to keep track of appliance event handlers.
 * It handles sorting of incoming events and discarding of filtered events.
 *
 */
public class TimedEventQueue implements MonitoringEventsListener {

	private final LogUtil log = MonitorLog.getInstance(TimedEventQueue.class);	
	
	private OrderedQueue queue;
	private EventFilter filter;
	
	/**
	 * Constructor
	 * 
	 * @param comparator the queue comparator
	 * @param filter the filter
	 */
	public TimedEventQueue(Comparator comparator, EventFilter filter) {
		queue = new OrderedQueue(comparator);
		this.filter = filter;
		// Subscribes so that deleting an appliance purges its pending handlers.
		MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
		
		if(log.isEnabledFor(Level.DEBUG))
			log.debug("Created TimedEventQueue");
	}
	
	
	/**
	 * Puts queue handler onto the queue 
	 * 
	 * @param handler the handler
	 */
	public void putEventHandler(ApplianceEventHandler handler) {
		synchronized(queue) {
			// The filter sees the queue contents under the queue lock, so no put can interleave
			// between the check and the insert.
			if(!filter.shouldProcess(queue.asList(), handler)) {
				log.debug(MonitorLog.MSG_EVENT_REJECTED, new Object[] {handler.toString()});
				return;
			}
			
			queue.put(handler);
			// Wakes the processing thread so it recomputes the wait for a possibly earlier
			// handler.
			queue.notifyAll();
		}
	}
	
	/**
	 * Called by a thread to wait until the next event from the queue is processed (i.e. at the right time).
	 * In the meantime it simply waits for either events to be added to the queue or for processing time of the
	 * top event to arrive.
	 * 
	 * @throws InterruptedException thrown when queue lock is interrupted
	 */
	public void processNextEvent() throws InterruptedException {
		ApplianceEventHandler handler = null;
		long timeToWait = 0;
		synchronized (queue) {
			while (true) {
				// The tail holds the next handler because the comparator sorts earliest last.
				if (queue.size() != 0 && timeToWait <= 0) {
					handler = (ApplianceEventHandler) queue.getLast();

					long processingTime = handler.getProcessingTime();
					
					timeToWait = processingTime - System.currentTimeMillis();

					if(timeToWait <= 0) {
						queue.removeLast();
						break;
					}
				}
							
				// wait(0) blocks until notified, used when the queue is empty; after any wakeup
				// timeToWait is reset so the tail is re-read.
				queue.wait(timeToWait);
				timeToWait = 0;
			}
		}

		// process runs outside the lock so other threads can enqueue meanwhile; a false result
		// puts the handler back to be retried by its processing time.
		if (!handler.process()) {
			synchronized (queue) {
				// Re-queuing bypasses the filter and sends no notify.
				queue.put(handler);
			}
		}
	}

	/*
	 * Removes all pending appliance events for a given appliance
	 */
	private void removeApplianceEvents(AppliancePK appliancePk) {
		synchronized (queue) {
			Iterator iter = queue.iterator();
			while (iter.hasNext()) {
				ApplianceEventHandler queueHandler = (ApplianceEventHandler) iter.next();
				//check if this event is for the appliance
				if (queueHandler.getAppliancePk().equals(appliancePk)) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Handles Appliance Events (Delete).
	 * @param event the event
	 */
	public void processCCEvent(CCEvent event) {
		if (event instanceof DeleteApplianceEvent) {
			removeApplianceEvents(((ApplianceEvent)event).getAppliancePK());
		}		
	}


	public void processInternalEvent(MonitoringEvent event) {
		// we are not interested in those
	}
}
