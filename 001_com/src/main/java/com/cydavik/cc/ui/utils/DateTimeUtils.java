/*
 * Helpers for differences between calendars and for formatting a duration in milliseconds as
 * hours, minutes and seconds.
 */
package com.cydavik.cc.ui.utils;

import java.util.Calendar;

public class DateTimeUtils {
	
	public static int getDaysDifference(Calendar fromCalendar, Calendar toCalendar) {
		long timeMillisDifference = DateTimeUtils.getTimeSecondsDifference(fromCalendar, toCalendar);
		// Rounds part days up: 90000 seconds gives 1.04, so 2; -90000 gives -1.
		return (int) Math.ceil(timeMillisDifference / (double) (60L * 60L * 24L));
	}
	
	public static long getTimeSecondsDifference(Calendar fromCalendar, Calendar toCalendar) {
		if (fromCalendar != null && toCalendar != null) {
			return (toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / 1000;
		} else {
			throw new IllegalArgumentException("Argument cannot be null!");
		}
	}
	
	public static String getElapsedTime(long elapsed) {
		elapsed = elapsed / 1000;
		long seconds = elapsed % 60;
		elapsed /= 60;

		long minutes = elapsed % 60;
		long hours = elapsed / 60;
		// For 3725000 ms: 3725 s, seconds 5, 62 minutes, minutes 2, hours 1, giving "01:02:05";
		// hours do not wrap at 24.
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}	
}
