/*
 * Command result holding the server's clock reading, split into separate integer fields, together
 * with descriptive strings about the server. The constructor takes all thirteen values in a fixed
 * order, and the class exposes only getters for them.
 */
package com.cydavik.cc.bl.command.objects.impl.common.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The server's wall-clock time (month zero based, as in Calendar) with the ID of its time zone,
 * and what the server says about itself; the descriptive values are null when unknown.
 */
public class GetServerInfoCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1466826432271089583L;

	/**
	 * Holds a time zone ID string, not a TimeZone object, so a reader rebuilding the moment has to
	 * resolve it, for example through TimeZone.getTimeZone.
	 */
	protected String timeZone;
	protected int year;
	/**
	 * Zero based, so a reading taken in March arrives as 2; add one before showing it to a user.
	 */
	protected int month;
	protected int day;
	protected int hour;
	protected int minute;
	protected int seconds;
	protected String serverClusterID;
	protected String serverType;
	protected String serverModel;
	protected String serverVersion;
	protected String serverName;
	protected String serverMACAddress;

	/**
	 * Arguments are positional and several share a type (six ints and seven Strings), so swapping
	 * neighbours such as hour and minute, or serverName and serverType, still compiles.
	 */
	public GetServerInfoCommandResult(String timeZone, int year, int month, int day, int hour,
			int minute, int seconds, String serverClusterID, String serverType, String serverModel,
			String serverVersion, String serverName, String serverMACAddress) {
		this.timeZone = timeZone;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.seconds = seconds;
		this.serverClusterID = serverClusterID;
		this.serverType = serverType;
		this.serverModel = serverModel;
		this.serverVersion = serverVersion;
		this.serverName = serverName;
		this.serverMACAddress = serverMACAddress;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSeconds() {
		return seconds;
	}

	public String getServerClusterID() {
		return serverClusterID;
	}

	public String getServerType() {
		return serverType;
	}

	public String getServerModel() {
		return serverModel;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public String getServerName() {
		return serverName;
	}

	public String getServerMACAddress() {
		return serverMACAddress;
	}
}
