/*
 * Returns the probe outcome as one NeighborsInfo object, stored by the constructor without checks
 * and handed back as the same reference; the class has no setters.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.NeighborsInfo;

/**
 * The neighbors found and the addresses that could not be added.
 */
public class GetNeighborDetailsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3672673639871635254L;

	protected NeighborsInfo neighborsInfo;

	public GetNeighborDetailsCommandResult(NeighborsInfo neighborsInfo) {
		super();
		this.neighborsInfo = neighborsInfo;
	}

	public NeighborsInfo getNeighborsInfo() {
		return neighborsInfo;
	}
}
