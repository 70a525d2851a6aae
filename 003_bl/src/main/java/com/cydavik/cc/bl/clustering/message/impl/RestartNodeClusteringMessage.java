/*
 * Payload-free clustering message whose class is its whole meaning; toString prints the fully
 * qualified class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class RestartNodeClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3618422618269823795L;

	@Override
	public String toString(){
		return RestartNodeClusteringMessage.class.getName();
	}

}
