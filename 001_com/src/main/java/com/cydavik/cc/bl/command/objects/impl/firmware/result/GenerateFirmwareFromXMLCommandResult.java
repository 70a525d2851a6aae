/*
 * A result that wraps one RFPFileResult, stored and returned as given. What that object holds is
 * defined by its own type, not by this class.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.file.objects.RFPFileResult;

/**
 * The outcome of building the firmware file.
 */
public class GenerateFirmwareFromXMLCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1719286008702157937L;

	protected RFPFileResult result;

	public GenerateFirmwareFromXMLCommandResult(RFPFileResult result) {
		super();
		this.result = result;
	}

	public RFPFileResult getResult() {
		return result;
	}
}
