/*
 * Wraps the neighbors to re-probe: the raw collection is stored by reference and returned
 * unchanged, so nothing here fixes its element type or rejects null.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Probes the given neighbors again to refresh their details.
 */
public class RefreshNeighborsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1696165498948405636L;

	protected Collection neighbors;

	public RefreshNeighborsCommand(Collection neighbors) {
		super();
		this.neighbors = neighbors;
	}

	public Collection getNeighbors() {
		return neighbors;
	}
}
