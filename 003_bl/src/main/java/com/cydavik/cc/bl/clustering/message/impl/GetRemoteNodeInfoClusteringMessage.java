/*
 * Clustering message wrapping a raw, untyped Map of parameters supplied at construction. The
 * getter hands back that very map reference, so changes made through either the sender's or a
 * reader's reference are seen by both, and entries must be cast by whoever reads them.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

import java.util.Map;

public class GetRemoteNodeInfoClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3899180280318240789L;

	private Map mapParameters;

	/**
	 * @return the mapParameters
	 */
	public Map getMapParameters() {
		return mapParameters;
	}

	public GetRemoteNodeInfoClusteringMessage(Map mapParameters){
		this.mapParameters = mapParameters;
	}

	@Override
	public String toString(){
		return GetRemoteNodeInfoClusteringMessage.class.getName();
	}

}
