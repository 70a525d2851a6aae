/*
 * Result carrying a Collection typed to InterfaceDetails, so readers need no cast, unlike the raw
 * collections of the neighbouring results.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.InterfaceDetails;

import java.util.Collection;

public class GetPowerInterfacesForNodeGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 999514269673209370L;

	/**
	 * Renaming this field alters the default serialized form, and renaming the getter breaks its
	 * callers.
	 */
	private Collection<InterfaceDetails> powerInterfacesDetailes;

	public GetPowerInterfacesForNodeGroupCommandResult(Collection<InterfaceDetails> powerInterfacesDetailes) {
		this.powerInterfacesDetailes = powerInterfacesDetailes;
	}

	public Collection<InterfaceDetails> getPowerInterfacesDetailes() {
		return powerInterfacesDetailes;
	}
}
