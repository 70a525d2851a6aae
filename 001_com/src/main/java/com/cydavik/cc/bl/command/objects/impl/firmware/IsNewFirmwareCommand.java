package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks whether a firmware version is newer than the known ones for a device class.
 */
public class IsNewFirmwareCommand extends AbstractCommand {

	private static final long serialVersionUID = 3192039230268940464L;

	protected String deviceClass;
	/**
	 * A Float, so it may be null; as a float, 1.10 and 1.1 are the same value.
	 */
	protected Float version;

	public IsNewFirmwareCommand(String deviceClass, Float version) {
		super();
		this.deviceClass = deviceClass;
		this.version = version;
	}

	public String getDeviceClass() {
		return deviceClass;
	}

	public Float getVersion() {
		return version;
	}
}
