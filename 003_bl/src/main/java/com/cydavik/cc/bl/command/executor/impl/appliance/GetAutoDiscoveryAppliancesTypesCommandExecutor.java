/*
 * Returns the appliance types that the discovery manager reports as discoverable, wrapped in a
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAutoDiscoveryAppliancesTypesCommandResult;
import com.cydavik.cc.bl.discovery.DiscoveryManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAutoDiscoveryAppliancesTypesCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Neither the command nor the context is used, so the result depends only on the discovery
	 * manager.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Get the list from the DiscoveryManager
		DiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
		
		// Get the discoverable appliances
		Collection types = discoveryManager.getDiscoverableAppliances();
		
		// Create the return data
		GetAutoDiscoveryAppliancesTypesCommandResult result = new GetAutoDiscoveryAppliancesTypesCommandResult(types);
		
		return result;
	}

}
