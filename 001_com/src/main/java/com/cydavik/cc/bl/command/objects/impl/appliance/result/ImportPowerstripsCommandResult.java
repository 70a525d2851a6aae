/*
 * Returns the outcome of a powerstrip import as two collections, powerstrips and outlets, plus the
 * inherited error list. The constructor stores each argument by reference, and the accessors read
 * or replace them.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.ImportDTOCommandResult;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;

import java.util.Collection;
import java.util.List;

public class ImportPowerstripsCommandResult extends ImportDTOCommandResult {
	
	private static final long serialVersionUID = -2341459143430335292L;
	protected Collection collPowerstrips;
	protected Collection collOutlets;
	
	public ImportPowerstripsCommandResult(Collection powerstrips, Collection outlets,
			List<ErrorMessage> err) {
		this.collPowerstrips = powerstrips;
		this.collOutlets = outlets;
		// err fills the errors field declared in ImportDTOCommandResult.
		this.errors = err;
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
