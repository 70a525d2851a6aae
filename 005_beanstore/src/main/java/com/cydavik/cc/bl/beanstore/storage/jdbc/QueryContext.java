/*
 * Derives SQL text for one data table from a DataIndex: column lists and placeholders for insert
 * and update statements, select and delete by id, and quoting of string constants. Most results
 * are built on first request and cached in fields. Column, property and type details are read from
 * the index.
 */
package com.cydavik.cc.bl.beanstore.storage.jdbc;

import com.cydavik.cc.bl.beanstore.interfaces.DataIndex;

import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.regex.Pattern;

public class QueryContext {
	
	private static final String GET_STORAGE_ITEM_QUERY = "SELECT id, class, data FROM {0} WHERE id = ?";
	private static final String DELETE_STORAGE_ITEM_DATA_QUERY = "DELETE FROM {0} WHERE id = ?";
	
	private String indexNames;
	private Object[] insertQueryFormatParameters;
	private String getStorageItemQuery; 
	private String deleteStorageItemDataQuery;
	/**
	 * Matches each single quote, and escapeConstant replaces every match with two.
	 */
	private Pattern pattern = Pattern.compile("'");
	
	private String dataTableName;
	private DataIndex index;
	private String[] jdbcTypes;
	
	public QueryContext(DataIndex index, String dataTableName) {
		this.index = index;
		this.dataTableName = dataTableName;
	}
	
	public String getDataTableName() {
		return this.dataTableName;
	}
	
	public String[] getColumnNames() {
		return index.getColumnNames();
	}
	
	public String[] getPropertiesNames() {
		return index.getPropertyExpressions();
	}
	
	public String[] getJdbcTypes() {
		if(jdbcTypes == null) {
			int[] intTypes = index.getJdbcTypes();
			jdbcTypes = new String[intTypes.length];
			// Each code becomes a name through JdbcTypeHelper, so an unknown code shows up as
			// "VARCHAR".
			for(int i = 0, n = jdbcTypes.length; i < n; ++i) jdbcTypes[i] = JdbcTypeHelper.getJdbcTypeByInt(intTypes[i]);
		}
		return jdbcTypes;
	}
	
	public int[] getJdbcTypesAsIntArray() {
		return index.getJdbcTypes();
	}
	
	public String getColumnByPropertyName(String property) {
		String columnName = index.getColumnNameByPropertyExpr(property);
		// An unindexed property raises an unchecked InvalidParameterException instead of returning
		// null.
		if(columnName == null) throw new InvalidParameterException("Property "+property+" is not indexed!");
		return columnName;
	}
	
	public String escapeConstant(String constant) {	
		// For example, O'Brien becomes O''Brien.
		String escaped = pattern.matcher(constant).replaceAll("''");
		//count number of trailing backslashes
		//if the number of trailing backslashes is odd backslash must be escaped
		//it must be done because we wrap '...here...' escaped constant in quotes when quering 
		StringBuffer escapedBuffer = new StringBuffer(escaped);
		int index = escapedBuffer.length()-1;
		int endBackslashCount = 0;
		while(index >= 0 && escapedBuffer.charAt(index) == '\\') {
			++endBackslashCount;
			--index;
		}
		// For example, a\ has one trailing backslash and becomes a\\, while a\\ is left as it is.
		if(endBackslashCount % 2 == 1) escapedBuffer.append('\\');
		return escapedBuffer.toString();
	}	
	
	public String getIndexFieldNamesForUpdateQuery() {
		if(indexNames == null) {
			StringBuffer buf = new StringBuffer();
			String[] columns = getColumnNames();
			for (int i = 0; i < columns.length ; i++) {
				// Every column gets a trailing comma, so columns a and b give "a=?,b=?,", ending
				// with a comma.
				buf.append(columns[i]).append("=?,");
			}
			indexNames = buf.length() == 0 ? "" : buf.toString();
		}
		return indexNames;
	}	

	public String formatColumnsForInsertQuery(MessageFormat format) {
		if(insertQueryFormatParameters == null) {
			StringBuffer colBuf = new StringBuffer();
			StringBuffer qmBuf = new StringBuffer();
	        String[] columns = getColumnNames();
	        for (int i = 0; i < columns.length ; i++) {
	        		colBuf.append(columns[i]).append(',');
	        		qmBuf.append("?,");
	        }
	        String columnDefs = colBuf.length() == 0?"":colBuf.toString(); 
	        String qMarks = qmBuf.length() == 0?"":qmBuf.toString(); 
			
			// Arguments {0}, {1} and {2} are the table name, the column list and the placeholders,
			// each list ending in a comma. For table t with columns a and b they are t, "a,b," and
			// "?,?,".
			insertQueryFormatParameters = new Object[]{getDataTableName(),columnDefs,qMarks};
		}
		// The arguments are cached but the format is applied on every call, so different templates
		// reuse the same arguments.
		return format.format(insertQueryFormatParameters);
	}
	
	public String getGetStorageItemQuery() {
		if(getStorageItemQuery == null) {
			// The table name goes into the SQL unquoted, while the id stays a ? to be bound later.
			getStorageItemQuery = MessageFormat.format(GET_STORAGE_ITEM_QUERY,new Object[]{getDataTableName()});
		}
		return getStorageItemQuery;
	}
	
	public String getDeleteStorageItemDataQuery() {
		if(deleteStorageItemDataQuery == null) {
			deleteStorageItemDataQuery = MessageFormat.format(DELETE_STORAGE_ITEM_DATA_QUERY,new Object[]{getDataTableName()});
		}
		return deleteStorageItemDataQuery;
	}
}
