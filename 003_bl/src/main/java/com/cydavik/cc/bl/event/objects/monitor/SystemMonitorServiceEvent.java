package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.CCSystemEvent;

/**
 * Heartbeat of the appliance monitor service; a system event, not sent to clients.
 */
public class SystemMonitorServiceEvent extends CCSystemEvent {
	/**
	 * Carries no data of its own; only its arrival matters.
	 */
	private static final long serialVersionUID = 6640030845144131915L;
}
