package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;

import java.util.Properties;

/**
 * 
 * Formats an input String into null.  Other objects are returned unchanged.
 * 
 */
public class StringToNullFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 3834033545596186933L;
    private Properties prop;

	@Override
	public void init(Properties environment) {		
        prop = environment;
	}

	/** Format a String input to null.
	 * 
	 * @param param the input object.  Only a non-null String returns null.
	 * @return null for a String input, else the input object
	 */
	@Override
	public Object format(Object param) throws QueryFormatterException {
		if ( param == null ) return null;
		
		// Every String, the empty one included, becomes null.
		if ( param instanceof String ) {
            return null;
        }
		else {
            // Non-String input is returned unchanged.
            return param;
        }
	}
}
