/*
 * Clustering message carrying a ClusterNetworkEntryPoints object fixed at construction, with no
 * setter. getEntryPoints returns that same object, and toString shows only the class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

public class JoiningBackupIsUpNodeClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3760561970948224816L;

	private ClusterNetworkEntryPoints entryPoints;

	public JoiningBackupIsUpNodeClusteringMessage(ClusterNetworkEntryPoints entryPoints){
		this.entryPoints = entryPoints;
	}

	@Override
	public String toString(){
		return JoiningBackupIsUpNodeClusteringMessage.class.getName();
	}

	public ClusterNetworkEntryPoints getEntryPoints() {
		return entryPoints;
	}


}
