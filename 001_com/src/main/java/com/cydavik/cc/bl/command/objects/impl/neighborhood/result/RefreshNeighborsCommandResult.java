/*
 * Shares its shape with the neighbor-details result: one NeighborsInfo stored by the constructor
 * and returned as the same reference, so both probe paths hand callers the same type.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;

/**
 * The refreshed details of the neighbors.
 */
public class RefreshNeighborsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3920696085227232056L;

	protected NeighborsInfo neighborsInfo;

	public RefreshNeighborsCommandResult(NeighborsInfo neighborsInfo) {
		super();
		this.neighborsInfo = neighborsInfo;
	}

	public NeighborsInfo getNeighborsInfo() {
		return neighborsInfo;
	}
}
