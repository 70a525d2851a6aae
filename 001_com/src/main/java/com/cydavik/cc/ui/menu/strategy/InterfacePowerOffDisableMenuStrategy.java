/*
 * Decides whether the power-off action is enabled for the interface selected through
 * InterfaceMenuStrategy. It consults the context's device ports monitor, nodes cache and devices
 * ports cache in turn. The checks run in a fixed order, and the first one that fails returns
 * false; an interface that passes all of them enables the action.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return FALSE if the interface is already "POWERED_OFF" or "PAUSED" 
 *
 */
public class InterfacePowerOffDisableMenuStrategy extends InterfaceMenuStrategy {

	
	public InterfacePowerOffDisableMenuStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		InterfacePK interfacePk = super.getSelectedInterfacePK();
		// A null key also fails instanceof, so having no selection disables the item before any
		// monitor lookup runs.
		if (interfacePk instanceof PowerControlInterfacePK == false) {
			return false;
		}
		
		InterfaceStatus iStatus = this.ctx.getDevicePortsMonitor().getInterfaceStatus(interfacePk);
		if (InterfaceStatus.STATUS_PAUSED.equals(iStatus)) {
			return false;
		}
		
		InterfaceAvailability availability = this.ctx.getDevicePortsMonitor().getInterfaceAvailability(interfacePk);
		if(InterfaceAvailability.POWERED_OFF.equals(availability)) {
			return false;
		}

        // Disable when the power strip device of the interface is unavailable
        final Interface iface = ctx.getNodesCache().getInterface(interfacePk);
        // Only power strip interfaces get this check: their port is mapped to its owning
        // appliance, and an unavailable appliance disables the item even when the interface state
        // would allow powering off.
        if (iface != null && iface instanceof PowerStripPowerControlInterface) {
            final PowerStripPowerControlInterface powerControlIface = (PowerStripPowerControlInterface) iface;
            final AppliancePK devicePk = this.ctx.getDevicesPortsCache().getAppliancePK(powerControlIface.getPortPK());
            if (this.ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk))
                return false;
        }
		return true;
	}

}
