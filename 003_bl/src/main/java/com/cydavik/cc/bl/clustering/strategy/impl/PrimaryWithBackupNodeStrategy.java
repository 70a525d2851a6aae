/*
 * Runs the primary node of a primary/backup cluster while the backup is attached. init stores the
 * backup's entry points and addresses in the cluster configuration, unlocks updates and exchanges
 * keystores and MAC addresses with the backup. startStrategy then announces the node over JMS,
 * runs a sync script and starts the pinger and the optional database monitor. The pinger and the
 * monitor call back into pingFailed, pingReceived and databaseDropped. On a backup failure, a
 * removal or a role switch, this strategy stops itself and installs a replacement strategy in the
 * shared ClusterContext. Each replacement is preceded by stopStrategy so that no callback fires
 * against the outgoing strategy.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.ExchangeMacAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetBackupNodeAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetNodeAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.LeaveClusterClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RestartNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SwitchPrimaryAndBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ExchangeMacAddressesClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetNodeAddressesClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.network.Pinger;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.PingProcessor;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.ClusterDatabasesMonitor;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.DatabaseDroppedListener;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.DatabaseID;
import com.cydavik.cc.bl.clustering.webservices.WSKeyUtils;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.datasources.configurators.ClusterDatasourceConfigurator;
import com.cydavik.cc.bl.datasources.configurators.DefaultDatasourceConfigurator;
import com.cydavik.cc.bl.event.objects.cluster.ClusterBackupFailedEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoinedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.RemovedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.connection.CCChangeStateEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCAvailableEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCObjectMessage;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.webservice.client.noc.util.NOCLocalHostUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Level;

/**
 * Acts as the pinger's PingProcessor and as the database monitor's drop listener, so its callbacks
 * run on threads those components own.
 */
public class PrimaryWithBackupNodeStrategy extends AbstractNodeStrategy implements
		PingProcessor, DatabaseDroppedListener  {
	
	private static final long SCRIPT_WAIT_FOR = 15000;
	/**
	 * Pings the backup node and drives pingFailed and pingReceived; created in the constructor but
	 * only started in startStrategy.
	 */
	private Pinger pinger;
	/**
	 * Stays null when getDBMonitor throws in init, which is why every use checks for null first.
	 */
	private ClusterDatabasesMonitor dbMonitor;
	/**
	 * Taken from the "datasourceConfigurator" init parameter and may be null; only used to stop
	 * the remote proxy when the backup fails.
	 */
	private ClusterDatasourceConfigurator clusterDatasourceConfigurator;
	private AuditTrailLogger auditTrailLogger;

	
	/**
	 * Creates the pinger but does not start it, so no ping callbacks arrive before startStrategy.
	 */
	public PrimaryWithBackupNodeStrategy(ClusterContext clusterContext) {
		super(clusterContext);
		this.pinger = new Pinger(clusterContext, this);
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
	}

	/**
	 * Expects "entryPoint" (a ClusterNetworkEntryPoints, dereferenced without a null check),
	 * "clusterName" and optionally "datasourceConfigurator" in the map.
	 */
	public void init(Map mapParameters) {
		debugMessage("init");
		ClusterNetworkEntryPoints point = (ClusterNetworkEntryPoints) mapParameters.get("entryPoint");
		debugMessage("init backup entryPoint [" + point + "]");
		// From here on every sendMessage without an explicit target goes to the backup's
		// addresses.
		ctx.getNetworkAccess().setSendTo(point.getAddresses());
		String strClusterName = (String) mapParameters.get("clusterName");
		final String strClusterStrategyName = PrimaryWithBackupNodeStrategy.class.getName();
		String strClusterPublicIp = point.getPublicIp().getHostAddress();
		// The private IP is optional; when absent, null is stored as the config value.
		String strClusterPrivateIp = point.getPrivateIp() == null? null : point.getPrivateIp().getHostAddress();
		final DBAccess dbAccess = ctx.getDbAccess();
		dbAccess.setConfigValue("strategy.class", strClusterStrategyName);
		dbAccess.setConfigValue("cluster.remote.private.ip", strClusterPrivateIp);
		dbAccess.setConfigValue("cluster.remote.public.ip", strClusterPublicIp);
		status = new ClusterState("CLUSTER_MODE_PRIMARY", strClusterName, false);
		status.setBackupEntryPoints(point);
		status.setSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP");
		// Records "primaryWithBackup" as NAME in the strategy status file.
		touchFile(getProperty("cluster.status.strategy"), new String[] {"NAME"}, new String[] {getStrategyName()});
		// Updates and appenders are unlocked once the backup has joined.
		ctx.lockUpdates(false);
		ctx.lockAppenders(false);
		ctx.sendPublicEvent(new JoinedBackupNodeEvent(point.getPublicIp().getHostAddress()));
		try {
			// Closes the database port opened for the backup (false, null); a failure is only
			// logged and init continues.
			ctx.enableDatabasePortToIP(false, null);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.log(Level.ERROR, e);
			}
		}
		try {
			// A missing monitor only disables database-drop detection; the rest of init still
			// runs.
			dbMonitor = getDBMonitor();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.log(Level.WARN, "Cannot create database monitor! The database monitoring feature will not be available!", e);
			}	
		}
		this.clusterDatasourceConfigurator = (ClusterDatasourceConfigurator) mapParameters.get("datasourceConfigurator"); 
		try{
			final WSKeyUtils keyUtils = new WSKeyUtils();
			// Sends the web service keystores to the backup; any failure is logged and skipped.
			ctx.getNetworkAccess().sendMessage(keyUtils.readWSKeyStores());
		} catch (Exception e) {
			 if (logger.isEnabledFor(Level.ERROR)) {
				 logger.log(Level.WARN, "Could not read the webservices keystores.");
			 }
		}
		// Sends this node's MAC address and expects the backup's in reply.
		final ClusteringMessage macAddressMessage = 
			new ExchangeMacAddressesClusteringMessage(NOCLocalHostUtil
				.getMacAddress());
		final ClusteringResult result = ctx.getNetworkAccess().sendMessage(macAddressMessage);
		String backupMacAddress = null;
		// Any other reply, including null, leaves backupMacAddress null, and null is then stored
		// as the remote MAC.
		if(result instanceof ExchangeMacAddressesClusteringResult) {
			backupMacAddress = ((ExchangeMacAddressesClusteringResult)result).getMacAddress();
		}
		dbAccess.setConfigValue("cluster.remote.mac.address",
				backupMacAddress);
	}

	/**
	 * Sets the primary status, then immediately hands control to a WaitingNodeStrategy, which
	 * becomes the context strategy in place of this instance.
	 */
	public void initFromDB() {
		status = new ClusterState("CLUSTER_MODE_PRIMARY", "init", false);
		status.setSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP");
		touchFile(getProperty("cluster.status.strategy"), new String[] {"NAME"}, new String[] {getStrategyName()});
		NodeStrategy strategy = new WaitingNodeStrategy(ctx);
		ctx.setStrategy(strategy);
		strategy.initFromDB();

	}

	/**
	 * A null reply is treated like success, so the backup is dropped even when it cannot be
	 * reached. Both branches return true. When the reply is neither null nor a success, no state
	 * changes.
	 */
	@Override
	public boolean removeBackupNode() {
		ClusteringResult message = ctx.getNetworkAccess().sendMessage(new LeaveClusterClusteringMessage());
		if ((message == null) || (message instanceof SuccessfullClusteringResult)) { // Removing backup
			debugMessage("Removing backup");
			// Stops pinging and monitoring first so pingFailed cannot trigger a second transition
			// during the swap.
			stopStrategy();
			try {
				// Datasources revert to the default configuration; a failure here is ignored and
				// the switch continues.
				switchDatasources(new DefaultDatasourceConfigurator(ctx));
			}catch(Exception ioe) {}
			// The replacement is initialised before it is installed and started.
			NodeStrategy strategy = new PrimaryWithoutBackupNodeStrategy(ctx, true);
			HashMap map = new HashMap();
			map.put("clusterName", ctx.getDbAccess().getConfigValue("cluster.name"));
			strategy.init(map);
			ctx.setStrategy(strategy);
			strategy.startStrategy();
			ctx.sendPublicEvent(new RemovedBackupNodeEvent());
			notifySNMPAgent();
			return true;
		} else {													// we cannot remove backup node,
																	// send to debug and return true 
																	// to see that we have finished here
			debugMessage("Cannot remove backup by first try.");
			return true;
		}
	}
	
    /**
     * Publishes a cluster event with no standby address on the local SystemTopic. Delivery mode 2
     * is JMS persistent delivery. Lookup, host and send errors are logged as warnings.
     */
    private void notifySNMPAgent() {
        try {
            String localHost = InetAddress.getLocalHost().getHostAddress();
            PSClusterEventMsg clusterMessage = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", "CLUSTER_MODE_PRIMARY",
                    localHost, null);
            debugMessage(clusterMessage.getMessage());
            CCTextMessage msg = new CCTextMessage();
            msg.setCorrelationID("PSClusterEventMsg");
            msg.setText(clusterMessage.getMessage());
            msg.setDeliveryMode(2);
            msg.setTopic("SystemTopic");
            JMSSender sender = BeanHelper.getJMSSender();
            sender.sendMessageLocal(msg);
            
        } catch (NamingException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (UnknownHostException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (JMSSenderException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        }
    }

	/**
	 * Asks each primary address in order and returns the first GetNodeAddressesClusteringResult;
	 * if none replies with one, the superclass answer is used.
	 */
	@Override
	public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary) {
		String[] ips = primary.getAddresses();
		for (int i = 0; i < ips.length; i++) {
			Object obj = ctx.getNetworkAccess().sendMessageTo(ips[i], new GetBackupNodeAddressesClusteringMessage());
			if ((obj != null) && (obj instanceof GetNodeAddressesClusteringResult)) {
				return ((GetNodeAddressesClusteringResult)obj).getAddresses();
			}
		}
		return super.getBackupNodeAddresses(primary);
	}
	
	/**
	 * Only the four listed checked exceptions are caught around the announcement block. Any of
	 * them skips the remainder of that block, but the pinger, monitor, SNMP persistence and audit
	 * steps below still run.
	 */
	@Override
	public void startStrategy() {
		try {
            ConfigManager configManager = BeanHelper.getConfigManager();
            String strStandByIp = configManager.getProperty("cluster.remote.public.ip");
            String strLocalHost = InetAddress.getLocalHost().getHostAddress();
            String strClusterStrategy = this.getClass().getName();
            PSClusterEventMsg psClusterEventMessage = new PSClusterEventMsg(strClusterStrategy, "notifySNMPAgent", "CLUSTER_MODE_PRIMARY",
                    strLocalHost, strStandByIp);
            debugMessage(psClusterEventMessage.getMessage());
            CCTextMessage ccTextMessage = new CCTextMessage();
            ccTextMessage.setCorrelationID("PSClusterEventMsg");
            ccTextMessage.setText(psClusterEventMessage.getMessage());
            ccTextMessage.setDeliveryMode(2);
            ccTextMessage.setTopic("SystemTopic");
            // The same event text goes to local listeners as a text message and to the whole
            // cluster wrapped in a CCAvailableEvent.
            CCObjectMessage messageAvailable =new CCObjectMessage();      
            messageAvailable.setSerializableObject(new CCAvailableEvent(ccTextMessage.getText()));
            messageAvailable.setTopic("SystemTopic");
            messageAvailable.setDeliveryMode(2);            
            JMSSender sender = BeanHelper.getJMSSender();
            sender.sendMessageLocal(ccTextMessage);
            sender.sendMessageOnCluster(messageAvailable);
            String strSshPort = configManager.getProperty("backup.node.diagnostic.console.port");
            // Without a configured diagnostic console port, the script is skipped and only a
            // warning is logged.
            if (strSshPort == null || "".equals(strSshPort)) {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn(this.getClass().getName() + " exception: Cannot make RSYNC synchronization.");
                }
            } else {
                try {
                    // The script gets the standby IP and the port as arguments; its failures are
                    // logged and do not stop startup.
                    FileHelper.executeShellCommand(new String[]{"/sg/bin/sg-rsync.sh", strStandByIp, strSshPort}, this);
                } catch (JoinBackupNodeException e) {
                    if (logger.isEnabledFor(Level.WARN)) {
                        logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
                    }
                } catch (Exception e) {
                    if (logger.isEnabledFor(Level.WARN)) {
                        logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
                    }
                }
            }
            // The "joiningBackupSuccessful" event is sent even when the script was skipped or
            // failed.
            psClusterEventMessage = new PSClusterEventMsg(strClusterStrategy, "joiningBackupSuccessful", "CLUSTER_MODE_PRIMARY",
                    strLocalHost, strStandByIp);
            ccTextMessage = new CCTextMessage();
            ccTextMessage.setCorrelationID("PSClusterEventMsg");
            ccTextMessage.setText(psClusterEventMessage.getMessage());
            ccTextMessage.setDeliveryMode(2);
            ccTextMessage.setTopic("SystemTopic");
            sender.sendMessageLocal(ccTextMessage);
            
        } catch (NamingException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (ConfigManagerException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (UnknownHostException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        } catch (JMSSenderException e) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:" + e.getMessage());
            }
        }
		
		// Pinging starts only after the announcements, so pingFailed cannot fire during them.
		pinger.start();
		if (dbMonitor != null) {
			try {
				// Registers this strategy as the drop listener; a start failure only disables
				// monitoring.
				dbMonitor.startMonitoring(this);
			} catch (Exception e) {
				if (logger.isEnabledFor(Level.WARN)) {
					logger.log(Level.WARN, "Cannot start database monitor! The database monitoring feature will not be available!", e);
				}	
			}
		}
		try {
		    BeanHelper.getClusterConfiguration().persistSNMPConfigurationOnBackup();
		} catch(Exception ex){
		    //intentionally ignored
		}
		// Writes the BACKUP_NODE_JOINED audit entry before the superclass start.
		auditTrailLogger.info(MessageCode.BACKUP_NODE_JOINED, null);
		super.startStrategy();
	}
	
	@Override
	public void stopStrategy() {
		pinger.stopPinging();
		if (dbMonitor != null && dbMonitor.isMonitoring()) {
			dbMonitor.stopMonitoring();
		}
		super.stopStrategy();
	}

	@Override
	public ClusteringResult messageCome(ClusteringMessage message, String comesFrom) {
    	if (message instanceof GetBackupNodeAddressesClusteringMessage) {
        	return ctx.getNetworkAccess().sendMessage(
        			new GetNodeAddressesClusteringMessage());
        }
		return super.messageCome(message, comesFrom);
	}
	
	/**
	 * Runs after the backup stops answering pings. It stops the remote proxy, swaps to default
	 * datasources under locks, mails a notice and then picks the next strategy by network state.
	 */
	private void switchToPrimaryWithFailedBackup() {
		if (clusterDatasourceConfigurator != null) {
			clusterDatasourceConfigurator.stopRemoteProxy();
		}
		try {
			ctx.lockUpdates(true);
			ctx.lockAppenders(true);
			switchDatasources(new DefaultDatasourceConfigurator(ctx));
		} catch (Exception ioe) {
		} finally {
			ctx.lockUpdates(false);
			ctx.lockAppenders(false);
		}
		// The mail names the first send-to address (the backup) and this node's public IP.
		ctx.sendMail(CommandCenterJbossMessages.getString("DefaultClusteringManager.TITLE_CLUSTERING_INFO"),
				CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_BACKUP_NODE_IS_DOWN_PRIMARY_UP",
						new String[] {ctx.getNetworkAccess().getSendTo()[0],
									  ctx.getNetworkAccess().getEntryPoints().getPublicIp().getHostAddress()}));
		String clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
		// In this branch the new strategy is initialised before being installed. The waiting
		// branch below installs it first and then initialises it.
		if (ctx.getNetworkAccess().isNetworkAvailable()) { // we can switch to the primary node without backup
			debugMessage("Network is available - Removing backup");
			stopStrategy();
			NodeStrategy strategy = new PrimaryWithFailedBackupNodeStrategy(ctx);
			HashMap map = new HashMap();
			map.put("clusterName", clusterName);
			strategy.init(map);
			ctx.setStrategy(strategy);
			strategy.startStrategy();
		} else {													// we cannot switch to the primary node without backup, 
																	// so we should go to the "waiting" mode
			debugMessage("Network is not available - switching to WaitingNodeStrategy");
			stopStrategy();
			NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
			HashMap map = new HashMap();
			map.put("clusterName", clusterName);
			ctx.setStrategy(newStrategy);
			newStrategy.init(map);
			newStrategy.startStrategy();
			// Only the waiting branch publishes CCChangeStateEvent(false).
			ctx.sendPublicEvent(new CCChangeStateEvent(false));
		}
	}

	/**
	 * The SNMP trap is best effort, and any failure to build or send it is logged. The switch to a
	 * failed-backup state runs regardless. It returns false, whereas pingPassed returns true.
	 */
	public boolean pingFailed() { // Backup is not available
		debugMessage("pingFailed");
		try {
			ConfigManager config = BeanHelper.getConfigManager();
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			String backupIP = config.getProperty("cluster.remote.public.ip");
			ClusterBackupFailedEvent backupFailedEvent = new ClusterBackupFailedEvent(backupIP);
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null, backupFailedEvent, false, true);
		} catch(Exception e) {
			logger.warn("Could not send backup failed trap");
		}
		switchToPrimaryWithFailedBackup();
		return false;
	}

	public boolean pingPassed() {
		return true;
	}
	
	@Override
	public void restartPinger(ClusterPingParameters parameters) {
		// Delegates the new ping parameters to the running pinger.
		this.pinger.restart(parameters);
	}

	@Override
	public String getStrategyName() {
		return "primaryWithBackup";
	}

	@Override
	public void pingReceived(String comesFrom) {
		if (comesFrom == null) {
			return;
		}
		String[] sendToAddresses = ctx.getNetworkAccess().getSendTo();
		for (int i = 0; i < sendToAddresses.length; i++) {
			if (comesFrom.trim().equalsIgnoreCase(sendToAddresses[i].trim())) {
				debugMessage("Resetting pinger");
				this.pinger.reset();
				return;
			}
		}
	}

	/**
	 * Reacts only to REMOTE_DB and asks the backup to restart. With failure count 3 and ping
	 * interval 5000, up to 3 attempts are made, with 5000 ms sleeps after the first two failures
	 * only. The loop returns on the first success.
	 */
	public void databaseDropped(DatabaseID base) {
		if (base == DatabaseID.REMOTE_DB) {
			debugMessage("The remote database is down! Restarting the backup node as standalone!");
			ClusteringMessage message = new RestartNodeClusteringMessage();
			ClusterPingParameters params = ctx.getClusterPingParameters();
			int retries = params.getFailureRCount(); 
			long waitPeriod = params.getPingInterval();
			
			while (retries > 0) {
				// Stops retrying as soon as another strategy has replaced this one in the context.
				if (this != ctx.getStrategy()) { // Strategy has been changed, we cannot send to backup !!!!
					return;
				}
				ClusteringResult res = ctx.getNetworkAccess().sendMessage(message);
				retries--;
				if (res instanceof SuccessfullClusteringResult) {
					debugMessage("Restarted backup");
					return;
				} else {
					debugMessage("Cannot restart backup !");
				}
				// No sleep follows the last attempt. An interrupted sleep is ignored and the loop
				// continues.
				long l = retries != 0 ? waitPeriod : 0;
				try {
					Thread.sleep(l);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	@Override
	public void switchPrimaryAndBackup() {
		debugMessage("Switch Primary and Backup started");
	    String clusterName = "";
	    try {	    	
	    	//stop pinging Backup node
	    	pinger.stopPinging();
	    	debugMessage("Lock database updates");
			ctx.lockUpdates(true);
	    	debugMessage("Lock appenders");
			ctx.lockAppenders(true);
			
			final DBAccess dbAccess = ctx.getDbAccess();
			clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
	        // The backup address comes from the configuration value written by init.
	        String strBackupNodeIpHostname = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
	        String strCcVersion = dbAccess.getConfigValue("CC_VERSION");	        
	        String strSecurityMode = getCurrentNodeSecurityMode(dbAccess);	    
	        boolean boolIsSecurityModeEnabled = getIsSecurityModeEnabled();
	        String strRedirectByHostname = dbAccess.getConfigValue("cluster.redirect.hostname");
	        // Stays null if reading the automatic-rebuild value throws.
	        String strClusterAutomaticRebuild = null;
	        try {
	        	strClusterAutomaticRebuild = dbAccess.getConfigValue("cluster.automatic.rebuild");
	        } catch (Exception ex) {
	        	//intentionally ignored
	        }
            SwitchPrimaryAndBackupNodeClusteringMessage switchPrimaryAndBackupNodeClusteringMessage =
            	new SwitchPrimaryAndBackupNodeClusteringMessage(
            		clusterName,
            		ctx.getNetworkAccess().getEntryPoints(),
            		null,
					null,
					strCcVersion,
					strSecurityMode,
					strClusterAutomaticRebuild,
					boolIsSecurityModeEnabled,
					strRedirectByHostname);
            
            // enable the database port to allow connections from the backup node
            try {
            	// On failure the locks are released and a JoinBackupNodeException is thrown. The
            	// outer catch receives it, so the method ends in the failure path below.
            	ctx.enableDatabasePortToIP(true, strBackupNodeIpHostname);
			} catch (Exception e) {
				ctx.lockUpdates(false);
				ctx.lockAppenders(false);
				throw new JoinBackupNodeException(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE"));
			}

			debugMessage("Sending SwitchPrimaryAndBackupNodeClusteringMessage to Backup node with ip: " + strBackupNodeIpHostname);
			// Send the request to the backup node
        	final ClusteringResult clusterResult = ctx.getNetworkAccess().sendMessageTo(strBackupNodeIpHostname,switchPrimaryAndBackupNodeClusteringMessage);
        	// Any other result, including null, falls through to the rollback.
        	if(clusterResult instanceof SuccessfullClusteringResult) {
        		debugMessage("Stop strategy");
        		stopStrategy();
        		// MBeans are stopped only when the waiting strategy was installed without an
        		// exception.
        		if(switchToWaitingNodeStrategy(clusterName)) {
           		 	ctx.stopMbeans();
        		}
	    		debugMessage("Result from Backup node is SuccessfullClusteringResult"); 
				return;
	        }  
			// Closes the database port again and unlocks; exceptions here are swallowed.
			try {
				ctx.enableDatabasePortToIP(false, null);
				ctx.lockUpdates(false);
				ctx.lockAppenders(false);
			} catch (Exception e) {
			}
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Reached after every failure. The unlocks are repeated here because the rollback block
        // above is skipped when an earlier step throws.
        debugMessage("Primary and Backup nodes could not be switched");
        debugMessage("Unlocking database updates");
		ctx.lockUpdates(false);
        debugMessage("Unlocking appenders");
		ctx.lockAppenders(false);
		// A stopped pinger cannot be restarted, so a new one resumes pinging the backup
		pinger = new Pinger(ctx, this);
		pinger.start();
    }
	
	/**
	 * Installs the waiting strategy before initialising and starting it. It then logs out every
	 * session ("*") with the waiting-mode message and publishes CCChangeStateEvent(false). It
	 * returns false if any step throws, otherwise true.
	 */
	private boolean switchToWaitingNodeStrategy(String clusterName) {
		try {
			debugMessage("Ready to switch to WaitingNodeStrategy");
			final NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
			final Map<String,String> map = new HashMap<String,String>();
			map.put("clusterName", clusterName);
			ctx.setStrategy(newStrategy);
			newStrategy.init(map);
			newStrategy.startStrategy();
			final LogoutAllEvent logoutAllEvent = new LogoutAllEvent("*");
			logoutAllEvent.setDisplayMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_ENTERING_WAITING_MODE"));
			ctx.sendPublicEvent(logoutAllEvent);
			ctx.sendPublicEvent(new CCChangeStateEvent(false));
			debugMessage("Successfully switched to WaitingNodeStrategy");
			return true;
		} catch(Exception e) {
			return false;
		} 
	}

}
