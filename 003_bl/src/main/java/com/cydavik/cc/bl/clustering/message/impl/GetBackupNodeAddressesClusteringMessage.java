/*
 * Request message with no payload that conveys meaning only through its type; toString yields the
 * fully qualified class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class GetBackupNodeAddressesClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3256440296299442742L;

	@Override
	public String toString(){
		return GetBackupNodeAddressesClusteringMessage.class.getName();
	}

}
