/*
 * Gathers three cluster settings into one map for a single result: the ping parameters from the
 * cluster configuration and two string properties from the configuration manager. Each read sits
 * in its own try block, so a failing lookup leaves only its own entry null while the others are
 * still filled. The three string keys are what a consumer of the result must use to read the
 * values back.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetClusterConfigurationParametersCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.HashMap;
import java.util.Map;

public class GetClusterConfigurationParametersCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ConfigManager configManager = BeanHelper.getConfigManager();
		Map<String, Object> mapParameters = new HashMap<String, Object>();

		ClusterPingParameters clusterPingParameters = null;
		String strClusterAutoRebuildWindow = null;
		String strBackupNodePublicIp = null;

		try {
			// A failure here prints the stack trace and continues with null ping parameters.
			clusterPingParameters = clusterConfiguration.getClusterPingParameters();
		} catch (Exception e){
			e.printStackTrace();
		}

		try {
			// Unlike the ping lookup, failures of this read and the next are swallowed without any
			// output, leaving the value null.
			strClusterAutoRebuildWindow = configManager.getProperty("cluster.automatic.rebuild");
		} catch (Exception e){			
		}
		
		try {
			strBackupNodePublicIp = configManager.getProperty("cluster.remote.public.ip");
		} catch (Exception e){			
		}

		// All three keys are always inserted, even with null values, so readers see every key and
		// must treat null as unavailable.
		mapParameters.put("clusterHeartbeatSettings", clusterPingParameters);
		mapParameters.put("clusterAutomaticRebuild", strClusterAutoRebuildWindow);
		mapParameters.put("backupNodeIpHostname", strBackupNodePublicIp);

		GetClusterConfigurationParametersCommandResult result = new GetClusterConfigurationParametersCommandResult(
				mapParameters);
		return result;
	}

}
