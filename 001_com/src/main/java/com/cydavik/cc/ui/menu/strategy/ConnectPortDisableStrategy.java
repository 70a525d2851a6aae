/*
 * Enables the item only when a port is selected and the user has permission over
 * getOutOfBandInterfaceConnectionURL; showing is inherited from PortMenuStrategy.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class ConnectPortDisableStrategy extends PortMenuStrategy {

	public ConnectPortDisableStrategy(CCContext ctx) {
		super(ctx);
	}
	
	public boolean shouldEnable() {
		
		PortPK portPk = this.getSelectedPortPK();
		boolean doEnable = false;
		
		if ( portPk != null ) {
			doEnable = ctx.getAccess().getNodeAccess().hasPermissionOverMethod("getOutOfBandInterfaceConnectionURL");
		}
		
		return doEnable;
	}

}
