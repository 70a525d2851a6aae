package com.cydavik.cc.bl.query;

import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.node.NodeDatabaseHelper;
import com.cydavik.cc.bl.query.builder.QueryBuilder;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryRepository;
import com.cydavik.cc.bl.query.loader.QueryRepositoryFactory;
import com.cydavik.cc.bl.query.objects.Query;
import com.cydavik.cc.bl.query.objects.QueryDynamicSqlInputParamTypesCollection;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Each method looks up the definition, builds the query, and on SQLException re-fetches the
 * DataSource and retries once.
 */
public class QueryManagerBean implements SessionBean, QueryManager {
	
	private static final long serialVersionUID = 3691044287475693105L;

	private SessionContext mySessionCtx;
	
	private DataSource ds;
		
	private ApplianceDatabaseHelper databaseOperations;
	private NodeDatabaseHelper nodeOperations;

	/**
	 * Get collection of data that proper for this query.
	 */
	public QueryResult executeQuery(String acronym, 
				Collection inputParameters, 
				int firstResult, int maxResults) 
		throws QueryException {
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		// Static executeQuery variants reject dynamic definitions before any SQL runs.
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds, 
				inputParameters, firstResult, maxResults);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                // The cached ds is replaced for every later call on this bean, so one failure
                // refreshes the pool for all of them.
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds, 
                        inputParameters, firstResult, maxResults);
                
        		return query.execute();		        
            } catch (NamingException ne) {
            	// If the retry fails, the first SQLException is reported; the retry's own error is
            	// dropped.
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	public QueryResult executeQuery(String acronym, Map inputParameters, int firstResult, int maxResults) throws QueryException {
		
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds, 
				inputParameters, firstResult, maxResults);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds, 
                        inputParameters, firstResult, maxResults);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Get collection of data that is proper for this query
	 */
	public QueryResult executeQuery(String acronym, Collection inputParameters) throws QueryException {

		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds, inputParameters);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds, 
                        inputParameters);
                
    			return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Get collection of data that proper for this query.
	 */
	public QueryResult executeQuery(String acronym, Map inputParameters) throws QueryException {

		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds, inputParameters);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds, 
                        inputParameters);
                
    			return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Get collection of data that proper for this query without
	 * sending any input parameters.
	 */
	public QueryResult executeQuery(String acronym, 
					int firstResult, int maxResults) 
		throws QueryException {

		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds, firstResult, maxResults);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds, 
                        firstResult, maxResults);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Get collection of data that proper for this query.
	 */
	public QueryResult executeQuery(String acronym) throws QueryException {

		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if it the type of query call associated with dynamic query
		if (definition.isDynamic())	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
		
		// make query and execute the sql
		Query query = QueryBuilder.newQuery(definition, ds);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource(); 
            	// make query and execute the sql again.
                query = QueryBuilder.newQuery(definition, ds);
                
    			return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Get collection of data from the appliance database. In order to execute dynamic
	 * sql data, inner statement of the sql should be embedded into the query definition
	 * as an parameter for the calling query.
	 */
	public QueryResult executeDynamicQuery(String acronym, 
			Map dynamicParts,
			int firstResult, int maxResults) 
		throws QueryException {
	
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if this type of query is acceptible to run dynamic sql.
		if (definition.isDynamic() == false)	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_STATIC_NOT_DYNAMIC"));

		// make query and execute the sql
		Query query = QueryBuilder.newDynamicQuery(definition, ds, 
				dynamicParts, new ArrayList(), null,
				firstResult, maxResults);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource();
            	// make query and execute the sql again.
                query = QueryBuilder.newDynamicQuery(definition, ds, 
                        dynamicParts, new ArrayList(), null,
                        firstResult, maxResults);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}

	/**
	 * Get collection of data from the appliance database. In order to execute dynamic
	 * sql data, inner statement of the sql should be embedded into the query definition
	 * as an parameter for the calling query.
	 */
	public QueryResult executeDynamicQuery(String acronym, Map dynamicParts) throws QueryException {
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if this type of query is acceptible to run dynamic sql.
		if (definition.isDynamic() == false)	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_STATIC_NOT_DYNAMIC"));

		// make query and execute the sql
		Query query = QueryBuilder.newDynamicQuery(definition, ds, 
				dynamicParts, new ArrayList(), null);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource();
            	// make query and execute the sql again.
                query = QueryBuilder.newDynamicQuery(definition, ds, 
                        dynamicParts, new ArrayList(), null);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}

	/**
	 * Get collection of data from appliance database with dynamic sql embedded and input
	 * parameters and their proper sql types.
	 */
	public QueryResult executeDynamicQuery(String acronym, 
			Map dynamicParts,
			Collection inputParameters,
			QueryDynamicSqlInputParamTypesCollection sqlTypes) 
		throws QueryException {
		
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if this type of query is acceptible to run dynamic sql.
		if (definition.isDynamic() == false)	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_STATIC_NOT_DYNAMIC"));

		// make query and execute the sql
		Query query = QueryBuilder.newDynamicQuery(definition, ds, 
				dynamicParts, inputParameters, sqlTypes);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource();
            	// make query and execute the sql again.
                query = QueryBuilder.newDynamicQuery(definition, ds, 
                        dynamicParts, inputParameters, sqlTypes);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}

	/**
	 * Get collection of data from appliance database with dynamic sql embedded and input
	 * parameters and their proper sql types with limit result rows returned.
	 */
	public QueryResult executeDynamicQuery(String acronym, 
			Map dynamicParts,
			Collection inputParameters,
			QueryDynamicSqlInputParamTypesCollection sqlTypes,
			int firstResult, int maxResults) 
		throws QueryException {
		
		// get query definition from the query repository
		QueryRepository queryRepository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = queryRepository.findQueryDefinition(acronym);
		
		// check if this type of query is acceptible to run dynamic sql.
		if (definition.isDynamic() == false)	
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_STATIC_NOT_DYNAMIC"));

		// make query and execute the sql
		Query query = QueryBuilder.newDynamicQuery(definition, ds, 
				dynamicParts, inputParameters, sqlTypes,
				firstResult, maxResults);
		
		try {
			return query.execute();
		} catch (SQLException e) {
            // Catch for retry, for just in case sql DataSource is obsolete.
            try {
                ds = BeanHelper.getDataSource();
           	// make query and execute the sql again.
                query = QueryBuilder.newDynamicQuery(definition, ds, 
                        dynamicParts, inputParameters, sqlTypes,
                        firstResult, maxResults);
                
            	return query.execute();			        
            } catch (NamingException ne) {
            	throw new QueryException(e);	// throw original exception
            } catch (SQLException sqle) {
                throw new QueryException(e);    // throw original exception
            }
		}
	}
	
	/**
	 * Update locks are set on the builder and on both helpers, so all three paths agree.
	 */
	public void allowDatabaseUpdates() throws QueryException
	{
		QueryBuilder.allowUpdates();
		databaseOperations.lockUpdates(false);
		nodeOperations.lockUpdates(false);
	}
	
	public void denyDatabaseUpdates() throws QueryException
	{
		// Read-only mode blocks updates through the builder and both helpers.
		QueryBuilder.denyUpdates();
		databaseOperations.lockUpdates(true);
		nodeOperations.lockUpdates(true);
	}
	
	/**
	* Get SessionContext
	* @return mySessionCtx
	*/
	public SessionContext getSessionContext() {
		return mySessionCtx;
	}

	/**
	* Set SessionContext
	* @param ctx
	*/
	public void setSessionContext(SessionContext ctx) {
		mySessionCtx = ctx;

		try
		{
			// Dependencies are resolved when the context is set; lookup failure aborts bean setup
			// with EJBException.
			ds = BeanHelper.getDataSource();
			databaseOperations = BeanHelper.getApplianceDatabaseHelper();
			nodeOperations = BeanHelper.getNodeDatabaseHelper();
		} catch (Exception e)
		{
			throw new EJBException(e);
		}
	}

	/**
	* @see javax.ejb.SessionBean#ejbActivate()
	*/
	public void ejbActivate() {
	}

	/**
	* @see javax.ejb.SessionBean#ejbPassivate()
	*/
	public void ejbPassivate() {
	}

	/**
	* @see javax.ejb.SessionBean#ejbRemove()
	*/
	public void ejbRemove() {
	}

	public void ejbCreate() throws CreateException
	{
	}
}
