package com.cydavik.cc.bl.query;

import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryDynamicSqlInputParamTypesCollection;
import com.cydavik.cc.bl.query.objects.QueryResult;

import java.util.Collection;
import java.util.Map;

/**
 * Static query calls must name non-dynamic definitions and dynamic calls dynamic ones; a mismatch
 * throws QueryException.
 */
public interface QueryManager {
    // the executeQuery call for a batch of input param
    QueryResult executeQuery(String queryId, Collection inputParams, int startIndex, int endIndex) throws QueryException;
	
	// the executeQuery call with a map of input params
    QueryResult executeQuery(String queryId, Map inputParams, int startIndex, int endIndex) throws QueryException;
    
    // the executeQuery call for a batch of input param
    QueryResult executeQuery(String queryId, Collection inputParams) throws QueryException;
    
	// the executeQuery call with a map of input params
    QueryResult executeQuery(String queryId, Map inputParams) throws QueryException;
	
	/**
	 * No input parameters; startIndex and endIndex limit the rows returned.
	 */
	QueryResult executeQuery(String queryId, int startIndex, int endIndex) throws QueryException;
	
	QueryResult executeQuery(String queryId) throws QueryException;
    
    // executeDynamicQuery call with dynamic sql part
    QueryResult executeDynamicQuery(String queryId, Map dynamicSqlParts, int startIndex, int endIndex) throws QueryException;

    // executeDynamicQuery call with dynamic sql part
    QueryResult executeDynamicQuery(String queryId, Map dynamicSqlParts) throws QueryException;
    
    // the executeDynamicQuery call that will accept an extra array of input params
    QueryResult executeDynamicQuery(String queryId, Map dynamicSqlParts, Collection inputParam, QueryDynamicSqlInputParamTypesCollection inputParamTypes, int startIndex, int endIndex) throws QueryException;
    
	// the executeDynamicQuery call that will accept an extra array of input params
    QueryResult executeDynamicQuery(String queryId, Map dynamicSqlParts, Collection inputParams, QueryDynamicSqlInputParamTypesCollection inputParamTypes) throws QueryException;    
    
    /**
     * Allow all database updates within this JVM 
     * @throws QueryException
     */
    public void allowDatabaseUpdates() throws QueryException;
    
    /**
     * Deny all database updates within this JVM.  
     * By denying database updates, we can ensure the node to be read only.
     * @throws QueryException
     */
    public void denyDatabaseUpdates() throws QueryException;
    
}
