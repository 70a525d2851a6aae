/*
 * Management interface for the appliance and port cache: lookups by primary key, add, update and
 * delete for each type, a switch that turns caching on or off, and a call that empties it.
 * Extending ServiceMBean gives it the JBoss service lifecycle.
 */
package com.cydavik.cc.bl.appliance.cache;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import org.jboss.system.ServiceMBean;

/**
 * ApplianceCacheMBean is the MBean interface for ApplianceCache 
 */
public interface ApplianceCacheMBean extends ServiceMBean{
	
	/**
	 * Returns a copy, or null when the entry is absent or the cache is off.
	 */
	public Appliance getAppliance(AppliancePK appliancePk) ;

	public Port getPort(PortPK portPk) ;
	
	public void addPort(Port port);
	
	public void updatePort(Port port);
	
	public void deletePort(PortPK portPk);
	
	public void addAppliance(Appliance appliance);
	
	public void updateAppliance(Appliance appliance);
	
	public void deleteAppliance(AppliancePK appliancePk);
	
	public void setRunning(boolean isRunning);
	
	public void invalidateCache();
}
