/*
 * A command that carries only a firmware key, the same key type AddFirmwareCommandResult returns,
 * so a newly added firmware can be fetched again by that key.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

/**
 * Finds the firmware with the given key.
 */
public class FindFirmwareByPKCommand extends AbstractCommand {

	private static final long serialVersionUID = 4155744545611978488L;

	protected FirmwarePK firmwarePK;

	public FindFirmwareByPKCommand(FirmwarePK firmwarePK) {
		super();
		this.firmwarePK = firmwarePK;
	}

	public FirmwarePK getFirmwarePK() {
		return firmwarePK;
	}
}
