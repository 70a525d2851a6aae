package com.cydavik.cc.bl.event.objects.cluster;

/**
 * Sent after a cluster operation (create, join, delete, switch, rebuild); the status is 1
 * for success and 2 for failure.
 */
public class ClusterOperationEvent extends ClusterEvent {
	private static final long serialVersionUID = -8548666927502034176L;

	private String clusterOperation;
	/**
	 * 1 for success, 2 for failure; the constructor and setter accept any int.
	 */
	private int clusterOperationStatus;

	public ClusterOperationEvent(String clusterOperation, int clusterOperationStatus) {
		this.clusterOperation = clusterOperation;
		this.clusterOperationStatus = clusterOperationStatus;
	}

	public String getClusterOperation() {
		return clusterOperation;
	}

	public int getClusterOperationStatus() {
		return clusterOperationStatus;
	}

	/**
	 * The operation name is fixed at construction; only the status can be changed afterwards.
	 */
	public void setClusterOperationStatus(int clusterOperationStatus) {
		this.clusterOperationStatus = clusterOperationStatus;
	}
}
