package com.cydavik.cc.bl.webservice.service.core.controller;

import com.cydavik.cc.bl.ssch.impl.ExpireWSSessionTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The ActiveSessionsTimeoutCache is a class used to hold user session timeout
 * information.
 * 
 */
public class ActiveSessionsTimeoutCache {

    /**
     * Class instance.
     */
    private static ActiveSessionsTimeoutCache cache;

    /**
     * Sessions map.
     */
    private Map sessions;

    /**
     * ActiveSessionsTimeoutCache default constructor. Creates the activeSessions cache.
     */
    private ActiveSessionsTimeoutCache() {
        // A plain HashMap is not thread-safe, so every access goes through a synchronized method
        // of this instance.
        this.sessions = new HashMap();
    }

    /**
     * Returns the class instance (singleton).
     * 
     * @return ActiveSessionsTimeoutCache, the Cache class instance.
     */
    synchronized static ActiveSessionsTimeoutCache getInstance() {
        // Lazy creation is safe only because the method is synchronized on the class.
        if (cache == null) {
            cache = new ActiveSessionsTimeoutCache();
        }
        return cache;
    }

    /**
     * This method puts a new entry into the cache for the given sessionID with
     * a new timeoutTask that will expire the session after the
     * timeoutPeriod.
     * 
     * @param sessionID
     *            String, the session ID to reset the session timeout for.
     * @param timeoutTask
     *            ExpireWSSessionTask, the task that expires the web service session and it is managed by the scheduler.
     */
    synchronized void resetSessionTimeout(String sessionID, ExpireWSSessionTask timeoutTask) {
        // Disable the old sessions.
        ExpireWSSessionTask oldTimeoutTask = (ExpireWSSessionTask) this.sessions.get(sessionID);
        // Only the latest task per session stays uncanceled. Older tasks are flagged, not removed
        // from the scheduler.
        if (oldTimeoutTask != null)
            // Marks the old timeoutTask as canceled. This is a preventive measure so later
            // on if the timeout for the old task is fired, the task is not expired.
            oldTimeoutTask.setCanceled(true);

        // Save the session timeoutTask so we can cancel it at the request of the user.
        this.sessions.put(sessionID, timeoutTask);
    }

    /**
     * Remove the session timeout task from the local cache. 
     * Also will cancel the jobs immediately, so nothing will be executed if the timer is triggered.
     * 
     * @param sessionID
     *            String, the session ID whose to be removed from the cache.
     */
    synchronized void removeSessionTimeout(String sessionID) {
        // Disable the task timout.
        ExpireWSSessionTask oldTimeoutTask = (ExpireWSSessionTask) this.sessions.get(sessionID);
        if (oldTimeoutTask != null)
            // Mark the old timeoutTask as canceled.
            oldTimeoutTask.setCanceled(true);

        // An unknown session ID leaves the map unchanged.
        this.sessions.remove(sessionID);
    }

    /**
     * Clears all the items from cache.
     */
    synchronized void cleanCache() {
        // Drops entries without calling setCanceled, so tasks already handed to the scheduler keep
        // whatever canceled flag they had.
        this.sessions.clear();
    }

    /**
     * This method indicates if the session with the specified ID is already in
     * the cache (and thus not timed out).
     * 
     * @param sessionID
     *            String, the session ID to check the cache for.
     * @return boolean, indicates if the session is already in the cache, an active session then.
     */
    synchronized boolean isActiveSession(String sessionID) {
        // This class drops an entry only on removeSessionTimeout or cleanCache, so a fired task
        // alone does not make this false.
        return this.sessions.containsKey(sessionID);
    }
}
