/*
 * Change-view menu producer for node views, tied to selected manager number 1 and shown to users
 * holding any of six privileges, including node in-band, out-of-band and power control access.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.CustomViewsCache;

import java.util.ArrayList;
import java.util.Collection;

public class ChangeNodeViewMenuProducer extends ChangeViewMenuProducer {

	public ChangeNodeViewMenuProducer(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	public int getViewType() {
		return CustomViewsCache.NODE_VIEW;
	}

	@Override
	public boolean shouldEnable() {
		// enabled only while the node manager is selected
		return (ctx.getMainPane().getSelectedManager() == 1);
	}

	@Override
	public Collection getPermitedPrivileges() {
		// Order is irrelevant; each name must match a user command group name exactly.
		String [] privilegeNames = new String [] { 
				FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE,
				DEVICE_PORT_NODE_MANAGEMENT_PRIVILEGE,
				CC_SUPER_USER_PRIVILEGE,
				NODE_OUT_OF_BAND_ACCESS_PRIVILEGE,
				NODE_IN_BAND_ACCESS_PRIVILEGE,
				NODE_POWER_CONTROL_PRIVILEGE 
			};
		Collection privileges = new ArrayList();
		
		for(int i=0; i<privilegeNames.length; i++){
			privileges.add(privilegeNames[i]);
		}
		
		return privileges;
	}
}
