/*
 * A result with a single firmware from a name lookup. The reference is set only in the
 * constructor, so callers must test it for null before they use it.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

/**
 * The firmware found by name; null when there is none.
 */
public class FindFirmwareByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3231435479252158290L;

	protected Firmware firmware;

	public FindFirmwareByNameCommandResult(Firmware firmware) {
		super();
		this.firmware = firmware;
	}

	public Firmware getFirmware() {
		return firmware;
	}
}
