package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

/**
 * Thread used to process events from appliances.
 *
 */
public class ApplianceEventProcessingThread extends Thread {
	private static final LogUtil log = MonitorLog.getInstance(ApplianceEventProcessingThread.class);

	private TimedEventQueue eventQueue;
	private ApplianceEventPacketTracer tracer;
	
	private boolean threadStop;
	
	/**
	 * Constructs the object. The queue will use <code>ApplianceEventComparator</code>
	 * and <code>ApplianceEventFilter</code> comparator/filter.
	 *  
	 * @param tracer the event packet tracer object used to keep track of serial numbers for appliances
	 */
	public ApplianceEventProcessingThread(ApplianceEventPacketTracer tracer) {
		// Ordering and filtering of queued events are fixed to the appliance comparator and
		// filter.
		eventQueue = new TimedEventQueue(new ApplianceEventComparator(), new ApplianceEventFilter());
		this.tracer = tracer;
	}

	/**
	 * Runs the thread, retrieves next event in the queue
	 * and processes it if the processing time has arrived
	 */
	@Override
	public void run() {
		while(!threadStop) {
			try {
				// Blocks until the earliest due handler is ready, then runs it.
				eventQueue.processNextEvent();
			} catch (InterruptedException e) {
				// Interruption from stopThread ends the loop even while waiting on the queue.
				break;
			} catch (Throwable e) {
				// Catch more exceptions so that thread doesn't break out
				log.warn(e);
			}
		}
	}

	/**
	 * Enqueue a new appliance event for the appliance of the handler. This method will enqueue the event unless:
	 *	- serial numbers from latest and saved packet don't match
	 *	- appliance is paused 
	 * 
	 * 
	 * @param handler the event handler
	 * @throws UDPPacketMismatchException if latest serial number for the appliance is ahead of the one stored in the packet tracer
	 */
	public void addHandler(ApplianceEventHandler handler) throws UDPPacketMismatchException {
		AppliancePK pk = handler.getAppliancePk();
		
		try {
			tracer.checkPacket(pk, handler);
		} catch (UDPPacketMismatchException ex) {
			int storedSerial = ex.getStoredSerial();
			int latestSerial = ex.getLatestSerial();
			
			// A serial ahead of the stored one (stored 12, latest 15) is reported to the caller; a
			// stale or repeated one is silently dropped.
			if(storedSerial < latestSerial) {
				// probably enqueued events were dropped
				throw ex;
			}
			
			// Don't throw exception, just drop out of order event
			return;
		} catch (AppliancePausedException e) {
			// Don't throw exception, just drop the event
			return;
		}
		
		// Reached only after the tracer accepted and recorded the serial.
		eventQueue.putEventHandler(handler);		
	}

	/**
	 * Stops the thread
	 */
	public void stopThread() {
		threadStop = true;
		interrupt();
	}
}
