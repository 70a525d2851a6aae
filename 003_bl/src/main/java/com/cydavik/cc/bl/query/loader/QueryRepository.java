package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.exceptions.QueryNotFoundException;

import java.io.Serializable;
import java.util.Collection;

/**
 * Encapsulates the complete set of query definitions
 *
 */
public interface QueryRepository extends Serializable{
	/**
	 * @return a list of <tt>QueryDefinitions</tt>
	 */
	public Collection getQueries();
	
	/**
	 * 
	 * @param id the query identifier
	 * @return the query definition
	 * @throws QueryNotFoundException
	 */
	public QueryDefinition findQueryDefinition(String id) throws QueryNotFoundException;
}
