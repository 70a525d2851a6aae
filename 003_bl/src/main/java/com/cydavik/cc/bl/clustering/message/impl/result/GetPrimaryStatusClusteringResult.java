/*
 * Clustering result that reports a primary status as one int; the three constants name the values
 * idle, changing and changed datasource, and the constructor accepts any int.
 */
package com.cydavik.cc.bl.clustering.message.impl.result;

import com.cydavik.cc.bl.clustering.message.hierarchy.AbstractClusteringResult;

public class GetPrimaryStatusClusteringResult extends AbstractClusteringResult
{	
	public static final int PRIMARY_STATE_IDLE = 0;
	public static final int PRIMARY_STATE_CHANGING_DATASOURCE = 1;
	public static final int PRIMARY_STATE_CHANGED_DATASOURCE = 2;

	private int state;

	public GetPrimaryStatusClusteringResult(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	public String toString()
	{
		// Returns only the class name, so the state never appears in this text.
		return getClass().getName();
	}
	
}
