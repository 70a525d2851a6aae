package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 
 * Formats an input {@link java.util.Date} object to an SQL timestamp ({@link java.sql.Timestamp}).
 * Input must be a java.util.Date object or a String, which is passed through unchanged.  This
 * formatter also formats null Date objects to null.
 * 
 */
public class DateToTimestampExFormatter implements QueryParamFormatter {
	private Properties prop;
	
	private static final long serialVersionUID = -3708114417901530907L;

	@Override
	public void init(Properties environment) {
		prop = environment;
	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		// Null maps to null so the parameter binds as SQL NULL.
		if ( param == null ) return null;
		
		if ( param instanceof Date ) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) param);
			// The Timestamp gets the same epoch milliseconds as the input Date.
			return new Timestamp(calendar.getTimeInMillis());
		} else if ( param instanceof String ){
            // A String is passed through untouched, for example a literal the database parses
            // itself.
            return param;
        } else {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.DateToTimestampExFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_DATE_OR_STRING"));
		}
	}

}
