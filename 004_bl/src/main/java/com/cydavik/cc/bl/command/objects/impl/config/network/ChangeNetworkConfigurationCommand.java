/*
 * Turns a NetworkConfiguration into the flat map of shell parameters that getShellParams returns.
 * The configuration is held by reference, given in the constructor or through the setter, and is
 * read again on each getShellParams call, so changes made to it later show up in the next map.
 * Most values go through putProperty, which replaces a null or empty string with the word ignored.
 * The mode, primaryConfig and dualConfig values are put into the map as they are.
 */
package com.cydavik.cc.bl.command.objects.impl.config.network;

import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;

import java.util.HashMap;
import java.util.Map;

public class ChangeNetworkConfigurationCommand extends ShellCommand {

	/**
	 * This placeholder is sent in place of a missing value, so every key routed through
	 * putProperty ends up with a non-empty value.
	 */
	private static final String IGNORED = "ignored";
	private NetworkConfiguration networkConfiguration;

	private static final long serialVersionUID = 263305945937576118L;

	public ChangeNetworkConfigurationCommand(NetworkConfiguration networkConfigurartion) {
		this.networkConfiguration = networkConfigurartion;
	}

	/**
	 * For example, a null or "" gateway is stored as "ignored", but a single space has length 1
	 * and is stored unchanged.
	 */
	private void putProperty(Map map, final String propertyName, final String propertyValue) {
		String value = propertyValue;
		if ((value == null) || (value.length() == 0))
			value = IGNORED;

		map.put(propertyName, value);
	}

	/**
	 * A new raw HashMap is built on each call. If networkConfiguration is null, the first getter
	 * call throws NullPointerException. The mode, primaryConfig and dualConfig values skip the
	 * placeholder, so a null among them stays null in the map, which HashMap allows.
	 */
	@Override
	public Map getShellParams() {
		Map map = new HashMap();
		// all
		map.put("mode", networkConfiguration.getMode());
		// single
		map.put("primaryConfig", networkConfiguration.getPrimaryConfig());

		putProperty(map, "primaryIP", networkConfiguration.getPrimaryIP());
		putProperty(map, "primaryMask", networkConfiguration.getPrimaryMask());
		putProperty(map, "primaryGateway", networkConfiguration.getPrimaryGateway());
		// speed/duplex
		putProperty(map, "primarySpeed", networkConfiguration.getPrimarySpeed());
		putProperty(map, "primaryConnectionConf", networkConfiguration.getPrimaryConnectionConf());
		// dual
		map.put("dualConfig", networkConfiguration.getDualConfig());
		putProperty(map, "dualIP", networkConfiguration.getDualIP());
		putProperty(map, "dualMask", networkConfiguration.getDualMask());
		putProperty(map, "dualGateway", networkConfiguration.getDualGateway());
		// speed/duplex
		putProperty(map, "dualSpeed", networkConfiguration.getDualSpeed());
		putProperty(map, "dualConnectionConf", networkConfiguration.getDualConnectionConf());
		// network
		putProperty(map, "mask", networkConfiguration.getMask());
		// The key destinationAddress does not match the getter name getDestinationIP, so any
		// reader of the map has to use this key.
		putProperty(map, "destinationAddress", networkConfiguration.getDestinationIP());
		putProperty(map, "gateway", networkConfiguration.getGateway());
		// dns
		putProperty(map, "hostname", networkConfiguration.getHostname());
		putProperty(map, "primary.dns", networkConfiguration.getPrimaryDns());
		putProperty(map, "secondary.dns", networkConfiguration.getSecondaryDns());
		putProperty(map, "suffix", networkConfiguration.getSuffix());

		return map;
	}

	public NetworkConfiguration getNetworkConfiguration() {
		return networkConfiguration;
	}

	public void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
		this.networkConfiguration = networkConfiguration;
	}
}
