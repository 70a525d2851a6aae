/*
 * Wraps a raw Collection given at construction and returns that same instance from the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The appliance types that discovery can find.
 */
public class GetAutoDiscoveryAppliancesTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3307199624364120677L;

	/**
	 * Untyped and stored without a copy, so the element type is not checked here and later changes
	 * to the passed collection show through the getter.
	 */
	protected Collection discoveryTypes;

	public GetAutoDiscoveryAppliancesTypesCommandResult(Collection discoveryTypes) {
		super();
		this.discoveryTypes = discoveryTypes;
	}

	public Collection getDiscoveryTypes() {
		return discoveryTypes;
	}
}
