package com.cydavik.cc.bl.query.objects;

import com.cydavik.cc.bl.query.exceptions.QueryVetoException;

/**
 * QueryExecutionListener provides an interface for performing certain operations when a query is being executed.
 * An implementing class will be notified upon query execution
 * QueryExecutionListener can be used to:
 * <ol>
 * <li>Throw an exception (QueryVetoException) if a query should not be executed or,</li> 
 * <li>To perform auditing, logging or change the query parameters (or results)</li> 
 * </ol>
 *
 * @see Query#execute
 * 
 */
public interface QueryExecutionListener {
    
    /**
     * This method is called by the RB framework when a query is about to execute
     * 
     * @param query - The query that is to be execute
     * @throws QueryVetoException - if for any reason the execution should be vetoed
     */
    void startQueryStatementExecution(Query query) throws QueryVetoException;
    
    /**
     * This method is called when the query has terminated execution (successfuly or not)
     * 
     * @param success
     */
    void endQueryStatementExecution(boolean success);
}
