/*
 * Formats a Calendar as text using a SimpleDateFormat built from the given pattern, and can append
 * the calendar's raw zone offset in parentheses. The formatter is kept between calls and gets each
 * call's calendar set on it, so every call changes that shared state.
 */
package com.cydavik.cc.ui.utils.formatters;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *  A simple way to format a calendar according to the specified mask.
 * 
 * 
 */
public class SimpleCalendarFormatter implements Formatter {

	private static final String	GMT_PLUS = "GMT+"; 
	private static final String	GMT_MINUS = "GMT-";
	
	private static final int millisPerHour = 60 * 60 * 1000;
	private static final int millisPerMinute = 60 * 1000;
	
	private SimpleDateFormat	simpleDateFormat;
	private boolean				addTimeZoneGMTOffset = false;
	
	public SimpleCalendarFormatter(String simpleDateFormatPattern) {
		simpleDateFormat = new SimpleDateFormat(simpleDateFormatPattern);
	}
	
	public Object format(Object obj) {
		Calendar calendar = (Calendar)obj;
		// Setting the calendar makes the pattern show the time in this calendar's time zone
		// instead of the formatter's default zone.
		simpleDateFormat.setCalendar(calendar);
		String strFormatedTime = simpleDateFormat.format(calendar.getTime());
		if (isAddTimeZoneGMTOffset()) {
			strFormatedTime += " (" + extractTimeZoneInGmtOffsetFormat(calendar) +")";
		}
		return strFormatedTime;
	}

	/**
	 * Constructs a string of the provided calendar's raw GMT zone offset.
	 * E.g.: "GMT+05:00".
	 */
	private String extractTimeZoneInGmtOffsetFormat(Calendar calendar) {
		StringBuffer buffer = new StringBuffer();

		// ZONE_OFFSET is the raw offset without daylight saving. For example, -18000000 ms is made
		// positive and gives 5 hours, so the result is GMT-05:00.
		int value = calendar.get(Calendar.ZONE_OFFSET);
		
		if (value < 0) {
			buffer.append(GMT_MINUS);
			value = -value;
		} else {
			buffer.append(GMT_PLUS);
		}

		int num = value / millisPerHour;
		if (num < 10) { buffer.append('0'); }
		buffer.append(num);
		buffer.append(':');
	
		// The remainder gives the minutes. For example, 19800000 ms is 5 hours with 1800000 ms
		// left over, which is 30 minutes, so the result is GMT+05:30.
		num = (value % millisPerHour) / millisPerMinute;
		if (num < 10) { buffer.append('0'); }
		buffer.append(num);
		
		return buffer.toString();
	}
	
	/**
	 * Should we add GMT offset to the formated date string
	 */
	public boolean isAddTimeZoneGMTOffset() {
		return this.addTimeZoneGMTOffset;
	}

	public void setAddTimeZoneGMTOffset(boolean addTimeZoneGMTOffset) {
		this.addTimeZoneGMTOffset = addTimeZoneGMTOffset;
	}

}
