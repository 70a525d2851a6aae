package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

/**
 * Used when a clustering operation which does not need to return any 
 * data other than the operation was carried out successfully
 * 
 */
public class SuccessfullClusteringResult extends AbstractClusteringResult {			
	private static final long serialVersionUID = 112054243043938933L;

	/**
	 * Only the type matters here, since success needs no data besides the class itself.
	 */
	public String toString() {
		return SuccessfullClusteringResult.class.getName();
	}
}
