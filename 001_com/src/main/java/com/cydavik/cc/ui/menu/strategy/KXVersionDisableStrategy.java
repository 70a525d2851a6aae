/*
 * Disables a menu item when the relevant DominionKX device runs firmware below 1.4. The device
 * comes from the main pane's selection or, if no device is selected, from the owning appliance of
 * the selected port.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return FALSE if selected KX FW version is less then 1.4
 *
 */
public class KXVersionDisableStrategy extends DefaultMenuStrategy {

	public KXVersionDisableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		Appliance appliance = this.ctx.getMainPane().getSelectedDevice();
		DominionKX kX;

		if (appliance instanceof DominionKX){
			kX = (DominionKX) appliance;
			// String compareTo compares character by character, so "1.3.2" sorts below "1.4" and
			// "2.0" does not.
			if(kX.getFirmwareVersion().compareTo("1.4") < 0)
				return false;
		}
		// The port fallback runs only when no device is selected; a selected device that is not a
		// KX skips it and enables the item.
		if (appliance == null && ctx.getMainPane().getDevicesPane().getSelectedPortPk() != null){
			PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
			AppliancePK devicePk = this.ctx.getDevicesPortsCache().getAppliancePK(portPK);
			appliance = this.ctx.getDevicesPortsCache().getAppliance(devicePk);
			
			if (appliance instanceof DominionKX){
				kX = (DominionKX) appliance;
				if(kX.getFirmwareVersion().compareTo("1.4") < 0)
					return false;
			}
		}
		
		return true;
	}

}
