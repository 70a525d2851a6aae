package com.cydavik.cc.bl.query.builder;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The class <code> QueryResultRowImpl </code> represent default implementation for
 * {@link QueryResultRow}.<br/>
 * <br/>
 *
 */
public class QueryResultRowImpl implements QueryResultRow {
	
	protected int columnCount = 0;
	/** Columns name to value */
	protected Map nameToValue = new HashMap();
	/** Index to name value */
	protected Map indexToName = new Hashtable();
	/** Index to column value */
	protected Map indexToValue = new HashMap();
	
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	 
	/** Serial */
	private static final long serialVersionUID = -1342459288197410542L;

	public QueryResultRowImpl() {
		super();
	}

	/**
	 * @param columnName
	 * @param columnValue
	 */
	public void addColumn(String columnName, Object columnValue) {
		// Both index maps are keyed by the same counter, so index i is the i-th column added.
		// Indexta is a Hashtable, so a null name throws here, before any map changes. Adding a
		// name twice keeps both indexes, but lookup by name then returns the later value.
		indexToName.put(new Integer(columnCount), columnName);
		nameToValue.put(columnName, columnValue);
		indexToValue.put(new Integer(columnCount), columnValue);
		++columnCount;
	}

	/**
	 * @param columnName
	 * @return the value of the column with the given name
	 */
	public Object getColumnValue(String columnName) throws QueryException {
		// Uses containsKey rather than a null check, so a column that holds a null value returns
		// null instead of throwing.
		if(!nameToValue.containsKey(columnName)) {
			if(logger.isEnabledFor(Priority.WARN))
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryResultRowImpl.LOG_GET_COLUMN_VALUE_UNABLE_TO_FIND_COLUMN_WITH_NAME_IN_QUERY_RESULT",
						new String[]{columnName}));
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryResultRowImpl.EXCEPTION_UNABLE_TO_FIND_COLUMN_WITH_NAME_IN_QUERY_RESULT",
					new String[]{columnName}));
		}
		return nameToValue.get(columnName);
	}

	/**
	 * @return the number of columns
	 */
	public int getColumnsCount() {
		return columnCount;
	}

	/**
	 * @param columnIndex
	 * @return the value of the column at the given index
	 */
	public Object getColumnValue(int columnIndex) throws QueryException {
		String columnName = (String)indexToName.get(new Integer(columnIndex));
		// Only indexes 0 to columnCount-1 have a name; any other index is logged and throws.
		if(columnName != null)
			return indexToValue.get(new Integer(columnIndex));
		else {
			if(logger.isEnabledFor(Priority.WARN))
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryResultRowImpl.LOG_GET_COLUMN_VALUE_UNABLE_TO_FIND_COLUMN_INDEX_IN_QUERY_RESULT",
						new Integer[]{new Integer(columnIndex)}));
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryResultRowImpl.EXCEPTION_UANBLE_TO_FIND_COLUMN_INDEX_IN_QUERY_RESULT",
					new Integer[]{new Integer(columnIndex)}));
		}
	}

	/**
	 * @param columnIndex
	 * @return the name of the column at the given index, or null
	 */
	public String getColumnName(int columnIndex) {
		// Unlike getColumnValue(int), an unknown index returns null here rather than throwing.
		return (String)indexToName.get(new Integer(columnIndex));
	}
	
	/**
	 * @return an unmodifiable map of column names to values
	 */
	public Map getNameValuePairs() {
		// Read-only view of the live map, so columns added later are visible through it.
		return Collections.unmodifiableMap(nameToValue);
	}

}
