/*
 * Local EJB view of the logger configurator session bean, also extending LoggerConfigurator; each
 * method matches a public method of LoggerConfiguratorBean, so changing a signature here means
 * changing the bean to match.
 */
package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.logger.exceptions.LoggerConfiguratorException;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderConfiguration;

import javax.ejb.EJBLocalObject;

public interface LoggerConfiguratorLocal extends EJBLocalObject, LoggerConfigurator {

	/**
	 * Returns the text built by DBConfigurator for the given logger name.
	 */
	public String dumpCurrentConfiguration( String fromLoger ) throws LoggerConfiguratorException;
	
	/**
	 * Reloads logging from the database; both setters call this after they write.
	 */
	public void configure() throws LoggerConfiguratorException;
	
 	public SysLogAppenderConfiguration getSysLogConfiguration() throws LoggerConfiguratorException;
	
	/**
	 * Writes syslog1 and then syslog2; an unknown option key fails the whole call and marks the
	 * transaction for rollback.
	 */
	public void setSysLogConfiguration(SysLogAppenderConfiguration newConfig) throws LoggerConfiguratorException;
	
	public DBAppenderConfiguration getDBConfiguration() throws LoggerConfiguratorException;
	
	public void setDBConfiguration( DBAppenderConfiguration newConfig ) throws LoggerConfiguratorException;
	
    /**
     * Retrieves the log level currently active
     * @return
     * @throws LoggerConfiguratorException
     */
    public String getLog4jConfigurationThreshold() throws LoggerConfiguratorException;

    /**
     * Sets the log level
     * @param logThreshold
     * @throws LoggerConfiguratorException
     */
    public void setLog4jConfigurationThreshold(String logThreshold) throws LoggerConfiguratorException;

    /**
	 * Deletes all the log entries from the database
	 * @throws LoggerConfiguratorException
	 */
    public void purgeLog() throws LoggerConfiguratorException;

    
}
