package com.cydavik.cc.bl.query.loader;

import java.lang.reflect.Method;

/**
 * Encapsulates information for a query input parameter
 *
 */
public interface QueryInputParamDefinition extends QueryParamDefinition {
	/**
	 * @return the SQL type for the input parameter
	 */
	public String getJavaSQLType();
	
	/**
	 * SQL data types for input parameters in CallableStatement are set using
	 * setXXX methods. The information regarding this method for the
	 * java.sql.Types is available in this object.
	 * 
	 * @return the java.sql.Types set, prepared statement parameter
	 */
	public Method getSQLStatementSetMethod();
}
