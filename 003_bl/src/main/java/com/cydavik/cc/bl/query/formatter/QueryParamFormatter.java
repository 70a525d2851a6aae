package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;

import java.io.Serializable;
import java.util.Properties;

/**
 * 
 * Interface to be implemented for custom query parameter formatting before
 * setting the value in the prepared statement.
 *
 */
public interface QueryParamFormatter extends Serializable {

	/** Initialize query parameter formatter
	 * 
	 * @param environment
	 */
	public void init(final Properties environment);
	
	/** format the query parameter
	 * 
	 * @param param query parameter object
	 * @return the formatted query param object.  Can return null if
	 * 	the formatter does not handle input object or if null is used as input.
	 * @throws QueryFormatterException
	 */
	public Object format(Object param) throws QueryFormatterException;
}
