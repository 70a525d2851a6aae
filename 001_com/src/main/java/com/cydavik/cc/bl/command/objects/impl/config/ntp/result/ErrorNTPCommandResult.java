/*
 * An error result that reports the server's time zone and clock fields besides the exception kept
 * by ErrorCommandResult. The constructor sets only the exception and the zone, and the date and
 * time are filled in afterwards through the setters.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ntp.result;

import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;

/**
 * The time could not be set; carries the error with the date, time and time zone of the server.
 */
public class ErrorNTPCommandResult extends ErrorCommandResult {

	private static final long serialVersionUID = 1073209401303527120L;

	private String timeZone;
	/**
	 * Each clock field stays 0 until its setter runs, and nothing checks ranges, so month or hour
	 * hold any int that is stored.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int seconds;

	public ErrorNTPCommandResult(Exception e, String timeZone) {
		super(e);
		this.timeZone = timeZone;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
