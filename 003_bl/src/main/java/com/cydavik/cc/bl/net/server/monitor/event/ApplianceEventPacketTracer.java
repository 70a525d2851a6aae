package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm.SystemShutdownEventHandler;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * Class used to verify event packet serials and used by the ApplianceEventProcessingThread classes to determine
 * whether an event should be enqueued foe processing or not
 */
public class ApplianceEventPacketTracer implements MonitoringEventsListener {
	private LogUtil log =  MonitorLog.getInstance(ApplianceEventPacketTracer.class);	
	/**
	 * Maps appliance PK to the last accepted serial as an Integer; a missing key means the next
	 * serial is accepted without a check.
	 */
	private final Hashtable pkToSerial = new Hashtable();
	private final Set pausedDevices = new HashSet();

	/**
	 * Constructor. Subscribes for monitoring events
	 */
	public ApplianceEventPacketTracer() {
		// Subscription happens in the constructor, so every instance receives pause, resume and
		// delete events.
		MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
		
		if(log.isEnabledFor(Level.DEBUG))
			log.debug("Created ApplianceEventPacketTracer");		
	}
	
	/**
	 * Checks if the handler's serial number is ok according to the saved data.
	 * If it isn't, a UDPPacketMismatchException is thrown.
	 * 
	 * @param pk the appliance PK
	 * @param handler the event handler
	 * @throws UDPPacketMismatchException if serial is out of sync (i.e. out of order events)
	 * @throws AppliancePausedException if the appliance was paused
	 */
	public void checkPacket(AppliancePK pk, ApplianceEventHandler handler) throws UDPPacketMismatchException, AppliancePausedException
	{
		// Paused appliances still pass shutdown handlers so a shutdown can be queued.
		if(pausedDevices.contains(pk) && !(handler instanceof SystemShutdownEventHandler))
			throw new AppliancePausedException(pk);

		// Must run before the serial is read, since the handler may set its serial here.
		handler.aboutToCheckSerial();
		
		String serialStr = handler.getEventSerialNo();
		
		int serial;
		// Empty, null or non-numeric serials all become -1, which also makes a real serial of -1
		// indistinguishable from invalid.
		if(serialStr == null || serialStr.length() == 0)
			serial = -1;
		else
			try {
				serial = Integer.parseInt(serialStr);
			} catch(Exception ex) {
				serial = -1;
			}
		
		// An invalid serial is only tolerated when the handler does not require checking.
		if(serial == -1) {
			if(!handler.shouldCheckSerialNo())
				return;
			
			throw new IllegalArgumentException("Invalid response");
		}
		
		if(handler.shouldResetSerialNo()) {
			// A reset with serial 0 forgets the appliance, so the following event is accepted
			// whatever its serial.
			if(serial == 0) {
				pkToSerial.remove(pk);
				return;
			}
			
			pkToSerial.put(pk, new Integer(serial));
			return;
		}
		
		if(!handler.shouldCheckSerialNo())
			return;
		
		if(pkToSerial.containsKey(pk)) {
			int storedSerial = ((Integer) pkToSerial.get(pk)).intValue();
			// Only an exact successor passes: with 12 stored, only 13 is accepted; 12 or 14
			// throws.
			if(storedSerial + 1 != serial) {
				throw new UDPPacketMismatchException(storedSerial, serial);
			}
		}
		
		// Also reached on the first event for an appliance, which seeds the stored serial.
		pkToSerial.put(pk, new Integer(serial));
	}

	/**
	 * Returns the serial number saved for an appliance
	 * 
	 * @param pk the appliance pk
	 * @return the serial, or -1 if none is saved
	 */
	public int getEventSerial(AppliancePK pk) {
		if (pkToSerial.containsKey(pk))
			return ((Integer)pkToSerial.get(pk)).intValue();
		return -1;
	}
	
	/**
	 * Resets the serial number for the appliance PK
	 *  
	 * @param pk the appliance PK
	 */
	public void resetSerial(AppliancePK pk) {
		pkToSerial.remove(pk);
	}
	
	/**
	 * Resets the serial number for the appliance PK
	 * 
	 * @param pk the appliance PK
	 * @param serial the new serial number
	 */
	public void resetSerial(AppliancePK pk, int serial) {
		pkToSerial.put(pk, new Integer(serial));
	}

	/** 
	 * Handles appliance events:
	 * 	If an appliance is paused, resumed or deleted, serial number saved for such appliance is reset,
	 *  If appliance is resumed, it is removed from the paused list
	 *  If appliance is paused, it is added to the paused list
	 */
	public void processCCEvent(CCEvent event) {
		// Pause and resume both clear the stored serial, so the first event after resuming is
		// accepted as a new baseline.
		if (event instanceof PauseApplianceManagementEvent) {
			pausedDevices.add(((ApplianceEvent) event).getAppliancePK());
			resetSerial(((ApplianceEvent) event).getAppliancePK());
		} else if (event instanceof ResumeApplianceManagementEvent) {
			pausedDevices.remove(((ApplianceEvent) event).getAppliancePK());
			resetSerial(((ApplianceEvent) event).getAppliancePK());
		} else if (event instanceof DeleteApplianceEvent) {
			resetSerial(((ApplianceEvent) event).getAppliancePK());
		} 
	}

	public void processInternalEvent(MonitoringEvent event) {
		// we are not interested in those
	}
}
