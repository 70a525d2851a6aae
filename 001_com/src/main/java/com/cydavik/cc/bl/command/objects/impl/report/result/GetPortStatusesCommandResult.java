/*
 * Maps port primary keys to port statuses in one raw Map given at construction. Neither keys nor
 * values are typed, so lookups need casts.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Map;

public class GetPortStatusesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4334113006251175275L;

	private Map portPkToPortStatus;

	public GetPortStatusesCommandResult(Map portPkToPortStatus) {
		this.portPkToPortStatus = portPkToPortStatus;
	}

	public Map getPortPkToPortStatus() {
		return portPkToPortStatus;
	}
}
