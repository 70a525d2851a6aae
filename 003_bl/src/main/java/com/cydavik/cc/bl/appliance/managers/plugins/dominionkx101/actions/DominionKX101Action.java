/*
 * Specializes the shared RDM action for this appliance family by overriding only two values: a
 * 15-minute socket timeout for file sends and the topology type string. Everything else is
 * inherited from RDMAction.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx101.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

public class DominionKX101Action extends RDMAction {

	public DominionKX101Action(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}

	@Override
	protected int getSocketFileSendSoTimeout() {
		// 900000 ms is 15 minutes, half the 30 minutes used by the KX and KX2 actions.
		return 900000;
	}

	@Override
	protected String getTopologyType() {
		return "Dominon KX101";
	}
}
