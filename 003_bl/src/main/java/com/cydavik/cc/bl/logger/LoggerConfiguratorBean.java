/*
 * Keeps log4j appender options and the log threshold in database rows and reloads logging from
 * them. Every read and write runs a named static query through executeQuery, using the datasource
 * that setSessionContext looks up, so the container must call setSessionContext before any
 * business method. Each setter writes its rows first and then calls configure, so new values take
 * effect only after the writes succeed. On a failed write or reload the setters mark the container
 * transaction rollback-only and rethrow, so a partly applied change is not committed.
 */
package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.logger.configurator.DBConfigurator;
import com.cydavik.cc.bl.logger.exceptions.LoggerConfiguratorException;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderOptions;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderOptions;
import com.cydavik.cc.bl.query.builder.QueryBuilder;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryRepository;
import com.cydavik.cc.bl.query.loader.QueryRepositoryFactory;
import com.cydavik.cc.bl.query.objects.Query;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Logger configurator bean.
 *
 * Reads and updates the log4j appender options and the log threshold stored
 * in the database and reloads the logging configuration.
 */
public class LoggerConfiguratorBean implements SessionBean
{
	private static final long serialVersionUID = 3257286941644240946L;

	/**
	 * Used only to mark the current transaction rollback-only when a write or reload fails.
	 */
	private SessionContext mySessionCtx;

	/**
	 * Reference to the datasource instance used to query the database
	 */
	private DataSource ds;

	/**
	 * Rebuilds the logging setup from the database through DBConfigurator, passing the datasource
	 * held by this bean and null as the second argument; the setters call it after their updates
	 * so new values take effect.
	 */
	public void configure() throws LoggerConfiguratorException {
		DBConfigurator.configure(ds, null);
	}

	/**
	 * Delegates straight to DBConfigurator and does not touch the datasource.
	 */
	public String dumpCurrentConfiguration( String fromLoger ) throws LoggerConfiguratorException {
	    return DBConfigurator.dumpCurrentConfiguration(fromLoger);
	}

	public SysLogAppenderConfiguration getSysLogConfiguration() throws LoggerConfiguratorException
	{
	    // An appender name with no rows comes back as an empty Properties object rather than an
	    // error, so the options set on the DTO may be empty.
	    Map syslogParams1 = this.getAppenderOptions("syslog1");
	    Map syslogParams2 = this.getAppenderOptions("syslog2");

	    SysLogAppenderOptions syslog1 = new SysLogAppenderOptions();
	    syslog1.setOptions(syslogParams1);
	    SysLogAppenderOptions syslog2 = new SysLogAppenderOptions();
	    syslog2.setOptions(syslogParams2);

	    return new SysLogAppenderConfiguration(syslog1,syslog2);
	}

	/**
	 * newConfig and both of its syslog entries must be non-null; a null value causes a
	 * NullPointerException, which this catch does not handle.
	 */
	public void setSysLogConfiguration(SysLogAppenderConfiguration newConfig) throws LoggerConfiguratorException
	{
	    try
	    {
            SysLogAppenderOptions syslog1 = newConfig.getSyslog1();
            SysLogAppenderOptions syslog2 = newConfig.getSyslog2();

            // syslog1 is written before syslog2, so if syslog2 fails, the transaction rollback is
            // what undoes the syslog1 updates already made.
            this.setAppenderOptions("syslog1", syslog1.getOptions());
            this.setAppenderOptions("syslog2", syslog2.getOptions());

            this.configure();
        }
	    catch (LoggerConfiguratorException ex)
	    {
	    	// setAppenderOptions has already marked rollback for its own failures, but a failure
	    	// in configure reaches only this catch.
	    	mySessionCtx.setRollbackOnly();
	        throw ex;
	    }
	}

    /**
     * Works like the syslog getter but reads a single appender named "db".
     */
    public DBAppenderConfiguration getDBConfiguration() throws LoggerConfiguratorException
    {
        Map dbParam = this.getAppenderOptions("db");
        DBAppenderOptions db = new DBAppenderOptions();
        db.setOptions(dbParam);
	    return new DBAppenderConfiguration(db);
	}

	public void setDBConfiguration(DBAppenderConfiguration newConfig)
	throws LoggerConfiguratorException
	{
	    try
	    {
            DBAppenderOptions db = newConfig.getDb();
            this.setAppenderOptions("db", db.getOptions());
            // The reload runs only after the "db" options have been written without error.
            this.configure();
        }
	    catch (LoggerConfiguratorException e)
		{
	    	mySessionCtx.setRollbackOnly();
	    	throw e;
		}
	}

	/**
	 * @param appenderName
	 * @return
	 * @throws LoggerConfiguratorException
	 */
	private Properties getAppenderOptions(String appenderName)
	throws LoggerConfiguratorException
	{
	    try {
            // Each result row holds one option as "key" and "value" columns; a row where either is
            // null is skipped. If two rows share a key, setProperty keeps the later one, so rows
            // (port,514) then (port,515) leave port=515.
            Properties result = new Properties();

	        Map queryParams = new HashMap();
	        queryParams.put("appenderName", appenderName);
	        QueryResult queryResult = this.executeQuery("GET_LOG4J_APPENDER_OPTIONS", queryParams, ds);
            String key;
            String value;
            if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty())
            {
                for (Iterator i = queryResult.getResultRows().iterator(); i.hasNext(); )
                {
                    QueryResultRow row = (QueryResultRow) i.next();
                    key = (String) row.getColumnValue("key");
                    value = (String) row.getColumnValue("value");

                    if (key != null && value != null) {
                        result.setProperty(key, value);
                    }
                }
            }
            return result;
	    } catch (QueryException ex) {
	        // Query failures are wrapped, but rollback is not marked, because nothing has been
	        // written.
	        throw new LoggerConfiguratorException(ex);
	    } // end of try-catch block
	}

	/**
	 * Updates the supplied {@link Map} options into the database
	 * @param appenderName
	 * @param options
	 */
	private void setAppenderOptions(String appenderName, Map options) throws LoggerConfiguratorException
	{
	    // Declared outside the try block so that the error message can name the key that failed.
	    String optionKey = null;
        try {

            // Sends one UPDATE per key in the map's iteration order. An empty map runs no query
            // and returns without error.
            for (Iterator i = options.keySet().iterator(); i.hasNext(); )
            {
                optionKey = (String) i.next();
                Map queryParams = new HashMap();
                queryParams.put("appenderName", appenderName);
                queryParams.put("key", optionKey);
                queryParams.put("value", options.get(optionKey));

                QueryResult queryResult = this.executeQuery("UPDATE_LOG4J_APPENDER_OPTION", queryParams, ds);

                // The query only updates existing rows and never inserts. A key with no matching
                // row for this appender updates 0 rows, so an unknown option name stops the loop
                // with an error.
                if (queryResult.getUpdatedRows() == 0)
                {
                    throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.logger.LoggerConfiguratorBean.EXCEPTION_UNABLE_SET_OPTION",
                            new String[] {optionKey, appenderName}));
                }
            }
        } catch (LoggerConfiguratorException ex) {
            mySessionCtx.setRollbackOnly();
            throw ex;
        } catch (QueryException ex) {
            mySessionCtx.setRollbackOnly();
            throw new LoggerConfiguratorException(ex);
        } // end of try-catch block
	}

    /**
     * Retrieves the log level currently active
     * @return
     * @throws LoggerConfiguratorException
     */
    public String getLog4jConfigurationThreshold() throws LoggerConfiguratorException
    {
        try {
            Map queryParams = new HashMap();
            // The configuration name comes from DBUtil and is used both to select the row and in
            // the error message.
            queryParams.put("configurationName", DBUtil.getLog4jConfigurationName());
            QueryResult queryResult = this.executeQuery(
                    "GET_LOG4J_CONFIGURATION", queryParams, ds);
            if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty())
            {
                throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.logger.LoggerConfiguratorBean.EXCEPTION_UNABLE_TO_LOAD_LOG_CONFIGURATION",
                        new String[] { DBUtil.getLog4jConfigurationName() }));
            }
            // Only the first row is read; any further rows for the same configuration name are
            // ignored.
            QueryResultRow row = queryResult.getResultRows().iterator().next();
            // A null threshold column is returned as null.
            return (String) row.getColumnValue("threshold");
        } catch (QueryException ex) {
            throw new LoggerConfiguratorException(ex);
        } // try-catch block
    }

    /**
     * Sets the log level
     * @param logThreshold
     * @throws LoggerConfiguratorException
     */
    public void setLog4jConfigurationThreshold(String logThreshold) throws LoggerConfiguratorException
    {
        try  {
            Map queryParams = new HashMap();
            // The threshold string is stored as given; nothing here checks that it is a valid
            // log4j level.
            queryParams.put("logThreshold", logThreshold);

            queryParams.put("configurationName", DBUtil.getLog4jConfigurationName());

            QueryResult queryResult = executeQuery("UPDATE_LOG4J_CONFIGURATION_THRESHOLD", queryParams, ds);

            // Zero updated rows means no configuration row carries that name, and this is treated
            // as a failure.
            if (queryResult.getUpdatedRows() == 0) {
                // This thrown exception is caught by the LoggerConfiguratorException handler
                // below, which marks rollback before rethrowing it.
                throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.logger.LoggerConfiguratorBean.EXCEPTION_UNABLE_TO_SET_LOG_CONFIGURATION",
                        new String[]{DBUtil.getLog4jConfigurationName()}));
            }
        } catch (LoggerConfiguratorException ex) {
            mySessionCtx.setRollbackOnly();
            throw ex;
        } catch (QueryException ex) {
            mySessionCtx.setRollbackOnly();
            throw new LoggerConfiguratorException(ex);
        } // try-catch block
    }

    /**
	 * Deletes all the log entries from the database
	 * @throws LoggerConfiguratorException
	 */
    public void purgeLog() throws LoggerConfiguratorException
	{
        try {
            // The delete takes no parameters, so null is passed as the parameter map.
            executeQuery("DELETE_ALL_LOG", null, ds);
        } catch (QueryException ex) {
            mySessionCtx.setRollbackOnly();
            throw new LoggerConfiguratorException(ex);
        } // end of try-catch block
	}

    /**
     * Executes a static query.
     *
     * @param queryId
     * @param inputParams map containing input parameters name-value pairs
     * @param ds
     * @return
     * @throws QueryException
     */
    private QueryResult executeQuery(String queryId, Map inputParams, DataSource ds) throws QueryException
    {
        // Looks up the query definition by its id in the shared repository.
        QueryRepository repository = QueryRepositoryFactory.getInstance().getRepository();
        QueryDefinition definition = repository.findQueryDefinition(queryId);

        // Only static definitions are accepted; dynamic ones are rejected before any database
        // access.
        if (definition.isDynamic())
        {
            throw new QueryException (CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.query.QueryManagerBean.EXCEPTION_DYNAMIC_NOT_STATIC"));
        }

        // All right, we have no exceptions on our side. Let's create the
        // query and go on...
        Query query = QueryBuilder.newQuery(definition, ds, inputParams);
        // On an SQLException the method looks up a fresh datasource, rebuilds the query and tries
        // exactly once more.
        try {
	        return query.execute();
        } catch (java.sql.SQLException ex) {
        	// If we got a sql exception here, then maybe the datasource is not valid anymore
        	// retry once more
			try {
				// Only the ds parameter is replaced; the bean's ds field keeps its old value, so
				// later calls start with the old datasource again.
				ds = BeanHelper.getDataSource();
				query = QueryBuilder.newQuery(definition, ds, inputParams);

				return query.execute();
			} catch (NamingException exc) {
			} catch (java.sql.SQLException exc) {
			}

            // If the retry also fails, its NamingException or SQLException is dropped and the
            // first SQLException is the one wrapped.
            throw new QueryException(ex);
        }
    }

	/**
	 * Retrieves the Session context
	 * @return this session context instance
	 */
	public SessionContext getSessionContext()
	{
		return mySessionCtx;
	}

	/**
	 * Set the session context
	 * @param ctx the session context instance
	 */
	public void setSessionContext(SessionContext ctx)
	{
		// The context is stored before the lookup so rollback marking works once methods run.
		mySessionCtx = ctx;
		// Retrieve datasource
		try {
			ds = BeanHelper.getDataSource();
		} catch (NamingException ex) {
			// A failed lookup becomes an EJBException, so a bean instance is never left without a
			// datasource.
			throw new EJBException(ex);
		}

	}


	/**
	 * Implementation of {@link SessionBean#ejbCreate()}.
	 * @throws CreateException
	 */
	public void ejbCreate() throws CreateException {
	}

	/**
	 * Implementation of {@link SessionBean#ejbActivate()}. Performs no actions.
	 */
	public void ejbActivate() {}

	/**
	 * Implementation of {@link SessionBean#ejbPassivate()}. Performs no
	 * actions.
	 */
	public void ejbPassivate() {}

	/**
	 * Implementation of {@link SessionBean#ejbRemove()}
	 */
	public void ejbRemove() {}
}
