package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Generic interface implemented by all CSC event handler classes.
 * It is used by the servers and the <code>ApplianceEventProcessingThread</code>
 * to be able to handle all event handler classes in a common way regardless 
 * of the CSC appliance and types of events they process.
 *
 */
public interface ApplianceEventHandler {

	/**
	 * Handlers might need an ID (for instance keep track of all handlers sent e.g. to DBEvents)
	 * @return the ID
	 */
	public long getEventId();
	
	/**
	 * Process the event
	 * @return true if the event was actually processed
	 */
	public boolean process();
	
	/**
	 * Epoch time when to process next event
	 * 
	 * @return epoch time in ms (i.e. System.currentTimeMillis())
	 */
	public long getProcessingTime();
	
	/**
	 * Returns the serial number of the event.
	 * The <code>ApplianceEventPacketTracer</code> class uses serial numbers returned by this interface
	 * to verify if a new handler has a serial number matching the last serial number seen from the same
	 * appliance.
	 * Serial number is a number that is incremented every time the CSC generates an event.
	 * So if the event with serial number 12 is received by the CC, the next event received from 
	 * the same appliance should be 13.
	 * 
	 * @return the serial no
	 */
	public String getEventSerialNo();

	/**
	 * Represents the appliance for which the event handler handles events
	 * 
	 * @return the appliance pk
	 */
	public AppliancePK getAppliancePk();
	
	/**
	 * Shall this handler reset the serial number (i.e. forget or replace it in the <code>ApplianceEventPacketTracer</code>)
	 * Note: this causes issues when events are delivered out of orders. For instance given serial numbers 1, 2, 3 for appliance.ABC
	 * events for with serial numbers 1 and 3 are received, serial number 1 will be stored, serial number 3 will be dropped, 
	 * and when event with serial number 2 is received, serial number of 2 will be stored in ApplianceEventPacketTracer, which
	 * means that events for serial numbers 4...11 will be dropped
	 * 
	 * @return true if handler should reset serial numbers (i.e. if it just received an event to reset the CSC appliance)
	 */
	public boolean shouldResetSerialNo();
	
	/**
	 * If false the serial number of this handler will not be verified
	 * 
	 * @return if serial number should be verified
	 */	
	public boolean shouldCheckSerialNo();

	/**
	 * Shall this handler trigger a notification (i.e. DBEvent)
	 * 
	 * @return true if notification should be called with this event handler
	 */
    public boolean shouldNotify();

    /**
     * Signals that serial number will be checked so that handler can prepare itself (e.g. set serial number based on previous 
     * events)
	 * @throws UDPPacketMismatchException 
     */
    public void aboutToCheckSerial() throws UDPPacketMismatchException;
}
