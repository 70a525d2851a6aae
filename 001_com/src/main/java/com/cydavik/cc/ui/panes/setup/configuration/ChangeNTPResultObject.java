package com.cydavik.cc.ui.panes.setup.configuration;

/**
 * Outcome of a date, time and NTP change: whether the server applied it, and the date, time and
 * time zone the server reports afterwards.
 */
public class ChangeNTPResultObject {
	/**
	 * Every field keeps its Java default (false, 0, null) until a setter runs, so an object that
	 * was never filled reads as a failed change with an all-zero date and no time zone.
	 */
	private boolean successfull;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int seconds;
	private String timeZone;

	public boolean isSuccessfull() {
		return successfull;
	}

	public void setSuccessfull(boolean successfull) {
		this.successfull = successfull;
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

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
