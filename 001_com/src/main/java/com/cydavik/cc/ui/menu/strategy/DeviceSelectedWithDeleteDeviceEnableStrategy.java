package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.AppliancePortsCache;

/**
 * AppliancePK exist and the device does not associate with other PDU device
 *
 */
public class DeviceSelectedWithDeleteDeviceEnableStrategy extends DefaultMenuStrategy {

	public DeviceSelectedWithDeleteDeviceEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		// Starts enabled; each failing check below turns it off.
		boolean enable = true;
		AppliancePK devicePk = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
		// is there a device selected?
		if (devicePk != null) {
			
			// if this is a power strip, make sure it is not associated with any other device
			AppliancePortsCache cache = ctx.getDevicesPortsCache();
			// The appliance comes from the cache, so a missing entry gives null, which is not a
			// PowerStrip, and the item stays enabled.
			Appliance appliance = cache.getAppliance(devicePk);
			if (appliance instanceof PowerStrip) {
				// The cast assumes every PowerStrip implements Associable; a non-null parent port
				// means it is still attached to another device, so deletion is blocked.
				PortPK parentPortPk = ((Associable)appliance).getConnectedTo();
				if (parentPortPk != null) {
					enable = false;
				}
			}
		} else {
			// With no device selected there is nothing to delete.
			enable = false;
		}
		
		return enable;
	}
}
