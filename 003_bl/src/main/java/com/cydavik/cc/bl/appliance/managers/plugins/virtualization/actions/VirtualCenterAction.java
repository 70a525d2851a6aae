/*
 * Action for a virtual center appliance. Its only addition to the base action is polling, done by
 * casting the held appliance to VMwareServerAppliance and passing it to the virtualization
 * service; the cast fails for any other appliance type.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.util.BeanHelper;

public class VirtualCenterAction extends VMwareApplianceAction {

	
	public VirtualCenterAction(VirtualAppliance virtualAppliance) 
		throws ApplianceManagerException {
	
		super(virtualAppliance);
	}

	public void poll()
		throws Exception {
		
		BeanHelper.getVirtualizationService().poll((VMwareServerAppliance)appliance);
	}	
	
}
