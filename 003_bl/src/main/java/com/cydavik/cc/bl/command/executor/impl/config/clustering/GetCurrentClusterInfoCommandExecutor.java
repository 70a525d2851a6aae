/*
 * Reports this node's cluster submode together with the discovery record of the command center
 * answering at the machine's primary IP. The primary address from the network configuration is
 * resolved and turned into an IP range. That range goes to the discovery manager, called with a
 * timeout argument of 5000. The result is returned only when the discovered appliance is a command
 * center; any other outcome makes the command fail.
 */
package com.cydavik.cc.bl.command.executor.impl.config.clustering;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.result.GetCurrentClusterInfoCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.CommandCenterDiscoveryParameters;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryCommandCenter;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;

public class GetCurrentClusterInfoCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = -356689495624661805L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConfigManager config = BeanHelper.getConfigManager();
		NetworkConfiguration netConf = config.getNetworkConfiguration();
		String ip = netConf.getPrimaryIP();
		
		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ClusterState currentClusterState = clusterConfiguration.getClusterState();
		String subMode = currentClusterState.getSubMode();
				
		GetCurrentClusterInfoCommandResult result = new GetCurrentClusterInfoCommandResult();
		// The submode is set before discovery, but a failure further down throws and this partly
		// filled result is never returned.
		result.setClusterSubmode(subMode);
		
		// InetAddress.getByName resolves the primary IP string, and an unresolvable value throws
		// UnknownHostException before any discovery starts. The range is built from this one
		// address alone.
		IpRange range = new IpRange(InetAddress.getByName(ip));
		
		CommandCenterDiscoveryParameters params = new CommandCenterDiscoveryParameters(false, range);
		
		CommandCenterDiscoveryManager discoveryManager = BeanHelper.getDiscoveryManager();
		// Blocks in discoverAppliance for at most the given timeout argument; its unit and its
		// behaviour on no answer are decided by the discovery manager.
		DiscoveryAppliance appliance = discoveryManager.discoverAppliance(params, 5000);
		
		// instanceof is false for null, so both a missing answer and a non-command-center
		// appliance reach the throw below.
		if (appliance instanceof DiscoveryCommandCenter) {
			result.setDiscoveryCommandCenter((DiscoveryCommandCenter) appliance);
		} else {
			// A bare Exception with no message, so the caller learns only that the discovery check
			// failed.
			throw new Exception();
		}
		
		return result;
	}

}
