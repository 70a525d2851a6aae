/*
 * Error result for a clustering operation that could not be carried out. It holds one free-text
 * reason that getReason returns.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractErrorClusteringResult;

/**
 * Used when a node clustering operation could not be carried out
 *
 */
public class ErrorClusteringResult extends AbstractErrorClusteringResult {

	private static final long serialVersionUID = 1122542420439238213L;
	private String reason;

	public ErrorClusteringResult(String reason) {
		this.reason = reason;
	}

	public String toString() {
		// A null reason prints as "reason [null]", because string concatenation turns null into
		// that text.
		return ErrorClusteringResult.class.getName() + " reason [" + reason + "]";
	}

	public String getReason() {
		return reason;
	}		
}
