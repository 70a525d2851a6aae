/*
 * Callback contract for subscribers: monitoring events and CC events arrive through separate
 * methods.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;

public interface MonitoringEventsListener {

	void processInternalEvent(MonitoringEvent event);
	void processCCEvent(CCEvent ccEvent);

}
