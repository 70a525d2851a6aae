package com.cydavik.cc.bl.query.loader;

import java.lang.reflect.Method;

/**
 * Encapsulates information for a query output parameter
 *
 */
public interface QueryOutputParamDefinition extends QueryParamDefinition {
	/**
	 * SQL data types for output parameters are set using private class methods.
	 * These private class methods are encapsulated in this class. For more
	 * information on output parameters refer to
	 * 
	 * com.cydavik.cc.bl.query.formatter.interfaces.QueryFormatter
	 * 
	 * @return the java.sql.Types set, prepared statement parameter or null
	 *         if there are no predefined data types (so a custom method
	 *         should be implemented)
	 */
	public Method getSQLResultSetGetMethod();

	public String getGetMethodName();

	public String toXML(String newLinePrefix);		
}
