/*
 * Decides whether a device menu item is enabled for the device selected in the devices pane,
 * looked up in the devices ports cache. An optional SX firmware check runs first, then a KSX2
 * parent check, then the power strip's external flag. The first rule that applies decides the
 * result. Any selection that is not a PowerStrip, including a missing one, enables the item.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

/**
 * 
 * Return TRUE unless the selected device is an internal Power Strip that is not
 * exempted by its DominionSX or DominionKSX2 parent device.
 *
 */
public class InternalPowerStripEnableStrategy extends PortMenuStrategy {

    /**
     * Name of the parameter that sets checkSXVersion; Boolean.valueOf leaves the flag false for
     * any value other than "true", ignoring case.
     */
    private static final String PARAM_CHECK_SX_VERSION = "checkSXVersion";
    private boolean checkSXVersion = false;
	
	public InternalPowerStripEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
    @Override
    public void setParameter(final String name, final String value) {
        if (PARAM_CHECK_SX_VERSION.equals(name)) {
            checkSXVersion = Boolean.valueOf(value);
        }
    }
	
	@Override
	public boolean shouldEnable() {
        final AppliancePK selectedAppliancePk = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
        Appliance appliance = ctx.getDevicesPortsCache().getAppliance(selectedAppliancePk);
		
        // Enable when the parent SX has firmware v3.1 or above.
        if (checkSXVersion && appliance instanceof PowerStrip) {
            // The SX check follows the strip's connected-to port to its appliance, whereas the
            // KSX2 check below uses the strip's parent appliance key.
            final PortPK connectedToPortPK = ((PowerStrip) appliance).getConnectedTo();
            final AppliancePK parentAppliancePK = ctx.getDevicesPortsCache().getAppliancePK(connectedToPortPK);
            Appliance parentAppliance = ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
            
            if (parentAppliance instanceof DominionSXRDM) {
                DominionSXRDM sx = (DominionSXRDM) parentAppliance;
                // Enables the item when HierComparator ranks the SX firmware version at or above
                // "3.1"; a lower version falls through to the remaining checks instead of
                // disabling the item.
                if (HierComparator.getInstance().compare(sx.getFirmwareVersion(), "3.1") >= 0) {
                    return true;
                }
            }
        }
        
		if (appliance instanceof PowerStrip) {
		    final AppliancePK parentAppliancePK = ((PowerStrip)appliance).getParentAppliancePk();
            final Appliance parentAppliance = ctx.getDevicesPortsCache().getAppliance(parentAppliancePK);
		    
		    if (parentAppliance instanceof DominionKSX2) {
		        return true;
		    }
		}
		
		// Reached only when neither parent rule enabled the item, so for a strip the external flag
		// alone now decides.
		if (appliance instanceof PowerStrip) {
		    final PowerStrip powerStrip = (PowerStrip) appliance;
		    if (powerStrip.isExternal()) {
		        return true; // no internal iface
		    } else {
		        return false; // has an internal iface
		    }
		}

		return true;
	}
}
