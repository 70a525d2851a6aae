package com.cydavik.cc.bl.event.objects.cluster;

import com.cydavik.cc.bl.event.objects.CCSystemEvent;

/**
 * Cluster state notifications sent on the system topic. The cluster message is the XML
 * text of the cluster trap.
 */
public abstract class ClusterEvent extends CCSystemEvent {
	private static final long serialVersionUID = 8178993085678068295L;

	/**
	 * Null unless set after construction; subclasses keep their own fields beside it.
	 */
	private String clusterMessage;

	public String getClusterMessage() {
		return clusterMessage;
	}

	public void setClusterMessage(String clusterMessage) {
		this.clusterMessage = clusterMessage;
	}
}
