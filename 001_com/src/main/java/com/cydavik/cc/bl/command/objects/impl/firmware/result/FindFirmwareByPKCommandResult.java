/*
 * Answers FindFirmwareByPKCommand with one firmware object. The constructor stores whatever it is
 * given, including null, and the class has no setter to change it afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;

/**
 * The firmware found by key.
 */
public class FindFirmwareByPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1183626416907923490L;

	protected Firmware firmware;

	public FindFirmwareByPKCommandResult(Firmware firmware) {
		super();
		this.firmware = firmware;
	}

	public Firmware getFirmware() {
		return firmware;
	}
}
