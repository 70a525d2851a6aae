/*
 * Field-less clustering message whose class is its whole content; toString returns the class's
 * full name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class GetStateClusteringMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 11205424304393832L;

	@Override
	public String toString(){
		return GetStateClusteringMessage.class.getName();
	}

}
