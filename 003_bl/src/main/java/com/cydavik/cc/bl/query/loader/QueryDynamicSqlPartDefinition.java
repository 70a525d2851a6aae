package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.exceptions.QueryPartOutOfIndexException;

import java.io.Serializable;
import java.util.Collection;

/**
 * Encapsulates dynamic SQL information for a query definition
 *
 */
public interface QueryDynamicSqlPartDefinition extends Serializable {
	/**
	 * 
	 * @return the default value of the dynamic SQL part, may be null
	 */
	public String getDefaultValue();
	
	/**
	 * @return a list of <tt>QueryParamFormatterDefinitions</tt>
	 */
	public Collection getFormatters();		
	
	/**
	 * 
	 * @return is the dynamic SQL part required? i.e. it must have a value
	 */
	public boolean isRequired();
	
	/**
	 * 
	 * @return the name of the dynamic SQL part
	 */
	public String getName();
	
	/**
	 * Transform the item using the formatter specified in the query configuration.
	 *
	 * @param value the parameter to format
	 * @return the formatted parameter
	 * @throws QueryFormatterException thrown if the item could not be formatted
	 * @throws QueryPartOutOfIndexException
	 */
	public Object getFormattedSqlPartValue(Object value) throws QueryFormatterException, QueryPartOutOfIndexException;

}
