package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCEvent;

/**
 * Raised when the cluster parameters (such as its name) changed.
 */
public class ClusterParametersChangedEvent extends CCEvent {
	private static final long serialVersionUID = -3126003894169275343L;

	private String clusterName;

	/**
	 * Only the cluster name is carried, even when other parameters changed.
	 */
	public ClusterParametersChangedEvent(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getClusterName() {
		return clusterName;
	}
}
