/*
 * Bundles the three inputs for creating a neighborhood: the constructor stores name, version and
 * member collection as given, and the getters return them unchanged, with no null or duplicate
 * checks.
 */
package com.cydavik.cc.bl.command.objects.impl.neighborhood;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

import java.util.Collection;

/**
 * Creates a neighborhood with the given name, version and members.
 */
public class AddNeighborhoodCommand extends AbstractCommand {

	private static final long serialVersionUID = 1567611912976317194L;

	protected String neighborhoodName;
	protected String neighborhoodVersion;
	/**
	 * Raw Collection, so members come back as Object and any consumer has to cast them.
	 */
	protected Collection neighbors;

	public AddNeighborhoodCommand(String neighborhoodName, String neighborhoodVersion, Collection neighbors) {
		super();
		this.neighborhoodName = neighborhoodName;
		this.neighborhoodVersion = neighborhoodVersion;
		this.neighbors = neighbors;
	}

	public String getNeighborhoodName() {
		return neighborhoodName;
	}

	public String getNeighborhoodVersion() {
		return neighborhoodVersion;
	}

	public Collection getNeighbors() {
		return neighbors;
	}
}
