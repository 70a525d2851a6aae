package com.cydavik.cc.bl.net.server.ssh.command.impl;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.Collection;

import org.apache.log4j.Level;

public abstract class AbstractApplianceCommandExecutor extends AbstractCommandExecutor
{
	/**
	 * Get the appliance primary key using appliance Id.
	 * @return the appliance's primary key, or null if either the specified appliance is not found or
	 * ApplianceManagerException is thrown.
	 */
	protected AppliancePK getAppliancePKById(int id)
	{
		try
		{
			ApplianceManager mgr = BeanHelper.getApplianceManager();
			// Returns whatever the manager gives for an unknown id, and the documentation says
			// that is null.
			return mgr.getAppliancePK(new Integer(id));
		}
		catch(ApplianceManagerException e)
		{
			if (logger.isEnabledFor(Level.ERROR))
			{
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractApplianceCommandExecutor.ERR_CANNOT_GET_APPLIANCE", new String[] {String.valueOf(id)}));
			}
			return null;
		}
	}
	
	/**
	 * Get the appliance primary key using appliance's network address.
	 * @return the appliance's primary key, or null if either no such appliance found, or 
	 * ApplianceManagerException is thrown.
	 */
	protected AppliancePK getAppliancePKByNetworkAddress(String networkAddress)
	{
		try
		{
			ApplianceManager mgr = BeanHelper.getApplianceManager();
			Collection applianceIDs = mgr.getApplianceIDsByApplianceProperty("ipAddress", networkAddress);
			// Only the first match is used when several appliances share the address; the
			// collection's order decides which one.
			if (applianceIDs.isEmpty()) return null;
			Integer id = (Integer)applianceIDs.iterator().next();
			// Looks the key up again by id, so a failure there is logged under the id message, not
			// the address message.
			return getAppliancePKById(id.intValue());
		}
		catch(ApplianceManagerException e)
		{
			logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.net.server.ssh.command.impl.AbstractApplianceCommandExecutor.ERR_CANNOT_GET_APPLIANCE_BY_IP", new String[] {networkAddress}));			
		}
		return null;
	}
	
}
