/*
 * Collects the configured servers of two appliance classes. IDs are found by matching the
 * "class.name" property against each class's fully qualified name. Each ID is wrapped in the
 * matching key type, the appliance is loaded, and it is kept only if it reports itself configured.
 * Servers of the first class come before those of the second in the result list.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllVMwareServersCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareESXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualCenterPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GetAllVMwareServersCommandExecutor extends AbstractCommandExecutor {

	/**
	 * <p>
	 * Collects all configured VMware ESX and VirtualCenter servers.
	 * </p>
	 * 
	 * @param cmd
	 * @return command result
	 * @throws Exception
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		// The property must equal the fully qualified class name exactly, so renaming or moving
		// either class stops these lookups from matching.
		Collection colESXServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX");
		Collection colVirtualCenterServers = applianceManager.getApplianceIDsByApplianceProperty("class.name", "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter");
		ArrayList lstVirtualServerAppliances = new ArrayList();
		
		if(colESXServers != null) {
			VMwareESXPK esxServerPK = null;
			Iterator iterator = colESXServers.iterator();
			while(iterator.hasNext()) {
				// The cast requires the ID collection to hold Integer values.
				esxServerPK = new VMwareESXPK((Integer)iterator.next());
				VMwareESX esxServer = (VMwareESX)applianceManager.getAppliance(ctx, esxServerPK);
				if(esxServer.getConfigured())
				lstVirtualServerAppliances.add(esxServer);
			}
		}
		
		if(colVirtualCenterServers != null) {
			VMwareVirtualCenterPK virtualCenterPK = null;
			Iterator iterator = colVirtualCenterServers.iterator();
			while(iterator.hasNext()) {
				virtualCenterPK = new VMwareVirtualCenterPK((Integer)iterator.next());
				// Same load-and-filter steps as the first loop, with the second class's key type;
				// the cast requires the loaded appliance to be of that class.
				VMwareVirtualCenter virtualCenter = (VMwareVirtualCenter)applianceManager.getAppliance(ctx,
					virtualCenterPK);
				if(virtualCenter.getConfigured())
				lstVirtualServerAppliances.add(virtualCenter);
			}			
		}
		return new GetAllVMwareServersCommandResult(lstVirtualServerAppliances);
	}
}
