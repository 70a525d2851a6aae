/*
 * Error result for a clustering operation that could not be sent. It holds one free-text reason
 * and, being its own class, can be told apart by type from an operation that failed to run.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractErrorClusteringResult;

/**
 * Used when a node clustering operation could not be sent
 *
 */
public class ErrorSendingClusteringResult extends AbstractErrorClusteringResult {

	private static final long serialVersionUID = 1122522420433238213L;
	private String reason;

	public ErrorSendingClusteringResult(String reason) {
		this.reason = reason;
	}

	public String toString() {
		return ErrorSendingClusteringResult.class.getName() + " reason [" + reason + "]";
	}

	public String getReason() {
		return reason;
	}
}
