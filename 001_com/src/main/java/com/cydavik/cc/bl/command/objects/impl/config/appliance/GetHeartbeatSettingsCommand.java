/*
 * Carries no data; its class alone asks for the heartbeat settings.
 */
package com.cydavik.cc.bl.command.objects.impl.config.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetHeartbeatSettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2875954718922639331L;

	public GetHeartbeatSettingsCommand() {
		super();
	}
}
