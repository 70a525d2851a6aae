/*
 * Carries no data; its class alone asks for the device settings.
 */
package com.cydavik.cc.bl.command.objects.impl.config.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetDeviceSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2605839213949603913L;

	public GetDeviceSettingsCommand() {
		super();
	}
}
