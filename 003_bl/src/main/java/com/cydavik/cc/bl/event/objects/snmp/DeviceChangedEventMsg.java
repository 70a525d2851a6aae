/*
 * Builds the XML text of a device change trap from eight properties that callers fill through
 * plain setters before calling getMessage, while getMessageID gives a constant name for the
 * message type. Each call to getMessage rebuilds the text from the current field values, in a
 * fixed element order under one deviceChangedEvent root, so a setter called afterwards changes
 * only later calls.
 */
package com.cydavik.cc.bl.event.objects.snmp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells the SNMP agent that a device was added, changed or upgraded. getMessage gives the XML
 * text of the trap; values are escaped.
 */
public class DeviceChangedEventMsg extends CCSnmpMsg {

	private static final long serialVersionUID = 6285094681114435212L;

	private String action;
	private String result;
	private String user;
	private String ipAddress;
	private String deviceClass;
	private String applianceType;
	private String version;
	/**
	 * Milliseconds since the epoch, the unit java.util.Date takes in getMessage; the default 0
	 * doubles as the unset marker.
	 */
	private long timestamp;

	public DeviceChangedEventMsg() {
	}

	public String getMessageID() {
		return "DeviceChangedEvent";
	}

	public String getMessage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<deviceChangedEvent>");
		// Elements come out in this fixed order, every one passing true as getTag's third
		// argument, the timestamp included.
		buffer.append(getTag("action", action, true));
		buffer.append(getTag("result", result, true));
		buffer.append(getTag("user", user, true));
		buffer.append(getTag("ipAddress", ipAddress, true));
		buffer.append(getTag("deviceClass", deviceClass, true));
		buffer.append(getTag("applianceType", applianceType, true));
		// The timestamp below is formatted in the JVM's default time zone with four-digit year,
		// month and day joined by dots, the literal word at, then 24-hour hours, minutes and
		// seconds; a new formatter is made on each call.
		buffer.append(getTag("version", version, true));
		// A timestamp that was never set is left empty.
		buffer.append(getTag("timestamp", timestamp == 0 ? null
				: new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss").format(new Date(timestamp)), true));
		buffer.append("</deviceChangedEvent>");
		return buffer.toString();
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDeviceClass() {
		return deviceClass;
	}

	public void setDeviceClass(String deviceClass) {
		this.deviceClass = deviceClass;
	}

	public String getApplianceType() {
		return applianceType;
	}

	public void setApplianceType(String applianceType) {
		this.applianceType = applianceType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
