/*
 * Describes the indexed bean properties, their matching column names and their JDBC types.
 */
package com.cydavik.cc.bl.beanstore.interfaces;

public interface DataIndex {

	String getColumnNameByPropertyExpr(String propertyExpression);

	String[] getPropertyExpressions();

	String[] getColumnNames();

	int[] getJdbcTypes();

}
