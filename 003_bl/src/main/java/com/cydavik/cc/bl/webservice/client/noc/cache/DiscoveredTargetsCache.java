/*
 * Lazily created singleton holding a set of target IP strings; adding returns false when the IP is
 * already present, and removing reports whether the IP was there.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import java.util.HashSet;
import java.util.Set;

public class DiscoveredTargetsCache {
	
	private static DiscoveredTargetsCache cache;
	
	private Set targetsIPs;
	
	private DiscoveredTargetsCache(){
		targetsIPs = new HashSet();
	}
	
	public static synchronized DiscoveredTargetsCache getInstance(){
		if(cache == null){
			cache = new DiscoveredTargetsCache();
		}
		
		return cache;
	}
	public synchronized boolean addTargetIP(String targetIP){
		return targetsIPs.add(targetIP);
	}
	
	public boolean removeTargetIP(String targetIP){
		return targetsIPs.remove(targetIP);
	}

}
