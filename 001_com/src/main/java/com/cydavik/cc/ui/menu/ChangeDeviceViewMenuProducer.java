/*
 * Change-view menu producer for device views: it supplies the device view type, enables its items
 * only while selected manager number 4 is active, and shows them to users holding any of four
 * listed privileges.
 */
package com.cydavik.cc.ui.menu;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.services.CustomViewsCache;

import java.util.ArrayList;
import java.util.Collection;

public class ChangeDeviceViewMenuProducer extends ChangeViewMenuProducer {

	public ChangeDeviceViewMenuProducer(CCContext ctx) {
		super(ctx);
	}

	@Override
	public int getViewType() {
		return CustomViewsCache.DEVICE_VIEW;
	}

	@Override
	public boolean shouldEnable() {
		// enabled only while the device manager is selected
		return (ctx.getMainPane().getSelectedManager() == 4);
	}

	@Override
	public Collection getPermitedPrivileges() {
                // Only membership matters, as the base class tests the user's command group names
                // with contains.
                String[] privilegeNames = { FULL_ADMINISTRATIVE_RIGHTS_PRIVILEGE, DEVICE_PORT_NODE_MANAGEMENT_PRIVILEGE,
                                DEVICE_CONFIGURATION_AND_UPGRADE_PRIVILEGE, CC_SUPER_USER_PRIVILEGE };
                Collection privileges = new ArrayList();
                for (int i = 0; i < privilegeNames.length; i++)
                {
                        privileges.add(privilegeNames[i]);
                }
                return privileges;
	}

}
