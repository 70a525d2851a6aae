/*
 * Runs a cluster node as primary while its backup peer is known to have failed, and decides when
 * to leave that mode. On startup from stored configuration it repeatedly asks the peer for its
 * state and hands control to a waiting strategy if the peer already acts as primary. While active,
 * a pinger watches the peer: the first passed ping raises a one-time waiting-peer notice, and
 * later passes may launch an automatic cluster rebuild inside a configured daily window. It can
 * also drop the backup or hand the primary role to the backup, moving to another strategy each
 * time. The pinger and the once-per-start notice flag are shared across these paths.
 */
package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetBackupNodeAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetStateClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.LeaveClusterClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SwitchPrimaryAndBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.GetNodeAddressesClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetStateClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.network.Pinger;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.PingProcessor;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.objects.exceptions.NeighborhoodException;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.datasources.configurators.ClusterDatasourceConfigurator;
import com.cydavik.cc.bl.event.objects.cluster.ClusterOperationEvent;
import com.cydavik.cc.bl.event.objects.cluster.ClusterWaitingPeerDetectedEvent;
import com.cydavik.cc.bl.event.objects.cluster.FailedBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.NodeStartedAsWaitingEvent;
import com.cydavik.cc.bl.event.objects.cluster.StartClusterRebuildCountdownEvent;
import com.cydavik.cc.bl.event.objects.connection.CCChangeStateEvent;
import com.cydavik.cc.bl.event.objects.system.CCAvailableEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingException;

import org.apache.log4j.Level;

public class PrimaryWithFailedBackupNodeStrategy extends PrimaryWithoutBackupNodeStrategy implements PingProcessor {
	
	/**
	 * Checks the peer for this strategy and reports each outcome to this object. Stop and start
	 * calls here must pair with strategy stop and start, and several paths replace it with a fresh
	 * instance.
	 */
	private Pinger pinger;

	//if WaitingPeerDetectedEvent is already sent
	private boolean boolNodeStartedAsWaitingEventSent;
	
	/**
	 * The pinger is only created here, not started; startStrategy starts it.
	 */
	public PrimaryWithFailedBackupNodeStrategy(ClusterContext ctx) {
		super(ctx);
		pinger = new Pinger(ctx, this);
	}
	
	/**
	 * Sets up a node that has just entered this mode with the cluster name taken from the map.
	 * Failures to open the database port or to fix the database are logged and do not stop the
	 * FailedBackupNodeEvent from being sent.
	 */
	@Override
	public void init(Map map)
	{
		String clusterName = (String) map.get("clusterName");
		// Persists this class name so that a later startup can restore this strategy from the
		// database.
		ctx.getDbAccess().setConfigValue("strategy.class",PrimaryWithFailedBackupNodeStrategy.class.getName());
		status = new ClusterState("CLUSTER_MODE_PRIMARY", clusterName, false);
		status.setSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
		touchFile(getProperty("cluster.status.strategy"), 
				new String[]{"NAME"}, new String[] {
						getStrategyName()
		});
		try
		{
			// open database port
			ctx.enableDatabasePortToIP(false, null);
		} catch (Exception e)
		{
			if(logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
		}
		try
		{
			ctx.fixDatabase();
		} catch (Exception e) {
			if(logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
		}
		
		
		ctx.sendPublicEvent(new FailedBackupNodeEvent());
	}
	
	
	/**
	 * Asks each primary address in turn for its backup addresses. The first reply of the expected
	 * type wins, so with addresses A and B, a valid answer from A means B is never contacted. Null
	 * or unexpected replies move on, and if no address answers, the inherited lookup decides.
	 */
	@Override
	public ClusterNetworkEntryPoints getBackupNodeAddresses(
			ClusterNetworkEntryPoints primary) 
	{
		
		String ips[] = primary.getAddresses();		
		for(int i=0;i<ips.length;i++)
		{		
			Object obj = ctx.getNetworkAccess().sendMessageTo(
					ips[i],
					new GetBackupNodeAddressesClusteringMessage());
			
			if(obj==null)continue;
			
			if(obj instanceof GetNodeAddressesClusteringResult)
			{
				return ((GetNodeAddressesClusteringResult)obj).getAddresses();
			}
		}
		
		return super.getBackupNodeAddresses(primary);
	}

	
	/**
	 * Answers a peer's request for backup addresses from the stored remote IPs and passes every
	 * other message to the inherited handler.
	 */
	@Override
	public ClusteringResult messageCome(ClusteringMessage message,
			String comesFrom) {
		if(message instanceof GetBackupNodeAddressesClusteringMessage) {
			String privateIp = ctx.getDbAccess().getConfigValue("cluster.remote.private.ip");
			String publicIp = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
			
			ClusterNetworkEntryPoints points = new ClusterNetworkEntryPoints();
			// An IP that cannot be resolved is left unset without error, so the reply may carry
			// only one address or none.
			try {
				if(privateIp!=null)
					points.setPrivateIp(InetAddress.getByName(privateIp));
			} catch(Exception e) {}
			
			try {
				if(publicIp!=null)
					points.setPublicIp(InetAddress.getByName(publicIp));
			} catch(Exception e) {}
			// Active mode depends only on whether a private IP is configured, even if resolving it
			// failed above.
			points.setActiveMode(privateIp!=null);
			return new GetNodeAddressesClusteringResult(points);
		}
		return super.messageCome(message, comesFrom);
	}
	
	/**
	 * Asks the peer node for its state. If the peer turns out to be running
	 * as primary, this node switches to waitingNodeStrategy; if the peer does not
	 * answer in time, this node stays primary with a failed backup.
	 * Outside primary network mode the node starts in waitingNodeStrategy.
	 */
	@Override
	public void initFromDB()
	{	
		// Status starts with the name "init" and is replaced with the real cluster name only if
		// the peer never answers.
		status = new ClusterState("CLUSTER_MODE_PRIMARY", "init", false);
		status.setSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
		touchFile(getProperty("cluster.status.strategy"), 
				new String[]{"NAME"}, new String[] {
						getStrategyName()
		});
		try
		{
			// open database port
			ctx.enableDatabasePortToIP(false, null);
		} catch (Exception e)
		{
			if(logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
		}
		
		String clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
		
		String privateIp = ctx.getDbAccess().getConfigValue("cluster.remote.private.ip");
		String publicIp = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
		
		NetworkConfiguration netConf = ctx.getDbAccess().getNetworkConfiguration();
        String netMode = netConf != null ? netConf.getMode() : null;
		// Messages go to the private IP first when one is set, with the public IP as a second
		// target; a null or blank private IP leaves only the public one.
		if(privateIp == null || privateIp.trim().length()==0)
				ctx.getNetworkAccess().setSendTo(new String[]{ publicIp });
			else
				ctx.getNetworkAccess().setSendTo(new String[]{ privateIp, publicIp });
		if (netMode != null && netMode.equals("primary")) {
			//code for event
			String strClusterOperation = null;
			try {
				// The stored operation is deleted once read, so a "switch" marker triggers at most
				// one notification across restarts.
				strClusterOperation = ctx.getDbAccess().getConfigValue("cluster.operation");
				if (strClusterOperation != null) {
					ctx.getDbAccess().deleteConfigProperty("cluster.operation");
				}
			} catch (Exception e) {}
			
			//notify SNMP agent about staring as primary
			try {
				String primaryIP = InetAddress.getLocalHost().getHostAddress();
				
				if ("switch".equals(strClusterOperation)) {                        
                    ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent(
                            "switch", 1);
                    notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null,
                            clusterOperationEvent, false, false);
                } 
			} catch (Exception e) {
				// Only naming, unknown-host and JMS sender failures are logged as warnings; any
				// other exception from the notification is dropped silently.
				if (e instanceof NamingException || e instanceof UnknownHostException || e instanceof JMSSenderException) {
					if (logger.isEnabledFor(Level.WARN))
						logger.warn(this.getClass().getName() + " exception:"
								+ e.getMessage());
				}
			}

			// The peer is asked up to recoveryRCount times with pingInterval milliseconds between
			// tries. For example, a count of 3 and an interval of 5000 gives three requests and
			// two 5-second sleeps. A count of zero or less still makes one request, because the
			// check follows the first try.
			ClusterPingParameters pingParameters = ctx.getClusterPingParameters();
			int maxCount = pingParameters.getRecoveryRCount();
			long timeout = pingParameters.getPingInterval();
			
			int count = 0;

			while(true)
			{
				count++;
				debugMessage("initFromDB try ["+count+"] , maxCount ["+maxCount+"]");
				ClusteringResult message = ctx.getNetworkAccess().sendMessage( new GetStateClusteringMessage());
				debugMessage("Response come ["+message+"]");
				if(message instanceof GetStateClusteringResult)
				{
					GetStateClusteringResult gscRes = (GetStateClusteringResult) message;
					ClusterState state = gscRes != null ? gscRes.getState() : null;
					// A peer that is neither waiting, backup nor standalone is taken to hold the
					// primary role, so this node must not stay primary.
					if(state != null && 
							!"CLUSTER_MODE_WAITING".equals(state.getMode()) && 
									!"CLUSTER_MODE_BACKUP".equals(state.getMode()) &&
											!"CLUSTER_MODE_STANDALONE".equals(state.getMode()))
					{
						NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
						// The new strategy is registered on the context before its init runs, and
						// this method returns without starting it.
						ctx.setStrategy( newStrategy );
						HashMap map = new HashMap();
						map.put("clusterName", clusterName);
						newStrategy.init(map);
						return;
					}
				}
			
				// Interruptions of the sleep are ignored and the loop simply continues with the
				// next try.
				if(count<maxCount)
				{
					try{
						Thread.sleep(timeout);
					}catch(Exception ignored){}
				} else
				{
					// we were unable to connect to the peer, we have to stay in PrimaryWithFailedStrategy
					status = new ClusterState("CLUSTER_MODE_PRIMARY", clusterName, false);
					status.setSubMode("CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP");
					break;
				}
			}
		} else {
			// Any network mode other than "primary", including no stored network configuration,
			// makes this node start as waiting.
			NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
			ctx.setStrategy( newStrategy );
			HashMap map = new HashMap();
			map.put("clusterName", clusterName);
			newStrategy.init(map);
		}
	}

	/**
	 * Backup Node will be removed from cluster 
	 * @return 
	 */
	@Override
	public boolean removeBackupNode() {
			// Notify failed node that we removed it and it needs to restart in waiting mode here
			ctx.getNetworkAccess().sendMessage(new LeaveClusterClusteringMessage());
			
	    	// Stopping first halts the pinger so the old strategy no longer reacts to the removed
	    	// peer. The method returns true whatever the leave message produced.
	    	debugMessage("Removed backup");
			stopStrategy();
			switchToPrimaryWithoutBackupNodeStrategy();
		return true;
	}
	
	/**
	 * Replaces this strategy with a started primary-without-backup strategy. Unlike the waiting
	 * switches, init runs before the context receives the new strategy, and the cluster name comes
	 * from the database.
	 */
	private PrimaryWithoutBackupNodeStrategy switchToPrimaryWithoutBackupNodeStrategy() {
		PrimaryWithoutBackupNodeStrategy strategy = 
				new PrimaryWithoutBackupNodeStrategy(ctx,true);
		HashMap map = new HashMap();
		map.put("clusterName",ctx.getDbAccess().getConfigValue("cluster.name"));
		strategy.init(map);
		ctx.setStrategy(strategy);
		strategy.startStrategy();
		return strategy;
	}
	
	/**
	 * Delegates to the inherited join with no explicit addresses and its final flag set.
	 */
	@Override
	public void rebuildCluster() throws Exception{
				joinBackupNode(null,null,null,null, true);
	}
	
	/**
	 * Keeps the inherited result but also reports the rebuild outcome over SNMP. On success the
	 * event carries status 1 and the remote public IP as backup; on failure the status becomes 2
	 * and no backup IP is sent. An exception while reporting makes this return false even when the
	 * inherited change succeeded.
	 */
	@Override
	public boolean changeFinished(ClusterDatasourceConfigurator configurator, Thread th, Exception ex)
	{
		boolean success = super.changeFinished(configurator, th, ex);
		try {
			ConfigManager config = BeanHelper.getConfigManager();
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			String backupIP = config.getProperty("cluster.remote.public.ip");
			ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent(
					"rebuild", 1);
			if (!success) {
				clusterOperationEvent.setClusterOperationStatus(2);
				backupIP = null;
			}
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, backupIP,
					clusterOperationEvent, success, false);
			return success;
		} catch (Exception e) {
			if (e instanceof NamingException || e instanceof UnknownHostException || e instanceof JMSSenderException) {
				if (logger.isEnabledFor(Level.WARN))
					logger.warn(this.getClass().getName() + " exception:"
							+ e.getMessage());
			}
			return false;
		}
	}
	
	/**
	 * The pinger is stopped before the inherited shutdown so no ping callback runs against a
	 * strategy being torn down.
	 */
	@Override
	public void stopStrategy()
	{
		pinger.stopPinging();
		super.stopStrategy();
	}
	
	/**
	 * The inherited start runs first, then rsync permissions are reset and the pinger starts. A
	 * failed rsync reset is only noted in the debug log.
	 */
	@Override
	public void startStrategy()
	{
		super.startStrategy();
		try {
			FileHelper.executeShellCommand(FileHelper.RESET_RSYNC_PERMISSIONS_CONFIGURATION, this);
		} catch (Exception e1) {
			debugMessage("Failed to reset rsync configuration.");
		}
		pinger.start();
		// Cleared on every start so the waiting-peer notice in pingPassed fires once per
		// activation.
		this.boolNodeStartedAsWaitingEventSent = false;
		
		try {
			ClusterConfiguration clusterConfig = BeanHelper.getClusterConfiguration();
			// Marks the current backup as primary in the cluster configuration; a neighborhood
			// failure is logged and startup continues.
			clusterConfig.switchCurrentBackupToPrimary();
		} catch (NeighborhoodException e) {
			if(logger.isEnabledFor(Level.ERROR))
				logger.log(Level.ERROR, e);
		}
        String strClusterOperation = null;
		try {
			// Unlike initFromDB, the operation marker is only read here, not deleted.
			strClusterOperation = ctx.getDbAccess().getConfigValue("cluster.operation");
		} catch (Exception e) {}
		
		try {
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			
			CCAvailableEvent ccAvailableEvent = new CCAvailableEvent();
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null,
					ccAvailableEvent, false, false);
			
			if ("switch".equals(strClusterOperation)) {                        
                ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent(
                        "switch", 1);
                notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null,
                        clusterOperationEvent, false, false);
            } 
		} catch (Exception e) {
			if (e instanceof NamingException || e instanceof UnknownHostException || e instanceof JMSSenderException) {
				if (logger.isEnabledFor(Level.WARN))
					logger.warn(this.getClass().getName() + " exception:"
							+ e.getMessage());
			}
		}
	}

	/**
	 * A failed ping changes nothing, since the backup is already considered failed.
	 */
	@Override
	public boolean pingFailed() {
		// Not much to do, the Backup node with which we started is still not available
		return true;
	}
	

	/**
	 * Called when the peer answers a ping. The first pass after each start sends an SNMP trap and
	 * an event to admin users. The return value then follows the rebuild window: false when no
	 * valid window is set, true when the window is closed, and false after a rebuild has been
	 * launched.
	 */
	@Override
	public boolean pingPassed() {
		String remotePublicIp = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");

		// notify about the detected waiting peer only once
		if (!boolNodeStartedAsWaitingEventSent) {	
			try {
				ConfigManager config = BeanHelper.getConfigManager();
				String primaryIP = InetAddress.getLocalHost().getHostAddress();
				String backupIP = config.getProperty("cluster.remote.public.ip");
				
				ClusterWaitingPeerDetectedEvent clusterWaitingPeerDetectedEvent = new ClusterWaitingPeerDetectedEvent(backupIP);            
				notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP, null,
						clusterWaitingPeerDetectedEvent, false, false);
			} catch (Exception e) {
				// A failed trap does not stop the admin event below or the flag from being set.
				logger.warn("Could not send waiting peer detected trap");
			}
			// Raise event to indicate node started in waiting mode
			ctx.sendEvent(new NodeStartedAsWaitingEvent(remotePublicIp), 
					ctx.getDbAccess().getAdminUsersNames());  
			boolNodeStartedAsWaitingEventSent = true;
		}

		Boolean shouldRebuildCluster = isAutoRebuildWindowEnabledAndOpen();
		if (shouldRebuildCluster == null) {
			return false;
		}
		if (Boolean.FALSE.equals(shouldRebuildCluster)) {
			return true;
		}

		// Launches the rebuild as a system command under a fresh session tied to the super user.
		// If looking up the super user fails, the name stays null. Any failure here is printed,
		// and the method still returns false.
		try {
			String strMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.clustering.RebuildClusterCommandExecutor.CLUSTER_REBUILD_POPUP");
			String strBroadcastMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.clustering.RebuildClusterCommandExecutor.CLUSTER_REBUILD_ABOUT_TO_BEGIN",
				new Object[] { "1" });
			// Both duration arguments are 60, matching the 60 given to the countdown event below
			// and the "1" in the broadcast text.
			RebuildClusterCommand rebuildClusterCommand = new RebuildClusterCommand(60L,
				60L, strMessage, strBroadcastMessage);
			SessionManager sessionManager = BeanHelper.getSessionManager();
			CCSessionID sessionId = sessionManager.createSession();

			String superUserName = null;
			try {
				superUserName = BeanHelper.getUserManager().getSuperUserName();
			} catch (Exception ignored) {	
				logger.warn(ignored);
			}

			CCRequestContext requestContext = new SystemCCRequestContext();
			CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
			sessionManager.assosiateRequestContext(sessionId, requestContext);
			sessionManager.assosiateSecurityContext(sessionId, securityContext);
			CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();
			commandProcessor.execute(sessionId, rebuildClusterCommand);
			
			StartClusterRebuildCountdownEvent startClusterRebuildCountdownEvent = 
				new StartClusterRebuildCountdownEvent(60L, strMessage, null, null);
			BeanHelper.getEventProcessor().sendEventImmediately(startClusterRebuildCountdownEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Reads "cluster.automatic.rebuild" as two comma-separated epoch-millisecond values and keeps
	 * only their hour and minute, applied to today's date. It returns null when the value is
	 * missing, has no comma, has other than two tokens, or does not parse. It returns true inside
	 * the window and false outside it.
	 */
	private Boolean isAutoRebuildWindowEnabledAndOpen() {
		DBAccess dbAccess = ctx.getDbAccess();

		debugMessage("Checking for auto rebuild window...");
		String strRebuildWidnow = dbAccess.getConfigValue("cluster.automatic.rebuild");
		if (strRebuildWidnow != null && strRebuildWidnow.contains(","))	{
			debugMessage("Auto rebuild window present");
			StringTokenizer stRebuildWindow = new StringTokenizer(strRebuildWidnow, ",");
			// StringTokenizer skips empty tokens, so a value such as ",5" yields one token and is
			// treated as invalid.
			if (stRebuildWindow.countTokens() == 2) {
				String strFromTime = stRebuildWindow.nextToken();
				String strToTime = stRebuildWindow.nextToken();
				
				GregorianCalendar gcFromTime = new GregorianCalendar();
				GregorianCalendar gcToTime = new GregorianCalendar();
				GregorianCalendar gcCurrentTime = new GregorianCalendar();
				try {
					// Hours and minutes come from the deprecated Date getters, so they follow the
					// default time zone.
					Date dateFromTime = new Date(Long.parseLong(strFromTime));
					gcFromTime.set(Calendar.HOUR_OF_DAY, dateFromTime.getHours());
					gcFromTime.set(Calendar.MINUTE, dateFromTime.getMinutes());
					gcFromTime.set(Calendar.SECOND, 0);

					Date dateToTime = new Date(Long.parseLong(strToTime));
					gcToTime.set(Calendar.HOUR_OF_DAY, dateToTime.getHours());
					gcToTime.set(Calendar.MINUTE, dateToTime.getMinutes());
					gcToTime.set(Calendar.SECOND, 0);
				} catch (Exception e ) {
					debugMessage("Invalid cluster auto rebuild window: [" + strFromTime + " - " + strToTime + "]");
					
					return null;
				}
				
				try {
					// The first branch covers a window inside one day: from 01:00 to 03:00 is open
					// at 02:30. The second covers a window across midnight: from 22:00 to 02:00 is
					// open at 23:00 or 01:00 but closed at 12:00. Equal start and end times match
					// neither branch, so the window counts as closed. Comparisons are strict, so
					// the exact boundary instants are closed.
					if ((gcFromTime.before(gcToTime) && (gcCurrentTime.after(gcFromTime) && gcCurrentTime.before(gcToTime))) || 
							(gcFromTime.after(gcToTime) && (gcCurrentTime.before(gcToTime) || gcCurrentTime.after(gcFromTime)))) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return null;
				}
			} else {
				debugMessage("Invalid cluster auto rebuild window");
			}
		}
		
		return null;
	}
	
	/**
	 * A running pinger takes the new parameters in place. Otherwise a new pinger is built from the
	 * context alone, as in the constructor, and started.
	 */
	@Override
	public void restartPinger(ClusterPingParameters parameters) {
		if(pinger.isStarted() && pinger.isAlive()) {
			pinger.restart(parameters);
		}
		else {
			pinger = new Pinger(ctx, this);
			pinger.start();
		}
	}

	@Override
	public String getStrategyName() {
		return "primaryWithFailedBackup";
	}

	/**
	 * Only a ping whose sender matches one of the send-to addresses resets the pinger, compared
	 * trimmed and without case. Pings from other hosts and null senders are ignored.
	 */
	@Override
	public void pingReceived(String comesFrom) {
		if(comesFrom == null) {
			return;
		}
		String[] sendToAddresses= ctx.getNetworkAccess().getSendTo(); 
		for(int i=0; i<sendToAddresses.length;i++) {
			if(comesFrom.trim().equalsIgnoreCase(sendToAddresses[i].trim())) {
		    	debugMessage("Resetting pinger");
				pinger.reset();
				return;
			}
		}
	}
	
	/**
	 * Hands the primary role to the backup peer. Pinging stops and database updates and appenders
	 * are locked for the handover. The database port is opened to the backup, and the backup
	 * receives the cluster settings. On a successful reply this node becomes waiting; on any other
	 * outcome it unlocks everything and resumes pinging as primary.
	 */
	@Override
	public void switchPrimaryAndBackup() {		
		
    	debugMessage("Switch Primary and Backup started");
		String clusterName = "";
		String strBackupNodeIpHostname = "";
		
		try {
			pinger.stopPinging();

	    	// Lock database from updates on primary node
	    	debugMessage("Lock database updates");
	    	ctx.lockUpdates(true);
	    	
	    	// Stop appenders on primary node
	    	debugMessage("Lock appenders");
	    	ctx.lockAppenders(true);
	    	
	    	DBAccess dbAccess = ctx.getDbAccess();
	    	clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
	    	strBackupNodeIpHostname = ctx.getDbAccess().getConfigValue("cluster.remote.public.ip");
			String strCcVersion = dbAccess.getConfigValue("CC_VERSION");
			// These values are copied into the message so the backup can take over with this
			// node's version, security mode, rebuild window and redirect setting.
			String strSecurityMode = this.getCurrentNodeSecurityMode(dbAccess);
			boolean boolIsSecurityModeEnabled = this.getIsSecurityModeEnabled();
			String strRedirectByHostname = dbAccess.getConfigValue("cluster.redirect.hostname");
			String strClusterAutomaticRebuild = null;
			try {
				strClusterAutomaticRebuild = dbAccess.getConfigValue("cluster.automatic.rebuild");
			} catch (Exception e) {	}
			
			SwitchPrimaryAndBackupNodeClusteringMessage switchPrimaryAndBackupNodeClusteringMessage =
				new SwitchPrimaryAndBackupNodeClusteringMessage(clusterName, ctx.getNetworkAccess().getEntryPoints(),
					null, null, strCcVersion, strSecurityMode, strClusterAutomaticRebuild, 
					boolIsSecurityModeEnabled, strRedirectByHostname);
	    	try {
				// If the port cannot be opened, the locks are released and the exception goes to
				// the outer catch. From there execution still reaches the unlocking steps and
				// pinger restart at the end.
				ctx.enableDatabasePortToIP(true, strBackupNodeIpHostname);
			} catch (Exception e) {
				// Unlock database from updates on primary node
		    	ctx.lockUpdates(false);
		    	
		    	// Start appenders on primary node
		    	ctx.lockAppenders(false);
				throw new JoinBackupNodeException(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE"));
			}
	    	 
			debugMessage("Sending SwitchPrimaryAndBackupNodeClusteringMessage to Backup node with ip: " + strBackupNodeIpHostname);
			ClusteringResult clusterResult = 
				ctx.getNetworkAccess().sendMessageTo(strBackupNodeIpHostname, 
					switchPrimaryAndBackupNodeClusteringMessage);
			
			// if mbeans initialization process completes on backup node successfully
			if (clusterResult instanceof SuccessfullClusteringResult) {
				debugMessage("Stop strategy");
				stopStrategy();
				
				// MBeans are stopped only when the switch to waiting succeeded; either way this
				// method returns without restarting the pinger.
				if (switchToWaitingNodeStrategy(clusterName)) {
					ctx.stopMbeans();
				}
				debugMessage("Result from Backup node is SuccessfullClusteringResult");
				
				return;
			} else	{
				// try to open database port
		    	try {
					// Any reply other than success reopens the database port to all addresses
					// before the shared unlock steps below run again.
					ctx.enableDatabasePortToIP(false, null);
					
			    	// Unlock database from updates on primary node
					ctx.lockUpdates(false);
			    	
			    	// Start appenders on primary node
			    	ctx.lockAppenders(false);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mbeans initialization process not completed on backup node
		debugMessage("Primary and Backup nodes could not be switched");
				
		// Unlock database from updates on primary node
    	debugMessage("Unlocking database updates");
		ctx.lockUpdates(false);
    	
    	// Start appenders on primary node
    	debugMessage("Unlocking appenders");
    	ctx.lockAppenders(false);
    	
    	// Resume pinging the peer, since this node stays primary
    	pinger = new Pinger(ctx, this);
    	pinger.start();
	}
	
	/**
	 * Moves this node into a started waiting strategy, then logs out all users with a notice and
	 * announces that the node is no longer available. The context is given the new strategy before
	 * init, so an exception afterwards returns false with the strategy already replaced.
	 */
	private boolean switchToWaitingNodeStrategy(String clusterName) {
		try {
			debugMessage("Ready to switch to WaitingNodeStrategy");
			NodeStrategy newStrategy = new WaitingNodeStrategy(ctx);
			HashMap map = new HashMap();
			map.put("clusterName", clusterName);
			ctx.setStrategy(newStrategy);
			newStrategy.init(map);
			newStrategy.startStrategy();
			
			// logout all users
			LogoutAllEvent logoutAllEvent = new LogoutAllEvent("*");
			logoutAllEvent.setDisplayMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_ENTERING_WAITING_MODE"));
			ctx.sendPublicEvent(logoutAllEvent);
        	ctx.sendPublicEvent(new CCChangeStateEvent(false));

			debugMessage("Successfully switched to WaitingNodeStrategy");

			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
