/*
 * Serializable base type shared by the monitoring events in this package; it declares no members
 * of its own.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom.event;

import java.io.Serializable;

public abstract class MonitoringEvent implements Serializable {
	private static final long serialVersionUID = 3545234726178009655L;

}
