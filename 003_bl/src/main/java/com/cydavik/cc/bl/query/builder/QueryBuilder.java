/*
 * Creates query objects for a definition and data source, with optional row bounds, positional
 * inputs, named inputs or dynamic SQL parts and their input types. Every query built here is
 * handed the shared static listener collection, which holds an update-veto listener from class
 * load. Named inputs are turned into a positional list in the order the definition declares its
 * parameters. allowUpdates and denyUpdates flip the veto listener's flag, which it reads each time
 * a statement starts.
 */
package com.cydavik.cc.bl.query.builder;

import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.exceptions.QueryVetoException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryInputParamDefinition;
import com.cydavik.cc.bl.query.objects.Query;
import com.cydavik.cc.bl.query.objects.QueryDynamicSqlInputParamTypesCollection;
import com.cydavik.cc.bl.query.objects.QueryExecutionListener;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

public class QueryBuilder {
	
	// Rejects INSERT/UPDATE/DELETE statements while updates are denied
	private static final class QueryUpdateVetoListener implements QueryExecutionListener{
		/**
		 * Starts false, so statements are allowed until denyUpdates is called; reads and writes of
		 * this flag go through the listener's synchronized methods.
		 */
		private boolean stopUpdates = false;
		
		public synchronized void startQueryStatementExecution(Query query)
				throws QueryVetoException {
			if(stopUpdates){
				// Trimming and upper-casing let " delete from t" match too; only the leading
				// keyword is tested, so a statement such as "select ..." always passes.
				String sql = query.getExecutionSql().trim().toUpperCase();
				if(sql.startsWith("INSERT") || sql.startsWith("UPDATE") || sql.startsWith("DELETE")){
					throw new QueryVetoException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"));
				}
			}
		}
		
		/**
		 * Nothing to do here, because the veto keeps no per-statement state.
		 */
		public void endQueryStatementExecution(boolean passStatus) {
			
		}
		
		public synchronized void allowUpdates(){
			stopUpdates = false;
		}
		
		public synchronized void denyUpdates(){
			stopUpdates = true;
		}
	}

	/**
	 * Static and shared: the same collection is passed to every query this class creates, and add
	 * and remove calls change it for all later builds.
	 */
	private static Collection queryListeners = new ArrayList();
	private static final QueryUpdateVetoListener queryUpdateVetoListener = new QueryUpdateVetoListener();
	static{
		// Registered at class load so that even the first query built gets the veto listener.
		queryListeners.add(queryUpdateVetoListener);
	}
	
	public static Query newQuery(QueryDefinition definition, DataSource ds, Collection input, int queryStartIndex, int queryEndIndex) throws QueryException{
		// The start and end indexes go to the constructor unchanged; their meaning is up to
		// QueryImpl.
		QueryImpl result = new QueryImpl(definition, ds, queryStartIndex, queryEndIndex);
		result.addQueryExecutionListeners(queryListeners);
		// Values are positional and are used in the order the collection iterates.
		result.setInputParams(input);
		return result;
	}

	public static Query newQuery(QueryDefinition definition, DataSource ds, Collection input) throws QueryException{
		QueryImpl result = new QueryImpl(definition, ds);
		result.addQueryExecutionListeners(queryListeners);
		result.setInputParams(input);
		return result;
	}

	public static Query newQuery(QueryDefinition definition, DataSource ds, int queryStartIndex, int queryEndIndex) throws QueryException{
		QueryImpl result = new QueryImpl(definition, ds, queryStartIndex, queryEndIndex);
		result.addQueryExecutionListeners(queryListeners);
		return result;
	}
	
	public static Query newQuery(QueryDefinition definition, DataSource ds) throws QueryException{
		QueryImpl result = new QueryImpl(definition, ds);
		result.addQueryExecutionListeners(queryListeners);
		return result;
	}

	public static Query newQuery(QueryDefinition definition, DataSource ds, Map inputMap, int queryStartIndex, int queryEndIndex) throws QueryException{
		QueryImpl result = new QueryImpl(definition, ds, queryStartIndex, queryEndIndex);
		result.addQueryExecutionListeners(queryListeners);
		// A null or empty map leaves the inputs unset, even if the definition declares parameters;
		// a non-empty map must have every declared name, and extra keys are ignored. Example: with
		// parameters [a, b], the map {b=2, a=1, c=3} gives the list [1, 2].
		if(inputMap != null && !inputMap.isEmpty()){
			Collection inputParams = new ArrayList();
			Iterator i = definition.getInputParamDefinitions().iterator();
			while(i.hasNext()){
				QueryInputParamDefinition param = (QueryInputParamDefinition) i.next();
				if(param.getName() == null)
					throw new QueryException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_PARAM_DOES_NOT_HAVE_NAME_ATTRIBUTE_IN_QUERY_WITH_ID", 
									new String[]{definition.getId()}));
				// Testing containsKey rather than get() != null means a name mapped to null is
				// accepted and adds null at that position.
				if(!inputMap.containsKey(param.getName()))
					throw new QueryException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_INPUT_PARAM_FOR_QUERY_WITH_ID_DOES_NOT_CONTAINS_KEY", 
									new String[]{definition.getId(), param.getName()}));
				Object obj = inputMap.get(param.getName());
				inputParams.add(obj);
			}
			result.setInputParams(inputParams);
		}
		return result;
	}

	/**
	 * Same name-to-position mapping as the overload above, but without row bounds.
	 */
	public static Query newQuery(QueryDefinition definition, DataSource ds, Map inputMap) throws QueryException{
		QueryImpl result = new QueryImpl(definition, ds);
		result.addQueryExecutionListeners(queryListeners);
		if(inputMap != null && !inputMap.isEmpty()){
			Collection inputParams = new ArrayList();
			Iterator i = definition.getInputParamDefinitions().iterator();
			while(i.hasNext()){
				QueryInputParamDefinition param = (QueryInputParamDefinition) i.next();
				if(param.getName() == null)
					throw new QueryException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_PARAM_DOES_NOT_HAVE_NAME_ATTRIBUTE_IN_QUERY_WITH_ID", 
									new String[]{definition.getId()}));
				if(!inputMap.containsKey(param.getName()))
					throw new QueryException(CommandCenterCoreMessages.
							getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_INPUT_PARAM_FOR_QUERY_WITH_ID_DOES_NOT_CONTAINS_KEY", 
									new String[]{definition.getId(), param.getName()}));
				Object obj = inputMap.get(param.getName());
				inputParams.add(obj);
			}
			result.setInputParams(inputParams);
		}
		return result;
	}
	/**
	 * The dynamic parts go to the constructor, while the inputs and their type collection are set
	 * afterwards on the created query.
	 */
	public static Query newDynamicQuery(QueryDefinition definition, DataSource ds, Map dynamicParts, Collection inputParams, QueryDynamicSqlInputParamTypesCollection typeCollection, int queryStartIndex, int queryEndIndex) throws QueryException {
		QueryImpl result = new QueryImpl(definition, ds, dynamicParts, queryStartIndex, queryEndIndex);
		result.addQueryExecutionListeners(queryListeners);
		result.setInputParams(inputParams);
		result.setDynamicInputTypes(typeCollection);
		return result;
	}
	
	public static Query newDynamicQuery(QueryDefinition definition, DataSource ds, Map dynamicParts, Collection inputParams, QueryDynamicSqlInputParamTypesCollection typeCollection) throws QueryException {
		QueryImpl result = new QueryImpl(definition, ds, dynamicParts);
		result.addQueryExecutionListeners(queryListeners);
		result.setInputParams(inputParams);
		result.setDynamicInputTypes(typeCollection);
		return result;
	}
	
	public static void addQueryExecutionListener(QueryExecutionListener listener){
		queryListeners.add(listener);
	}
	
	// The built-in veto listener can never be removed
	public static void removeQueryExecutionListener(QueryExecutionListener listener){
		// The check compares references, so only the built-in instance itself is protected from
		// removal.
		if(queryUpdateVetoListener != listener)
			queryListeners.remove(listener);
		
	}	

	/**
	 * This locks the QueryBuilder class; the flag itself is guarded by the listener's own lock.
	 */
	public static synchronized void allowUpdates(){
		queryUpdateVetoListener.allowUpdates();
	}
	
	public static synchronized void denyUpdates(){
		queryUpdateVetoListener.denyUpdates();
	}
}
