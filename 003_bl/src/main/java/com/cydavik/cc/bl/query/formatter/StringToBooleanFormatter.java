package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;

import java.util.Properties;

/**
 * 
 * Formats an input String into a java.lang.Boolean
 * 
 */
public class StringToBooleanFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 3690760604868425782L;
    private Properties prop;

	@Override
	public void init(Properties environment) {		
        prop = environment;
	}

	/** Format the input to a Boolean object.  Returns true if the string is "true" (ignoring case),
	 * else false.  Non-String input is converted through its toString() value.
	 * 
	 * @param param the input object
	 * 
	 * @return the Boolean
	 */
	@Override
	public Object format(Object param) throws QueryFormatterException {
		if ( param == null ) return null;
		
		// Only "true" in any case gives true; "yes", "1" or "" give false.
		if ( param instanceof String ) return Boolean.valueOf((String) param);
		else return Boolean.valueOf(param.toString());
	}
}
