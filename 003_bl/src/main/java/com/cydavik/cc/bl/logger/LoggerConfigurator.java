/*
 * Declares the operations for reading and changing the logging setup, each of which signals
 * failure only by throwing LoggerConfiguratorException. Three settings come as getter and setter
 * pairs: the syslog and database appenders, exchanged as configuration DTOs, and the log4j
 * threshold, exchanged as a string. The other three methods, configure, dumpCurrentConfiguration
 * and purgeLog, take no setting beyond the dump's one string argument.
 */
package com.cydavik.cc.bl.logger;

import com.cydavik.cc.bl.logger.exceptions.LoggerConfiguratorException;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;
import com.cydavik.cc.bl.objects.dto.logger.SysLogAppenderConfiguration;

/**
 * Business view of the logger configurator bean: log4j, syslog and database appender settings.
 */
public interface LoggerConfigurator {

	public String dumpCurrentConfiguration( String fromLoger ) throws LoggerConfiguratorException;

	public void configure() throws LoggerConfiguratorException;

	public SysLogAppenderConfiguration getSysLogConfiguration() throws LoggerConfiguratorException;

	public void setSysLogConfiguration(SysLogAppenderConfiguration newConfig) throws LoggerConfiguratorException;

	public DBAppenderConfiguration getDBConfiguration() throws LoggerConfiguratorException;

	public void setDBConfiguration( DBAppenderConfiguration newConfig ) throws LoggerConfiguratorException;

	public String getLog4jConfigurationThreshold() throws LoggerConfiguratorException;

	public void setLog4jConfigurationThreshold(String logThreshold) throws LoggerConfiguratorException;

	public void purgeLog() throws LoggerConfiguratorException;
}
