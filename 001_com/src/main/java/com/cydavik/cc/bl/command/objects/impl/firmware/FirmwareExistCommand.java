/*
 * A command that carries a device class and a version, both as plain strings, whereas
 * IsNewFirmwareCommand takes its version as a Float. Both values are fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks whether a firmware exists for a device class and version.
 */
public class FirmwareExistCommand extends AbstractCommand {

	private static final long serialVersionUID = 987239505467593782L;

	protected String deviceClass;
	protected String version;

	public FirmwareExistCommand(String deviceClass, String version) {
		super();
		this.deviceClass = deviceClass;
		this.version = version;
	}

	public String getDeviceClass() {
		return deviceClass;
	}

	public String getVersion() {
		return version;
	}
}
