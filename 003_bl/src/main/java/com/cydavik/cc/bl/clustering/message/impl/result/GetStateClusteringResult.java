/*
 * Result answering a query for a node's state. It carries one ClusterState that is fixed at
 * construction and returned by getState.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterState;

/**
 * Used when the state of the node is queried
 *
 */
public class GetStateClusteringResult extends AbstractClusteringResult {
	private static final long serialVersionUID = 112054243043938633L;
	
	private ClusterState state;
	
	public GetStateClusteringResult(ClusterState state) {
		this.state = state;
	}

	public ClusterState getState() {
		return state;
	}

	public String toString() {
		// The state prints through its own toString, or as "state [null]" if the constructor was
		// given null.
		return GetStateClusteringResult.class.getName() + " state [" + state + "]";
	}
}
