package com.cydavik.cc.bl.beanstore.config;

/**
 * One indexed property: the bean property expression, the data table column holding its value
 * and the column's JDBC type (java.sql.Types).
 */
public class IndexItem {

	/**
	 * Index compares this with equals, so it should be set before the item is added.
	 */
	private String propertyExpression;

	private String columnName;

	/**
	 * Stays 0 until set, and 0 is java.sql.Types.NULL.
	 */
	private int jdbcType;

	public String getPropertyExpression() {
		return propertyExpression;
	}

	public void setPropertyExpression(String propertyExpression) {
		this.propertyExpression = propertyExpression;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getJdbcType() {
		return jdbcType;
	}

	public void setJdbcType(int jdbcType) {
		this.jdbcType = jdbcType;
	}
}
