/*
 * Carries no data; its class alone asks for the current NTP configuration.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ntp;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetNTPConfigurationCommand extends AbstractCommand {

	private static final long serialVersionUID = 3822995629897650449L;

	public GetNTPConfigurationCommand() {
		super();
	}
}
