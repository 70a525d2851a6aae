/*
 * Specializes the shared RDM action for this appliance family by overriding only two values: a
 * 30-minute socket timeout for file sends and the topology type string. All other behaviour is
 * inherited from RDMAction.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

public class DominionKXAction extends RDMAction {

	public DominionKXAction(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}

	@Override
	protected int getSocketFileSendSoTimeout() {
		// 1800000 ms is 30 minutes, twice the value the KX101 action uses.
		return 1800000;
	}

	@Override
	protected String getTopologyType() {
		return "Dominon KX";
	}
}
