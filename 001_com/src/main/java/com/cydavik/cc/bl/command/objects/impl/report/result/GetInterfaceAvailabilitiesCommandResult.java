/*
 * Carries interface availabilities in one raw Map, stored as given by the constructor. Its key and
 * value types are not declared, so callers cast what they read.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetInterfaceAvailabilitiesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1818905581270406129L;

	private Map interfaceAvailabilities;

	public GetInterfaceAvailabilitiesCommandResult(Map interfaceAvailabilities) {
		this.interfaceAvailabilities = interfaceAvailabilities;
	}

	public Map getInterfaceAvailabilities() {
		return interfaceAvailabilities;
	}
}
