/*
 * A result that carries only the key of the added firmware. Callers who need the full object look
 * it up again, for example with FindFirmwareByPKCommand, which takes that key type.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;

/**
 * The key of the added firmware.
 */
public class AddFirmwareCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3325028436965616236L;

	protected FirmwarePK firmwarePk;

	public AddFirmwareCommandResult(FirmwarePK firmwarePk) {
		super();
		this.firmwarePk = firmwarePk;
	}

	public FirmwarePK getFirmwarePk() {
		return firmwarePk;
	}
}
