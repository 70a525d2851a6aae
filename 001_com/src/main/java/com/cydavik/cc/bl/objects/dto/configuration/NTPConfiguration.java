/*
 * Holds time settings: a nullable NTP switch, two server addresses, the current zone, a
 * broken-down date and time, and a zone waiting to be applied. The ten-argument constructor fills
 * everything except the pending zone, which only its setter writes. hasPendingTimeZone then
 * reports whether that zone holds anything besides blanks.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Time settings: NTP on or off, the NTP servers, the time zone and the date and time (month from 0).
 */
public class NTPConfiguration extends DTOObject {

	private static final long serialVersionUID = -786901798027769131L;

	/**
	 * A Boolean, so it may be null; a caller that unboxes a null result from isNtpTime gets a
	 * NullPointerException.
	 */
	private Boolean ntpTime;
	private String address1;
	private String address2;
	private String timeZone;
	/**
	 * Date and time parts are plain ints with no range checks; month counts from 0, so March is 2.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	/**
	 * Stays null after either constructor until setPendingTimeZone is called.
	 */
	private String pendingTimeZone;

	public NTPConfiguration() {
	}

	public NTPConfiguration(Boolean ntpTime, String address1, String address2, String timeZone, int year, int month, int day, int hour, int minute, int second) {
		this.ntpTime = ntpTime;
		this.address1 = address1;
		this.address2 = address2;
		this.timeZone = timeZone;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public Boolean isNtpTime() {
		return this.ntpTime;
	}

	public void setNtpTime(Boolean ntpTime) {
		this.ntpTime = ntpTime;
	}

	public String getAddress1() {
		return this.address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return this.address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getYear() {
		return this.year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return this.month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return this.day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return this.hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return this.minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return this.second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public String getPendingTimeZone() {
		return this.pendingTimeZone;
	}

	public void setPendingTimeZone(String pendingTimeZone) {
		this.pendingTimeZone = pendingTimeZone;
	}

	/** True when a time zone change waits for the next restart. */
	public boolean hasPendingTimeZone() {
		// The null check comes first so that trim is never called on null. trim drops surrounding
		// whitespace, so "  " counts as no pending zone while "UTC" counts as one.
		return this.pendingTimeZone != null && this.pendingTimeZone.trim().length() > 0;
	}
}
