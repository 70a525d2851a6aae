/*
 * Reads the system monitor's email recipient and its SNMP trap and client notification flags from
 * the config manager and returns them in a GetSystemMonitorConfiguratiuonCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.config.systemmonitor;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.result.GetSystemMonitorConfiguratiuonCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command executor returns configuration for properly setting
 * SystemMonitor service
 */
public class GetSystemMonitorConfiguratiuonCommandExecutor  extends AbstractCommandExecutor {
	/**
	 * These keys match the ones UpdateSystemMonitorConfiguratiuonCommandExecutor writes.
	 */
	private static String PROP_SEND_EMAIL_TO = "systemmonitor.sendEmailTo";
	private static String PROP_SHOULD_SEND_SNMP_TRAP = "systemmonitor.shouldSendSNMPTrap";
	private static String PROP_SHOULD_SEND_CLIENT_NOTIFICATION = "systemmonitor.shouldSendClientNotification";

	/**
	 * Gets configuration parameters from config manager and returns it to callee
	 *
	 * @param cmd the command to execute
	 */
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		ConfigManager cfgManager = BeanHelper.getConfigManager();
		// Passed on as returned, so an unset recipient reaches the result unchanged.
		String sendEmailTo = cfgManager.getProperty(PROP_SEND_EMAIL_TO);
		// Boolean.valueOf is true only for "true" in any letter case, so a missing or malformed
		// value reads as false.
		boolean shouldSendSNMPTrap = Boolean.valueOf(cfgManager.getProperty(PROP_SHOULD_SEND_SNMP_TRAP));
		boolean shouldSendClientNotification = Boolean.valueOf(cfgManager.getProperty(PROP_SHOULD_SEND_CLIENT_NOTIFICATION));


		return new GetSystemMonitorConfiguratiuonCommandResult(sendEmailTo, shouldSendSNMPTrap,shouldSendClientNotification);
	}

}
