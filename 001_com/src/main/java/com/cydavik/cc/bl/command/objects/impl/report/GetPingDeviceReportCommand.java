/*
 * Holds one raw collection of device keys, fixed at construction. The getter returns the same
 * reference, so changes the caller makes to that collection show through.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;

import java.util.Collection;

/**
 * Pings the devices with the keys given.
 */
public class GetPingDeviceReportCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 440948182264007629L;

	private Collection appPrimaryKeys;

	public GetPingDeviceReportCommand(Collection appPrimaryKeys) {
		this.appPrimaryKeys = appPrimaryKeys;
	}

	public Collection getAppPrimaryKeys() {
		return appPrimaryKeys;
	}
}
