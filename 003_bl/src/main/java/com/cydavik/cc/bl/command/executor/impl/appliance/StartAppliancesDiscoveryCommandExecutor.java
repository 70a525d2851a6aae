/*
 * Starts a device discovery over an IP range. Any range bound given only as text is resolved to an
 * address, and a resolution failure is reported with a message that depends on whether a DNS
 * server is configured. The discovery id returned by the discovery manager is bound to the user's
 * session through a listener, and an audit entry is written.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.StartAppliancesDiscoveryCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DiscoveryBindingListener;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StartAppliancesDiscoveryCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = -5216780044789071592L;
	private static final String DISCOVERY_BNDNG_LSTNR_ATTR = "dblattrnm";

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		StartAppliancesDiscoveryCommand command = (StartAppliancesDiscoveryCommand)cmd;
				
		DiscoveryParametersForCydavikDevices processParameters = 
			command.getDiscoveryProcessParameters();

		// Check whether a DNS server is configured
		NetworkConfiguration networkConfiguration = BeanHelper.getConfigManager().getNetworkConfiguration();
		// DNS counts as present when either the primary or the secondary server is a non-empty
		// string. A null network configuration counts as none.
		boolean boolIsDnsPresent=false;
		if (networkConfiguration!=null) {
			boolIsDnsPresent=
				(	(
						networkConfiguration.getPrimaryDns()!=null 
						&& networkConfiguration.getPrimaryDns().length()>0
					)
					|| 
					(
						networkConfiguration.getSecondaryDns()!=null 
				 		&& networkConfiguration.getSecondaryDns().length()>0
					)
				);
		}
		try {
			IpRange ipRange = processParameters.getRange();
			// An address already set on the range wins. The text form, which may be a host name,
			// is resolved only when that address is null.
			InetAddress startIp =
				ipRange.getStartIp()!=null
				?ipRange.getStartIp()
				:InetAddress.getByName(ipRange.getStrStartIp());
			InetAddress endIp =
				ipRange.getEndIp()!=null
				?ipRange.getEndIp()
				:InetAddress.getByName(ipRange.getStrEndIp());
			InetAddress mask =
				ipRange.getMask()!=null
				?ipRange.getMask()
				:InetAddress.getByName(ipRange.getStrMask());
			// The range is rebuilt from resolved addresses and put back into the parameters, so
			// discovery receives addresses only.
			ipRange = new IpRange(startIp, endIp, mask);
			processParameters.setRange(ipRange);
		}
		catch(UnknownHostException ignored) {
			String strErrorMessage="com.cydavik.cc.bl.command.executor.impl.appliance.StartAppliancesDiscoveryCommandExecutor.";
			strErrorMessage+=
				boolIsDnsPresent
				?"ERROR_HOSTNAME_CANNOT_BE_RESOLVED"
				:"ERROR_HOSTNAME_CANNOT_BE_RESOLVED_NO_DNS";
			// The message key is the class prefix plus one of two suffixes. The
			// UnknownHostException is not attached to the new exception.
			throw new Exception(CommandCenterCoreMessages.getString(strErrorMessage));
		}

		Long id = BeanHelper.getDiscoveryManager().discoverAppliances(processParameters);
		CCSession session = getContext().getSession();
		// Setting the attribute under a fixed key replaces any listener stored by an earlier
		// discovery in the same session.
		session.setAttribute(DISCOVERY_BNDNG_LSTNR_ATTR,new DiscoveryBindingListener(id));
		auditTrailLogger.info(MessageCode.DISCOVER_DEVICES_PERFORMED, null);

		return new SuccessCommandResult();
	}
}
