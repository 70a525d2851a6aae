/*
 * Runs a cluster node in the waiting mode. At startup it reads the cluster settings from the
 * database. It then either stays waiting or hands control to PrimaryWithFailedBackupNodeStrategy.
 * initFromDB asks the other node for its state with GetState requests, up to the recovery count,
 * pausing one ping interval between tries. init records the waiting status, announces it over JMS
 * and by mail, and writes the strategy status file. While waiting, messageCome answers requests to
 * switch, join as backup, leave, hand out the host key or exchange rsync keys, mostly by writing
 * parameter files through touchFile, and passes every other message to the base class.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetStateClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoinStandaloneAsBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.LeaveClusterClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RSYNCKeyExchangeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RequestBackupForHostKeyMessage;
import com.cydavik.cc.bl.clustering.message.impl.RestartNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RestartWaitingAsStandaloneClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SwitchPrimaryAndBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetStateClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.RequestBackupForHostKeyResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCAvailableEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCObjectMessage;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.naming.NamingException;

import org.apache.log4j.Level;

/**
 * Node in the waiting status.
 */
public class WaitingNodeStrategy extends AbstractNodeStrategy {
	public WaitingNodeStrategy(final ClusterContext ctx) {
		super(ctx);
	}

	/**
	 * Picks the startup mode. The node stays waiting through init when the network is down, when
	 * the network mode is not primary, or when the other node reports any mode other than waiting
	 * or backup. If no such answer arrives within the retry limit, control passes to
	 * PrimaryWithFailedBackupNodeStrategy.
	 */
	@Override
	public void initFromDB() {
		// Sets a provisional state so status is not null before init replaces it with the real
		// cluster name and the true flag.
		if (this.status == null)
			this.status = new ClusterState("CLUSTER_MODE_WAITING", "init", false);
		// Writes NAME=waiting to the file named by cluster.status.strategy; init writes the same
		// entry again when it finishes.
		touchFile(this.getProperty("cluster.status.strategy"), new String[] { "NAME" }, new String[] { this.getStrategyName() });
		try {
			this.ctx.enableDatabasePortToIP(false, null);
		} catch (final Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
			// the error is logged and startup continues
		}

		final String strClusterName = this.ctx.getDbAccess().getConfigValue("cluster.name");
		final String strPrimaryNodePrivateIp = this.ctx.getDbAccess().getConfigValue("cluster.remote.private.ip");
		final String strPrimaryNodePublicIp = this.ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
		final NetworkConfiguration networkConfiguration = this.ctx.getDbAccess().getNetworkConfiguration();
		// A missing network configuration gives a null mode, which fails the primary test below
		// and leads to the IP isolation path at the end.
		final String strNetworkMode = (networkConfiguration != null) ? networkConfiguration.getMode() : null;
		// Without a network the other node is never queried and nothing in the database changes
		// before init.
		if (!this.ctx.getNetworkAccess().isNetworkAvailable()) {
			this.debugMessage("Network is not available , start in waiting mode.");
			final HashMap startParams = new HashMap();
			startParams.put("clusterName", strClusterName);
			this.init(startParams);
			return;
		}
		this.debugMessage("Network is available - checking other node.");
		// With no private address configured only the public one is a target; otherwise the
		// private address is listed before the public one.
		if ((strPrimaryNodePrivateIp == null) || (strPrimaryNodePrivateIp.trim().length() == 0)) {
			this.ctx.getNetworkAccess().setSendTo(new String[] { strPrimaryNodePublicIp });
		} else {
			this.ctx.getNetworkAccess().setSendTo(new String[] { strPrimaryNodePrivateIp, strPrimaryNodePublicIp });
		}
		// query the other node only if the network mode is primary
		if ((strNetworkMode != null) && strNetworkMode.equals("primary")) {
			ClusteringResult res = null;
			int count = 0;
			final ClusterPingParameters pingParameters = this.ctx.getClusterPingParameters();
			// With a recovery count of 3 and a ping interval of 5000, the loop sends at most three
			// requests and sleeps 5000 ms after the first two, about 10 s before it gives up. A
			// count of 0 or less still gives one try, since count is 1 on the first check.
			final int maxCount = pingParameters.getRecoveryRCount();
			final long timeout = pingParameters.getPingInterval();
			// Keeps the last mode read across tries, so the fallback below can tell whether the
			// other node was last seen as backup.
			String strClusterMode = null;
			ClusterState state = null;
			ClusteringMessage msg = new GetStateClusteringMessage();
			GetStateClusteringResult stateResult = null;
			while (true) {
				count++;
				this.debugMessage("initFromDB try [" + count + "], maxCount [" + maxCount + "]");
				// A reply that is not a GetStateClusteringResult, or one whose state is null,
				// counts as no answer, and the loop just retries.
				res = this.ctx.getNetworkAccess().sendMessage(msg);
				this.debugMessage("Response come [" + res + "]");
				if (res instanceof GetStateClusteringResult) {
					// the other node answered with its state
					stateResult = (GetStateClusteringResult) res;
					state = stateResult.getState();
					this.debugMessage("Cluster state readed: " + state);
					if (state != null) {
						strClusterMode = state.getMode();
						// A null mode also passes this test, so an answer with a state but no mode
						// keeps this node waiting.
						if (!"CLUSTER_MODE_WAITING".equals(strClusterMode) && !"CLUSTER_MODE_BACKUP".equals(strClusterMode)) {
							// Join as a Waiting node
							final HashMap startParams = new HashMap();
							startParams.put("clusterName", strClusterName);
							this.init(startParams);
							return;
						}
					}
				}
				// Reached only when every answer was missing or reported waiting or backup; the
				// node then takes over without a joined backup.
				if (count >= maxCount) {
					this.debugMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_STARTING_IN_PRIMARY_MODE", new String[] { strClusterName }));
					if ("CLUSTER_MODE_BACKUP".equals(strClusterMode)) {
						// Backup mode , restart backup node
						msg = new RestartNodeClusteringMessage();
						res = null;
						// Sends up to three restart requests and stops at the first
						// SuccessfullClusteringResult; the takeover below goes ahead whatever the
						// last result was.
						int i=3;
						do {
							res = this.ctx.getNetworkAccess().sendMessage(msg);
						} while (--i > 0 && !(res instanceof SuccessfullClusteringResult));
					}
					// Risk of network split - but no backup is joined
					final NodeStrategy newStrategy = new PrimaryWithFailedBackupNodeStrategy(this.ctx);
					// Remove previous Backup IP address
					this.ctx.getDbAccess().setConfigValue("CC_IP_ADDRESS", "");
					final HashMap startParams = new HashMap();
					startParams.put("clusterName", strClusterName);
					// On this path this object's init never runs, so the waiting status, the
					// strategy.class value and the waiting notice are not written; the new
					// strategy's init does its own setup instead.
					this.ctx.setStrategy(newStrategy);
					newStrategy.init(startParams);
					return;
				}
				try {
					// An interrupt only shortens the pause and is swallowed, so the loop keeps
					// retrying until maxCount is reached.
					Thread.sleep(timeout);
				} catch (final InterruptedException e1) {
					// nothing
				}
			}
		}
		// Reached when the network mode is not primary, including the case where no network
		// configuration exists.
		this.debugMessage("Current CC is in IP Isolation network mode.");
		final HashMap startParams = new HashMap();
		startParams.put("clusterName", strClusterName);
		this.init(startParams);
	}

	/**
	 * Only the clusterName entry of the map is read; a missing entry yields a null cluster name in
	 * the new state. The steps run in order: database port setting, status, strategy.class, locked
	 * appenders, cluster event, mail, then the status file.
	 */
	@Override
	public void init(final Map mapParameters) {
		final String clusterName = (String) mapParameters.get("clusterName");
		try {
			this.ctx.enableDatabasePortToIP(false, null);
		} catch (final Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
			// the error is logged and startup continues
		}

		// The state is rebuilt on every call with the given name and the true flag, replacing the
		// provisional one from initFromDB.
		this.status = new ClusterState("CLUSTER_MODE_WAITING", clusterName, true);

		// Stores this class's full name as the strategy.class setting in the database.
		this.ctx.getDbAccess().setConfigValue("strategy.class", WaitingNodeStrategy.class.getName());

		// lock the appenders !!
		this.ctx.lockAppenders(true);

		// create event for waiting!
		try {
			final ConfigManager config = BeanHelper.getConfigManager();
			config.getProperty("cluster.remote.public.ip");

			// If the local host cannot be resolved, the event is skipped, but the mail and status
			// file below are still produced.
			final String localHost = InetAddress.getLocalHost().getHostAddress();

			// Builds a __tostandby event with no primary address and this host's address.
			final PSClusterEventMsg message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", "__tostandby", null, localHost);
			this.debugMessage(message.getMessage());

			// The text message only carries the event text; what goes out on the cluster is the
			// CCAvailableEvent object message built from it.
			final CCTextMessage msg = new CCTextMessage();
			msg.setCorrelationID("PSClusterEventMsg");
			msg.setText(message.getMessage());
			msg.setDeliveryMode(DeliveryMode.PERSISTENT);
			msg.setTopic("SystemTopic");

			final JMSSender sender = BeanHelper.getJMSSender();
			final CCObjectMessage messageAvailable = new CCObjectMessage();
			messageAvailable.setSerializableObject(new CCAvailableEvent(msg.getText()));
			messageAvailable.setTopic("SystemTopic");
			messageAvailable.setDeliveryMode(DeliveryMode.PERSISTENT);
			sender.sendMessageOnCluster(messageAvailable);
		} catch (final NamingException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		} catch (final ConfigManagerException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		} catch (final UnknownHostException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		} catch (final JMSSenderException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		}
		// The mail lists this node's entry points as reported by the network access object.
		this.ctx.sendMail(
				CommandCenterJbossMessages.getString("DefaultClusteringManager.TITLE_CLUSTERING_INFO"),
				CommandCenterJbossMessages.getString("DefaultClusteringManager.NODE_STARTED_AS_WAITING", new String[] { this.ctx.getNetworkAccess().getEntryPoints().toString() }));
		this.touchFile(this.getProperty("cluster.status.strategy"), new String[] { "NAME" }, new String[] { this.getStrategyName() });
	}

	/*
	 * When in waiting mode a node can switch to backup.
	 */
	@Override
	public synchronized ClusteringResult messageCome(final ClusteringMessage message, final String comesFrom) {
		// Handles one message type per branch, and the method is synchronized so only one message
		// at a time is processed on this object. A switch whose file write fails, and any type not
		// listed, go to the base class.
		if (message instanceof SwitchPrimaryAndBackupNodeClusteringMessage) {
			this.debugMessage("Received SwitchPrimaryAndBackupNodeClusteringMessage");
			// we want a non-primary node to switch to backup
			final SwitchPrimaryAndBackupNodeClusteringMessage switchPrimaryAndBackupNodeClusteringMessage = (SwitchPrimaryAndBackupNodeClusteringMessage) message;
			// The local version must equal the sender's version exactly, or the switch is refused
			// after the network and maintenance checks.
			final String strCcVersion = this.ctx.getDbAccess().getConfigValue("CC_VERSION");

			final NetworkConfiguration networkConfiguration = this.ctx.getDbAccess().getNetworkConfiguration();
			final String strNetworkMode = (networkConfiguration != null) ? networkConfiguration.getMode() : null;
			// A null mode, including a missing configuration, refuses the switch.
			if ((strNetworkMode == null) || !strNetworkMode.equals("primary")) {
				this.errorMessage("Current CC is in IP Isolation network mode.");
				return new ErrorClusteringResult("Network not in primary/standalone mode.");
			}
			// Do not allow switch if this node is in maintenance mode.
			final String systemMode = this.ctx.getDbAccess().getConfigValue("system.mode");
			if ("maintenance".equals(systemMode)) {
				// networkConfiguration cannot be null here because the mode check above passed.
				return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_BACKUP_IN_MAINTENANCE_MODE", new Object[] { networkConfiguration.getPrimaryIP() }));
			}
			final String strClusterName = switchPrimaryAndBackupNodeClusteringMessage.getClusterName();
			// Each address becomes null when the message has no points or lacks that address.
			final String strPrimaryNodePublicIp = (switchPrimaryAndBackupNodeClusteringMessage.getPoints() != null) && (switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPublicIp() != null) ?
					switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPublicIp().getHostAddress() : null;
					final String strPrimaryNodePrivateIp = (switchPrimaryAndBackupNodeClusteringMessage.getPoints() != null) && (switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPrivateIp() != null) ?
							switchPrimaryAndBackupNodeClusteringMessage.getPoints().getPrivateIp().getHostAddress() : null;
							final String strClusterAutoRebuildWindow = switchPrimaryAndBackupNodeClusteringMessage.getStrClusterAutomaticRebuildWindow();
							if (!strCcVersion.equals(switchPrimaryAndBackupNodeClusteringMessage.getVersion())) {
								return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_BACKUP_NOT_SAME_VERSION", null));
							}
							final String strNetworkSecurityMode = switchPrimaryAndBackupNodeClusteringMessage.getNetworkMode();
							final String strStrategyClass = "com.cydavik.cc.bl.clustering.strategy.impl.PrimaryWithFailedBackupNodeStrategy";
							final String strClusterOperation = "switch";
							final String strRedirectByHostname = switchPrimaryAndBackupNodeClusteringMessage.getRedirect();
							// PRIVATE_IP falls back to the public address when the sender gave no
							// private one, so a public-only sender has the same value written
							// under both keys. STRATEGY_CLASS names
							// PrimaryWithFailedBackupNodeStrategy and CLUSTER_OPERATION is switch.
							final boolean touchSucceeded = this.touchFile(this.getProperty("script.monitorcc.backup.mode"),
									new String[] { "CLUSTER_NAME", "PRIVATE_IP", "PUBLIC_IP", "SECURE_CONFIGURATION", "STRATEGY_CLASS", "CLUSTER_AUTO_REBUILD_WINDOW", "CLUSTER_OPERATION", "REDIRECT_BY_HOSTNAME" },
									new String[] { strClusterName, (strPrimaryNodePrivateIp == null) ? strPrimaryNodePublicIp : strPrimaryNodePrivateIp, strPrimaryNodePublicIp, strNetworkSecurityMode, strStrategyClass, strClusterAutoRebuildWindow, strClusterOperation, strRedirectByHostname });
							if (touchSucceeded) {
								this.debugMessage("SwitchPrimaryAndBackupNodeClusteringMessage processed successfully");
								return new SuccessfullClusteringResult();
							}
			// When the file could not be written, the switch request goes to the base class
			// instead of returning an error.
			return super.messageCome(message, comesFrom);
		}
		// A join is checked in order: network mode primary, not in maintenance, matching primary
		// public address, same version. Only after all four pass is the backup-mode file written.
		if (message instanceof JoinStandaloneAsBackupNodeClusteringMessage) {
			final String strCcVersion = this.ctx.getDbAccess().getConfigValue("CC_VERSION");

			final NetworkConfiguration networkConfiguration = this.ctx.getDbAccess().getNetworkConfiguration();
			final String strNetworkMode = (networkConfiguration != null) ? networkConfiguration.getMode() : null;
			if ((strNetworkMode == null) || !strNetworkMode.equals("primary")) {
				this.errorMessage("Current CC is in IP Isolation network mode.");
				return new ErrorClusteringResult("Network not in primary/standalone mode.");
			}
			// Do not allow joining if this node is in maintenance mode.
			final String systemMode = this.ctx.getDbAccess().getConfigValue("system.mode");
			if ("maintenance".equals(systemMode)) {
				return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_BACKUP_IN_MAINTENANCE_MODE", new Object[] { networkConfiguration.getPrimaryIP() }));
			}

			final JoinStandaloneAsBackupNodeClusteringMessage joinStandaloneAsBackupNodeClusteringMessage = (JoinStandaloneAsBackupNodeClusteringMessage) message;
			final String strClusterName = joinStandaloneAsBackupNodeClusteringMessage.getClusterName();
			final String strPrimaryNodePublicIp = (joinStandaloneAsBackupNodeClusteringMessage.getPoints() != null) && (joinStandaloneAsBackupNodeClusteringMessage.getPoints().getPublicIp() != null) ?
					joinStandaloneAsBackupNodeClusteringMessage.getPoints().getPublicIp().getHostAddress() : null;
					final String strPrimaryNodePrivateIp = (joinStandaloneAsBackupNodeClusteringMessage.getPoints() != null) && (joinStandaloneAsBackupNodeClusteringMessage.getPoints().getPrivateIp() != null) ?
							joinStandaloneAsBackupNodeClusteringMessage.getPoints().getPrivateIp().getHostAddress() : null;
							// 1. Validate Primary IP
							try {
								final String strLocalPrimaryNodePublicIp = this.ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
								// The sender's public address must equal the locally configured
								// primary public address; a null sender address never matches.
								if ((strLocalPrimaryNodePublicIp == null) || !strLocalPrimaryNodePublicIp.equals(strPrimaryNodePublicIp)) {
									return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_PRIMARY_IP_NOT_SAME_AS_LOCAL_PRIMARY", new Object[] { strLocalPrimaryNodePublicIp, strPrimaryNodePublicIp }));
								}
							} catch (final Exception e) {
								// Any exception while reading the local setting is reported with
								// NULL as the local address, under a different message key from
								// the plain mismatch.
								return new ErrorClusteringResult(
										this.getClusterErrorMessage("ERROR_PRIMARY_IP_NOT_SAME_AS_LOCAL_PRIMARY_IP", new Object[] { "NULL", strPrimaryNodePublicIp }));
							}
							// 2. Validate CC Version
							if (!strCcVersion.equals(joinStandaloneAsBackupNodeClusteringMessage.getVersion())) {
								return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_BACKUP_NOT_SAME_VERSION", null));
							}
							final String strNetworkSecurityMode = joinStandaloneAsBackupNodeClusteringMessage.getNetworkMode();
							final String strStrategyClass = "com.cydavik.cc.bl.clustering.strategy.impl.JoiningBakupNodeStrategy";
							final String strRedirectByHostname = joinStandaloneAsBackupNodeClusteringMessage.getRedirect();
							// Writes the same file as the switch branch but names
							// JoiningBakupNodeStrategy and omits the rebuild window and operation
							// keys.
							final boolean touchSucceeded = this.touchFile(this.getProperty("script.monitorcc.backup.mode"),
									new String[] { "CLUSTER_NAME", "PRIVATE_IP", "PUBLIC_IP", "SECURE_CONFIGURATION", "STRATEGY_CLASS", "REDIRECT_BY_HOSTNAME" },
									new String[] { strClusterName, (strPrimaryNodePrivateIp == null) ? strPrimaryNodePublicIp : strPrimaryNodePrivateIp, strPrimaryNodePublicIp, strNetworkSecurityMode, strStrategyClass, strRedirectByHostname });
							if (touchSucceeded)
								return new SuccessfullClusteringResult();
							// Unlike the switch branch, a failed write here ends with an error
							// rather than going to the base class.
							return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_CANNOT_START_AS_BACKUP", null));
		}
		if (message instanceof LeaveClusterClusteringMessage) {
			// Writes the leave-cluster file with no keys; success depends only on whether
			// touchFile reports the write succeeded.
			if (this.touchFile(this.getProperty("script.monitorcc.leave.cluster"), new String[0], new String[0])) {
				return new SuccessfullClusteringResult();
			}
			return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_CANNOT_TOUCH", new String[] { this.getProperty("script.monitorcc.leave.cluster") }));
		}
		// Uses the same file and results as the leave branch; only the message type differs.
		if (message instanceof RestartWaitingAsStandaloneClusteringMessage) {
			// restart waiting as standalone.
			if (this.touchFile(this.getProperty("script.monitorcc.leave.cluster"), new String[0], new String[0])) {
				return new SuccessfullClusteringResult();
			}
			return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_CANNOT_TOUCH", new String[] { this.getProperty("script.monitorcc.leave.cluster") }));
		}
		if (message instanceof RequestBackupForHostKeyMessage) {
			// The waiting node becomes the backup of the primary. Reply with
			// the backup host key
			try {
				// Replies with the bytes of the public RSA host key and the trimmed output of
				// sshd_port.sh GET, run through sudo. A failure in either step becomes an error
				// carrying the exception message.
				return new RequestBackupForHostKeyResult(FileHelper.getFileAsByteArray("/etc/ssh/ssh_host_rsa_key.pub"), FileHelper.executeShellCommand(new String[] { "sudo",
				"/sg/jboss/ccscripts/root-scripts/sshd_port.sh", "GET" }, this).trim());
			} catch (final JoinBackupNodeException e) {
				return new ErrorClusteringResult(e.getMessage());
			} catch (final Exception e) {
				return new ErrorClusteringResult(e.getMessage());
			}
		}
		if (message instanceof RSYNCKeyExchangeClusteringMessage) {
			final RSYNCKeyExchangeClusteringMessage rsyncMessage = (RSYNCKeyExchangeClusteringMessage) message;
			try {
				// Any exception from the key exchange is returned as an error with its message
				// instead of being thrown to the sender.
				this.computeRSYNCClusteringMessage(rsyncMessage);
				return new SuccessfullClusteringResult();
			} catch (final Exception e) {
				return new ErrorClusteringResult(e.getMessage());
			}
		}
		// Every other message type gets the base class handling.
		return super.messageCome(message, comesFrom);
	}

	/**
	 * Builds a CLUSTER_MODE_BACKUP event from the configured primary public address and this
	 * node's public address. It sends the event on the cluster the same way init does.
	 */
	private void notifySNMPAgent() {
		final InetAddress addr = this.ctx.getNetworkAccess().getEntryPoints().getPublicIp();
		final String primaryIp = this.ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
		final PSClusterEventMsg message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", "CLUSTER_MODE_BACKUP", primaryIp, addr.getHostAddress());
		try {
			this.debugMessage(message.getMessage());
			final CCTextMessage msg = new CCTextMessage();
			msg.setCorrelationID("PSClusterEventMsg");
			msg.setText(message.getMessage());
			msg.setDeliveryMode(DeliveryMode.PERSISTENT);
			msg.setTopic("SystemTopic");

			final JMSSender sender = BeanHelper.getJMSSender();
			final CCObjectMessage messageAvailable = new CCObjectMessage();
			messageAvailable.setSerializableObject(new CCAvailableEvent(msg.getText()));
			messageAvailable.setTopic("SystemTopic");
			messageAvailable.setDeliveryMode(DeliveryMode.PERSISTENT);
			sender.sendMessageOnCluster(messageAvailable);
		} catch (final JMSSenderException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		} catch (final NamingException e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
		}
	}

	@Override
	public String getStrategyName() {
		// This name is what the NAME key of the strategy status file receives.
		return "waiting";
	}

}
