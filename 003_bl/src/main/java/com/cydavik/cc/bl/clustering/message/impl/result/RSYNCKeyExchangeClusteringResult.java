package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

/**
 * Result of an RSYNC key exchange with the Remote Node
 * 
 */

public class RSYNCKeyExchangeClusteringResult extends AbstractClusteringResult {

	/**
	 * The class carries no data, so only its type tells the caller that the exchange was done.
	 */
	@Override
	public String toString() {		
		return RSYNCKeyExchangeClusteringResult.class.getName();
	}
}
