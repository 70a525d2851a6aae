package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Builds a firmware file from its description data; fwtype tells what the data is.
 */
public class GenerateFirmwareFromXMLCommand extends AbstractCommand {

	private static final long serialVersionUID = 1076525680804996055L;

	protected byte[] data;
	/**
	 * Public and mutable, set directly rather than through the constructor; it stays RFP unless
	 * changed to TAR.
	 */
	public FWType fwtype = FWType.RFP;

	public GenerateFirmwareFromXMLCommand(byte[] data) {
		super();
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/** Kinds of firmware description data. */
	public enum FWType {
		RFP, TAR
	}
}
