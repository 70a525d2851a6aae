/*
 * Defines the RDM action for Paragon appliances. It places the device and its IP settings under
 * the PSAgent device node, skips restarts around starting and stopping management, and allows a
 * long socket timeout for file sends.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.paragon.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

public class ParagonAction extends RDMAction {
	public ParagonAction(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}

	@Override
	protected String getTopologyType() {
		return "Paragon";
	}

	@Override
	protected String getRDMDeviceSettingsIPPortParentNodeXPath() {
		// This gives /System/Device[@id="PSAgent"]/DeviceSettings/Application/PSAgent, so it
		// follows any change to getRootDeviceXPath.
		return this.getRootDeviceXPath() + "/DeviceSettings/Application/PSAgent";
	}

	@Override
	protected String getRootDeviceXPath() {
		return "/System/Device[@id=\"PSAgent\"]";
	}
	
	@Override
	protected boolean isMustRestartAfterStartManagement() {
		return false;
	}

	@Override
	protected boolean isMustRestartAfterStopManagement() {
		return false;
	}

	@Override
	protected int getSocketFileSendSoTimeout() {
		// 30 * 60 * 1000 = 1,800,000, which is 30 minutes in milliseconds, the unit Java socket
		// timeouts use.
		return 30 * 60 * 1000;
	}

}
