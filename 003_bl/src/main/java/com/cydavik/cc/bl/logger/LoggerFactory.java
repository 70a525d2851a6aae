package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.logger.appender.Lockable;
import com.cydavik.cc.bl.logger.configurator.DBConfigurator;
import com.cydavik.cc.bl.logger.exceptions.LoggerConfiguratorException;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ConnectionLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.net.URL;
import java.util.Enumeration;

import javax.naming.NamingException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.DOMConfigurator;

public final class LoggerFactory {

    /**
     * Number of failed DB configuration attempts tolerated; with 3 the loop gives up on the fourth
     * LoggerConfiguratorException in a row.
     */
    private static int MAX_NUMBER_OF_TRIES = 3;
    
    /**
     * Single shared initializer; the rerun thread started from the DB callback reuses it.
     */
    private static DBInitializer initializer = new DBInitializer();
    private static boolean logSystemInitializedFromDB = false;
    private static boolean stopDBInitialize = false;
    private static boolean canContinueLater = true;
    
    /**
     * Counts down on each failed attempt and is restored by reset(); checked before the decrement,
     * so the loop runs 3 + 1 attempts.
     */
    private static int numOfInitializationTries = MAX_NUMBER_OF_TRIES;

    
    protected static final URL XML_CONFIGURATION_FILE;

    static {
        // Resolved relative to this class's package; null if log-conf.xml is not on the classpath,
        // which the catch in startInitializing absorbs.
        XML_CONFIGURATION_FILE = LoggerFactory.class.getResource("log-conf.xml");
    }
    
    /**
     * Start initialization of the Log4J subsystem.
     * 
     */
    public static void startInitializing() {
        // Turns on log4j's own diagnostics before configuration, since the DB appenders are not
        // yet available to report problems.
        LogLog.setInternalDebugging(true);
        LogLog.setQuietMode(false);               

        try {
            // The XML configuration comes first so logging works even when the DB step that
            // follows fails or gives up.
            DOMConfigurator.configure(XML_CONFIGURATION_FILE);
            // Blocks the caller while holding the class lock until DB configuration succeeds,
            // retries run out or the JNDI lookup fails.
            runDBInitilization();
        } catch (Exception e) {
            LogLog.error(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_INITIALIZA_CC_LOGGING_SYSTEM_FROM_XML"), e);
        }
    }
    
    /**
     * This method should be used to reset logging system (including DB
     * configuration).
     */
    public static void resetLoggingSystem() {
        // Clearing this flag is what lets the next runInitialization loop configure from the DB
        // again.
        logSystemInitializedFromDB = false;
        
        reset();
    }

    /**
     * Returns the root logger.
     *
     * @return the root logger
     */
    public static Logger getRootLogger() {
        return Logger.getRootLogger();
    }

    /**
     * Returns logger by name.
     *
     * @param name logger name
     * @return logger
     */
    public static Logger getLogger(String name) {
       return Logger.getLogger(name);
    }

    public static Logger getLogger(Class clazz) {
       return Logger.getLogger(clazz.getName());
    }

    /**
     * Returns error logger which is used to log errors into database or
     * console.
     *
     * @return a fully configured error logger
     */
    public static ErrorLogger getErrorLogger() {
        return new ErrorLogger(Logger.getLogger("ERROR_LOGGER"));
    }

    /**
     * Returns audit trail logger which is used to log audit trails into
     * database or console.
     *
     * @return a fully configured audit trail logger
     */
    public static AuditTrailLogger getAuditTrailLogger() {
        return new AuditTrailLogger(Logger.getLogger("AUDIT_LOGGER"));
    }

    /**
     * Returns logger is used to log information about connections and
     * their usage.
     *
     * @return the connection logger
     */
    public static ConnectionLogger getConnectionLogger() {
        return new ConnectionLogger(Logger.getLogger("com.cydavik.cc.bl.connection.objects.CCConnectionRepository"));
    }

    /**
     * Only appenders implementing Lockable are touched; others are skipped. Synchronized so two
     * lock/unlock calls cannot interleave across the logger walk.
     */
    public static synchronized void lockAppenders(boolean locked) {
        LoggerRepository loggerRepository = LogManager.getLoggerRepository();

        Enumeration currentLoggers = loggerRepository.getCurrentLoggers();
        while (currentLoggers.hasMoreElements()) {
            Logger logger = (Logger) currentLoggers.nextElement();

            Enumeration appenders = logger.getAllAppenders();

            while(appenders.hasMoreElements()) {
                Object appenderObject = appenders.nextElement();
                if (!(appenderObject instanceof Lockable)) {
                    continue;
                }

                ((Lockable)appenderObject).setLocked(locked);
            }
        }

        Enumeration rootAppenders = loggerRepository.getRootLogger().getAllAppenders();
        while (rootAppenders.hasMoreElements()) {
            Object appenderObject = rootAppenders.nextElement();
            if (appenderObject instanceof Lockable) {
                ((Lockable) appenderObject).setLocked(locked);
            }
        }

    }
    
    /**
     * Should we try to initialize the DB logging system later on.
     * 
     * @return <code>true</code> if a later initialization is allowed
     */
    private static synchronized boolean canContinueLater() {
        return canContinueLater;
    }
    
    private static synchronized void setCanContinueLater(boolean canContinueLater) {
        LoggerFactory.canContinueLater = canContinueLater;
    }

    /**
     * Sets that log system was initialized from DB.
     * 
     */
    private static synchronized void setLogSystemInitializedFromDB() {
        logSystemInitializedFromDB  = true;
    }
    
    /**
     * Stops DB initialization.
     * 
     */
    private static synchronized void stopInitializing() {
        stopDBInitialize = true;
    }

    /**
     * Returns <code>true</code> if the logging system was initialized from
     * the DB.
     * 
     * @return state of DB initialization
     */
    private static synchronized boolean isLogSystemInitializedFromDB() {
        return logSystemInitializedFromDB;
    }
    
    /**
     * Returns <code>true</code> if the initialization of the logging system
     * from the DB was stopped.
     * 
     * @return state of DB initialization
     */
    private static synchronized boolean isInitializationStopped() {
        return stopDBInitialize;
    }

    /**
     * Starts log4j initialization from the DB.
     * 
     */
    private static synchronized void runDBInitilization() {
        initializer.runInitialization();
    }

    /**
     * Decreases number of retries for initialization.
     * 
     */
    private static synchronized void decreaseNumOfInitializationTries() {
        --numOfInitializationTries;
    }
    
    /**
     * Returns <code>true</code> if we can continue trying to initialize.
     * 
     * @return can we continue trying to initialize
     */
    private static synchronized boolean canContinueTryingInitilization() {
        return (numOfInitializationTries > 0);
    }
    
    /**
     * 
     * Reset variables controlled the initialization of the logging system. 
     */
    private static synchronized void reset() {
        numOfInitializationTries = MAX_NUMBER_OF_TRIES;
        stopDBInitialize = false;
    }
    
    /**
     * Runs initialization of the logging system from the DB. The callback handed to the
     * DB configurator reruns the initialization in a separate thread.
     * 
     */
    private static final class DBInitializer {
        public void runInitialization() {
            // Ends when configured from the DB, on a JNDI failure, or once retries are exhausted.
            while(!isInitializationStopped()) {
                
                if (isLogSystemInitializedFromDB()) {
                    return;
                }
                
                try {
                    LogLog.setInternalDebugging(true);
                    LogLog.setQuietMode(false);
                    LogLog.debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_STARTING_CONFIGURATION_OF_CC_LOGGING_SYSTEM_FROM_DB"));

                    
                    // The callback is handed to the DB configurator; it restores the retry budget
                    // and, unless a JNDI failure ruled out later attempts or DB configuration has
                    // already completed, reruns initialization on a new thread so the caller is
                    // not blocked.
                    DBConfigurator.configure(BeanHelper.getLog4JDataSource(), new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            if (!canContinueLater() || isLogSystemInitializedFromDB()) {
                                return;
                            }

                            Thread rerurnInitializationInThread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        initializer.runInitialization();
                                    } catch (Exception e) {
                                        LogLog.error(CommandCenterCoreMessages
                                                .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_RERUN_INITIALIZATION_OF_LOGGING_SYSTEM_FROM_DB"));
                                    }
                                }
                            };
                            
                            rerurnInitializationInThread.start();
                        }
                    });

                    // Reached only when configure returned without throwing.
                    setLogSystemInitializedFromDB();

                    LogLog.debug(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_CONFIGURATION_OF_CC_LOGGING_SYSTEM_FROM_DB_FINISHED"));
                } catch (NamingException e) {
                    LogLog.error(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_FIND_DATASOURCE_IN_JNDI_NAME", 
                                    new String[] { "java:/CydavikDB" }));
                    // A missing data source is not retried: both later attempts and the callback
                    // rerun are disabled.
                    setCanContinueLater(false);
                    stopInitializing();
                } catch (LoggerConfiguratorException e) {
                    LogLog.error(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_CONFIGURE_LOG4J_WITH_DATASOURCE"), e);
                    
                    if (!canContinueTryingInitilization()) {
                        LogLog.error(CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_CONFIGURE_LOG4J_WITH_DATASOURCE_GIVING_UP"), e);
                        stopInitializing();
                        // Stopped flag is now set, so continue leaves the while loop.
                        continue;
                    }

                    LogLog.error(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.logger.LoggerFactory.LOG_UNABLE_TO_CONFIGURE_LOG4J_WITH_DATASOURCE_CONTIONUE"), e);
                    decreaseNumOfInitializationTries();
                }
            }
        }
    }

}
