package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

/**
 * Message asking the node to join the given neighborhood.
 */
public class JoinNeighborhoodMessage extends AbstractClusteringMessage {

    /**
     * A fixed serialVersionUID of 0 means sender and receiver must agree on the field layout,
     * since no version check will catch a change.
     */
    private static final long serialVersionUID = 0;

    private Neighborhood neighborhood;

    public JoinNeighborhoodMessage(Neighborhood neighborhood){
        this.neighborhood = neighborhood;
    }

    @Override
    public String toString() {
        return JoinNeighborhoodMessage.class.getName();
    }

    /**
     * @return the neighborhood
     */
    public Neighborhood getNeighborhood() {
        return neighborhood;
    }

    /**
     * @param neighborhood the neighborhood to set
     */
    public void setNeighborhood(Neighborhood neighborhood) {
        this.neighborhood = neighborhood;
    }

}
