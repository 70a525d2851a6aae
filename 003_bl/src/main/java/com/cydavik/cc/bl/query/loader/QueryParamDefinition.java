package com.cydavik.cc.bl.query.loader;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base interface encapsulates information for a query input or output parameter 
 *
 */
public interface QueryParamDefinition extends Serializable {
	/**
	 * @return the parameter name
	 */
	public String getName();
	
	/**
	 * @return a list of <tt>QueryParamFormatterDefinitions</tt>
	 */
	public Collection getFormatters();
}
