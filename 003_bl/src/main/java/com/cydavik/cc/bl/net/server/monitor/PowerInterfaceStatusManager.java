/*
 * Remembers, for each interface, the last finished or requested power operation event in a map
 * keyed by InterfacePK. The constructor subscribes the instance to the MonitoringEventsDispatcher
 * singleton, and processCCEvent then sends each incoming event to one of two
 * setLastPowerOperationStatus overloads. An availability change only sets a flag on an entry that
 * already exists, and the next stored power event clears that flag again.
 * getLastPowerOperationStatus reads the stored state back. getStatusString is separate from this
 * state: it formats any event as multi-line text.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationRequestEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationWarningEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Calendar;
import java.util.HashMap;

import org.apache.log4j.Level;

/**
 * Keeps the last power operation status for each known interface and
 * updates it after each new event.
 * 
 *  1) a finished or requested power operation becomes the last status of the interface
 *  
 *  2) an availability change of an interface with a known last status marks that
 *  status as 'availability changed'
 */
public class PowerInterfaceStatusManager implements MonitoringEventsListener{
	private static final LogUtil log = MonitorLog.getInstance(PowerInterfaceStatusManager.class);
	/**
	 * Entries are created only by the power-operation overload, and nothing in this class ever
	 * removes them.
	 */
	private HashMap<InterfacePK, PowerInterfaceStatusData> last_operation_status;

	/**
	 * Holds the last power operation event as well as the information
	 * whether the availability changed after it.
	 */
	public class PowerInterfaceStatusData {
		public InterfacePowerOperationEvent last_event = null;
		/**
		 * Set to true by the availability-change overload and reset to false each time a new
		 * finished or request event is stored.
		 */
		public boolean availability_changed = false;
	}

	public PowerInterfaceStatusManager() {
		last_operation_status = new HashMap<InterfacePK, PowerInterfaceStatusData>();

		// The map is assigned before subscribing, so any event delivered once the instance is
		// registered finds the map in place.
		MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
		if (log.isEnabledFor(Level.DEBUG)) log.debug("Created PowerInterfaceStatusManager");
	}

	/**
	 * Stores a 'finished' or 'in progress' (request) event as the last status of its
	 * interface and clears the 'availability changed' flag. Any other power operation
	 * events are ignored.
	 */
	public void setLastPowerOperationStatus(InterfacePowerOperationEvent status) {
		// A warning event or a plain InterfacePowerOperationEvent returns here, so it never
		// replaces a stored finished or request status.
		if (!(status instanceof InterfacePowerOperationFinishedEvent ||
			status instanceof InterfacePowerOperationRequestEvent)) {
			return;
		}

		// An existing entry is reused and changed in place, so callers already holding it through
		// getLastPowerOperationStatus see the new event.
		PowerInterfaceStatusData data = last_operation_status.get(status.getInterfacePk());

		if (data == null) {
			// first status for this interface
			data = new PowerInterfaceStatusData();
		}
		data.last_event = status;
		// A new power event starts a fresh status, so any earlier availability change no longer
		// applies.
		data.availability_changed = false;

		// Needed only for a newly created entry; for an existing one it puts back the same object.
		last_operation_status.put(status.getInterfacePk(), data);
	}

	/**
	 * Marks the last known status of the interface as 'availability changed'
	 */
	public void setLastPowerOperationStatus(InterfaceAvailabilityChangedEvent status) {
		PowerInterfaceStatusData data = last_operation_status.get(status.getInterfacePk());

		// An availability change that arrives before any power event is dropped, and no entry is
		// created for it.
		if (data == null) {
			// no power operation known for this interface
			return;
		}

		data.availability_changed = true;

		// The flag change above is already visible through the stored object; this put stores it
		// again.
		last_operation_status.put(status.getInterfacePk(), data);
	}

	/**
	 * Returns the stored mutable object itself, or null for an interface with no finished or
	 * request event yet.
	 */
	public PowerInterfaceStatusData getLastPowerOperationStatus(InterfacePK interface_pk) {
		return last_operation_status.get(interface_pk);
	}

	/**
	 * The specific event types are tested before the general InterfacePowerOperationEvent branch,
	 * which only catches power events not matched above. Every branch, including the unknown one,
	 * ends with the timestamp line.
	 */
	public String getStatusString(CCEvent event) {
		String status = "";

		if (event instanceof InterfacePowerOperationFinishedEvent) {
			InterfacePowerOperationFinishedEvent finishedEvent =
				(InterfacePowerOperationFinishedEvent) event;

			status += "InterfacePowerOperationFinishedEvent\n";
			status += "\tNode name: " + finishedEvent.getNodeName() + "\n";
			status += "\tInterface: " + finishedEvent.getInterfaceName() + "\n";
			status += "\tInterfacePK: " + finishedEvent.getInterfacePk() + "\n";
			status += "\tOperation: " + finishedEvent.getOperation() + "\n";
			status += "\tSuccessful: " + finishedEvent.getIsSuccessful() + "\n";
			status += "\tFailure reason: " + finishedEvent.getFailureReason() + "\n";
		}
		else if (event instanceof InterfacePowerOperationRequestEvent) {
			InterfacePowerOperationRequestEvent inProgressEvent =
				(InterfacePowerOperationRequestEvent) event;

			status += "InterfacePowerOperationRequestEvent\n";
			status += "\tNode name: " + inProgressEvent.getNodeName() + "\n";
			status += "\tInterface: " + inProgressEvent.getInterfaceName() + "\n";
			status += "\tInterfacePK: " + inProgressEvent.getInterfacePk() + "\n";
			status += "\tOperation: " + inProgressEvent.getOperation() + "\n";
			status += "\tIn Progress...\n";
		}
		else if (event instanceof InterfacePowerOperationWarningEvent) {
			InterfacePowerOperationWarningEvent warningEvent =
				(InterfacePowerOperationWarningEvent) event;

			status += "InterfacePowerOperationWarningEvent\n";
			status += "\tNode name: " + warningEvent.getNodeName() + "\n";
			status += "\tInterface: " + warningEvent.getInterfaceName() + "\n";
			status += "\tInterfacePK: " + warningEvent.getInterfacePk() + "\n";
			status += "\tOperation: " + warningEvent.getOperation() + "\n";
			status += "\tWarning: " + warningEvent.getWarningMessage() + "\n";
		}
		else if (event instanceof InterfacePowerOperationEvent) {
			InterfacePowerOperationEvent powerOpEvent =
				(InterfacePowerOperationEvent) event;

			status += "InterfacePowerOperationEvent\n";
			status += "\tNode name: " + powerOpEvent.getNodeName() + "\n";
			status += "\tInterface: " + powerOpEvent.getInterfaceName() + "\n";
			status += "\tInterfacePK: " + powerOpEvent.getInterfacePk() + "\n";
			status += "\tOperation: " + powerOpEvent.getOperation() + "\n";
		}
		else {
			// A null event also lands here, and then event.getTimestamp() below throws
			// NullPointerException.
			status += "PowerInterfaceStatusManager:processCCEvent() received an unknown event\n";
		}

		// The millisecond timestamp becomes a Date, whose toString prints it in the default time
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(event.getTimestamp());
		status += "\tTime stamp: " + calendar.getTime() + "\n";

		return status;
	}

	@SuppressWarnings("unused")
	@Override
	public void processInternalEvent(MonitoringEvent event) {
		// internal events are ignored
	}

	@SuppressWarnings("unused")
	@Override
	public void processCCEvent(CCEvent event) {
		// The casts decide which overload is called at compile time. Without the cast here, the
		// call would not resolve to the availability overload.
		if (event instanceof InterfaceAvailabilityChangedEvent) {
			setLastPowerOperationStatus((InterfaceAvailabilityChangedEvent) event);
		}
		else if (!(event instanceof InterfacePowerOperationEvent)) {
			return;
		}
		else {
			InterfacePowerOperationEvent powerOpEvent =
				(InterfacePowerOperationEvent) event;
			setLastPowerOperationStatus(powerOpEvent);
		}
    }
}
