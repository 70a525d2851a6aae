/*
 * Menu enablement here follows the port selected in the main pane. The port's parent appliance is
 * looked up in the devices-and-ports cache, and only a DominionSXRDM has its firmware version
 * compared against the minimum given through setParameter. With no port selected, or any other
 * appliance type, the action stays enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

/**
 * Disable any action if the given minimal firmware version of selected
 * SX device is not satisfied.
 */
public class SXMinVersionDisableStrategy extends DefaultMenuStrategy {

	private final static String PARAM_MIN_VERSION = "minVersion";
	/**
	 * Stays "0" until setParameter supplies a "minVersion" value.
	 */
	private String minVersion = "0";
	
	public SXMinVersionDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		Port selectedPort = ctx.getMainPane().getSelectedPort();
		if ( selectedPort == null ) {
			return true;
		}

		AppliancePK parentDevicePK = selectedPort.getAppliancePK();
		Appliance appliance = ctx.getDevicesPortsCache().getAppliance(parentDevicePK);
		if ( !(appliance instanceof DominionSXRDM ) ) {
			return true;
		}
		DominionSXRDM sx = (DominionSXRDM)appliance;
		// A negative result from HierComparator means the firmware orders below minVersion, which
		// disables the action.
		if ( HierComparator.getInstance().compare( sx.getFirmwareVersion(), minVersion ) < 0 ) {
			return false;
		}

		return true;
	}

	@Override
	public void setParameter(String name, String value) {
		// Other parameter names are ignored.
		if (PARAM_MIN_VERSION.equals(name)) {
			this.minVersion = value;
		}		
	}
}
