/*
 * Runs a node as the cluster's backup: it pings the primary and takes over as primary when the
 * pinger reports a failure. init records the backup state and persists this class name, and
 * startStrategy sends an SNMP notification and then starts the pinger. pingFailed either hands
 * control to a WaitingNodeStrategy when the network is down, or runs the failover script and
 * installs a PrimaryWithFailedBackupNodeStrategy in the shared ClusterContext. messageCome answers
 * the switch, leave, restart, keystore-reload and MAC-exchange messages. pingReceived resets the
 * pinger whenever a ping arrives from one of the configured send-to addresses.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.ExchangeMacAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.LeaveClusterClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.ReloadWSKeystoresMessage;
import com.cydavik.cc.bl.clustering.message.impl.RestartNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SwitchPrimaryAndBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.ExchangeMacAddressesClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.network.Pinger;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.PingProcessor;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.clustering.webservices.WSKeyUtils;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.cluster.ClusterFailoverEvent;
import com.cydavik.cc.bl.event.objects.system.CCAvailableEvent;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.webservice.client.noc.util.NOCLocalHostUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Strategy of a backup node that has joined the cluster: it pings the primary node and
 * takes over when the primary fails.
 */
public class JoinedBackupNodeStrategy extends AbstractNodeStrategy implements PingProcessor {

	/**
	 * Created in the constructor and stopped by stopStrategy. It is replaced by a fresh instance
	 * when touching the leave or restart file fails.
	 */
	private Pinger pinger;

	public JoinedBackupNodeStrategy(ClusterContext ctx) {
		super(ctx);
		// Hands this strategy to the pinger as its PingProcessor. The pinger is only created here
		// and is not started until startStrategy.
		pinger = new Pinger(ctx, this);
	}

	/**
	 * Used when the node is restored from the database. It marks the state as backup with cluster
	 * name "init", then immediately installs a WaitingNodeStrategy in the context and initializes
	 * that strategy from the database, so this instance never starts its own pinger on this path.
	 */
	public void initFromDB() {
		this.status = new ClusterState("CLUSTER_MODE_BACKUP", "init", false);
		// Pairs the key NAME with getStrategyName(), which is "backup", in the file named by the
		// cluster.status.strategy property.
		this.touchFile(getProperty("cluster.status.strategy"), new String[]{"NAME"}, new String[]{this.getStrategyName()});
		NodeStrategy strategy = new WaitingNodeStrategy(ctx);
		ctx.setStrategy(strategy);
		strategy.initFromDB();
	}

	/**
	 * Expects the cluster name under "clusterName"; if the key is missing, the ClusterState gets a
	 * null name. Storing this class name under strategy.class records the backup role in the
	 * configuration.
	 */
	public void init(Map mapParameters) {
		String clusterName = (String)mapParameters.get("clusterName");
		this.status = new ClusterState("CLUSTER_MODE_BACKUP", clusterName, true);
		this.touchFile(getProperty("cluster.status.strategy"), new String[]{"NAME"}, new String[]{this.getStrategyName()});
		ctx.getDbAccess().setConfigValue("strategy.class", JoinedBackupNodeStrategy.class.getName());
		// Appenders stay locked while the node is a backup. pingFailed unlocks them with
		// lockAppenders(false) before the node becomes primary.
		ctx.lockAppenders(true);
	}

	/**
	 * A failure to read the remote IP or to resolve the local host is only logged. The SNMP notice
	 * is then skipped, but the pinger is still started.
	 */
	public void startStrategy(){
		super.startStrategy();
		try {
			ConfigManager config = BeanHelper.getConfigManager();
			final String primaryIP = config.getProperty("cluster.remote.public.ip");
			// In backup mode the remote configured IP is the primary and this host's address is
			// the backup. The failover trap later swaps these roles.
			final String backupIP = InetAddress.getLocalHost().getHostAddress();
			notifySNMPAgent("CLUSTER_MODE_BACKUP", primaryIP, backupIP, new CCAvailableEvent(), true, true);
		} catch (ConfigManagerException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		} catch (UnknownHostException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		}
		pinger.start();
	}
	public void stopStrategy(){
		// The pinger is stopped before the base class is stopped.
		pinger.stopPinging();
		super.stopStrategy();
	}

	/**
	 * Reached on a failed ping and returns false on both paths. With no network the node falls
	 * back to waiting mode. Otherwise it promotes itself: it unlocks the servlet and appenders,
	 * mails a notice, runs the failover script, swaps in PrimaryWithFailedBackupNodeStrategy,
	 * starts the MBeans and sends a failover trap.
	 */
	public boolean pingFailed() {
		String clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
		String publicIp = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
		this.infoMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_PINGING_PRIMARY_FAILED",
				new String[] { publicIp }));
		try {
			// A ConfigManagerException while reloading heartbeat defaults is swallowed, so
			// failover still proceeds.
			HeartbeatDefaults.load();
		} catch (ConfigManagerException e) {
		}
		if(!ctx.getNetworkAccess().isNetworkAvailable()){
			this.debugMessage("Network is unavailable - starting in waiting mode.");
			this.stopStrategy();
			NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
			HashMap map = new HashMap();
			map.put("clusterName", clusterName);
			// The waiting strategy is stored in the context before its init and start. It receives
			// the same cluster name this node read from the database.
			ctx.setStrategy(newStrategy);
			newStrategy.init(map);
			newStrategy.startStrategy();
			return false;
		}else{
			this.debugMessage("Network is available starting in priamry mode."); 
		}

		ctx.unlockServlet();
		ctx.lockAppenders(false);

		// The mail names the unreachable primary's public IP and this node's own public
		// entry-point IP.
		ctx.sendMail(CommandCenterJbossMessages.getString("DefaultClusteringManager.TITLE_CLUSTERING_INFO"),
		                      CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_PRIMARY_NODE_IS_DOWN_BACKUP_UP",
		        		      new String[] {
				                  publicIp,
				                  ctx.getNetworkAccess().getEntryPoints().getPublicIp()
				                               .getHostAddress() }));
		// Executes the failover.sh script
		try {
			// A failure of the failover script is only logged; the switch to primary continues
			// regardless.
			FileHelper.executeShellCommand(FileHelper.CLUSTER_FAILOVER_SHELL_SCRIPT, this);
		} catch(Exception e) {
			logger.error("Unable to execute failover.sh", e);
		}
		// This strategy is stopped, which also stops its pinger, before the new primary strategy
		// is initialized with the cluster name, installed and started.
		NodeStrategy strategy = new PrimaryWithFailedBackupNodeStrategy(ctx);
		this.stopStrategy();
		HashMap map = new HashMap();
		map.put("clusterName", clusterName);
		strategy.init(map);
		ctx.setStrategy(strategy);
		strategy.startStrategy();
		// start all MBeans
		ctx.startMbeans();
		// The trap configuration is persisted again and pushed out, and then a failover trap is
		// sent. Now the local host is the primary and the former primary's IP is passed to
		// ClusterFailoverEvent. Any exception here only produces a warning.
		try {
			ConfigManager configManager = BeanHelper.getConfigManager();
			CCSNMPDelegator ccSnmpdelegator = new CCSNMPDelegator();

			SNMPTrapConfiguration trapConfiguration = configManager.getSNMPConfig();
			Collection colDestinations = configManager.getSNMPDestinationHosts();
			Collection colTraps = configManager.getSNMPTraps();

			final String newConfiguration = ccSnmpdelegator.persistTrapsConfiguration(
					trapConfiguration, colDestinations, colTraps);
			configManager.sendSNMPNotificationUpdate(newConfiguration);
			final String primaryIP = InetAddress.getLocalHost().getHostAddress();
			final String backupIP = configManager.getProperty("cluster.remote.public.ip");

			ClusterFailoverEvent clusterFailoverEvent = new ClusterFailoverEvent(backupIP);
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null, clusterFailoverEvent, false, true);
		} catch (Exception e) {
			logger.warn("Could not send cluster failover trap");
		}
		return false;
	}

	/**
	 * Here we process a client message when we are in a joined backup mode. 
	 * 
	 * @see com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy#messageCome(com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage, java.lang.String)
	 */
	public ClusteringResult messageCome(ClusteringMessage message, String comesFrom) {

		// A switch request is accepted only if the network mode is "primary", the system is not in
		// maintenance mode, and the sender's version matches CC_VERSION.
		if(message instanceof SwitchPrimaryAndBackupNodeClusteringMessage) {
			this.debugMessage("Received SwitchPrimaryAndBackupNodeClusteringMessage");
			this.debugMessage("ctDEBUG:");

			SwitchPrimaryAndBackupNodeClusteringMessage switchPrimaryAndBackupNodeClusteringMessage =
					(SwitchPrimaryAndBackupNodeClusteringMessage) message;

			String strCcVersion = ctx.getDbAccess().getConfigValue("CC_VERSION");

			// obtain current network mode
			NetworkConfiguration networkConfiguration = ctx.getDbAccess().getNetworkConfiguration();
			String strNetworkMode = networkConfiguration != null ? networkConfiguration
					.getMode() : null;
					// A missing network configuration gives a null mode and is rejected the same
					// way as a non-primary mode.
					if (strNetworkMode==null || !strNetworkMode.equals("primary")) {
						this.errorMessage("Current CC is in IP Isolation network mode.");
						return new ErrorClusteringResult("Network not in primary/standalone mode.");
					}

					// check if the backup CC is in maintenance mode
					String systemMode = ctx.getDbAccess().getConfigValue("system.mode");

					if( "maintenance".equals(systemMode) ) {
						// networkConfiguration is non-null here, because a null configuration was
						// already rejected by the mode check.
						return new ErrorClusteringResult(getClusterErrorMessage("ERROR_BACKUP_IN_MAINTENANCE_MODE", new Object[] {networkConfiguration.getPrimaryIP()}));
					}

					String strClusterName = switchPrimaryAndBackupNodeClusteringMessage.getClusterName();
					// The value is null if the message carries no entry points or no public IP.
					// The private IP below is derived the same way.
					String strPrimaryNodePublicIp = switchPrimaryAndBackupNodeClusteringMessage.getPoints() != null &&
					switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPublicIp() != null ?
							switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPublicIp().getHostAddress() : null;
							String strPrimaryNodePrivateIp = switchPrimaryAndBackupNodeClusteringMessage.getPoints() != null &&
							switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPrivateIp() != null ?
									switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPrivateIp().getHostAddress() : null;

									String strClusterAutoRebuildWindow = switchPrimaryAndBackupNodeClusteringMessage.getStrClusterAutomaticRebuildWindow();

									// This is an exact string comparison; for example "5.1" and
									// "5.1.0" count as different versions.
									if (!strCcVersion.equals(switchPrimaryAndBackupNodeClusteringMessage.getVersion())) {
										return new ErrorClusteringResult(getClusterErrorMessage("ERROR_BACKUP_NOT_SAME_VERSION", null));
									}

									String strNetworkSecurityMode = switchPrimaryAndBackupNodeClusteringMessage.getNetworkMode();
									// These fixed values are written to the backup mode file
									// together with the values taken from the message.
									String strStrategyClass = "com.cydavik.cc.bl.clustering.strategy.impl.PrimaryWithFailedBackupNodeStrategy";
									String strClusterOperation = "switch";
									String strRedirectByHostname = switchPrimaryAndBackupNodeClusteringMessage.getRedirect();


									// touch the backup mode file, passing along the cluster parameters;
									// the monitoring script picks it up, so we don't wait for its result here
									boolean touchSucceeded =
											this.touchFile(getProperty("script.monitorcc.backup.mode"), new String[] {"CLUSTER_NAME", "PRIVATE_IP", "PUBLIC_IP", "SECURE_CONFIGURATION", "STRATEGY_CLASS", "CLUSTER_AUTO_REBUILD_WINDOW", "CLUSTER_OPERATION", "REDIRECT_BY_HOSTNAME" }
									, new String[] { strClusterName, (strPrimaryNodePrivateIp == null ? strPrimaryNodePublicIp : strPrimaryNodePrivateIp) ,
											strPrimaryNodePublicIp, strNetworkSecurityMode, strStrategyClass, strClusterAutoRebuildWindow, strClusterOperation, strRedirectByHostname 
									});

									// If touching the file fails, no result is returned in this
									// branch, and the message falls through to super.messageCome
									// at the end.
									if (touchSucceeded)
									{
										this.debugMessage("SwitchPrimaryAndBackupNodeClusteringMessage processed successfully");
										return new SuccessfullClusteringResult();
									}
		} else if(message instanceof LeaveClusterClusteringMessage) {
			// Pinging is stopped before the leave file is touched, so a missed ping cannot start a
			// failover while the node is leaving.
			pinger.stopPinging();

			// touch the leave cluster file; on failure pinging is resumed
			boolean touchSucceeded =
					this.touchFile(getProperty("script.monitorcc.leave.cluster"), new String[0], new String[0]);

			if (touchSucceeded)
			{
				return new SuccessfullClusteringResult();
			} else {
				// A new Pinger is built and started rather than reusing the stopped one.
				pinger = new Pinger(ctx, this);
				pinger.start();
				return new ErrorClusteringResult(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_CANNOT_TOUCH",
				new String[]{getProperty("script.monitorcc.leave.cluster")}));
			}
		} else if(message instanceof RestartNodeClusteringMessage) {
			// The same pattern as leave applies here: stop pinging, touch the restart file, and
			// resume with a new pinger if the touch fails.
			pinger.stopPinging();
			// touch the restart node file; on failure pinging is resumed
			boolean touchSucceeded =
					this.touchFile(getProperty("script.monitorcc.restart.node"), new String[0], new String[0]);

			if (touchSucceeded)
			{
				return new SuccessfullClusteringResult();
			} else {
				pinger = new Pinger(ctx, this);
				pinger.start();
				return new ErrorClusteringResult(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_CANNOT_TOUCH",
				new String[]{getProperty("script.monitorcc.restart.node")}));
			}
		}else if(message instanceof ReloadWSKeystoresMessage) {
			// Any exception while reloading the keystores becomes an ErrorClusteringResult with a
			// fixed message.
			try {
				WSKeyUtils keyUtils = new WSKeyUtils();
				keyUtils.reloadWSKeyStores((ReloadWSKeystoresMessage)message);
				return new SuccessfullClusteringResult();
			}catch(Exception e) {
				return new ErrorClusteringResult(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_CANNOT_RELOAD_WS_KEYSTORES"));
			}
		} else if(message instanceof ExchangeMacAddressesClusteringMessage) {
			// remote node mac address
			String primaryMackAddress = ((ExchangeMacAddressesClusteringMessage)message).getMacAddress();
			// The primary's MAC address is stored under cluster.remote.mac.address, and this node
			// replies with its own MAC address.
			ctx.getDbAccess().setConfigValue("cluster.remote.mac.address", primaryMackAddress);

			return new ExchangeMacAddressesClusteringResult(NOCLocalHostUtil.getMacAddress());
		}
		// Every other message type is handled by the base class, as is a switch request whose file
		// touch failed.
		return super.messageCome(message, comesFrom);
	}

	/**
	 * Always returns true; a successful ping needs no action in backup mode.
	 */
	public boolean pingPassed() {
		return true;
	}

	public void restartPinger(ClusterPingParameters parameters){
		// Passes new ping parameters to the current pinger instance.
		pinger.restart(parameters);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.strategy.NodeStrategy#getStrategyName()
	 */
	public String getStrategyName() {
		return "backup";
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterPingableNode#pingReceived(java.lang.String)
	 */
	public void pingReceived(String comesFrom) {
		// reset the pinger only when the ping comes from one of our send-to addresses
		if (comesFrom==null)
			return;
		// The sender is compared with each send-to address after trimming, ignoring case; the
		// first match resets the pinger. A null sender or one with no match leaves the pinger
		// untouched.
		String[] sendToAddresses = ctx.getNetworkAccess().getSendTo();
		for (int i=0; i < sendToAddresses.length; i++) {
			if (comesFrom.trim().equalsIgnoreCase(sendToAddresses[i].trim()))
			{
				this.debugMessage("Resetting pinger");
				pinger.reset();
				return;
			}
		}
	}

}
