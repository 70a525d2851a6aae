/*
 * Maps each job group name to the thread running it in one lazily made shared instance; entries
 * are added, read through a read-only view, and removed singly or all at once.
 */
package com.cydavik.cc.bl.scheduler.cache;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class JobExecutionThreadsCache {

	private static JobExecutionThreadsCache cache = null;
	private Map jobGroupsToThreads = new ConcurrentHashMap();
	
	private JobExecutionThreadsCache() {
		
	}
	
	public static synchronized JobExecutionThreadsCache getInstance() {
		if (cache == null) {
			cache = new JobExecutionThreadsCache();
		}
		
		return cache;
	}
	
	public void addExecutingThread(String  jobGroup, Thread thread) {
		// A later thread for the same group replaces the earlier one.
		jobGroupsToThreads.put(jobGroup, thread);
	}
	
	public Map getAllExecutingThreads() {
		return Collections.unmodifiableMap(jobGroupsToThreads);
	}
	
	public Thread removeExecutingThread(String jobGroup) {
		return (Thread)jobGroupsToThreads.remove(jobGroup);
	}
	
	public void cleanCache() {
		jobGroupsToThreads.clear();
	}
}
