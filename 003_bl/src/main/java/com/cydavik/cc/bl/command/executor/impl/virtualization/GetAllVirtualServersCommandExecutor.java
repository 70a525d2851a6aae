/*
 * Gathers every configured VMware virtual center and ESX appliance into one list and returns it as
 * a command result. Appliance IDs are first found through the appliance manager by class-name
 * property; each ID is then loaded with the executor's ctx, and only appliances whose configured
 * flag is true are kept.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllVirtualServersCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;

public class GetAllVirtualServersCommandExecutor extends
		AbstractCommandExecutor {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public CommandResult executeImpl(final Command cmd) throws Exception {
		final ApplianceManager applianceManager = BeanHelper
				.getApplianceManager();

		// IDs are matched by comparing the "class.name" appliance property with the fully
		// qualified class name, so only that exact type is returned; a null collection skips its
		// loop.
		final Collection<Integer> colVirtualCenterServers = applianceManager
				.getApplianceIDsByApplianceProperty(
						"class.name",
						VMwareVirtualCenter.class.getName());

		final Collection<Integer> colESXServers = applianceManager
				.getApplianceIDsByApplianceProperty(
						"class.name",
						VMwareESX.class.getName());

		// Raw list mixing both appliance types; virtual centers are added before ESX servers, and
		// the result keeps that order.
		final ArrayList lstVirtualServers = new ArrayList();

		if (colVirtualCenterServers != null) {
			for (Integer applianceId : colVirtualCenterServers) {
				VMwareVirtualCenterPK virtualCenterPK = new VMwareVirtualCenterPK(
						applianceId);

				VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter) applianceManager
						.getAppliance(ctx, virtualCenterPK);

				// Only add them if they have been configured. Otherwise the user
				// has not yet configured the server.
				if (virtualCenter.getConfigured())
					lstVirtualServers.add(virtualCenter);
			}
		}

		if (colESXServers != null) {
			for (Integer applianceId : colESXServers) {
				VMwareESXPK esxServerPK = new VMwareESXPK(applianceId);
				// The cast holds because this ID was selected by the ESX class name.
				VMwareESX esxServer = (VMwareESX) applianceManager.getAppliance(
						ctx, esxServerPK);

				// Only add them if they have been configured. Otherwise the user
				// has not yet configured the server.
				if (esxServer.getConfigured())
					lstVirtualServers.add(esxServer);
			}
		}

		// The list is empty when no appliance of either type is configured.
		CommandResult cmdResult = new GetAllVirtualServersCommandResult(
				lstVirtualServers);

		return cmdResult;
	}

}
