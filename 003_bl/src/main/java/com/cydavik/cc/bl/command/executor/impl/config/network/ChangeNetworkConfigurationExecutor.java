/*
 * Applies a new network configuration by validating the request, running the shell step inherited
 * from ShellCommandExecutor, then refreshing dependent state. Dual mode is refused when a cluster
 * state exists and its mode is anything but CLUSTER_MODE_STANDALONE. The hostname must pass
 * AddressUtils.validateAddress. Either failure throws before any shell work runs. After the shell
 * step, the AD module's DNS settings are refreshed through AASManager. A persistent cluster event
 * carrying the new primary IP is then published on SystemTopic through the local JMS sender, and
 * an audit entry is written.
 */
package com.cydavik.cc.bl.command.executor.impl.config.network;

import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.network.ChangeNetworkConfigurationCommand;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.AddressUtils;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import javax.jms.DeliveryMode;

import org.apache.log4j.Level;

public class ChangeNetworkConfigurationExecutor extends ShellCommandExecutor
{
    private static final long serialVersionUID = 3761124933870499377L;

    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.network.ChangeNetworkConfigurationExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        final ChangeNetworkConfigurationCommand cmd = (ChangeNetworkConfigurationCommand)command;

        // Only the exact lowercase string "dual" triggers the cluster check; any other mode,
        // including null, skips it.
        if ("dual".equals(cmd.getNetworkConfiguration().getMode()))
        {
            final ClusterState state = BeanHelper.getClusterState();

            // A null cluster state lets dual mode through, because the mode comparison is never
            // reached.
            if( state != null )
                if( !"CLUSTER_MODE_STANDALONE".equals(state.getMode()) )
                {
                    throw new Exception(
                            CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.config.network.ChangeNetworkConfigurationExecutor.CANNOT_SET_DUAL_MODE_IN_CLUSTER"));
                }
        }
        if (!AddressUtils.validateAddress(cmd.getNetworkConfiguration().getHostname(), true))
        {
            throw new Exception(CommandCenterCoreMessages
                    .getString("com.cydavik.cc.bl.command.executor.impl.config.network.ChangeNetworkConfigurationExecutor.INVALID_HOST_NAME"));
        }
        // Runs only after both checks pass, so a rejected request never reaches the shell step.
        super.executeImpl(cmd);

        final AASManager manager = BeanHelper.getAASManager();

        // Find and update the AD module with new DNS configuration
        manager.updateAdModuleDnsConfiguration();

        // The event always names CLUSTER_MODE_STANDALONE and carries the new primary IP, whatever
        // mode was requested.
        PSClusterEventMsg clusterMessage = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent",
                "CLUSTER_MODE_STANDALONE", cmd.getNetworkConfiguration()
                        .getPrimaryIP(), null);

        CCTextMessage msg = new CCTextMessage();
        // The correlation ID is the event class name, and PERSISTENT delivery asks the JMS
        // provider to keep the message across a provider restart.
        msg.setCorrelationID("PSClusterEventMsg");
        msg.setText(clusterMessage.getMessage());
        msg.setDeliveryMode(DeliveryMode.PERSISTENT);
        msg.setTopic("SystemTopic");

        JMSSender sender = BeanHelper.getJMSSender();
        sender.sendMessageLocal(msg);

        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.network.ChangeNetworkConfigurationExecutor.LOG_EXECUTE_IMPL_END"));
        }
        
        //Record message in Audit Trail Log
        auditTrailLogger.info(MessageCode.NETWORK_CONFIGURATION_UPDATED, null);

        // Reached only when every step above returns normally; any exception propagates to the
        // caller instead of producing a failure result.
        return new SuccessCommandResult();
    }
}
