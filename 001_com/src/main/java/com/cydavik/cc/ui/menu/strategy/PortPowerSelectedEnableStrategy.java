/*
 * Enables a power menu item when the selected port key is an outlet or RILO port key, or when the
 * main pane reports that the selected port has outlets.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.rilo.pk.RiloPortPK;
import com.cydavik.cc.ui.CCContext;

public class PortPowerSelectedEnableStrategy extends PortMenuStrategy {

	public PortPowerSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	/** Strategy method */
	public boolean shouldEnable() {
		PortPK portPk = getSelectedPortPK();
		// This is queried even for a null key, before the type tests run.
		boolean portWithOutletsSelected = ctx.getMainPane().hasPortOutlets(portPk);
		return portPk instanceof OutletPortPK
				|| portPk instanceof RiloPortPK
				|| portWithOutletsSelected;
	}
	
}
