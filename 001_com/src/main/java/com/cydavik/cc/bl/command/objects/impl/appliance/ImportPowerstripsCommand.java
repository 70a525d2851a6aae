/*
 * Holds two raw collections, one of powerstrips and one of outlets, passed to the constructor and
 * exposed through getters and setters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.ImportDTOCommand;

import java.util.Collection;

public class ImportPowerstripsCommand extends ImportDTOCommand {

	private static final long serialVersionUID = -857376863414515917L;
	
	protected Collection collPowerstrips;
	protected Collection collOutlets;
	
	/**
	 * Both collections are stored by reference, not copied. A null argument is accepted without
	 * any check.
	 */
	public ImportPowerstripsCommand(Collection powerstrips, Collection outlets) {
		this.collPowerstrips = powerstrips;
		this.collOutlets = outlets;
	}

	public Collection getCollPowerstrips() {
		return collPowerstrips;
	}

	public void setCollPowerstrips(Collection collPowerstrips) {
		this.collPowerstrips = collPowerstrips;
	}

	public Collection getCollOutlets() {
		return collOutlets;
	}

	public void setCollOutlets(Collection collOutlets) {
		this.collOutlets = collOutlets;
	}

}
