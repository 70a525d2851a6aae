/*
 * Carries the discovered targets of a synchronization report as one raw collection, fixed by the
 * constructor and returned by reference through its only getter.
 */
package com.cydavik.cc.bl.command.objects.impl.report.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

public class GetNocSynchronizationReportCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1788314159072144391L;

	private Collection discoveredTargets;

	public GetNocSynchronizationReportCommandResult(Collection discoveredTargets) {
		this.discoveredTargets = discoveredTargets;
	}

	public Collection getDiscoveredTargets() {
		return discoveredTargets;
	}
}
