package com.cydavik.cc.bl.query.loader;

import com.cydavik.cc.bl.query.loader.exceptions.QueryLoaderException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Use QueryRepositoryFactory to get access to a repository of queries.</p>
 * <p>The singleton instance is created and initialized when the class is loaded.</p>
 * <p>To configure the factory you have to add a Properties file in the same package
 * with the name <b>QueryRepositoryFactory.properties</b>.<br>
 * See {@link QueryRepositoryFactory#QUERY_REPOSITORY_FACTORY_PROPERTIES}</p>
 * <p>The key <code>repository.loader</code> in the properties file names the
 * <code>QueryLoader</code> implementation to use.</p>
 */
public class QueryRepositoryFactory {
	
	/**	The Properties file with the initialization parameters for the QueryRepositoryFactory */
	protected static String QUERY_REPOSITORY_FACTORY_PROPERTIES = "QueryRepositoryFactory.properties";
	/** The key in the QueryRepositoryFactory.properties file for the QueryLoader class */
	protected static String QUERY_REPOSITORY_LOADER = "repository.loader";
	
	/**
	 * Holds the singleton built by the static block below; it stays shared even when reload()
	 * swaps the loader.
	 */
	protected static QueryRepositoryFactory instance;
	static {
		try {
			instance = new QueryRepositoryFactory();
            // Order matters: the instance exists before init() runs, but a failing init() throws
            // from class loading, so later uses of the class fail with NoClassDefFoundError.
            init();
		} catch (QueryLoaderException e) {
			// Only the message text of the cause is kept, not the cause itself, so its stack trace
			// is lost here.
			throw new RuntimeException(e.toString());
		}
	}
	
    
	/**
	 * Static, so every caller of getRepository() shares the same loader; it is null between
	 * destroy() and a completed init().
	 */
	protected static QueryLoader loader;
	
	protected QueryRepositoryFactory(){};
	
	/**
	 * Return the singleton instance
	 */
	public static QueryRepositoryFactory getInstance() {
		return instance;
	}
	
	/**
	 * Return the repository of the configured QueryLoader.
	 */
	public QueryRepository getRepository() throws QueryLoaderException {
		// Throws NullPointerException if called after destroy() or after an init() that failed
		// before assigning the loader.
		return loader.getRepository();
	}
	
	
	/**
	 * Initializes the instance and the QueryLoader implementation
	 * @throws QueryLoaderException
	 */
	public static void init() throws QueryLoaderException {
	    try {
			// System properties act as defaults, so a repository.loader system property is used
			// when the file lacks the key.
			Properties props = new Properties(System.getProperties());
			// The name is relative, so the file is looked up in this class's own package on the
			// classpath.
			InputStream in = QueryRepositoryFactory.class.getResourceAsStream(QUERY_REPOSITORY_FACTORY_PROPERTIES);			
			if(in == null) {
				throw new IOException( CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_RESOURCE_NOT_FOUND",
                        new String[]{QUERY_REPOSITORY_FACTORY_PROPERTIES}));
			}
			// The stream is never closed on any path.
			props.load(in);			
			String loaderClass = props.getProperty(QUERY_REPOSITORY_LOADER);
			if(loaderClass == null) {
				throw new QueryLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_MISSING_KEY_IN_CONFIGURATION",
                        new String[]{QUERY_REPOSITORY_LOADER}));
			}
			try {
			    // The loader field is assigned before loader.init() runs, so if init() fails the
			    // field keeps a loader that was not fully initialised.
			    loader = (QueryLoader) Class.forName(loaderClass).newInstance();
			    loader.init();
			} catch (ClassNotFoundException e) {
				throw new QueryLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
                        new String[]{loaderClass}),e);
			} catch (IllegalAccessException e) {
				throw new QueryLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
                        new String[]{loaderClass}),e);
            } catch (InstantiationException e) {
                throw new QueryLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
                        new String[]{loaderClass}),e);
			} catch (ClassCastException e) {
				throw new QueryLoaderException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CLASS",
                        new String[]{loaderClass}),e);
			}			
		} catch(IOException e) {
		    throw new QueryLoaderException(CommandCenterCoreMessages.getString(
		            "com.cydavik.cc.bl.query.loader.QueryRepositoryFactory.EXCEPTION_UNABLE_TO_LOAD_CONFIGURATION_FILE"),e);
		}
	}
	

	
	/**
	 * Reload the QueryRepositoryFactory data.
	 * It is like you do directly  <code> destroy(); init(); </code>
	 * @throws QueryLoaderException
	 */
	public static void reload() throws QueryLoaderException {
		// Not atomic: while destroy() and init() run, other threads calling getRepository() can
		// see a null loader.
		destroy();
		init();
	}

    
	/**
	 * Destroy the loaded data.
	 * Sets the loader to null.
	 */
	public static void destroy() {
	    loader = null;
	}

}
