package com.cydavik.cc.bl.query.loader;

import java.io.Serializable;
import java.util.Collection;

/**
 * Encapsulates dynamic SQL information for a query definition
 *
 */
public interface QueryDynamicSqlDefinition extends Serializable {
	/**
	 * @return a collection of QueryDynamicSqlPartDefinition
	 */
	public Collection getQueryParts();		
}
