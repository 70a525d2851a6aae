/*
 * Maps a Boolean parameter to Integer 1 for true and 0 for false. Null passes through as null, and
 * any other type raises a QueryFormatterException. The environment given to init is ignored.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Properties;

public class BooleanToIntegerFormatter implements QueryParamFormatter {

    /* Serial */
	private static final long serialVersionUID = 3257008743827716150L;

    public void init( Properties environment ) {
    }

    public Object format( Object val ) throws QueryFormatterException {        
        if ( val == null ) {
            return null;
        }
        
        // Only a Boolean instance is accepted. For example, the String "true" is rejected below
        // rather than converted.
        if (val instanceof Boolean) {
        	if (((Boolean)val).booleanValue())
        		return new Integer(1);
        	else
        		return new Integer(0);
        }
        
        throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BooleanToIntegerFormatter.EXCEPTION_UNABLE_TO_HANDLE_QUERY_PARAM_FORMATTING"));
    }


}
