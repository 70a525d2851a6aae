/*
 * Defines the RDM action for IP-Reach devices; it inherits all RDMAction behaviour and overrides
 * only the topology type it reports.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.ipreach.actions;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.io.IOException;

public class IPReachAction extends RDMAction {
	public IPReachAction(Appliance dominion, boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
		super(dominion, useGeneratedUserNameAndPassword);
	}

	@Override
	protected String getTopologyType() {
		// Returns this exact literal on every call; the inherited RDMAction code reads it through
		// this override.
		return "IP-Reach";
	}
}
