/*
 * Exposes three management actions: reload security definitions, re-run logging configuration, and
 * return a dump of the logging configuration starting from a given logger. Each call gets its
 * manager through BeanHelper and passes any exception on to the caller.
 */
package com.cydavik.cc.bl.jmx.objects;

import com.cydavik.cc.bl.logger.LoggerConfigurator;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class CCEJBManagement {
	public void refreshCCSecurityConfiguration() throws Exception {
		AASManager aasManager = BeanHelper.getAASManager();
		aasManager.reloadSecurityDefinitions();
	}

	public void refreshCCLoggingConfiguration() throws Exception {
		LoggerConfigurator manager = BeanHelper.getLoggerConfigurator();
		manager.configure();
	}

	public String dumpCCLoggingConfiguration(String fromLogger) throws Exception {
		LoggerConfigurator manager = BeanHelper.getLoggerConfigurator();
		return manager.dumpCurrentConfiguration(fromLogger);
	}
}
