/*
 * Returns the ping device report rows as one raw Collection that is fixed at construction. The
 * result keeps the caller's collection by reference and holds null if it is given null.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetPingDeviceReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4286841426119753860L;

	private Collection result;

	public GetPingDeviceReportCommandResult(Collection result) {
		this.result = result;
	}

	public Collection getResult() {
		return result;
	}
}
