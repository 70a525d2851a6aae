/*
 * Builds the default address range for network discovery from the primary network settings held by
 * the configuration manager. The primary IP is combined with the primary mask twice: once through
 * AddressUtils.mask for the start address and once through AddressUtils.maskBroadcast for the end
 * address. Each result is turned into dotted text, and the mask is returned unchanged in the same
 * result object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.discovery;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.discovery.result.GetDefaultDiscoveryParametersCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManagerLocal;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetDefaultDiscoveryParametersCommandExecutor extends
        AbstractCommandExecutor {
	
    /** Default serial id */
	private static final long serialVersionUID = 6146713282739480376L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConfigManagerLocal configurator = BeanHelper.getConfigManagerHome().create();
		NetworkConfiguration netConf = configurator.getNetworkConfiguration();
		GetDefaultDiscoveryParametersCommandResult result = new GetDefaultDiscoveryParametersCommandResult();
		
		int[] mask = AddressUtils.addressAsIntArray(netConf.getPrimaryMask());
		int[] fromIp = AddressUtils.addressAsIntArray(netConf.getPrimaryIP());
		// The masked copy replaces fromIp, so the address is parsed again further down to get an
		// unmasked value for the broadcast calculation.
		fromIp = AddressUtils.mask(fromIp, mask);
		
		StringBuffer tmp = new StringBuffer();
		for(int i = 0; i < fromIp.length; i++) {
			tmp.append((fromIp[i])).append('.');
		}
		result.setStartIp(tmp.substring(0, tmp.length() - 1));
		
		int[] toIp = AddressUtils.addressAsIntArray(netConf.getPrimaryIP());			
		toIp = AddressUtils.maskBroadcast(toIp, mask);
		tmp = new StringBuffer();
		for(int i = 0; i < toIp.length; i++) {
			tmp.append((toIp[i])).append('.');
		}
		
		result.setEndIp(tmp.substring(0, tmp.length() - 1));
		// The mask string is passed through as configured, not rebuilt from the int array.
		result.setSubnetMask(netConf.getPrimaryMask());
		
		return result;
	}

}
