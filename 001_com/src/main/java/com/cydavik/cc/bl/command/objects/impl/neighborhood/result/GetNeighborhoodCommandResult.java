/*
 * Returns the lookup as a single reference; the constructor takes null without complaint, so
 * callers must test getNeighborhood() for null rather than expect an exception.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;

/**
 * The neighborhood of this CommandCenter; null when it has none.
 */
public class GetNeighborhoodCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3082517954012093544L;

	protected Neighborhood neighborhood;

	public GetNeighborhoodCommandResult(Neighborhood neighborhood) {
		super();
		this.neighborhood = neighborhood;
	}

	public Neighborhood getNeighborhood() {
		return neighborhood;
	}
}
