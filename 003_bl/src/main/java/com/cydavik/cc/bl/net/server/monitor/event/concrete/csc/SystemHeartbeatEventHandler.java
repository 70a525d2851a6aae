/*
 * Handles a CSC heartbeat that carries the device's last event serial number. setEventData
 * compares that number with the serial stored by the packet tracer, so the tracer must be set
 * first. From that comparison it fixes the serial the handler reports and whether the caller
 * should check or reset it. A heartbeat serial ahead of the stored one, for example 15 against 12,
 * instead stores a UDPPacketMismatchException built from 11 and 15, which aboutToCheckSerial
 * throws. processEvent does no work, so all the outcome is decided in setEventData.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.csc;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCHeartbeatResponse;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.UDPPacketMismatchException;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;

public class SystemHeartbeatEventHandler extends AbstractApplianceEventHandler {

	public static final String HANDLER = "16 - System Heartbeat Event Handler Last";

	private boolean shouldResetSerial;
	private boolean shouldCheckSerial;
	private String serial;
	private UDPPacketMismatchException packetMismatchException;
	
	public void setEventData (EventData data) {
		super.setEventData (data);
		
		String lastSerialStr = ((CSCHeartbeatResponse) data.getResponse ()).getLastSerialNumber ();
		// -1 marks a missing or unparsable serial; a heartbeat that literally sends -1 is treated
		// the same way.
		int lastSerial = -1;
		if (lastSerialStr != null) {
			try {
				lastSerial = Integer.parseInt (lastSerialStr);
			} catch (NumberFormatException ex) {
			}
		}
		if (lastSerial == -1) {
		    shouldCheckSerial = false;
		    shouldResetSerial = false;
		    serial = null;
		    return;
		}
		int storedSerial = getLastEventSerialNumberForDevice (data.getAppliancePk ());
		// With a negative stored serial, a positive heartbeat serial is reported for checking,
		// while zero leads to a reset reporting "0".
		if (storedSerial < 0) {
		    if (lastSerial > 0) {
		        shouldCheckSerial = true;
		        shouldResetSerial = false;
		        serial = Integer.toString (lastSerial);
		    }
            // it's not clear if it will ever happen: set serial to 0
		    else {
		        shouldCheckSerial = false;
		        shouldResetSerial = true;
		        serial = "0";
		    }
		}
		else if (lastSerial == 0) {
		    shouldCheckSerial = false;
		    shouldResetSerial = true;
            serial = "0";		        
		}
		else if (lastSerial < storedSerial) {
		    // The device reports fewer events than stored, for example 5 against 12, so the flags
		    // ask for a reset and the handler reports 5.
		    shouldCheckSerial = false;
		    shouldResetSerial = true;
		    serial = Integer.toString (lastSerial);
		}		
        else if (lastSerial > storedSerial) {
		    // it may throw exception upon calling aboutToCheckSerial ()
		      packetMismatchException = new UDPPacketMismatchException (storedSerial - 1, lastSerial);
		}
		else if (lastSerial == storedSerial) {
		    // Equal serials mean no events were missed: the serial is reported with neither a
		    // check nor a reset.
		    shouldCheckSerial = false;
		    shouldResetSerial = false;
            serial = Integer.toString (lastSerial);
		}
	}

	@Override
	public void aboutToCheckSerial () throws UDPPacketMismatchException {
	    if (packetMismatchException != null)
	        throw packetMismatchException;
	}

	@Override
	protected boolean processEvent () {
	    // nothing to do really
		return true;
	}
	
	@Override
	public String getEventSerialNo () {
		return serial;
	}

	@Override
	public String toString () {
		return HANDLER;
	}

	@Override
	public boolean shouldResetSerialNo() {
		return shouldResetSerial;
	}

	@Override
	public boolean shouldCheckSerialNo() {
		return shouldCheckSerial;
	}

	@Override
	public boolean shouldNotify() {
	    return true;
	}


}
