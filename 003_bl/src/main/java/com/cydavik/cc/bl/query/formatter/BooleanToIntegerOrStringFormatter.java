/*
 * Maps Boolean values, and strings equal to "true" or "false" ignoring case, to Integer 1 or 0.
 * Any other non-null value is returned as its toString text, so format never throws.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;

import java.util.Properties;

public class BooleanToIntegerOrStringFormatter implements QueryParamFormatter {

    /** Serial */
	private static final long serialVersionUID = 3906084559777838385L;

    public void init( Properties environment ) {
    }

    public Object format( Object val ) throws QueryFormatterException {        
        if ( val == null ) {
            return null;
        }
        
        if (val instanceof Boolean) {
        	if (((Boolean)val).booleanValue())
        		return new Integer(1);
        	else
        		return new Integer(0);
        } else if (val instanceof String) {
        	// For example, "False" gives 0, while "yes" matches neither branch and is returned as
        	// the string "yes".
        	if ("TRUE".equalsIgnoreCase((String)val))
        		return new Integer(1);
        	else if ("FALSE".equalsIgnoreCase((String)val))
        		return new Integer(0);
        }
        
        return val.toString();
    }


}
