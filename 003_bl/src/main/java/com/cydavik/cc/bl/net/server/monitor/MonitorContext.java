/*
 * Brackets a handler's work: the start call reports whether processing may begin, and the end call
 * closes it.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventHandler;

public interface MonitorContext {
	public boolean startEventProcessing(ApplianceEventHandler eventHandler);
	public void    endEventProcessing(ApplianceEventHandler eventHandler);
}
