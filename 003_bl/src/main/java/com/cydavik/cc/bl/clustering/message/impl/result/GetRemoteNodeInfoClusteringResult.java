package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

import java.util.Map;

/**
 * Return a map of object that contains configuration information about the Remote Cluster Node 
 * 
 */


public class GetRemoteNodeInfoClusteringResult extends AbstractClusteringResult {
	private static final long serialVersionUID = 5152500896529703134L;
	/**
	 * This is a raw Map with no key or value types, so callers must know what each key holds and
	 * cast its value themselves.
	 */
	private Map mapParameters;

	public GetRemoteNodeInfoClusteringResult(Map mapParameters) {
		this.mapParameters = mapParameters;
	}

	public Map getMapParameters() {
		return mapParameters;
	}
	
	/**
	 * Only the class name is printed, so the map's contents never reach logs.
	 */
	public String toString() {
		return GetRemoteNodeInfoClusteringResult.class.getName();
	}
}
