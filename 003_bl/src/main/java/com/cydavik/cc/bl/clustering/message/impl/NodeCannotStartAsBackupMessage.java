/*
 * Clustering message holding one ClusterNetworkEntryPoints value passed to the constructor and
 * never replaced. The getter returns the stored reference, and toString prints only the class
 * name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;

public class NodeCannotStartAsBackupMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3257008752350670903L;

	private ClusterNetworkEntryPoints entryPoints;

	public NodeCannotStartAsBackupMessage(ClusterNetworkEntryPoints entryPoints){
		this.entryPoints = entryPoints;
	}

	public ClusterNetworkEntryPoints getEntryPoints() {
		return entryPoints;
	}

	@Override
	public String toString(){
		return NodeCannotStartAsBackupMessage.class.getName();
	}

}
