/*
 * Enables an interface menu item unless the selected interface is paused or, for power strip
 * interfaces, its owning appliance is unavailable. Unlike the power on/off strategies, it accepts
 * any interface type and checks no availability state.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;

public class InterfaceStatusStrategy extends InterfaceMenuStrategy {
	
	public InterfaceStatusStrategy(CCContext ctx) {
		super(ctx);
	}
	
	@Override 
	public boolean shouldEnable() {
		// Get Interface PK
		InterfacePK interfacePK = super.getSelectedInterfacePK();
			// Get Status of Interface - Ensure it's not paused!
			InterfaceStatus iStatus = this.ctx.getDevicePortsMonitor().getInterfaceStatus(interfacePK);
			// A paused interface disables the item before the nodes cache is consulted.
			if (InterfaceStatus.STATUS_PAUSED.equals(iStatus)) {
				return false;
			}
		
        // Disable when the power strip device of the interface is unavailable
        final Interface iface = ctx.getNodesCache().getInterface(interfacePK);
        // An interface that is missing from the nodes cache, or that is not a power strip
        // interface, falls through to true.
        if (iface != null && iface instanceof PowerStripPowerControlInterface) {
            final PowerStripPowerControlInterface powerControlIface = (PowerStripPowerControlInterface) iface;
            final AppliancePK devicePk = this.ctx.getDevicesPortsCache().getAppliancePK(powerControlIface.getPortPK());
            if (this.ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk))
                return false;
        }
        
		return true;
	}

}
