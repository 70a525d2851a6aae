package com.cydavik.cc.bl.net.server.monitor.timeout;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * This class registers the all logged in users that have a timeout value set to
 * force the client to logout. The logout will be performed automatically if the
 * specified amount of time has passed. User requests will reset (delay) the
 * logout.
 */
public class CCClientTimeoutObject {

	/**
	 * Session ID to inactivity timer task pairs.
	 */
	private Map sessionToTasktimeout;
	/*
	 * Map 1:1 with sessionToTasktimeout containing sessionID to login info
	 * pairs.
	 */
	private Map sessionToInfo;
	
	/**
	 * Receives forced logouts when an inactivity timer fires.
	 */
	private CCClientTimeoutService timeoutService;

	/**
	 * One Timer thread runs every inactivity task for this object.
	 */
	private Timer timer;
	
	private Logger logger = LoggerFactory.getLogger(CCClientTimeoutObject.class);
	
	/**
	 * Inactivity limit in milliseconds; zero or less means sessions get no timer.
	 */
	private long timeout;


	public CCClientTimeoutObject() {
	}

	public CCClientTimeoutObject(
			CCClientTimeoutService srv, Long timeout) {
		this.timeoutService = srv;
		// Configured in seconds, stored in milliseconds: 1800 becomes 1800000.
		this.timeout = timeout*1000;
		this.timer = new Timer();
		this.sessionToTasktimeout = new HashMap();
		this.sessionToInfo = new HashMap();
	}

	/**
	 * Registers the session with an inactivity timer.
	 * 
	 * @param info
	 * @param sessionID
	 */
	public synchronized void addSessionTimeout(CCLoginInfo info, CCSessionID sessionID) 
	{
		// With timeout disabled, the session is not registered at all, so later reset or pause
		// calls find no task.
		if ( timeout > 0 ) {
			TimerTask task = new InactivityTimer(sessionID);
			this.sessionToTasktimeout.put(sessionID,task);
			this.sessionToInfo.put(sessionID, info);
			this.timer.schedule(task, this.timeout);
			logger.debug(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.net.server.monitor."
							+"timeout.LOG_ADD_SESSION_TIMEOUT",
					new String[] { sessionID.toString() }));
		}
	}
	
	/**
	 * Updates the user with a new timeout setting. If the timeout is ZERO,
	 * it indicates 'never timeout' and existing session will be removed from table. 
	 * If the user has paused its session prematurly, it will remain to 'pause' 
	 * status. Only when it resume once more, it will use to new timeout value.
	 * 
	 * @param timeout
	 */
	public synchronized void updateTimeoutSetting(Long timeout){
		// Timeout stays in milliseconds; zero clears every task, but the session info map is kept.
		this.timeout = timeout*1000;
		if (timeout.intValue() == 0){
			this.removeAllSessions();
			return;
		}
		Map tempMap = new HashMap(); 
		for (Iterator iter = this.sessionToInfo.keySet().iterator(); iter.hasNext();)
		{
			CCSessionID se = (CCSessionID) iter.next();
			InactivityTimer task = (InactivityTimer) sessionToTasktimeout.get(se);
			boolean isPaused = false;
			if (task != null){
				isPaused = task.isPaused();
				task.cancel();
				task = null;
			}
			// Timeout is already known non-zero here; a negative value leaves the session mapped
			// to no task.
			if ((timeout != null) && (timeout.intValue() > 0)){
				task = new InactivityTimer(se);
				// Keeps the pause state across the reschedule so an open connection is not timed
				// out by the new setting.
				task.setPaused(isPaused);
				this.timer.schedule(task, this.timeout);
			}
			logger.debug(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.net.server.monitor."
							+"timeout.LOG_UPDATE_TIMEOUT_SETTING_FOR_SESSION",
					new String[] { String.valueOf(timeout), 
					se.toString(),
					String.valueOf(isPaused)}));
			tempMap.put(se,task);
		}
		// Cancels the old tasks before the new ones are stored; the new tasks replace them under
		// the same keys.
		this.removeAllSessions();
		//update the hash table
		this.sessionToTasktimeout.putAll(tempMap);
	}

	/**
	 * Reset the timer for the session.
	 * 
	 * @param sessionID
	 */
	public synchronized void resetSessionTimeout(CCSessionID sessionID) 
	{
		if (sessionID != null)
		{
			InactivityTimer task = (InactivityTimer) sessionToTasktimeout
					.get(sessionID);
			// A paused session keeps its task untouched; only a running timer is restarted, each
			// reset giving a full new timeout period.
			if (task != null && !task.isPaused())
			{
				task.cancel();
				task = null;
				if ( timeout > 0 )
				{
					task = new InactivityTimer(sessionID);
					this.timer.schedule(task, this.timeout);
					this.sessionToTasktimeout.put(sessionID,task);
				}
			}
			logger.debug(CommandCenterCoreMessages.
					getString("com.cydavik.cc.bl.net.server.monitor."
							+"timeout.LOG_RESET_TIMEOUT_FOR_SESSION",
					new String[] { sessionID.toString(),
										task != null ? String.valueOf(task.isPaused()) : "null" }));
		}
	}
	
	/**
	 * Pause set to true stops the timer from logging the user out when it fires; it does not
	 * cancel the task.
	 */
	public synchronized void setSessionTimeoutEnabled(CCSessionID sessionID, boolean pause) 
	{
		if (sessionID != null)
		{
			InactivityTimer task = (InactivityTimer) sessionToTasktimeout
					.get(sessionID);
			if (task != null && task.isPaused() != pause)
			{
				task.setPaused(pause);
				logger.debug(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.net.server.monitor."
								+"timeout.LOG_SET_SESSION_TIMEOUT_ENABLED",
						new String[] { String.valueOf(task.isPaused()),
										sessionID.toString() }));
			}

		}
	}
	
	/**
	 * Cancels all registered timeout tasks.
	 */
	synchronized void removeAllSessions() 
	{
		// Tasks are cancelled but both maps keep their entries.
		for (Iterator iter = this.sessionToTasktimeout.values().iterator(); iter.hasNext();)
		{
			InactivityTimer task = (InactivityTimer) iter.next();
			task.cancel();
			task = null;
		}
	}

	/**
	 * Inactivity Timer for session
	 */
	private class InactivityTimer extends TimerTask 
	{
		private CCSessionID sessionID = null;
		private boolean paused = false;

		public InactivityTimer(CCSessionID sessionID) {
			this.sessionID = sessionID;
		}
		
		public boolean isPaused() {
			return paused;
		}

		public void setPaused(boolean paused) {
			this.paused = paused;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run() 
		{
			// A paused task that fires does nothing and is not rescheduled, so the session stays
			// until a reset after resume replaces it.
			if (!paused){
				logger.debug(CommandCenterCoreMessages.
						getString("com.cydavik.cc.bl.net.server.monitor."
								+"timeout.LOG_INACTIVITY_TIMEOUT_OCCURED_FOR_SESSION",
						new String[] { sessionID.toString() }));
				
				// This runs on the Timer thread; the maps are read under the object's lock. Logout
				// happens only if the session was still mapped to this task, so it runs at most once
				// per registration.
				boolean removed = false;
				CCLoginInfo info = null;
				synchronized (CCClientTimeoutObject.this) {
					if (sessionToTasktimeout.get(sessionID) == this) {
						sessionToTasktimeout.remove(sessionID);
						info = (CCLoginInfo) sessionToInfo.remove(sessionID);
						removed = true;
					}
				}
				if (removed) {
					/* Forcing logout to related user with sessionID */
					timeoutService.logoutClient(info);
				}
			}
		}
		

	}
}
