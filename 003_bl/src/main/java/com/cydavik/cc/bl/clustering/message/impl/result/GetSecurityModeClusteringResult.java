/*
 * Result answering a security-mode query with one flag that is fixed at construction, since there
 * is no setter.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

/**
 * Used when the security mode is queried
 * 
 */
public class GetSecurityModeClusteringResult extends AbstractClusteringResult {
	private boolean secureMode;

	public GetSecurityModeClusteringResult(boolean secureMode) {
		this.secureMode = secureMode;
	}

	public String toString() {
		// The boolean concatenates as "true" or "false", giving for example "... secureMode
		// [true]".
		return GetSecurityModeClusteringResult.class.getName() + " secureMode [" + secureMode + "]";
	}

	public boolean isSecureMode() {
		return secureMode;
	}
}
