/*
 * Wraps a raw collection of mappings, returned by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetInterfaceToPortAndApplianceMappingCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -376548435557959506L;

	private Collection mappings;

	public GetInterfaceToPortAndApplianceMappingCommandResult(Collection mappings) {
		this.mappings = mappings;
	}

	public Collection getMappings() {
		return mappings;
	}
}
