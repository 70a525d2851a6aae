/*
 * Payload-free clustering message identified solely by its class; toString returns that class's
 * fully qualified name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class GetNodeAddressesClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3760848973631863088L;

	@Override
	public String toString(){
		return GetNodeAddressesClusteringMessage.class.getName();
	}

}
