/*
 * Clustering message without fields, recognised only by its type; toString prints the fully
 * qualified class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class GetSecurityModeClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3544675066203157305L;

	@Override
	public String toString(){
		return GetSecurityModeClusteringMessage.class.getName();
	}

}
