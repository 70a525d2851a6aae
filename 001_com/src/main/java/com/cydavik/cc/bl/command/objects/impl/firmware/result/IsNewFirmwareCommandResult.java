/*
 * A primitive boolean answer with no null state. The getter is isNew rather than isNewFirmware, so
 * bean tools see this property as new, not newFirmware.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether the firmware is new.
 */
public class IsNewFirmwareCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 112181812251964874L;

	protected boolean newFirmware;

	public IsNewFirmwareCommandResult(boolean newFirmware) {
		super();
		this.newFirmware = newFirmware;
	}

	public boolean isNew() {
		return newFirmware;
	}
}
