/*
 * Contract for panels that validate input, build a device object, report status, reset, and take
 * heartbeat settings.
 */
package com.cydavik.cc.ui.panes.devices.access;

public interface DeviceProducer {
	
	public String validateComponents();	
	public Object getDevice();
	public String getStatusMessage();
	public void reset();
	public void setHeartbeatSettings(long interval, long timeout, long retryDelay, int retryCount);
}
