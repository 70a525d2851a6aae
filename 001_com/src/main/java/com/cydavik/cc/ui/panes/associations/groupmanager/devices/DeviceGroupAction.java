/*
 * Heavy action that opens the device group manager: it has no non-UI work, and in its UI step it
 * asks the window manager, captured from the context at construction, to show
 * DeviceGroupManagerDialog.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

public class DeviceGroupAction extends BaseHeavyAction {

	public DeviceGroupAction(CCContext ctx) {
		super(ctx);
		this.windowsManager = ctx.getWindowsManager();
	}

	/**
	 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#doInitUILogic()
	 */
	protected void doInitUILogic() {
	}

	/**
	 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#doNonUILogic()
	 */
	protected Object doNonUILogic() {
		// No result is needed, and doUpdateUILogic ignores its argument.
		return null;
	}

	/**
	 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#doUpdateUILogic(Object)
	 */
	protected void doUpdateUILogic(Object obj) {
		this.windowsManager.showWindow(DeviceGroupManagerDialog.class);
	}

	/**
	 * @see com.cydavik.cc.ui.panes.BaseHeavyAction#getStatusMessage()
	 */
	protected String getStatusMessage() {
		return this.resource.getString("msg_status_opening_device_groups");
	}
	
	private CCWindowsManager windowsManager;
}
