/*
 * Clustering message carrying a Neighborhood object, set in the constructor and replaceable later
 * with setNeighborhood. The getter returns the stored reference, so a reader sees any later
 * replacement, and toString prints only the class name.
 */
package com.cydavik.cc.bl.clustering.message.impl;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringMessage;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

public class SendNeighborhoodUpdateMessage extends AbstractClusteringMessage {

	private static final long serialVersionUID = 0;

	private Neighborhood neighborhood;

	public SendNeighborhoodUpdateMessage(Neighborhood neighborhood){
	    this.neighborhood = neighborhood;
	}

	@Override
    public String toString(){
	    return SendNeighborhoodUpdateMessage.class.getName();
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
