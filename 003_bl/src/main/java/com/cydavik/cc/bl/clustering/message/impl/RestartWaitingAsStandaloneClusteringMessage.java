/*
 * Clustering message without fields, recognised by its type alone; toString returns the fully
 * qualified name of this class.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class RestartWaitingAsStandaloneClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3258132461874328888L;

	@Override
	public String toString(){
		return RestartWaitingAsStandaloneClusteringMessage.class.getName();
	}

}
