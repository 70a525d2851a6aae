/*
 * Reports a VMware VM KVM interface from the virtual machine's power state as returned by
 * ApplianceManager. Unlike PIQChecker, a missing key, an unmapped code or any exception reports
 * DOWN rather than UNKNOWN, and a paused machine gets its own PAUSED status.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareVirtualMachinePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import org.apache.log4j.Logger;

public class VMChecker implements InterfaceChecker {
	
	protected Logger log = LoggerFactory.getLogger(this.getClass());

	private VMKVMInterface iface;

	public VMChecker(VMKVMInterface iface) {
		this.iface = iface;
	}

	@Override
	public InterfaceStatus checkStatus() {
		AppliancePK pk = iface.getAppliancePK();
		// A null appliance key means there is no VM to ask and is reported as DOWN; a non-null key
		// is cast inside the try, so a key of another type also ends as DOWN.
		if (pk == null)
			return InterfaceStatus.STATUS_DOWN;
		try {
			VMwareVirtualMachinePK vm = (VMwareVirtualMachinePK) pk;
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			log.info("Checking power status for vm with id: " + vm.getId() + ", subId: " + vm.getSubID() + ", iface id: " + ((InterfacePK) iface.getPrimaryKey()).getId());
			int ret = applianceManager.getPowerStatus(null, vm);
			// power state: 0 = off, 1 = on, 2 = paused, 3 = not available
			switch (ret) {
			case 1:
				return InterfaceStatus.STATUS_UP;
			case 0:
				return InterfaceStatus.STATUS_DOWN;
			case 3:
				return InterfaceStatus.STATUS_UNKNOWN;
			case 2:
				return InterfaceStatus.STATUS_PAUSED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return InterfaceStatus.STATUS_DOWN;
	}

	@Override
	public InterfaceStatus getInitialStatus() {
		return InterfaceStatus.STATUS_UNKNOWN;
	}

}
