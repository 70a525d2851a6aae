/*
 * Holds interface statuses in one raw Map set by the constructor; the getter returns that same
 * map, so callers share one instance.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetInterfaceStatusesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2612115775784521441L;

	private Map interfaceStatuses;

	public GetInterfaceStatusesCommandResult(Map interfaceStatuses) {
		this.interfaceStatuses = interfaceStatuses;
	}

	public Map getInterfaceStatuses() {
		return interfaceStatuses;
	}
}
