/*
 * Clustering message with no fields, so its type alone is its content; toString returns the fully
 * qualified class name for logging.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;

public class BackupNodeReadyToBecomePrimaryClusteringMessage extends
		AbstractClusteringMessage {

	private static final long serialVersionUID = -9107872620849605015L;

	@Override
    public String toString() {
    	return BackupNodeReadyToBecomePrimaryClusteringMessage.class.getName();
    }

}
