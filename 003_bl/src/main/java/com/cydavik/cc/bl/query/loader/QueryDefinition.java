package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.exceptions.QueryParamOutOfIndexException;
import com.cydavik.cc.bl.query.exceptions.QueryPartOutOfIndexException;

import java.io.Serializable;
import java.util.Collection;

/**
 * Encapsulates information for a query definition
 *
 */
public interface QueryDefinition extends Serializable {
	/**
	 * @return the query identifier 
	 */
	public String getId();
	
	
	/**
	 * @return the dynamic SQL definition
	 */
	public QueryDynamicSqlDefinition getDynamicSqlDefinition();
	
	/**
	 * @return is this a dynamic query?
	 */
	public boolean isDynamic();
	
	/**
	 * @return the query string
	 */
	public String getSql();
	
	/**
	 * @return a list of <tt>QueryInputParamDefinitions</tt>
	 */
	public Collection getInputParamDefinitions();
	
	/**
	 * 
	 * @return a list of <tt>QueryOutputParamDefinitions</tt>
	 */
	public Collection getOutputParamDefinitions();
	
	/**
	 * 
	 * @param index the parameter index in the SQL query
	 * @return the parameter definition or null if not found
	 * @throws QueryParamOutOfIndexException
	 */
	public QueryInputParamDefinition getInputParamDefinition(int index) throws QueryParamOutOfIndexException;
	
	/**
	 * 
	 * @param index the parameter index in the SQL query
	 * @return the parameter definition or null if not found
	 * @throws QueryParamOutOfIndexException
	 */
	public QueryOutputParamDefinition getOutputParamDefinition(int index) throws QueryParamOutOfIndexException;
	
	/**
	 * Transform the item using the formatter specified in the query configuration.
	 *
	 * @param paramIndex the parameter index in the query
	 * @param value the parameter to format
	 * @return the formatted parameter
	 * @throws QueryFormatterException thrown if the item could not be formatted
	 * @throws QueryParamOutOfIndexException
	 */
	public Object getFormattedInputValue(int paramIndex, Object value) 
		throws QueryFormatterException, QueryParamOutOfIndexException;
	
	/**
	 * Transform the item using the formatter specified in the query configuration.
	 *
	 * @param paramIndex the parameter index in the query
	 * @param value the parameter to format
	 * @return the formatted parameter
	 * @throws QueryFormatterException thrown if the item could not be formatted
	 * @throws QueryParamOutOfIndexException
	 */
	public Object getFormattedOutputValue(int paramIndex, Object value) 
		throws QueryFormatterException, QueryParamOutOfIndexException;
	
	/**
	 * 
	 * @param index the parameter index in the parameter definition collection
	 * @return the name or null if not found
	 * @throws QueryParamOutOfIndexException
	 */
	public String getInputParamName(int index) throws QueryParamOutOfIndexException;
	
	/**
	 * 
	 * @param index the parameter index in the parameter definition collection
	 * @return the name or null if not found
	 * @throws QueryParamOutOfIndexException
	 */
	public String getOutputParamName(int index) throws QueryParamOutOfIndexException;
	
	/**
	 * Formats a value for the dynamic SQL part at sqlPartIndex, throwing
	 * QueryPartOutOfIndexException when that index has no part.
	 */
	public Object getFormattedSqlPartValue(int sqlPartIndex, Object value) 
			throws QueryFormatterException, QueryPartOutOfIndexException;
}
