/*
 * Clustering message with no payload whose class alone carries its meaning; toString gives the
 * fully qualified class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class LeaveClusterClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3977294430367397945L;

	@Override
	public String toString(){
		return LeaveClusterClusteringMessage.class.getName();
	}

}
