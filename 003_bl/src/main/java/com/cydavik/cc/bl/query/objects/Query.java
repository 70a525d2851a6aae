package com.cydavik.cc.bl.query.objects;

import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;

import java.sql.SQLException;
import java.util.Collection;

/**
 * The Query interface defines the external
 * methods for a Query object. A Query object represents an executable unit of SQL commands, 
 * such as a parameterized stored procedure or a simple SQL query 
 * 
 * Its role is to encapsulate 2 essential functions:
 * <ul>
 * <li>Provide an API for query execution</li>
 * <li>Manage the building blocks of the execution and their configuration</li>
 * </ul>
 * 
 * The Query execution is simple:
 * <ol>
 * <li>fill in the input parameters<br>
 * <code>query.getInputParams()</code></li>  
 * <li>execute<br>
 * <code>query.execute() </code></li>
 * </ol>
 *
 * @see QueryResult
 * @see QueryResultRow
 * 
 */
public interface Query extends java.io.Serializable{
	
	/**
	 * Returns the SQL text this query runs. The interface does not say whether the text holds
	 * parameter placeholders or values already bound in.
	 */
	String getExecutionSql();
	
	/**
	 * This method will provide you with the internal query definition used by RB to execute the query
	 * 
	 * @return {@link QueryDefinition}
	 */
	public QueryDefinition getQueryDefinition();
	
	/**
	 * This method is the factory for executing the query
	 * 
	 * @return {@link QueryResult}
	 * @throws QueryException
	 * @throws SQLException
	 */
    public QueryResult execute() throws QueryException, SQLException;
    
    /**
     * This method will provide you input parameters to add values to
     * 
     * @return {@link Collection} - a collection of {@link QueryInputValuesParam} 
     */
    public Collection getInputParams();

    public void setInputParams(Collection input);   
    
    /**
     * Add a list of execution listeners to the query
     * Query execution listeners (QueryExecutionListener) will be called when a query is executed
     * QueryExecutionListener#startQueryStatementExecution will be called before the query execution and 
     * QueryExecutionListener#endQueryStatementExecution will be called when the query execution finished
     * 
     * @param listeners - a collection of listeners
     * @see QueryExecutionListener
     */
    public void addQueryExecutionListeners(Collection listeners);
    
    /**
     * Add a single execution listener to the query
     * Query execution listeners (QueryExecutionListener) will be called when a query is executed
     * QueryExecutionListener#startQueryStatementExecution will be called before the query execution and 
     * QueryExecutionListener#endQueryStatementExecution will be called when the query execution finished
     * 
     * @param listener - the listener to add
     * @see QueryExecutionListener
     */
    public void addQueryExecutionListener(QueryExecutionListener listener);
    
    /**
     * Removes a listener added through either add method, so it is no longer called on later
     * executions.
     */
    public void removeQueryExecutionListener(QueryExecutionListener listener);
}
