package com.cydavik.cc.bl.net.server.monitor.event;

import com.cydavik.cc.bl.net.server.monitor.event.concrete.csc.EventUnavailableEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.csc.SystemHeartbeatEventHandler;

import java.util.Comparator;

/**
 * The comparator used for appliance event comparison
 */
public class ApplianceEventComparator implements Comparator {

	/**
	 * Used to sort events appropriately in the queue. Events for the same device will be
	 * sorted according to their serial number, events
	 * for different devices will be sorted according to the processing time.
	 */
	public int compare(Object o1, Object o2) {
		// Equal handlers short-circuit before the casts, so the same instance always compares as
		// 0.
		if(o1.equals(o2))
			return 0;
		
		ApplianceEventHandler h1 = (ApplianceEventHandler) o1;
		ApplianceEventHandler h2 = (ApplianceEventHandler) o2;

		if(h1.getAppliancePk() == null && h2.getAppliancePk() == null)
			return 0;
		
		// Handlers of different appliances, or where only one has a PK, order by processing time
		// reversed, so the earliest time sorts last and is taken first from the queue tail.
		if((h1.getAppliancePk() == null && h2.getAppliancePk() != null) ||
				(h1.getAppliancePk() != null && h2.getAppliancePk() == null) ||
				(h1.getAppliancePk() != null && h2.getAppliancePk() != null && !h1.getAppliancePk().equals(h2.getAppliancePk())))					
			return compareLongs(h2.getProcessingTime(), h1.getProcessingTime());

		// Appliance is the same
		boolean o1Special = (o1 instanceof SystemHeartbeatEventHandler) ||
								(o1 instanceof com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm.SystemHeartbeatEventHandler) ||
								(o1 instanceof EventUnavailableEventHandler);
		boolean o2Special = (o2 instanceof SystemHeartbeatEventHandler) ||
							(o2 instanceof com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm.SystemHeartbeatEventHandler) ||
							(o2 instanceof EventUnavailableEventHandler);
		
		// Heartbeat and event-unavailable handlers for the same appliance skip serial ordering and
		// order among themselves by processing time only.
		if(o1Special && o2Special)
			return compareLongs(h2.getProcessingTime(), h1.getProcessingTime());
		
		// A special handler sorts after ordinary handlers of the same appliance.
		if(o1Special)
			return 1;
		
		if(o2Special)
			return -1;
		
		String serialNo1 = h1.getEventSerialNo();
		String serialNo2 = h2.getEventSerialNo();
		
		// With no serial on either side, event IDs decide in reverse, so the lower ID is taken
		// first.
		if(serialNo1 == null && serialNo2 == null)
			return compareLongs(h2.getEventId(), h1.getEventId());
		
		// Null serials sort after non-null ones.
		if(serialNo1 == null)
			return 1;		// null is later that non-null
		
		if(serialNo2 == null)
			return -1;
		
		// serial numbers are non-null
		int iSerialNo1 = Integer.parseInt(serialNo1);
		// Serials must be decimal integers here; a non-numeric serial makes parseInt throw during
		// sorting.
		int iSerialNo2 = Integer.parseInt(serialNo2);
		
		// Reversed order: serial 12 sorts after 13, so 12 sits nearer the tail and is processed
		// first.
		if(iSerialNo1 > iSerialNo2)
			return -1;
		
		if(iSerialNo1 < iSerialNo2)
			return 1;

		return 0;
	}
	
	
	private int compareLongs(long x, long y) {
		return (x==y) ? 0 : ((x>y) ? 1 : -1);
	}
}
