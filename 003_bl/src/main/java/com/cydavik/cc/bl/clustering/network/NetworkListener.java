package com.cydavik.cc.bl.clustering.network;

import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;

/**
 * Interface for listening for network messages
 * over class NetworkAccess
 * @see NetworkAccess 
 */

public interface NetworkListener {
	/**
	 * Called per received message with the sender's IP; returns a ClusteringResult.
	 */
	public ClusteringResult messageCome(ClusteringMessage message, String remoteIp);
}
