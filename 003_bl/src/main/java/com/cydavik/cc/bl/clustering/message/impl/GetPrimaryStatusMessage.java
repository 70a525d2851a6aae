/*
 * Payload-free message; toString calls getClass, so a subclass would print its own name rather
 * than this one.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class GetPrimaryStatusMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 3905241212767057456L;

	@Override
	public String toString(){
		return this.getClass().getName();
	}

}
