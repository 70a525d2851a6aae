package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.QueryParamFormatter;

import java.io.Serializable;
import java.util.Properties;

/**
 * The base interface define basic configuration information for a QueryFormatter
 *
 */
public interface QueryParamFormatterDefinition extends Serializable {
	/**
	 * @return the formatter class
	 */
	public String getFormatterClass();
	
	/**
	 *	Each formatter can have a separate environment. A container where
	 *  formatter environment are stored is provided for each formatter.
	 *   
	 * @return properties
	 */
	public Properties getEnvironment();

	public QueryParamFormatter getFormatter() throws QueryFormatterException;
}
