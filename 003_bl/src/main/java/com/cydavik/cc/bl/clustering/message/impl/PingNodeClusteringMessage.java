/*
 * Ping message, the only message class here that also implements AsyncClusteringMessage. Its
 * ClusterPingParameters has no constructor argument, so it stays null until setParameters is
 * called. Readers calling getParameters on a fresh instance therefore get null, and toString
 * prints only the class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.AsyncClusteringMessage;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;

public class PingNodeClusteringMessage extends AbstractClusteringMessage implements AsyncClusteringMessage {

    private static final long serialVersionUID = 3258407344042883121L;

	private ClusterPingParameters parameters;

    public void setParameters(ClusterPingParameters parameters) {
        this.parameters = parameters;
    }

    public ClusterPingParameters getParameters() {
        return this.parameters;
    }

    @Override
    public String toString() {
        return PingNodeClusteringMessage.class.getName();
    }
}
