package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * 
 * Formats an input java.util.Date object to an SQL time ({@link java.sql.Time}). Input must be
 * a java.util.Date object or a String, which is passed through unchanged. This formatter also
 * formats null Date objects to null.
 * 
 */
public class DateToTimeExFormatter implements QueryParamFormatter {
	private Properties prop;
	
	private static final long serialVersionUID = 6179292559168219231L;

	@Override
	public void init(Properties environment) {
		prop = environment;
	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		// Null passes through so a formatter chain can bind SQL NULL.
		if ( param == null ) return null;
		
		if ( param instanceof Date ) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) param);
			// The Calendar step keeps the instant unchanged, so the Time holds the full epoch
			// milliseconds, date part included.
			return new Time(calendar.getTimeInMillis());
		} else if ( param instanceof String ){
            // A String is returned as is, unparsed, so the statement receives text rather than a
            // Time.
            return param;
        } else {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.DateToTimeExFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_DATE_OR_STRING"));
		}
	}

}
