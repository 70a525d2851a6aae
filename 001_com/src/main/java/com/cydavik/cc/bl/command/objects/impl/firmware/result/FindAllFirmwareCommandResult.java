/*
 * A result that returns the firmware as a raw collection, stored and returned without a copy. It
 * answers FindAllFirmwareCommand, which takes no input.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All firmware.
 */
public class FindAllFirmwareCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4564089519432205523L;

	protected Collection allFirmware;

	public FindAllFirmwareCommandResult(Collection allFirmware) {
		super();
		this.allFirmware = allFirmware;
	}

	public Collection getAllFirmware() {
		return allFirmware;
	}
}
