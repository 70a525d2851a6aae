package com.cydavik.cc.bl.query.objects;

import com.cydavik.cc.bl.query.exceptions.QueryException;

import java.io.Serializable;
import java.util.Map;

/**
 * The QueryResultRow interface defines the external
 * methods for a QueryResultRow object. This interface provides means to add, get result values
 * and the structure related infomration for a single result object
 */
public interface QueryResultRow extends Serializable {

	/**
	 * 
	 * @param nameOrAlias
	 * @param value
	 */
	public void addColumn(String nameOrAlias, Object value);
	
	/**
	 * 
	 * @param nameOrAlias
	 * @return
	 * @throws QueryException
	 */
	public Object getColumnValue(String nameOrAlias) throws QueryException;

	/**
	 * 
	 * @return int containing the current amount of columns
	 */
	public int getColumnsCount();
	
	/**
	 * 
	 * @param index
	 * @return
	 * @throws QueryException
	 */
	public Object getColumnValue(int index) throws QueryException;

	/**
	 * Returns the name or alias of the column at the given index, using the same indexing as
	 * getColumnValue(int).
	 */
	public String getColumnName(int index);
		
	/*
	 * Return a map of name-value pairs
	 */
	public Map getNameValuePairs();	

}
