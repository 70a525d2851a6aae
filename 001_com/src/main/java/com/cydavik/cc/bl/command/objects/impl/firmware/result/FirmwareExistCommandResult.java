/*
 * Answers FirmwareExistCommand with a primitive boolean, so there is no null or unknown state. The
 * flag is set in the constructor and read through isExist.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether the firmware exists.
 */
public class FirmwareExistCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3299804087618219772L;

	protected boolean exist;

	public FirmwareExistCommandResult(boolean exist) {
		super();
		this.exist = exist;
	}

	public boolean isExist() {
		return exist;
	}
}
