/*
 * Runs a node that belongs to no cluster: it clears stored cluster settings, marks the state as
 * standalone and writes its strategy name to a status file. On request it hands the node over to a
 * primary role by stopping itself and installing a new primary strategy in the shared context. It
 * also answers a primary that wants this node as its backup. A join request must pass
 * network-mode, maintenance, version and credential checks before backup-mode parameters are
 * written to a script file. Host-key and rsync key-exchange requests are answered directly, and
 * any other message goes to the base class.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.JoinStandaloneAsBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RSYNCKeyExchangeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RequestBackupForHostKeyMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.RequestBackupForHostKeyResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.event.objects.cluster.ClusterOperationEvent;
import com.cydavik.cc.bl.event.objects.cluster.StanaloneIsJoiningEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.net.InetAddress;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Level;

public class StandaloneNodeStrategy extends AbstractNodeStrategy {
    public StandaloneNodeStrategy(final ClusterContext ctx) {
        super(ctx);
    }

    /**
     * Sets the same standalone state as init, but it neither records strategy.class nor unlocks
     * appenders and updates. Instead it reloads the SNMP configuration and pushes it to the agent.
     */
    public void initFromDB() {
        // The argument is the pattern "cluster.%", built by concatenation, so stored cluster
        // settings are removed before the standalone state is set.
        ctx.getDbAccess().deleteConfigProperty("cluster." + "%");
        status = new ClusterState("CLUSTER_MODE_STANDALONE", null, false);
        touchFile(getProperty("cluster.status.strategy"), 
                new String[]{"NAME"},
                new String[]{getStrategyName()});
        
        /*
         * In case the IP->Port API is enabled,
         * make sure that it is turned off.
         */
        try {
            // Any failure here or in the SNMP reload is only logged, so the state and status file
            // set above stay in place and the method still returns normally.
            ctx.enableDatabasePortToIP( false, null );
            // reload the SNMP configuration and push it to the agent
            String newConfiguration = ctx.getDbAccess().loadSNMPConfiguration();
            // The configuration is loaded first so that the agent receives the current database
            // contents.
            ctx.getDbAccess().notifySNMPAgent(newConfiguration);
            
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.log(Level.ERROR, e);
            }
        }

    }    
    /**
     * Like initFromDB, but it also stores this class name under strategy.class and releases the
     * appender and update locks, which a standalone node does not hold.
     */
    public void init(final Map map) {
        ctx.getDbAccess().deleteConfigProperty("cluster." + "%");
        ctx.getDbAccess().setConfigValue("strategy.class", StandaloneNodeStrategy.class.getName());
        status = new ClusterState("CLUSTER_MODE_STANDALONE", null, false);
        touchFile(getProperty("cluster.status.strategy"), 
                new String[]{"NAME"},
                new String[]{getStrategyName()});
        
        // Passing false releases both locks.
        ctx.lockAppenders(false);
        ctx.lockUpdates(false);
        
        /*
         * In case the IP->Port API is enabled,
         * make sure that it is turned off.
         */
        try {
            ctx.enableDatabasePortToIP( false, null );
            
        } catch (Exception e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.log(Level.ERROR, e);
            }
        }
    }

    private String getDefaultClusterName() {
        return "cluster" + ctx.getNetworkAccess().getEntryPoints().getPublicIp().getHostAddress();
    }

    /**
     * Returns true only when the strategy switch completes without an exception. An active-active
     * network mode returns false before any trap is sent.
     */
    @Override
    public boolean startInPrimaryMode(final Map mapParameters)
    {
    	//Status of cluster create operation
    	int intClusterCreationStatus = 1;
        try {
			ErrorClusteringResult errorClusteringResult = checkForActiveActiveNetworkMode();
			// An active-active network mode aborts without a trap and returns false.
			if (errorClusteringResult != null)
				return false;

			// Fall back to a default cluster name when none was given
			String strClusterName = (String) mapParameters.get("clusterName");
			// A null name or one that is blank after trimming, such as "  ", is replaced by the
			// default name.
			strClusterName = ((strClusterName != null) && (strClusterName.trim().length() != 0)) ? strClusterName : getDefaultClusterName();
			// The resolved name is written back into the caller's map, because that same map is
			// what the new strategy's init receives.
			mapParameters.put("clusterName", strClusterName);

			debugMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_STARTING_IN_PRIMARY_MODE", new String[]{strClusterName}));

			NodeStrategy newStrategy = new PrimaryWithoutBackupNodeStrategy(ctx);
			// The current strategy is stopped before the new one is installed and initialised, so
			// both never run at the same time; any exception from here on sets the trap status
			// to 2 and makes the call return false.
			stopStrategy();
			ctx.setStrategy(newStrategy);
			newStrategy.init(mapParameters);
			newStrategy.startStrategy();

        } catch (final Exception e) {
        	// Status 1 marks a successful create and 2 a failed one; either way a trap is still
        	// sent, and false is returned for a failed create.
        	intClusterCreationStatus = 2;
        	logger.log(Level.ERROR, e);
        }
        
        // A trap is sent after both a successful and a failed switch. If sending it fails, only a
        // warning is logged and the return value is unchanged.
        try {
			// The trap carries the local host address, not the public entry-point IP that the
			// default cluster name uses.
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent("create", intClusterCreationStatus);
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null, clusterOperationEvent, false, true);
		} catch (Exception e) {
			logger.warn("Could not send cluster operation trap");
		}
        
        return intClusterCreationStatus == 1;
    }

    /**
     * Dispatches on the message type. Each branch turns its failures into an ErrorClusteringResult
     * instead of throwing.
     */
    @Override
    public ClusteringResult messageCome(final ClusteringMessage message, final String comesFrom) {
    	 ClusteringResult clusteringResult;

        if (message instanceof JoinStandaloneAsBackupNodeClusteringMessage) {
        	// The network-mode check runs before the maintenance check, and the first error found
        	// is returned unchanged.
        	ErrorClusteringResult errorClusteringResult = checkForActiveActiveNetworkMode();
			if (errorClusteringResult != null)
				return errorClusteringResult;

			errorClusteringResult = checkForMaintenanceMode();
			if (errorClusteringResult != null)
				return errorClusteringResult;

			final JoinStandaloneAsBackupNodeClusteringMessage joinStandaloneAsBackupNodeClusteringMessage = (JoinStandaloneAsBackupNodeClusteringMessage)message;

            final String strClusterName = joinStandaloneAsBackupNodeClusteringMessage.getClusterName();
            final String strBackupNodeUsername = joinStandaloneAsBackupNodeClusteringMessage.getUsername();
            final String strBackupNodeEncryptedPassword = new String(joinStandaloneAsBackupNodeClusteringMessage.getPassword());
            final String strPrimaryNodeVersion = joinStandaloneAsBackupNodeClusteringMessage.getVersion();
            final String strPrimaryNodeNetworkSecurityMode = joinStandaloneAsBackupNodeClusteringMessage.getNetworkMode();
            final ClusterNetworkEntryPoints clusterNetworkEntryPoints = joinStandaloneAsBackupNodeClusteringMessage.getPoints();
            String strRedirectByHostname = joinStandaloneAsBackupNodeClusteringMessage.getRedirect();
                        
            // Either address becomes null when the entry points or that address are absent, so the
            // code below has to handle a null IP.
            final String strPrimaryNodePublicIp = ((clusterNetworkEntryPoints != null) && (clusterNetworkEntryPoints.getPublicIp() != null)) ? clusterNetworkEntryPoints.getPublicIp().getHostAddress() : null;
            final String strPrimaryNodePrivateIp = ((clusterNetworkEntryPoints != null) && (clusterNetworkEntryPoints.getPrivateIp() != null)) ? clusterNetworkEntryPoints.getPrivateIp().getHostAddress() : null;

            // check for same version:
            final String strBackupNodeVersion = ctx.getDbAccess().getConfigValue("CC_VERSION");

            // Versions must match exactly as strings, so "5.1" on one side and "5.1.0" on the
            // other are rejected.
            if (strBackupNodeVersion.equals(strPrimaryNodeVersion) == false) {
                return new ErrorClusteringResult(getClusterErrorMessage("ERROR_BACKUP_NOT_SAME_VERSION", null));
            }

            // Checks the supplied credentials against the primary's public IP. Any error result
            // stops the join before anything is written.
            clusteringResult = checkUserAuthenticationAndAuthorization(
                        strBackupNodeUsername, strBackupNodeEncryptedPassword, strPrimaryNodePublicIp);
            if (clusteringResult instanceof ErrorClusteringResult) {
                return clusteringResult;
            }

            // If the primary node does not have a private IP then the primary's public
            // IP is used for the backup node in order to connect back to the primary.
            final String strIpParameter = (strPrimaryNodePrivateIp == null) ? strPrimaryNodePublicIp : strPrimaryNodePrivateIp;
            // The class name is handed to the script file as plain text rather than being loaded
            // here.
            final String strStrategyClass = "com.cydavik.cc.bl.clustering.strategy.impl.JoiningBakupNodeStrategy";

            // The key and value arrays are matched by position, six entries each, so adding a
            // parameter means adding it at the same index in both arrays.
            boolean touchSucceeded = touchFile(getProperty("script.monitorcc.backup.mode"),
                                                    new String[] {"CLUSTER_NAME", "PRIVATE_IP", "PUBLIC_IP", "SECURE_CONFIGURATION", "STRATEGY_CLASS", "REDIRECT_BY_HOSTNAME"},
                                                    new String[] {strClusterName, strIpParameter, strPrimaryNodePublicIp, strPrimaryNodeNetworkSecurityMode, strStrategyClass, strRedirectByHostname});

            // Only after the file is written does the node announce the join, send the backup-mode
            // trap and stop appliance management. A failed write leaves all three undone.
            if (touchSucceeded) {
                ctx.sendPublicEvent(new StanaloneIsJoiningEvent(comesFrom));

                notifySNMPAgent(strPrimaryNodePublicIp);

                // stop the timers
                ctx.stopAppliancesManagement();

                return new SuccessfullClusteringResult();
            } else {
                return new ErrorClusteringResult(getClusterErrorMessage("ERROR_CANNOT_START_AS_BACKUP", null));
            }
        } else if (message instanceof RequestBackupForHostKeyMessage) {
            try {
                // Read the RSA key for this node
                final byte[] rsaPubKey = FileHelper.getFileAsByteArray("/etc/ssh/ssh_host_rsa_key.pub");
                // Get the SSHd port for remote access
                final String sshPort = FileHelper.executeShellCommand(new String[]{"sudo", "/sg/jboss/ccscripts/root-scripts/sshd_port.sh", "GET"}, this).trim(); 

                // Returns the raw public key bytes together with the SSH port text.
                return new RequestBackupForHostKeyResult(rsaPubKey, sshPort);
            } catch (JoinBackupNodeException jbne) {
                // Both catch blocks forward the exception message as the error text. This one
                // handles the join-specific exception explicitly.
                return new ErrorClusteringResult(jbne.getMessage());
            } catch (Exception e) {
                return new ErrorClusteringResult(e.getMessage());
            }
        } else if (message instanceof RSYNCKeyExchangeClusteringMessage) {
            
            RSYNCKeyExchangeClusteringMessage rsyncMessage = (RSYNCKeyExchangeClusteringMessage)message;
            
            try {
                // Success is reported only when the exchange throws nothing.
                computeRSYNCClusteringMessage(rsyncMessage);
                return new SuccessfullClusteringResult();
            } catch (Exception e) {
                return new ErrorClusteringResult(e.getMessage());
            }
        } else {
            // Message types not handled here fall through to the base strategy.
            return super.messageCome(message, comesFrom);
        }
    }

    /**
     * Reports the switch to backup mode by sending a PSClusterEventMsg over JMS, rather than
     * through the inherited multi-argument notifySNMPAgent. The masterIp value may be null when
     * the primary sent no public IP. Send and lookup failures are logged as warnings and never
     * reach the caller.
     */
    private void notifySNMPAgent(final String masterIp) {
        // This node's public IP is read outside the try, so any failure here propagates to
        // messageCome instead of being logged.
        String publicIp = ctx.getNetworkAccess().getEntryPoints().getPublicIp().getHostAddress();
        
        try {
            PSClusterEventMsg message = new PSClusterEventMsg(this.getClass().getName(),
                    "notifySNMPAgent", "CLUSTER_MODE_BACKUP",
                    masterIp, publicIp);
            
            JMSSender sender = BeanHelper.getJMSSender();
            CCTextMessage msg = new CCTextMessage();
            // The fixed correlation ID tags the message type for consumers of SystemTopic.
            msg.setCorrelationID("PSClusterEventMsg");
            msg.setText(message.getMessage());
            // persistent delivery
            msg.setDeliveryMode(2);
            msg.setTopic("SystemTopic");
            
            sender.sendMessageLocal(msg);
            
        } catch (JMSSenderException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (NamingException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        }


        
    }

    @Override
    public String getStrategyName() {
        // This value is the NAME written to the status file by init and initFromDB.
        return "standalone";
    }
}
