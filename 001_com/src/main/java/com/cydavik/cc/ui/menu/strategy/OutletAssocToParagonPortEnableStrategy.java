/*
 * Restricts the item only for outlet selections, enabling it when the outlet's associated port
 * from the devices ports cache is a Paragon KVM port.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.paragon.pk.ParagonKVMPortPK;
import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return FALSE only if a selected outlet is not associated to a Paragon port.
 *
 */
public class OutletAssocToParagonPortEnableStrategy extends PortMenuStrategy {

	public OutletAssocToParagonPortEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		final PortPK portPk = this.getSelectedPortPK();
		if (portPk instanceof OutletPortPK) {
			// A missing association fails instanceof and disables the item; any other port type,
			// or no selection, reaches the final true.
			final PortPK assocPort = this.ctx.getDevicesPortsCache().getAssocPortPK(portPk);
			if (assocPort instanceof ParagonKVMPortPK) {
				return true;
			}
			return false;
		}
		return true;
	}

}
