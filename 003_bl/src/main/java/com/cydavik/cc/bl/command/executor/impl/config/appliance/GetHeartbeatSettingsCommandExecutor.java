/*
 * Builds heartbeat settings from static defaults and limits and returns them. The settings cover
 * appliances and the command center, plus a retry count. Neither the incoming command nor any
 * stored configuration is consulted, so every call reports the same defaults that
 * HeartbeatDefaults supplies.
 */
package com.cydavik.cc.bl.command.executor.impl.config.appliance;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.appliance.result.GetHeartbeatSettingsCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;

public class GetHeartbeatSettingsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// Arguments are positional: appliance default, minimum and maximum, then command-center
		// default, minimum and maximum, then retry count. Swapping two adjacent values still
		// compiles but mislabels a limit.
		HeartbeatSettings settings = new HeartbeatSettings(
				HeartbeatDefaults.getDefaultAppliancesHeartbeat(),
				HeartbeatDefaults.getMinAppliancesHeartbeat(),
				HeartbeatDefaults.getMaxAppliancesHeartbeat(),
				HeartbeatDefaults.getCCHeartbeat(),
				HeartbeatDefaults.getMinCCHeartbeat(),
				HeartbeatDefaults.getMaxCCHeartbeat(), 
				HeartbeatDefaults.getRetryCount()
				);
		
		GetHeartbeatSettingsCommandResult result = 
			new GetHeartbeatSettingsCommandResult(settings);
		
		return result;
	}

}
