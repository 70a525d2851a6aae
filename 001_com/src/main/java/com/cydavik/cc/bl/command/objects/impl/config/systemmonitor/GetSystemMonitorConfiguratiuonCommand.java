/*
 * Carries no parameters; its class alone asks for the system monitor configuration settings.
 */
package com.cydavik.cc.bl.command.objects.impl.config.systemmonitor;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetSystemMonitorConfiguratiuonCommand extends AbstractCommand {

	private static final long serialVersionUID = 863361976356888289L;

	public GetSystemMonitorConfiguratiuonCommand() {
		super();
	}
}
