/*
 * Holds at most one in-progress NOC configuration per IP address in a lazily created singleton map
 * and controls how entries move through it. A configuration is added once per IP, its status is
 * then advanced by compare-and-set calls, and it leaves the map only through removeConfiguration
 * with a reason of finish, cancel or expire, or through cleanCache. Lookups for an unknown IP
 * return null rather than throwing.
 */
package com.cydavik.cc.bl.webservice.client.noc.cache;

import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.HashMap;
import java.util.Map;

public class NOCConfigurationTemporaryCache {
	
	private static NOCConfigurationTemporaryCache cache;
	
	private Map ipsToConfigurations;
	
	private NOCConfigurationTemporaryCache(){
		ipsToConfigurations = new HashMap();
	}
	
	public synchronized static NOCConfigurationTemporaryCache getInstance(){
		if(cache == null){
			cache = new NOCConfigurationTemporaryCache();
		}
		
		return cache;
	}
	
	public synchronized void addConfiguration(NOCConfiguration configuration){
		// A null configuration or a null IP raises IllegalArgumentException; a second
		// configuration for an IP already in the map raises IllegalStateException, so the first
		// must be removed before that IP can start again.
		if(configuration != null && configuration.getIpAddress() != null){
			if(ipsToConfigurations.get(configuration.getIpAddress()) != null){
				throw new IllegalStateException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache.EXCEPTION_NOC_CONFIG_ALREADY_STARTED"));
			}
			ipsToConfigurations.put(configuration.getIpAddress(), configuration);
		}else{
			throw new IllegalArgumentException();
		}
	}
	
	public synchronized String getConfigurationServerKeyAlias(String nocIP){
		NOCConfiguration conf = (NOCConfiguration) ipsToConfigurations.get(nocIP);
		
		if(conf != null){
			return conf.getServerKeyAlias();
		}else{
			return null;
		}
	}
	
	public synchronized NOCConfiguration changeConfigurationStatus(String nocIP, short oldStatus, short newStatus) {
		NOCConfiguration configuration = (NOCConfiguration) ipsToConfigurations.get(nocIP);
		
		if(configuration == null){
			return null;
		}
		
		// Acts as compare-and-set: the stored status must equal oldStatus, so a call moving 1 to 3
		// fails if the entry already holds 3, and the check and update share one lock.
		if(configuration.getStatus().shortValue() != oldStatus){
			throw new IllegalStateException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache.EXCEPTION_NOC_CONFIG_STATE_CHANGE_FORBIDDEN"));
		}
		
		configuration.setStatus(new Short(newStatus));
		
		return configuration;
	}
	
	public synchronized NOCConfiguration removeConfiguration(String nocIP, String removeReason){
		NOCConfiguration configuration = (NOCConfiguration) ipsToConfigurations.get(nocIP);
		
		if(configuration == null){
			return null;
		}
		
		if(removeReason == null || 
				!(removeReason.equals("finish") 
						|| removeReason.equals("cancel") 
						|| removeReason.equals("expire"))){
			throw new IllegalStateException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache.EXCEPTION_NOC_CONFIG_INVALID_STATE"));
		}
		
		Short status = configuration.getStatus();
		
		// A finish removal needs status 3 and a cancel needs status 1, while expire is accepted in
		// any status; a failed check leaves the entry in the map.
		if((removeReason.equals("finish") && status.shortValue() != 3)
				|| (removeReason.equals("cancel") && status.shortValue() != 1)){
			throw new IllegalStateException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache.EXCEPTION_NOC_CONFIG_IN_PROGRESS"));
		}
		
		return (NOCConfiguration) ipsToConfigurations.remove(nocIP);
	}

	public void cleanCache() {
		ipsToConfigurations.clear();
	}
	
}
