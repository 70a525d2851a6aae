package com.cydavik.cc.bl.query.objects;

import java.io.Serializable;
import java.util.Collection;

/**
 * This interface provides the Query execution result<br><br>
 * 
 * In most cases, the resultRows param will hold a collection of records (refer to {@link QueryResultRow}<br>
 * but in update and insert queries, the result rows collection may be empty
 * 
 * @see QueryResultRow<br>
 */
public interface QueryResult extends Serializable{
	
	
    /**
     * Returns the SQL that produced this result.
     */
    public String getSQL();
    
    /**
     * Returns the number of rows changed by an update or insert query. Select queries may also
     * return a result whose row collection is empty.
     */
    public int getUpdatedRows();
    
	/**
	 * Returns a collection of QueryResultRow objects. It may be empty for update and insert
	 * queries.
	 */
	public Collection<QueryResultRow> getResultRows();

    public void setUpdatedRows(int count);

    public void addRow(QueryResultRow row);
	
}
