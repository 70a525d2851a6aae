/*
 * Formats dates as year-month-day hour:minute:second text with one shared formatter.
 */
package com.cydavik.cc.bl.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateToStringConverter {
	
	static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	static final String pattern = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe.
	 */
	public static synchronized String convert(Date date){
		return formatter.format(date);
	}

}
