/*
 * Clustering message carrying one new cluster name, set only through the constructor since there
 * is no setter. The getter returns the stored string, and toString reports just the class name,
 * not the carried name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class ClusterNameChangedClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 9072471207160062172L;

	private String newClusterName;

	public ClusterNameChangedClusteringMessage(String newClusterName){
		this.newClusterName = newClusterName;
	}

	public String getNewClusterName(){
		return this.newClusterName;
	}

	@Override
	public String toString(){
		return ClusterNameChangedClusteringMessage.class.getName();
	}

}
