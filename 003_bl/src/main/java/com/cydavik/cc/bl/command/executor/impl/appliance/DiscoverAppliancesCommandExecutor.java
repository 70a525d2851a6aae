/*
 * Runs appliance discovery over an IP range taken from the command's parameters. Start, end and
 * mask each use an already-resolved InetAddress if present, and otherwise look up their string
 * form. The rebuilt range is written back into the parameters before discovery runs. A range of
 * one address with exactly one requested appliance type uses single-device discovery; anything
 * else uses range discovery. The result wraps the found appliances as a list, or null when nothing
 * was found.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.DiscoverAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.DiscoverAppliancesCommandResult;
import com.cydavik.cc.bl.discovery.DiscoveryParameters;
import com.cydavik.cc.bl.discovery.wire.CommandCenterDiscoveryManager;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryParametersForCydavikDevices;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.IpRange;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DiscoverAppliancesCommandExecutor extends AbstractCommandExecutor{

    private static final long serialVersionUID = -8326695761218157174L;

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        DiscoverAppliancesCommand command = (DiscoverAppliancesCommand)cmd;
        DiscoveryParametersForCydavikDevices processParameters = command.getParameters();
        NetworkConfiguration networkConfiguration = BeanHelper.getConfigManager().getNetworkConfiguration();
        // True when a network configuration exists and either the primary or the secondary DNS is
        // a non-empty string; used only to choose the error message if resolution fails.
        boolean boolIsDnsPresent = ((networkConfiguration != null) && (
                  (((networkConfiguration.getPrimaryDns() != null ) && (networkConfiguration.getPrimaryDns().length() > 0))) ||
                  (((networkConfiguration.getSecondaryDns() != null) && (networkConfiguration.getSecondaryDns().length() > 0)))));
        try {
            IpRange ipRange = processParameters.getRange();
            // InetAddress.getByName takes literal addresses or host names, so a host name here
            // needs a working resolver and can raise UnknownHostException.
            InetAddress startIp = ipRange.getStartIp() != null ? ipRange.getStartIp() : InetAddress.getByName(ipRange.getStrStartIp());
            InetAddress endIp = ipRange.getEndIp() != null ? ipRange.getEndIp() : InetAddress.getByName(ipRange.getStrEndIp());
            InetAddress mask = ipRange.getMask() != null ? ipRange.getMask() : InetAddress.getByName(ipRange.getStrMask());
            ipRange = new IpRange(startIp, endIp, mask);
            processParameters.setRange(ipRange);
        } catch (UnknownHostException e) {
            String strErrorMessage = "com.cydavik.cc.bl.command.executor.impl.appliance.StartAppliancesDiscoveryCommandExecutor.";
            // The message key ends differently depending on whether any DNS server is configured,
            // so the user can be told that none is set up.
            strErrorMessage += boolIsDnsPresent
                    ? "ERROR_HOSTNAME_CANNOT_BE_RESOLVED"
                        : "ERROR_HOSTNAME_CANNOT_BE_RESOLVED_NO_DNS";
            // Only the localized message is carried; the UnknownHostException is not attached as a
            // cause.
            throw new Exception(CommandCenterCoreMessages.getString(strErrorMessage));
        }

        CommandCenterDiscoveryManager disc = BeanHelper.getDiscoveryManager();
        List discoveredAsList = null;
        if (isSingleDevice(processParameters)) {
            DiscoveryAppliance appliance = disc.discoverAppliance(processParameters,5000);
            if (appliance != null) {
                discoveredAsList = new  ArrayList(1);
                discoveredAsList.add(appliance);
            }
        }
        else {
            DiscoveryAppliance[] discovered = disc.discoverAppliances(processParameters,5000);
            // A null or empty array leaves discoveredAsList null, the same outcome as a
            // single-device miss.
            if (discovered != null && discovered.length != 0) {
                // Arrays.asList returns a fixed-size list backed by the array, so the result's
                // list cannot grow or shrink.
                discoveredAsList = Arrays.asList(discovered);
            }
        }

        return new DiscoverAppliancesCommandResult(discoveredAsList);
    }

    /**
     * True only for the device-specific parameter type with a one-address range and exactly one
     * appliance type; a null range or null type collection gives false. Example: a one-address
     * range with one type is single, but the same range with two types is not.
     */
    private boolean isSingleDevice(DiscoveryParameters  params) {
        if (!(params instanceof DiscoveryParametersForCydavikDevices)) {
            return false;
        }
        DiscoveryParametersForCydavikDevices cydavikParams = (DiscoveryParametersForCydavikDevices) params;
        IpRange range = cydavikParams.getRange();
        boolean singleDevice = range == null ? false : range.isRangeSingleIp();
        Collection types = cydavikParams.getApplianceTypes();
        // A false right-hand side clears the flag, so it stays true only if both the range check
        // and the type-count check pass.
        singleDevice &= types == null || types.size() != 1 ? false : true;
        return singleDevice;
    }
}
