/*
 * Lazily created singleton that keeps one ExpireNOCConfigurationTask per NOC IP, so the task for
 * an IP can later be taken out by removeTimeoutTask.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import com.cydavik.cc.bl.ssch.impl.ExpireNOCConfigurationTask;

import java.util.HashMap;
import java.util.Map;

public class NOCConfigurationTimeoutCache {
	
	private static NOCConfigurationTimeoutCache cache;
	
	private Map ipsToTimeoutTasks;
	
	private NOCConfigurationTimeoutCache(){
		ipsToTimeoutTasks = new HashMap();
	}
	
	public synchronized static NOCConfigurationTimeoutCache getInstance(){
		if(cache == null){
			cache = new NOCConfigurationTimeoutCache();
		}
		
		return cache;
	}
	
	public synchronized void addTimeoutTask(String nocIP, ExpireNOCConfigurationTask timeoutTask){
		// A null IP is rejected while a null task is stored as is; a later add for the same IP
		// replaces the earlier task without returning it.
		if(nocIP != null){ 
			ipsToTimeoutTasks.put(nocIP, timeoutTask);
		}else{
			throw new IllegalArgumentException();
		}
	}
	
	public synchronized ExpireNOCConfigurationTask removeTimeoutTask(String nocIP){
		return (ExpireNOCConfigurationTask) ipsToTimeoutTasks.remove(nocIP);
	}
	
	public synchronized void cleanCache() {
		ipsToTimeoutTasks.clear();
	}

}
