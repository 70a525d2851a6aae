/*
 * Polls and reboots a VMware server appliance by handing both jobs to the virtualization service
 * from BeanHelper; everything else comes from the base action.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.util.BeanHelper;

public class ESXAction extends VMwareApplianceAction {

	
	public ESXAction(VirtualAppliance virtualAppliance) 
		throws ApplianceManagerException {
	
		super(virtualAppliance);
	}

	public void poll()
		throws Exception {
		
		BeanHelper.getVirtualizationService().poll((VMwareServerAppliance)appliance);
	}	
	
	/**
	 * Both the held appliance and the parent are cast to VMwareServerAppliance, so a parent of
	 * another appliance type fails with ClassCastException before the service is called.
	 */
	public void reboot(Appliance parent, boolean isForced) throws Exception {

		BeanHelper.getVirtualizationService().rebootVirtualServer ((VMwareServerAppliance) appliance, (VMwareServerAppliance) parent, isForced);		

	}
}
