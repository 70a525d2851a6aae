/*
 * Schedules inactivity expiry for web-service sessions. Each reset builds an expire task bound to
 * the session ID and the owning ActiveUsersController, records it in the shared
 * ActiveSessionsTimeoutCache, and hands it to the simple scheduler. Removal and activity checks
 * delegate to the cache alone. The timeout period is read from configuration once, at
 * construction.
 */
package com.cydavik.cc.bl.webservice.service.core.controller;

import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.ssch.SimpleSchedulerManager;
import com.cydavik.cc.bl.ssch.impl.ExpireWSSessionTask;
import com.cydavik.cc.bl.ssch.impl.ExpireWSSessionTaskData;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ActiveSessionsTimeoutController {

	private ActiveUsersController auController;
	
	private ActiveSessionsTimeoutCache cache;
 
	private SimpleSchedulerManager simpleScheduler;

	/**
	 * This fallback is kept when the configured value is missing or not an integer. Its unit is
	 * whatever ExpireWSSessionTask makes of it.
	 */
	private int timeoutPeriod = 5;
	
	private static final String WS_SESSION_TIMEOUT = "ws.inactivity.session.timeout"; 
	
	protected Logger logger;

	/**
	 * Package-private: ActiveUsersController builds it and passes itself, so expire tasks can call
	 * back into that controller.
	 */
	ActiveSessionsTimeoutController(ActiveUsersController auController) throws Exception {
		this.auController = auController;
		this.cache = ActiveSessionsTimeoutCache.getInstance();
		
		this.logger = LoggerFactory.getLogger(ActiveSessionsTimeoutController.class);
		
		this.simpleScheduler = BeanHelper.getSimpleSchedulerManager();
		ConfigManager configManager = BeanHelper.getConfigManager();
		try {
			// Integer.parseInt throws on a null or non-numeric property, and the catch then logs
			// the error and keeps the default of 5, so a bad setting never stops construction.
			this.timeoutPeriod = Integer.parseInt(configManager.getProperty(WS_SESSION_TIMEOUT));
		} catch (Exception e) { // use default timeout period
			if (logger.isEnabledFor(Level.ERROR)) { logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.service.core.controller.ActiveSessionsTimeoutController.EXCEPTION_TIMEOUT_PERIOD"), e); } //$NON-NLS-1$
		}
	}
	
	public void resetSessionTimeout(String sessionID) {
		ExpireWSSessionTaskData timeoutData = new ExpireWSSessionTaskData(sessionID, this.auController);
		ExpireWSSessionTask timeoutTask = new ExpireWSSessionTask(timeoutData, this.timeoutPeriod);
		
		// The cache is updated before the task is scheduled. What happens to a task already held
		// for the same session ID is decided by the cache.
		this.cache.resetSessionTimeout(sessionID, timeoutTask);
		this.simpleScheduler.addTask(timeoutTask);
	}
	
	public void removeSessionTimeout(String sessionID) {
		this.cache.removeSessionTimeout(sessionID);
	}
	
	public boolean isActiveSession(String sessionID) {
		return this.cache.isActiveSession(sessionID);
	}
	
}
