package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 
 * Formats an input {@link java.util.Date} object to an SQL time ({@link java.sql.Time}).
 * Input date must be a java.util.Date object.  This formatter also formats
 * null Date objects to null.
 * 
 */
public class DateToTimeFormatter implements QueryParamFormatter {
	private Properties prop;
	
	private static final long serialVersionUID = -127341450713989844L;

	@Override
	public void init(Properties environment) {
		prop = environment;
	}

	@Override
	public Object format(Object param) throws QueryFormatterException {
		// Null maps to null; any other non-Date input fails below.
		if ( param == null ) return null;
		
		if ( param instanceof Date ) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) param);
			// The Calendar round trip keeps the instant, so the Time still carries the date part
			// in its milliseconds.
			return new Time(calendar.getTimeInMillis());
		} else {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.DateToTimeFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_DATE"));
		}
	}

}
