package com.cydavik.cc.bl.logger.configurator;

import com.cydavik.cc.bl.logger.exceptions.LoggerConfiguratorException;
import com.cydavik.cc.bl.logger.handler.DefaultErrorHandler;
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

import java.net.InetAddress;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.or.RendererMap;
import org.apache.log4j.spi.Configurator;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.OptionHandler;
import org.apache.log4j.spi.RendererSupport;

/**
 * This class is responsible for configuring log4j system with the logger configurations
 * found in the database. 
 *
 */
public class DBConfigurator implements Configurator {
	/**
	 * The console appender is shared by all configured appenders through errorHandler. It exists
	 * once per class load and is never replaced by reconfiguration.
	 */
	private static Appender backupAppender = new ConsoleAppender();
	private static DefaultErrorHandler errorHandler = new DefaultErrorHandler(backupAppender);
	
	public DBConfigurator(){
	}

	/** (non-Javadoc)
	 * @see org.apache.log4j.spi.Configurator#doConfigure(java.net.URL, org.apache.log4j.spi.LoggerRepository)
	 */
	public void doConfigure(URL notUsed1, LoggerRepository notUsed2) {
	}

	/**
	 * Like doConfigure(URL, ...): the configuration comes from the database, not from a stream.
	 */
	public void doConfigure(java.io.InputStream notUsed1, LoggerRepository notUsed2) {
	}
	
	/**
	 * A convenience method that builds a textual dump of the current log4j configuration
	 * @param fromLogger If specified, it will dump only the loggers whose names start with this particular string
	 * @return the textual description of the configured loggers and their appenders
	 * @throws LoggerConfiguratorException declared for callers; not thrown by the current implementation
	 */
	public static synchronized String dumpCurrentConfiguration(String fromLogger) throws LoggerConfiguratorException {
		StringBuffer result=new StringBuffer();
		LoggerRepository repository = LogManager.getLoggerRepository();
		int numberLoggers=0;
		if(repository != null){
			// Locking the repository keeps the dump from seeing a half-applied configure.
			synchronized (repository) {
				Enumeration loggers = repository.getCurrentLoggers();
				while(loggers.hasMoreElements()){
					numberLoggers++;
					Logger definedLogger = (Logger)loggers.nextElement();
					// A null or blank filter dumps every logger. Otherwise the filter is a plain
					// name prefix.
					if(fromLogger==null || fromLogger.trim().length()==0 || definedLogger.getName().startsWith(fromLogger)){
						result.append("\n[logger ");
						result.append(" name="+definedLogger.getName()+"\n");
						result.append("\tlevel="+definedLogger.getLevel()+"\n");
						result.append("\tadditivity="+definedLogger.getAdditivity()+"\n");
						result.append("\tappenders["+"\n"+"\t");
						Enumeration appenderEnum= definedLogger.getAllAppenders();
						while(appenderEnum.hasMoreElements()){
							Appender appender = (Appender)appenderEnum.nextElement();
							result.append("\n\t\t[appender="+appender.getName());
							result.append("\n\t\t\tclass="+appender.getClass().getName());
							result.append("\n\t\t\trequiresLayout="+appender.requiresLayout());
							if(appender.getErrorHandler()!=null){
								result.append("\n\t\t\terrorHandler=["+appender.getErrorHandler().toString()+"]");
							}else{
								result.append("\n\t\t\terrorHandlerClass=[null]");
							}
							if(appender.getFilter()!=null){
								result.append("\n\t\t\tfilter=["+appender.getFilter().toString()+"]");
							}else{
								result.append("\n\t\t\tfilter=[null]");
							}
							if(appender.getLayout()!=null){
								result.append("\n\t\t\tlayout=["+appender.getLayout().toString()+"]");
							}else{
								result.append("\n\t\t\tlayout=[null]");
							}
							result.append("\n\t\t]");
						}
						result.append("\n\t]");
						result.append("\n]");
					}					
				}
			}
		}
		// The total counts every logger in the repository, including those excluded by the filter.
		// It is prepended because it is known only after the loop.
		result.insert(0,"Total loggers = "+numberLoggers+"\n");
		return result.toString();
	}
	
	/**
	 * This method configures/reconfigures the log4jSystem
	 * It gets log4j setting from the datasource passed in. 
	 * NOTE: It will actually replace the configuration settings in memory.
	 * @param ds reference to the datasource (must not be null)
	 * @param runIfSuccessful optional task run after the configuration has been applied
	 * @throws LoggerConfiguratorException Thrown when there is an error while configuring
	 */
	public static synchronized void configure(DataSource ds, Runnable runIfSuccessful) throws LoggerConfiguratorException {
		if(ds == null){
			throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_UNABLE_TO_CONFIGURE_LOG4J_SYSTEM_DB_DATASOURCE_IS_NULL"));
		}
		
		try{
			LoggerRepository repository = LogManager.getLoggerRepository();
			if(repository != null){
				// Holding the repository monitor serializes this with dumpCurrentConfiguration and
				// with other code locking the repository. The method is also synchronized on the
				// class, so two reconfigurations never interleave.
				synchronized (repository) {
					LoggerFactory loggerFactory = null;
					Map queryParams = new HashMap();
					queryParams.put("configurationName", DBUtil.getLog4jConfigurationName());
					QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_CONFIGURATION", queryParams, ds);
					if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()){
						//throw error
						throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_UNABLE_TO_LOAD_LOG_CONFIGURATION", new String[]{DBUtil.getLog4jConfigurationName()}));
					}
					// Only the first row is used if the configuration name matches several.
					QueryResultRow row = queryResult.getResultRows().iterator().next();
					String threshold = (String)row.getColumnValue("threshold");
					Boolean debug = (Boolean)row.getColumnValue("internalLogEnabled");
					// A null or unparsable threshold becomes ALL, which lets every level through
					// at repository level.
					repository.setThreshold(OptionConverter.toLevel(threshold, Level.ALL));
					// A null flag counts as false. log4j internal debug is then turned off and its
					// own messages are silenced.
					if(debug!=null && debug.booleanValue()){
						LogLog.setInternalDebugging(true);
						LogLog.setQuietMode(false);
					}else{
						LogLog.setInternalDebugging(false);
						LogLog.setQuietMode(true);
					}
					// Renderers are registered before any appender is built, so appenders see them
					// from the first event.
					addRenderers(repository,ds);
					Integer rootLoggerId = (Integer)row.getColumnValue("rootLoggerId");
					// With no root logger id, the root keeps its current level and appenders, and
					// only the named loggers are reconfigured.
					if(rootLoggerId != null){
						configureRootLogger(rootLoggerId, repository,ds);
					}
					// loggerFactory is always null here, so loggers come from the repository's
					// default factory.
					configureLoggers(repository,loggerFactory,ds);
					// The callback runs only if every step above succeeded, and it runs while the
					// repository lock is still held.
					if(runIfSuccessful!=null){
						runIfSuccessful.run();
					}
				}
			}
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
		
	}
	
	/**
	 * Configures and appends appenders to root logger
	 * @param loggerId logger's id from the database
	 * @param repository reference to the logger repository (must not be null)
	 * @param ds reference to the datasource (must not be null)
	 * @throws LoggerConfiguratorException Thrown when there is an error while configuring the root logger
	 */
	private static void configureRootLogger(Integer loggerId, LoggerRepository repository, DataSource ds) throws LoggerConfiguratorException{
		try{
			Map queryParams = new HashMap();
			queryParams.put("loggerId", loggerId);
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_LOGGER", queryParams, ds);
			// A root logger id that has no row is treated as a configuration error rather than
			// ignored.
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()){
				//throw error
				throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_UNABLE_TO_LOAD_LOG_CONFIGURATION_FOR_LOGGER", new Integer[]{loggerId}));
			}
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			String levelStr = (String)row.getColumnValue("level");
			Logger rootLogger = repository.getRootLogger();
			synchronized(rootLogger){
				if(levelStr != null){
					// An unparsable level falls back to DEBUG. A null level leaves the root's
					// level untouched.
					rootLogger.setLevel(OptionConverter.toLevel(levelStr, Level.DEBUG));
				}
				Boolean additivity = (Boolean)row.getColumnValue("additivity");
				if(additivity != null){
					rootLogger.setAdditivity(additivity.booleanValue());
				}
				// The root and all current loggers are stripped first, so no logger keeps a
				// reference to an appender closed by the removal. Every logger then starts from
				// the root's level and additivity. Database-defined loggers are overridden
				// afterwards in configureLoggers.
				rootLogger.removeAllAppenders();
				/*
				 * You need to detach all the appenders from OTHER loggers.
				 * Since we detached all the appenders from the root logger (and old appenders have been closed)
				 * if the loggers still have references to the old appenders ... a "java.io.IOException" will be thrown
				 * within the logger repository.          
				 */
				Enumeration loggers = repository.getCurrentLoggers();
				while(loggers.hasMoreElements()){
					Logger definedLogger = (Logger)loggers.nextElement();
					definedLogger.removeAllAppenders();
					definedLogger.setAdditivity(rootLogger.getAdditivity());
					definedLogger.setLevel(rootLogger.getLevel());
				}
				
				// getAppendersFor builds and activates each appender before it is attached here.
				Collection appendersDefinitions = DBConfigurator.getAppendersFor(loggerId,ds);
				if(appendersDefinitions!=null && !appendersDefinitions.isEmpty()){
					Iterator appenderIterator = appendersDefinitions.iterator();
					while(appenderIterator.hasNext()){
						Appender appender = (Appender)appenderIterator.next();
						rootLogger.addAppender(appender);
						// The same appender instance from the root is attached to every other
						// current logger only when additivity is off; with additivity on, an
						// event reaches it through the root, once.
						Enumeration appenderLoggers = repository.getCurrentLoggers();
						while(appenderLoggers.hasMoreElements()){
							Logger definedLogger = (Logger)appenderLoggers.nextElement();
							if(rootLogger!=definedLogger && !definedLogger.getAdditivity()){
								definedLogger.addAppender(appender);
							}
						}
					}
				}
			}
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}

	/**
	 * Configures and append appenders to loggers
	 * @param repository reference to logger repository (must not be null)
	 * @param ds reference to datasource (must not be null)
	 * @throws LoggerConfiguratorException Thrown when there is an error while configuring loggers
	 */
	private static void configureLoggers(LoggerRepository repository, LoggerFactory loggerFactory, DataSource ds) throws LoggerConfiguratorException{
		try{
			Map queryParams = new HashMap();
			queryParams.put("configurationName", DBUtil.getLog4jConfigurationName());
			ArrayList dbDefinedLoggerNames = new ArrayList();
			HashMap childToParentLoggers = new HashMap();
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_LOGGERS", queryParams, ds);
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()){
				Iterator rowIterator = queryResult.getResultRows().iterator();
				while(rowIterator.hasNext()){
					QueryResultRow row = (QueryResultRow)rowIterator.next();
					Integer loggerId = (Integer)row.getColumnValue("loggerId");
					String loggerName = (String)row.getColumnValue("loggerName");
					/*
					 * These are all the names of the loggers defined in the database
					 * We need to make sure that after we apply the changes to any logger,
					 * we also apply to hierarchical loggers that needs to be different from
					 * the logger in the DB configuration (using the "getCurrentLoggers")
					 */
					dbDefinedLoggerNames.add(loggerName);
					// getLogger creates the logger if it does not exist yet, so every database row
					// yields a live logger.
					Logger logger = null;
					if(loggerFactory==null){
						logger = repository.getLogger(loggerName);
					}else{
						logger = repository.getLogger(loggerName, loggerFactory);
					}
					synchronized (logger) {
						String levelStr = (String)row.getColumnValue("level");
						Boolean additivity = (Boolean)row.getColumnValue("additivity");
						if(additivity != null){
							logger.setAdditivity(additivity.booleanValue());
						}
						// Unlike the root, a null or unparsable level here always becomes DEBUG.
						logger.setLevel(OptionConverter.toLevel(levelStr, Level.DEBUG));
						// The old appenders are removed before the children are reset and the new
						// ones attached. The children are then reset from this logger's new level
						// and additivity.
						logger.removeAllAppenders();
						Enumeration loggers = repository.getCurrentLoggers();
						while(loggers.hasMoreElements()){
							Logger childLogger = (Logger)loggers.nextElement();
							// The child-to-parent map keeps the more specific database logger in
							// charge of a non-database child, whatever the row order. With rows
							// "a" then "a.b", child "a.b.c" is first mapped to "a". Then "a.b"
							// starts with "a", so the child is remapped. With rows "a.b" then "a",
							// the child stays with "a.b", because "a" does not start with "a.b".
							String parentLogger=(String)childToParentLoggers.get(childLogger.getName());
							synchronized(childLogger){
								// Only loggers already present in the repository are touched.
								// Loggers that are themselves defined in the database are skipped,
								// so each keeps its own row's settings.
								if(
									childLogger.getName()!=null &&
									childLogger.getName().startsWith(loggerName) &&
									!dbDefinedLoggerNames.contains(childLogger.getName()) &&								  
									(parentLogger==null || logger.getName().startsWith(parentLogger))
								){
									childLogger.setAdditivity(logger.getAdditivity());
									childLogger.setLevel(logger.getLevel());
									childLogger.removeAllAppenders();
									 // remember which DB-defined logger this child now inherits its settings from
							        childToParentLoggers.put(childLogger.getName(),logger.getName());
								 }
							}
						}
						
						// Appenders are attached only after all children have been reset, so a
						// child's appender list holds only appenders built for the current
						// configuration.
						Collection appendersDefinitions = DBConfigurator.getAppendersFor(loggerId,ds);
						if(appendersDefinitions!=null && !appendersDefinitions.isEmpty()){
							Iterator appenderIterator = appendersDefinitions.iterator();
							while(appenderIterator.hasNext()){
								Appender appender = (Appender)appenderIterator.next();
								logger.addAppender(appender);
								Enumeration appenderLoggers = repository.getCurrentLoggers();
								while(appenderLoggers.hasMoreElements()){
									Logger definedLogger = (Logger)appenderLoggers.nextElement();
									String parentLogger=(String)childToParentLoggers.get(definedLogger.getName());									
									synchronized(definedLogger){
										if(
												definedLogger.getName()!=null &&
												definedLogger.getName().startsWith(loggerName) &&
												!dbDefinedLoggerNames.contains(definedLogger.getName()) &&
												(parentLogger==null || logger.getName().startsWith(parentLogger)) &&
												!definedLogger.getAdditivity()
										){
											// Each matching child without additivity gets its own
											// freshly built appender, looked up again by name, not
											// the instance attached to the parent. So every match
											// costs further queries and opens a separate appender.
											// A child with additivity reaches the parent's.
											definedLogger.addAppender(DBConfigurator.configureAppender(appender.getName(),ds));
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Retrieves a list of appenders associated with this logger ID
	 * @param loggerId Unique ID from the database to look for
	 * @param ds reference to datasource (must not be null)
	 * @return A collection of apppenders associated to this logger ID
	 * @throws LoggerConfiguratorException Thrown when there is an error while retrieving appenders for this logger
	 */
	private static Collection getAppendersFor(Integer loggerId, DataSource ds) throws LoggerConfiguratorException {
		try{
			Map queryParams = new HashMap();
			queryParams.put("loggerId", loggerId);
			ArrayList result = new ArrayList();
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_APPENDERS_FOR_LOGGER", queryParams, ds);
			// An empty result yields an empty list, not null. A logger with no rows ends up with
			// no appenders.
			if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()){
				Iterator rowIterator = queryResult.getResultRows().iterator();
				while(rowIterator.hasNext()){
					QueryResultRow row = (QueryResultRow)rowIterator.next();
					String name = (String)row.getColumnValue("name");
					// If any one appender cannot be found or built, the whole lookup fails.
					Appender appender = configureAppender(name, ds);
					result.add(appender);
				}
			}
			return result;
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Adds all the renderers from the db into the logger repository
	 * @param repository Reference to logger repository (must not be null)
	 * @param ds reference to datasource (must not be null)
	 * @throws LoggerConfiguratorException Thrown when there is an error while adding renderers
	 */
	private static void addRenderers(LoggerRepository repository, DataSource ds) throws LoggerConfiguratorException{
		if(repository instanceof RendererSupport){
			try{
				Map queryParams = new HashMap();
				queryParams.put("configurationName", DBUtil.getLog4jConfigurationName());
				QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_RENDERERS", queryParams, ds);
				if(queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()){
					Iterator rowIterator = queryResult.getResultRows().iterator();
					while(rowIterator.hasNext()){
						QueryResultRow row = (QueryResultRow)rowIterator.next();
						String renderedClass = (String)row.getColumnValue("renderedClass");
						String renderingClass = (String)row.getColumnValue("renderingClass");
						// Renderers are added only when the repository supports them. Otherwise
						// the rows are never read.
						RendererMap.addRenderer((RendererSupport)repository, renderedClass, renderingClass);
					}
				}	
			}catch(QueryException e){
				throw new LoggerConfiguratorException(e);
			}
		}
	}
	
	/**
	 * Configures an appender and returns it
	 * @param name Appender's name to look for in the database
	 * @param ds reference to datasource (must not be null)
	 * @return The appender found and configured from the database.
	 * @throws LoggerConfiguratorException Thrown when the appender is not found or there is an error while configuring it
	 */
	private static Appender configureAppender(String name, DataSource ds) throws LoggerConfiguratorException {
		try{
			Map queryParams = new HashMap();
			queryParams.put("appenderName", name);
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_APPENDER", queryParams, ds);
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()){
				//throw error
				throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_UNABLE_TO_FIND_AND_CONFIGURE_APPENDER_WITH_NAME", new String[]{name}));
			}else{
				QueryResultRow row = queryResult.getResultRows().iterator().next();
				String className = (String)row.getColumnValue("className");
				Integer layoutId = (Integer)row.getColumnValue("layoutId");
				try {
					// The class named in the row must have a public no-argument constructor and
					// must implement Appender. Any failure is rethrown as
					// LoggerConfiguratorException.
					Appender appender = (Appender)Class.forName(className).newInstance();
					appender.setName(name);
					// A layout is built only when the appender is an OptionHandler, declares that
					// it needs one, and the row names a layoutId. Otherwise the appender keeps
					// whatever layout it starts with.
					if(appender instanceof OptionHandler && appender.requiresLayout() && layoutId!=null){
						Layout layout = configureLayout(layoutId, ds);
						appender.setLayout(layout);
					}
					Properties appenderOptions = getAppenderOptions(name, ds);
					if(!appenderOptions.isEmpty()){
						PropertySetter setter = new PropertySetter(appender);
						Enumeration optionNames = appenderOptions.propertyNames();
						while(optionNames.hasMoreElements()){
							String key = (String)optionNames.nextElement();
							setter.setProperty(key, (String)appenderOptions.get(key));
						}
					}
					// activateOptions must come after the layout and all properties are set. log4j
					// appenders such as file appenders open their targets only at this point,
					// using the values set above.
					if(appender instanceof OptionHandler){
						((OptionHandler)appender).activateOptions();
					}
					// Every appender built here shares the one static error handler. That handler
					// falls back to the static console appender.
					appender.setErrorHandler(errorHandler);
					return appender;
				} catch (ClassNotFoundException e) {
					throw new LoggerConfiguratorException(e);
				} catch (IllegalAccessException e) {
					throw new LoggerConfiguratorException(e);
				} catch (InstantiationException e) {
					throw new LoggerConfiguratorException(e);
				} catch (ClassCastException e) {
					throw new LoggerConfiguratorException(e);
				}
			}			
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Configures a layout and returns it
	 * @param layoutId the layoutId in the DB to look for
	 * @param ds reference to datasource (must not be null)
	 * @return The layout found in the database and configured.
	 * @throws LoggerConfiguratorException Thrown when the layout is not found or there is an error while configuring it
	 */
	private static Layout configureLayout(Integer layoutId, DataSource ds) throws LoggerConfiguratorException {
		try{
			Map queryParams = new HashMap();
			queryParams.put("layoutId", layoutId);
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_LAYOUT", queryParams, ds);
			if(queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()){
				throw new LoggerConfiguratorException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_UNABLE_TO_FIND_LAYOUT_WITH_ID", new Integer[]{layoutId}));
			}else{
				QueryResultRow row = queryResult.getResultRows().iterator().next();
				String layoutClass = (String)row.getColumnValue("className");
				try {
					// As with appenders, the class must be instantiable with no arguments and must
					// implement Layout.
					Layout layout = (Layout)Class.forName(layoutClass).newInstance();
					Properties layoutOptions = getLayoutOptions(layoutId, ds);
					if(!layoutOptions.isEmpty()){
						PropertySetter setter = new PropertySetter(layout);
						Enumeration optionNames = layoutOptions.propertyNames();
						while(optionNames.hasMoreElements()){
							String key = (String)optionNames.nextElement();
							setter.setProperty(key, (String)layoutOptions.get(key));
						}
					}
					// activateOptions runs after the properties are set, so pattern-based layouts
					// compile the final values.
					if(layout instanceof OptionHandler){
						((OptionHandler)layout).activateOptions();
					}
					return layout;
				} catch (ClassNotFoundException e) {
					throw new LoggerConfiguratorException(e);
				} catch (IllegalAccessException e) {
					throw new LoggerConfiguratorException(e);
				} catch (InstantiationException e) {
					throw new LoggerConfiguratorException(e);
				} catch (ClassCastException e) {
					throw new LoggerConfiguratorException(e);
				}
			}			
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Retrieve properties (configuration options) for a layout
	 * @param layoutId The layout ID to look for 
	 * @param ds reference to datasource (must not be null)
	 * @return The properties describing this layout
	 * @throws LoggerConfiguratorException Thrown when there is an error while retrieving options for thew layout
	 */
	private static Properties getLayoutOptions(Integer layoutId, DataSource ds) throws LoggerConfiguratorException{
		try{
			Properties result = new Properties();
			Map queryParams = new HashMap();
			queryParams.put("layoutId", layoutId);
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_LAYOUT_OPTIONS", queryParams, ds);
			if(queryResult.getResultRows()!=null && !queryResult.getResultRows().isEmpty()){
				Iterator rowIterator = queryResult.getResultRows().iterator();
				while(rowIterator.hasNext()){
					QueryResultRow row = (QueryResultRow)rowIterator.next();
					String key = (String)row.getColumnValue("key");
					String value = (String)row.getColumnValue("value");
					// Rows with a null key or value are skipped. A later row with the same key
					// replaces the earlier one.
					if(key!=null && value!= null){
						result.setProperty(key, value);
					}
				}
			}
			return result;
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Retrieve properties (configuration options) for an appender
	 * @param name The appender name to look for 
	 * @param ds reference to datasource (must not be null)
	 * @return The properties describing this appender
	 * @throws LoggerConfiguratorException Thrown when there is an error while retrieving appender options
	 */
	private static Properties getAppenderOptions(String name, DataSource ds) throws LoggerConfiguratorException{
		try{
			Properties result = new Properties();
			Map queryParams = new HashMap();
			queryParams.put("appenderName", name);
			QueryResult queryResult = DBConfigurator.executeQuery("GET_LOG4J_APPENDER_OPTIONS", queryParams, ds);
			if(queryResult.getResultRows()!=null && !queryResult.getResultRows().isEmpty()){
				Iterator rowIterator = queryResult.getResultRows().iterator();
				while(rowIterator.hasNext()){
					QueryResultRow row = (QueryResultRow)rowIterator.next();
					String key = (String)row.getColumnValue("key");
					String value = (String)row.getColumnValue("value");
					// The same rule applies here: null entries are dropped and the last duplicate
					// wins.
					if(key!=null && value!= null){
						result.setProperty(key, value);
					}
				}
			}
			// Only the appenders named "syslog1" and "syslog2" get this check. If their Threshold
			// is not OFF but SyslogHost is blank or cannot be resolved, Threshold is forced to
			// OFF. The appender stays configured but emits nothing rather than sending to a bad
			// host.
			if(("syslog1".equals(name)) || ("syslog2".equals(name))) {
				String hostAddress = result.getProperty("SyslogHost");
				String logLevel = result.getProperty("Threshold");
				
				//		if not off :: check host address
				if (logLevel == null || logLevel.toLowerCase().indexOf("off") < 0) {
					if ((hostAddress == null) || (hostAddress.length() <= 0)
							|| (hostAddress.trim().length() <= 0)) {
						result.setProperty("Threshold", "OFF");
					}
					else {
						try {
							// The lookup result is discarded; the call only proves the name
							// resolves. It may block on DNS while the configuration lock is held.
							InetAddress.getByName(hostAddress);
						}
						catch (Exception err) {
							// Invalid host address
							result.setProperty("Threshold", "OFF");
						}
					}
				}
			}
			return result;
		}catch(QueryException e){
			throw new LoggerConfiguratorException(e);
		}
	}
	
	/**
	 * Executes a query
	 * @param queryId query ID to execute
	 * @param inputParams input parameters
	 * @param ds reference to the datasource (must not be null)
	 * @return QueryResult The result of the query
	 * @throws QueryException Thrown when there is an error executing the query
	 */
	private static QueryResult executeQuery(String queryId, Map inputParams, DataSource ds) throws QueryException {
		// A failed execution is retried once with a datasource fetched again from BeanHelper. If
		// that lookup or the retry fails, the first SQLException is what surfaces, wrapped in a
		// QueryException.
		QueryRepository repository = QueryRepositoryFactory.getInstance().getRepository();
		QueryDefinition definition = repository.findQueryDefinition(queryId);
		// Only static query definitions are accepted. The parameters here are a fixed map, so a
		// dynamic definition is rejected before any SQL runs.
		if(definition.isDynamic()){
			throw new QueryException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.logger.configurator.DBConfigurator.EXCEPTION_QUERY_FOUND_BUT_IS_DYNAMIC_INSTEAD_OF_STATIC"));
		}
		Query query = QueryBuilder.newQuery(definition,ds,inputParams);
		try {
			return query.execute();
		} catch(SQLException e) {
			// retry once with a freshly looked-up datasource
			try {
				ds=BeanHelper.getDataSource();
				query = QueryBuilder.newQuery(definition, ds, inputParams);
				return query.execute();
			}
			catch(NamingException ne) {					
			}
			catch(SQLException sqle) {
			}
			throw new QueryException(e);
		}
	}

}
