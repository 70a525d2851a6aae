/*
 * Failure result of clustering that holds a text reason, set once at construction and read back
 * through getReason and toString.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractErrorClusteringResult;

public class ErrorReceivingClusteringResult extends AbstractErrorClusteringResult
{
	private static final long serialVersionUID = 112054243043938913L;
	private String reason;

	public ErrorReceivingClusteringResult(String reason)
	{
		super();
		this.reason = reason;
	}
	
	public String getReason()
	{
		return this.reason;
	}
	
	public String toString()
	{
		// Gives the class name, then the reason in brackets; a null reason appears as the text
		// null.
		return new StringBuffer().append(ErrorReceivingClusteringResult.class.getName()).append(" reason [").append(reason).append("]").toString();
	}
	
}
