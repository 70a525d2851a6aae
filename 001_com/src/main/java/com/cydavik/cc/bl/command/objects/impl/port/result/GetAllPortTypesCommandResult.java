/*
 * Returns a raw collection of port types, stored as passed and read back through one getter.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetAllPortTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1594621492221476782L;

	private Collection allPortTypes;

	public GetAllPortTypesCommandResult(Collection allPortTypes) {
		this.allPortTypes = allPortTypes;
	}

	public Collection getAllPortTypes() {
		return allPortTypes;
	}
}
