/*
 * Abstract base for clustering results; like the message base, it makes each concrete result class
 * implement toString itself.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

public abstract class AbstractClusteringResult implements ClusteringResult {

	private static final long serialVersionUID = 3256728385576252979L;

	@Override
    public abstract String toString();
    
}
