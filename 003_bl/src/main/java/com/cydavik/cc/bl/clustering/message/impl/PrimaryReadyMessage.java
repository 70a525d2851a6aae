/*
 * Field-less clustering message identified only by its type; toString returns the fully qualified
 * class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class PrimaryReadyMessage extends AbstractClusteringMessage {

    private static final long serialVersionUID = 3544395794477560886L;
	@Override
	public String toString() {
		return PrimaryReadyMessage.class.getName();
	}

}
