/*
 * Lazily created singleton mapping each NOC IP to its NOCConfigurationPasscodesObject, with
 * synchronized add, get, remove and clear over one shared map.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;

import java.util.HashMap;
import java.util.Map;

public class NOCPasscodesTemporaryCache {
	
	private static NOCPasscodesTemporaryCache cache;
	
	private Map ipsToPasscodes;
	
	private NOCPasscodesTemporaryCache(){
		ipsToPasscodes = new HashMap();
	}
	
	public synchronized static NOCPasscodesTemporaryCache getInstance(){
		if(cache == null){
			cache = new NOCPasscodesTemporaryCache();
		}
		
		return cache;
	}
	
	public synchronized void addPasscodes(String nocIP, NOCConfigurationPasscodesObject passcodes){
		
		// Since neither IP nor passcodes can be null, a null from getPasscodes means the IP has no
		// entry; adding again for an existing IP replaces its passcodes.
		if(nocIP == null || passcodes == null){
			throw new IllegalArgumentException();
		}
		
		ipsToPasscodes.put(nocIP, passcodes);
	}
	
	public synchronized NOCConfigurationPasscodesObject getPasscodes(String nocIP){
		return (NOCConfigurationPasscodesObject) ipsToPasscodes.get(nocIP);
	}
	
	public synchronized NOCConfigurationPasscodesObject removePasscodes(String nocIP){
		return (NOCConfigurationPasscodesObject) ipsToPasscodes.remove(nocIP);
	}
	
	public synchronized void cleanCache() {
		ipsToPasscodes.clear();
	}

}
