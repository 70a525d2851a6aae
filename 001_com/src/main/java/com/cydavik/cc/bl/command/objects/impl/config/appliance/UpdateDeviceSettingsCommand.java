/*
 * Carries a DeviceSettings object to the code that applies it.
 */
package com.cydavik.cc.bl.command.objects.impl.config.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;

public class UpdateDeviceSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2960546553815506475L;

	/**
	 * Stored as given. The constructor has no explicit super call, but Java inserts the
	 * no-argument one anyway.
	 */
	private DeviceSettings settings;

	public UpdateDeviceSettingsCommand(DeviceSettings settings) {
		this.settings = settings;
	}

	public DeviceSettings getSettings() {
		return settings;
	}
}
