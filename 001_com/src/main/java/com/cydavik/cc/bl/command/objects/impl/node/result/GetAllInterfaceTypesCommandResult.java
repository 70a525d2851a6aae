/*
 * Wraps a single raw collection of interface types and returns it by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllInterfaceTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 991314600812306886L;

	private Collection interfaceTypes;

	public GetAllInterfaceTypesCommandResult(Collection interfaceTypes) {
		this.interfaceTypes = interfaceTypes;
	}

	public Collection getInterfaceTypes() {
		return interfaceTypes;
	}
}
