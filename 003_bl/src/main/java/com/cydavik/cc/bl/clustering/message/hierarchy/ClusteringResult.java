/*
 * Empty marker type for results; it extends Serializable so implementations can be serialized.
 */
package com.cydavik.cc.bl.clustering.message.hierarchy;

import java.io.Serializable;

public interface ClusteringResult extends Serializable{
	
}
