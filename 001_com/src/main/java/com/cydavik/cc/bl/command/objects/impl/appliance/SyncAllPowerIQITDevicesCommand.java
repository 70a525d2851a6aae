package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;

/**
 * Synchronizes the IT devices of all Power IQ appliances.
 */
public class SyncAllPowerIQITDevicesCommand extends AbstractCommand implements SchedulableCommand {

	/**
	 * Has no fields, unlike SyncPowerIQITDevicesCommand, which names one PowerIQ.
	 */
	private static final long serialVersionUID = 1527489131482765275L;
}
