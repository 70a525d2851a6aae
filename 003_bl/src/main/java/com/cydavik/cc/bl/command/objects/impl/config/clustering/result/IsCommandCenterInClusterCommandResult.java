/*
 * Command result with one primitive boolean saying whether the command center is in a cluster; the
 * constructor sets it once and there is no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.config.clustering.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class IsCommandCenterInClusterCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1499624351177443847L;

	private boolean inCluster;

	public IsCommandCenterInClusterCommandResult(boolean inCluster) {
		this.inCluster = inCluster;
	}

	public boolean isInCluster() {
		return inCluster;
	}
}
