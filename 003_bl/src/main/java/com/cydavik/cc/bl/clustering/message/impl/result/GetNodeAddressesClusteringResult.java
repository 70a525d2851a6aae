/*
 * Result answering a query for the node's addresses. It wraps one ClusterNetworkEntryPoints object
 * given at construction, which getAddresses returns unchanged.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

/**
 * Used when the addresses of the node are queried
 *
 */
public class GetNodeAddressesClusteringResult extends AbstractClusteringResult {
	private ClusterNetworkEntryPoints addresses;

	public GetNodeAddressesClusteringResult(ClusterNetworkEntryPoints addresses) {
		this.addresses = addresses;
	}

	public String toString() {
		// The addresses text comes from that object's own toString, or reads "null" when no object
		// was given.
		return GetNodeAddressesClusteringResult.class.getName() + " addresses [" + addresses + "]";
	}

	public ClusterNetworkEntryPoints getAddresses() {
		return addresses;
	}
}
