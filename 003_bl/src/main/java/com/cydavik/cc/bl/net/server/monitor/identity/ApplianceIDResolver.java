package com.cydavik.cc.bl.net.server.monitor.identity;

import com.cydavik.cc.bl.net.server.monitor.ApplianceUDPPacket;
import com.cydavik.cc.bl.net.server.monitor.identity.exception.PKResolveException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Every class that implements this interface resolves how one
 * ApplianceID (AppliancePK from database) can be determined.
 */
public interface ApplianceIDResolver {

	/**
	 * Resolves the AppliancePK for the given appliance ID.
	 * 
	 * @param applianceID
	 * @return
	 * @throws PKResolveException
	 */
	public AppliancePK resolve(ApplianceID applianceID) throws PKResolveException;
	
	/**
	 * Forces the cache in this resolver to be invalidated 
	 * and refreshed the next time it's used.
	 * 
	 * @param applianceID
	 */
	public void invalidateCache(ApplianceID applianceID);

	public void invalidateCache(AppliancePK appliancePK);

	public void clearCache();
	
	/**
	 * Will return an instance of ApplianceID which will be used later
	 * to determine corresponding AppliancePK.
	 * 
	 * @param appliancePK
	 * @return
	 */
	public ApplianceID getApplianceIDByPK(AppliancePK appliancePK);
	
	/** 
	 * Will return an instance of ApplianceID which will be used later
	 * to determine corresponding AppliancePK.
	 * 
	 * @param udpPacket
	 * @return
	 */
	public ApplianceID getApplianceIDByUDPPacket(ApplianceUDPPacket udpPacket);
	
}
