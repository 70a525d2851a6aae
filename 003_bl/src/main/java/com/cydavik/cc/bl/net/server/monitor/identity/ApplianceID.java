package com.cydavik.cc.bl.net.server.monitor.identity;

import com.cydavik.cc.bl.net.server.monitor.identity.exception.PKResolveException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Identifies an appliance so that it can be connected to the appliances
 * table in the database.
 * 
 * The method "resolve" tries to find the AppliancePK of the connected
 * appliance in the database. If it can't be found, PKResolveException
 * is thrown as a signal that the AppliancePK can't be found.
 * 
 * The method "invalidateCache" clears any cached resolution result.
 */
public interface ApplianceID {

	/**
	 * Throws PKResolveException when no AppliancePK can be found for this identity.
	 */
	public AppliancePK resolve() throws PKResolveException;
	
	public void invalidateCache();
}
