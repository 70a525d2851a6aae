/*
 * A command that carries only the key of the firmware to delete. The key is set in the constructor
 * and has no setter, so each deletion needs a new command.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

/**
 * Deletes a firmware.
 */
public class DeleteFirmwareCommand extends AbstractCommand {

	private static final long serialVersionUID = 2686171282002983804L;

	protected FirmwarePK firmwarePK;

	public DeleteFirmwareCommand(FirmwarePK firmwarePK) {
		super();
		this.firmwarePK = firmwarePK;
	}

	public FirmwarePK getFirmwarePK() {
		return firmwarePK;
	}
}
