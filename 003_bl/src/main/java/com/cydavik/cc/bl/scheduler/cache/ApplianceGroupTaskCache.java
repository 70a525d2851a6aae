package com.cydavik.cc.bl.scheduler.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds, per task id, the collection of appliances that failed for that task. A single shared
 * instance is returned by getInstance, and the map is a synchronized HashMap.
 */
public class ApplianceGroupTaskCache {

	private static ApplianceGroupTaskCache cache = null;
	private Map tasksToFailedAppliances = Collections.synchronizedMap(new HashMap());
	
	private ApplianceGroupTaskCache() {
		
	}
	
	public static synchronized ApplianceGroupTaskCache getInstance() {
		if (cache == null) {
			cache = new ApplianceGroupTaskCache();
		}
		
		return cache;
	}
	
	/**
	 * Returns null when no entry exists for taskID.
	 */
	public Collection getFailedAppliances(Long taskID) {
		return (Collection)tasksToFailedAppliances.get(taskID);
	}
	
	/**
	 * Replaces any earlier collection stored for the same task id.
	 */
	public void resetFailedAppliances(Long taskID, Collection failedAppliances) {
		tasksToFailedAppliances.put(taskID, failedAppliances);
	}
	
	public Collection removeFailedAppliances(Long taskID) {
		return (Collection)tasksToFailedAppliances.remove(taskID);
	}
	
	public void cleanCache() {
		tasksToFailedAppliances.clear();
	}
}
