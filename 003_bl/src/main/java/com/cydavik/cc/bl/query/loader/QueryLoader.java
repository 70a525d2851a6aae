package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.loader.exceptions.QueryLoaderException;

/**
 * General interface defines the basic task available to a QueryRepository loader
 *
 */
public interface QueryLoader {
	/**
	 * The query loader should not be accessed until this method is called.
	 * Its purpose is to initialize mandatory data objects
	 * @throws QueryLoaderException 
	 */
	public void init() throws QueryLoaderException;
	
	/**
	 * The query loader should provide a method to reload the query repository
	 * when it is needed (e.g. storage source data changes)
	 * @throws QueryLoaderException 
	 */
	public void reload() throws QueryLoaderException;
	
	/**
	 * @return the query repository
	 * @throws QueryLoaderException 
	 */
	public QueryRepository getRepository() throws QueryLoaderException;
	
	/**
	 * Clean up routine that should destroy any objects still being used
	 */
	public void destroy();

	public String toXML() throws QueryLoaderException;
}
