package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

/**
 * Used when applying a clustering request failed due to an incorrect login
 * on the Remote Node
 * 
 */
public class IncorrectLoginClusteringResult extends AbstractClusteringResult {
	private static final long serialVersionUID = 112053243043938963L;

	/**
	 * The whole exception is kept, so it must be serializable for the result to serialize.
	 */
	private Exception reason;
	
	public IncorrectLoginClusteringResult(Exception reason) {
		this.reason = reason;
	}

	/**
	 * This prints the exception's toString, not its stack trace.
	 */
	public String toString() {
		return IncorrectLoginClusteringResult.class.getName() + " reason [" + reason + "]";
	}

	public Exception getReason() {
		return reason;
	}
}
