package com.cydavik.cc.bl.clustering.strategy.impl;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.GetPrimaryStatusMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetSecurityModeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoinStandaloneAsBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoiningBackupIsUpNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.NodeCannotStartAsBackupMessage;
import com.cydavik.cc.bl.clustering.message.impl.PrimaryReadyMessage;
import com.cydavik.cc.bl.clustering.message.impl.RSYNCKeyExchangeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RequestBackupForHostKeyMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetPrimaryStatusClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetSecurityModeClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.RequestBackupForHostKeyResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.network.NetworkAccess;
import com.cydavik.cc.bl.clustering.objects.CallbackProcessor;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.JoinSessionExpiredTimerTask;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.AbstractNodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.async.ChangeDatasourceFinishedListener;
import com.cydavik.cc.bl.clustering.strategy.async.ChangePrimaryDatasourceThread;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.datasources.configurators.ClusterDatasourceConfigurator;
import com.cydavik.cc.bl.datasources.configurators.DefaultDatasourceConfigurator;
import com.cydavik.cc.bl.event.objects.cluster.BackupSessionExpiredEvent;
import com.cydavik.cc.bl.event.objects.cluster.CannotJoinBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.cluster.ClusterOperationEvent;
import com.cydavik.cc.bl.event.objects.cluster.JoiningBackupNodeEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.cc.bl.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Map;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This object represents primary without backup node strategy. 
 */
public class PrimaryWithoutBackupNodeStrategy extends AbstractNodeStrategy implements CallbackProcessor, ChangeDatasourceFinishedListener
{
	private static final long SCRIPT_WAIT_FOR = 15000;

	private Logger log = LoggerFactory.getLogger(PrimaryWithoutBackupNodeStrategy.class);
		
	private java.util.Timer timeoutTimer;	
	
	private boolean isFromFailedBackup;
	
	private int changeDSStatus; 
	
	public PrimaryWithoutBackupNodeStrategy( ClusterContext ctx)
	{
		super(ctx);
		log.debug("<init>");
		timeoutTimer = null;
	}

	public PrimaryWithoutBackupNodeStrategy( ClusterContext ctx, boolean isFromFailedBackup)
	{
		this(ctx);
		this.isFromFailedBackup = isFromFailedBackup;
	}

	/* we do not save anything for this mode, just try to load at that time */
	public void initFromDB()
	{
		debugMessage("initFromDB");
		String  clusterName = ctx.getDbAccess().getConfigValue("cluster.name");
		status = new ClusterState(  "CLUSTER_MODE_PRIMARY", clusterName, false );
		status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
		changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_IDLE;
		
		// write stats file
		touchFile(getProperty("cluster.status.strategy"), new String[]{"NAME"}, new String[]{getStrategyName()});
		
		// on startup allow database access only using local network interfaces 
		// once successfully joined with other datasource, switch it to other nwtwork 
		try {
			// Until a join succeeds, the database port only accepts the local interfaces. A
			// failure is only logged.
			ctx.enableDatabasePortToIP(false, null);
		} catch (Exception e1) {
		    if(logger.isEnabledFor(Level.ERROR))
		    {
		        logger.log(Level.ERROR, e1);
		    }
		
		}
	}

	
	public void init(Map mapParameters){
		debugMessage( "init" );
		
		String strClusterName = (String)mapParameters.get("clusterName");
		String strStrategyName = PrimaryWithoutBackupNodeStrategy.class.getName();
		String strRedirectByHostname = (String)mapParameters.get("clusterRedirectHostname");
		// All cluster.* settings are deleted before the new ones are written, so no stale remote
		// values remain.
		ctx.getDbAccess().deleteConfigProperty("cluster.%");

		ctx.getDbAccess().setConfigValue( "cluster.name", strClusterName );
        ctx.getDbAccess().setConfigValue( "strategy.class", strStrategyName );
        ctx.getDbAccess().setConfigValue( "cluster.redirect.hostname", strRedirectByHostname );

		status = new ClusterState(  "CLUSTER_MODE_PRIMARY", strClusterName, false );
		
		// determine submode from parameters mapping
		String strClusterState = (String)mapParameters.get("clusterState");
		
		// Any clusterState other than joining-backup, including null, gives the without-backup
		// submode.
		if( "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals( strClusterState )){
			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP" );
		} else {
			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
		}		
		//reset datasource change status
		changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_IDLE;

		// write stats file
		touchFile(getProperty("cluster.status.strategy"), new String[]{"NAME"}, new String[]{getStrategyName()} );
		
		// single nice node switch database port to local network 
		// once successfully joined with other datasource, switch it to other nwtwork 
		try {
			ctx.enableDatabasePortToIP(false, null);
		} catch (Exception e1) {
		    if(logger.isEnabledFor(Level.ERROR))
		    {
		        logger.log(Level.ERROR, e1);
		    }
		}
	}

	/**
	 * Announces the primary mode on the system topic and, when started
	 * from a failed backup, pushes the SNMP configuration to the agent.
	 */
	@Override
	public void startStrategy(){
		super.startStrategy();
		
		InetAddress addr = ctx.getNetworkAccess().getEntryPoints().getPublicIp();

		boolean notifySNMPAgent = false;

		// Only a node that came from a failed backup pushes its SNMP configuration to the agent.
		if( isFromFailedBackup ) {
			notifySNMPAgent = true;
		}
		
		PSClusterEventMsg message = new PSClusterEventMsg( getClass().getName(), "startStrategy",
				"CLUSTER_MODE_PRIMARY", addr.getHostAddress(), null );

		try {
		    JMSSender sender = BeanHelper.getJMSSender();
		    CCTextMessage ccTextMessage = new CCTextMessage();
			ccTextMessage.setCorrelationID("PSClusterEventMsg");
			ccTextMessage.setText(message.getMessage());
			// Delivery mode 2 is JMS persistent delivery.
			ccTextMessage.setDeliveryMode(2);
			ccTextMessage.setTopic( "SystemTopic");
		    sender.sendMessageLocal(ccTextMessage);
			if( notifySNMPAgent) {				
				try {
					String newConfiguration = ctx.getDbAccess().loadSNMPConfiguration();
					ctx.getDbAccess().notifySNMPAgent(newConfiguration);
				}
				catch( SQLException e ) {
					debugMessage( "Failed to update SNMP configuration. Update must be done via the CC Client" );
				} catch (CCSNMPException e) {
					debugMessage( "Failed to update SNMP configuration. Update must be done via the CC Client" );
				}
			}

		} catch (NamingException e) {
		    if(logger.isEnabledFor(Level.WARN))
		    {
		        logger.warn(this.getClass().getName() + 
	                " exception:" + e.getMessage());
		    }
		} catch (JMSSenderException e) {
		    if(logger.isEnabledFor(Level.WARN))
		    {
		        logger.warn(this.getClass().getName() + 
	                " exception:" + e.getMessage());
		    }
		}
	}

	/**
	 * Handles the joining backup's state messages and primary status queries;
	 * everything else goes to the base strategy.
	 */
	@Override
	public ClusteringResult messageCome(ClusteringMessage message, String comesFrom){
		// A non-null timer means the join session is still open, so the backup came up in time. A
		// null timer means the session already expired or was never started.
		if( message instanceof JoiningBackupIsUpNodeClusteringMessage ){
			// The timer is cancelled before the datasource thread starts, so
			// joinBackupSessionExpired cannot also fire for this join.
			if( timeoutTimer != null ){
				timeoutTimer.cancel();
				timeoutTimer = null;

				//Instantiate threads to change DB configuration
				new ChangePrimaryDatasourceThread(ctx, this, 
						getStatus().getClusterName(), getStatus().getBackupEntryPoints().getPublicIp().getHostAddress()).start();
								
				//Set current process status to working
				changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_CHANGING_DATASOURCE;
				debugMessage("Started datasource switching thread");
				return new SuccessfullClusteringResult();
			}	else {
				//disable lockups and database 
				ctx.lockUpdates(false); 
				ctx.lockAppenders(false);
				return new ErrorClusteringResult(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_SSESSION_EXPIRED"));
			}
		} else if( message instanceof NodeCannotStartAsBackupMessage ){
			// The backup gave up, so the pending expiry timer must not run later against this
			// join.
			if( timeoutTimer != null ){
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			//get IP address 
			String backupIPAddress = ((NodeCannotStartAsBackupMessage)message).getEntryPoints().getPublicIp().getHostAddress();

			//disable lockups and database
			ctx.lockUpdates(false); 
			ctx.lockAppenders(false);
			try {
				// Database access goes back to local interfaces only, undoing the opening made for
				// the backup's public IP.
				ctx.enableDatabasePortToIP(false, null);
			} catch (Exception e) {
			    if(logger.isEnabledFor(Level.ERROR))
			    {
			        logger.log(Level.ERROR, e);
			    }
			}

			// The failure trap is sent only if a join was actually in progress.
			if( status.getSubMode().equals( "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP" ) ){
				sendJoinSnmpTrap( 2 );
			}
			
			// generate event
			ctx.sendPublicEvent(new CannotJoinBackupNodeEvent(backupIPAddress));		


			// The entry points are cleared only after the event is sent; the event's address comes
			// from the message itself.
			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
			status.setBackupEntryPoints( null );
			return new SuccessfullClusteringResult();
		} else if( message instanceof GetPrimaryStatusMessage ) {
			return new GetPrimaryStatusClusteringResult(changeDSStatus);
		}	else {
			return super.messageCome(message, comesFrom);
		}
	}

	@Override
	public void joinBackupNode(String strBackupNodePrivateIp,
			String strBackupNodePublicIp, String strBackupNodeUsername,
			char[] charArrBackupNodePassword, boolean boolRebuildCluster)
			throws JoinBackupNodeException {
		debugMessage( 
				CommandCenterJbossMessages.getString( 
						"DefaultClusteringManager.INFO_JOIN_BACKUP_NODE", 
						new Object[]{ 
								strBackupNodePublicIp, 
								new Boolean( timeoutTimer != null ), 
								status 
						}
				)
		);
		
		DBAccess dbAccess = ctx.getDbAccess();
		NetworkAccess networkAccess = ctx.getNetworkAccess();
		ClusteringResult resultFromBackupNode = null;
		String strPrimaryNodeSecurityMode = null;
		
		boolean boolIsBackupInSecureMode = true;

		// On rebuild, the stored remote public IP replaces whatever public IP the caller passed.
		if( boolRebuildCluster )
			strBackupNodePublicIp = dbAccess.getConfigValue("cluster.remote.public.ip");

		// A null password becomes an empty array, so the String constructor below does not throw.
		if (charArrBackupNodePassword == null) {
			charArrBackupNodePassword = new char[0];
		}

		String strBackupNodeEncryptedPassword = new String(charArrBackupNodePassword);

		try {			
			// The password is encrypted before anything is sent, and any failure aborts the join.
			EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil("ENCRYPTION_KEY_PLACEHOLDER");
			strBackupNodeEncryptedPassword = encryptDecryptUtil
					.encrypt(strBackupNodeEncryptedPassword);
		} catch (Exception e) {
			// the password is never passed on unencrypted
			sendJoinSnmpTrap( 2 );
			throw new JoinBackupNodeException( CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE") );
		}

		// Only one join may be pending at a time. A live timer means another backup is still
		// expected.
		if( timeoutTimer != null ){
			debugMessage( CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_THIS_NODE_WAITS_OTHER_BACKUP") );				
			sendJoinSnmpTrap( 2 );
			throw new JoinBackupNodeException( CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_THIS_NODE_WAITS_OTHER_BACKUP") );
		}
		
		// At least one address is required. With both given, the private one is tried first.
		if( strBackupNodePublicIp == null && strBackupNodePrivateIp == null){
			debugMessage("Missing backup inetAddress");	
			sendJoinSnmpTrap( 2 );
			throw new JoinBackupNodeException( CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_MISSING_BACKUP_IP_ADDRESSES") );
		}
		
		//
		// retrieve security mode of the target node
		if(strBackupNodePrivateIp == null){
			networkAccess.setSendTo( new String[]{ strBackupNodePublicIp } );	
		}else{
			networkAccess.setSendTo( new String[]{ strBackupNodePrivateIp, strBackupNodePublicIp } );
		}
		
		// If the reply is not a security-mode result, the backup is treated as secure, the initial
		// default.
		resultFromBackupNode = networkAccess.sendMessage( new GetSecurityModeClusteringMessage() );
		if( resultFromBackupNode instanceof GetSecurityModeClusteringResult ) {
			boolIsBackupInSecureMode = ((GetSecurityModeClusteringResult)resultFromBackupNode).isSecureMode();
		}
		strPrimaryNodeSecurityMode = getCurrentNodeSecurityMode( dbAccess );

		// exchange public keys
		try{
			// A failed key exchange only logs and sends a failure trap; the join still goes on.
			exchangePublicKeys( strBackupNodePublicIp, networkAccess );
		} catch ( Exception e ) { 
			sendJoinSnmpTrap( 2 );
		    if(logger.isEnabledFor(Level.WARN))
		    {
		        logger.warn(this.getClass().getName() + 
	                " exception:" + e.getMessage());
		    }
		}

		
		//enable locking and log appenders  
		ctx.lockUpdates(true); 
		ctx.lockAppenders(true);
		
		String strClusterName = dbAccess.getConfigValue("cluster.name");
		String strCcVersion = dbAccess.getConfigValue("CC_VERSION");
		String strRedirectByHostname = dbAccess.getConfigValue("cluster.redirect.hostname");
		JoinStandaloneAsBackupNodeClusteringMessage joinStandaloneAsBackupNodeClusteringMessage = 
			new JoinStandaloneAsBackupNodeClusteringMessage( 
					strClusterName, 
					networkAccess.getEntryPoints(),
					strBackupNodeUsername,
					strBackupNodeEncryptedPassword,
					strCcVersion,
					strPrimaryNodeSecurityMode,
					strRedirectByHostname );

		try {
			// This opens the database port to the backup's public IP. If that fails, the locks are
			// released and the join aborts.
			ctx.enableDatabasePortToIP(true, strBackupNodePublicIp);
		} catch (Exception e1) {
			//disable locking and log appenders  
			ctx.lockUpdates(false); 
			ctx.lockAppenders(false);
			sendJoinSnmpTrap( 2 );
			throw new JoinBackupNodeException( CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE") );
		}

		// send possible both, private and public entry points to the backup node
		resultFromBackupNode = networkAccess.sendMessage( joinStandaloneAsBackupNodeClusteringMessage );

		if( resultFromBackupNode instanceof SuccessfullClusteringResult ){
			//we have to start timer to remove it if the node won't rebirth in given period of time
			debugMessage( CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_WAITING_OTHER_NODE_TO_RESTART") );				
			// The timer marks the join as in progress. When it expires, the task calls
			// joinBackupSessionExpired with retry count 0.
			scheduleJoinSessionTimer(strBackupNodePublicIp, boolIsBackupInSecureMode );	

			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP" );
			status.setBackupNodeUsername( strBackupNodeUsername );
			status.setBackupNodeEncryptedPassword( strBackupNodeEncryptedPassword );
			
			// reset datasource change status
			changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_IDLE;
			
			//remember entry points 
			setBackupNodeEntryPoints(strBackupNodePrivateIp,strBackupNodePublicIp);

			ctx.sendPublicEvent(new JoiningBackupNodeEvent(strBackupNodePublicIp));

		} else {
			//disable locking and log appenders  
			ctx.lockUpdates(false); 
			ctx.lockAppenders(false);
			// Errors while restoring local-only access are ignored, so the original failure is the
			// one reported.
			try {
				ctx.enableDatabasePortToIP(false, null);
			} catch (Exception e1) {
			}
			sendJoinSnmpTrap( 2 );
			if( resultFromBackupNode instanceof ErrorClusteringResult ){
				throw new JoinBackupNodeException( ((ErrorClusteringResult)resultFromBackupNode).getReason() );
			} else {	
				debugMessage( CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE") );				
				throw new JoinBackupNodeException( CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_JOINING_BACKUP_NODE") );
			}
		} 
	}
	
	private void sendJoinSnmpTrap(int clusterOperationStatus) {
		// Send SNMP trap and SNMP 'admin' trap
		try {
			// Status 1 means success and anything else means failure. The backup IP is only looked
			// up and reported on success.
			boolean boolSuccess = (clusterOperationStatus == 1);
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			String backupIP = boolSuccess ? ctx.getDbAccess().getConfigValue("cluster.remote.public.ip") : null;
			ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent("join", clusterOperationStatus);
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP,
					boolSuccess ? backupIP : null, clusterOperationEvent,
					boolSuccess, boolSuccess);
		} catch (Exception e) {
			this.logger.warn("Could not send cluster operation trap");
		}
	}
	

	/**
	 * Get private an public IP addresses of the backup node and store them
	 * into the Strategy's status. 
	 * 
	 * @param strBackupNodePrivateIp
	 * @param strBackupNodePublicIp
	 */
	public void setBackupNodeEntryPoints(String strBackupNodePrivateIp, String strBackupNodePublicIp) {
		try {
			// An unresolvable host leaves the previous entry points unchanged. A null address
			// string resolves to the loopback address.
			status.setBackupEntryPoints(new ClusterNetworkEntryPoints(
					false,
					InetAddress.getByName( strBackupNodePrivateIp ),
					InetAddress.getByName( strBackupNodePublicIp ) ));
		} catch (UnknownHostException e) {}
	}

    /**
     * schedule backup wait timer
     * @param strBackupNodePublicIp
     * @param boolIsBackupSecureMode
     */
	public void scheduleJoinSessionTimer(String strBackupNodePublicIp,	boolean boolIsBackupSecureMode) {
		// A new Timer is created on each call. Callers null or cancel the previous one first.
		timeoutTimer = new java.util.Timer();
		// The join timeout is parsed as milliseconds. A non-numeric value throws
		// NumberFormatException to the caller.
		timeoutTimer.schedule( new JoinSessionExpiredTimerTask(this, strBackupNodePublicIp, boolIsBackupSecureMode, 0 ), Integer.parseInt( ctx.getJoinTimeout() ) );		
	}


	/**
	 * Exchange keys for rsync
	 * 
	 * @param strBackupNodePublicIp
	 * @param networkAccess
	 * 
	 * @throws JoinBackupNodeException
	 */
	private void exchangePublicKeys(String strBackupNodePublicIp, NetworkAccess networkAccess) throws JoinBackupNodeException{

		// Ask for backup's public key for rsync task
		RequestBackupForHostKeyMessage queryBackupForHostKeyMessage = new RequestBackupForHostKeyMessage();

		// The backup must answer with a host key result; any other reply aborts with "Unexpected
		// error".
		ClusteringResult resultFromBackupNode = networkAccess.sendMessage(queryBackupForHostKeyMessage);

		ConfigManager configManager = BeanHelper.getConfigManager();

		if( resultFromBackupNode instanceof RequestBackupForHostKeyResult){

			RequestBackupForHostKeyResult backupNodeHostKeyResult =
				(RequestBackupForHostKeyResult) resultFromBackupNode;

			try {
				configManager.setProperty("backup.node.diagnostic.console.port", backupNodeHostKeyResult.getSshPortNumber());
			} catch (ConfigManagerException cme) {
				throw new JoinBackupNodeException(cme.getMessage());
			} catch (EJBException eje) {
				throw new JoinBackupNodeException(eje.getMessage());
			}

			// Save binary into file system
			try {
				FileHelper.saveByteArrayIntoFile(backupNodeHostKeyResult.getBackupHostKey(), "/tmp/pkey");
			} catch (IOException e1) {
				throw new JoinBackupNodeException(e1.getMessage());
			}

			// Exchange public key for rsync
			RSYNCKeyExchangeClusteringMessage rsyncKeyExchangeClusteringMessage = 
				new RSYNCKeyExchangeClusteringMessage();

			byte[] byteArrSgPubKey;

			try {
				// The script takes the backup IP and the key file and writes this node's public
				// key to /tmp/sg_pubkey.
				String[] strArrCmd = new String[]{"/sg/bin/primary-rsync.sh", strBackupNodePublicIp, "/tmp/pkey", "/tmp/sg_pubkey"};
				FileHelper.executeShellCommand( strArrCmd, this );
				byteArrSgPubKey = null;
			} catch (Exception e) {
				throw new JoinBackupNodeException("Cannot sexecute \"/sg/bin/primary-rsync.sh\".");
			}

			try {
				byteArrSgPubKey = FileHelper.getFileAsByteArray("/tmp/sg_pubkey");
			} catch (IOException e1) {
				throw new JoinBackupNodeException(e1.getMessage());
			}

			rsyncKeyExchangeClusteringMessage.setBinaryFileSgPubKey(byteArrSgPubKey);

			File fileSgPubKey = new File("/tmp/sg_pubkey");

			// The temporary key file is removed before the key is sent. If the delete fails, the
			// exchange aborts.
			if( !fileSgPubKey.delete() ) {
				throw new JoinBackupNodeException("Cannot delete temporary file key.");
			} 

			resultFromBackupNode = networkAccess.sendMessage( rsyncKeyExchangeClusteringMessage );

			if( !(resultFromBackupNode instanceof SuccessfullClusteringResult) ){
				throw new JoinBackupNodeException("Cannot send Key file to the backup node.");
			}
		} else {
			throw new JoinBackupNodeException("Unexpected error");
		}
	}



	/**
	 * When primary leaves the cluster, change its clustering strategy
	 * to standalone.
	 */
	@Override
	public boolean leaveCluster(){		
		// Status 1 means success and 2 means failure, as reported in the trap. The method returns
		// true either way.
		int intClusterCreationStatus = 1;

		try {
			// The expiry timer is cancelled before the standalone strategy takes over.
			stopStrategy();

			NodeStrategy newStrategy = new StandaloneNodeStrategy(ctx);
			// The standalone strategy is initialised with no parameters.
			newStrategy.init(null);
			ctx.setStrategy(newStrategy);
			newStrategy.startStrategy();
		}
		catch( Exception e ) {
			intClusterCreationStatus = 2;
		}

		// Send SNMP trap and SNMP 'admin' trap.
		try {
			String primaryIP = InetAddress.getLocalHost().getHostAddress();
			ClusterOperationEvent clusterOperationEvent = new ClusterOperationEvent("delete", intClusterCreationStatus);
			notifySNMPAgent("CLUSTER_MODE_PRIMARY", primaryIP,
					null, clusterOperationEvent, false, false);
		} catch (Exception e) {
			this.logger.warn("Could not send cluster operation trap");
		}

		return true;
	}

	/**
	 * We store also number of attempts to retreive synch state of the backup node.
	 * If we reach max. number of retries, switch back to primary without backup.
	 * 
	 * @param publicIp
	 * @param isBackupInSecureMode
	 * @param retryAttempts
	 * 
	 * @return true 
	 */
	public boolean joinBackupSessionExpired(String publicIp, boolean isBackupInSecureMode, int retryAttempts){
		// The timer has just fired. Clearing it first makes later messages see the session as
		// expired unless a new timer is scheduled below.
		timeoutTimer = null;
			
		// initial assignment for synch status - we guess the process finished well
		String synchStatus = getProperty("synch.status.successfull");
		
		try {
			// try to get status from backup node via http
			synchStatus = HttpUtil.getContent(publicIp, "/" + getProperty("synch.status.file"));
		} catch (Exception e) {
			// if we cannot retrieve the state, lets set status to not match expired and schedule timer.
			synchStatus = "";
		}
		
		// if we have more than 2 retries or the synchronisation process died, finish
		if(retryAttempts > 2 || synchStatus.startsWith( getProperty("synch.status.failed") )){
			
			//disable locking and log appenders  
			ctx.lockUpdates(false); 
			ctx.lockAppenders(false);
			
			debugMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_JOIN_BACKUP_SESSION_EXPIRED"));		
			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
			status.setBackupEntryPoints(null);		
			
			ctx.sendPublicEvent(new BackupSessionExpiredEvent(publicIp));			

			// reset datasource change status
			changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_IDLE;
			sendJoinSnmpTrap( 2 );
			
		} else if( synchStatus.startsWith( getProperty("synch.status.running") ) ) {
			// in this case just schedule timeout again as we are running synch. process
			debugMessage("Synchronization is still running - wait again");
			// scheduleJoinSessionTimer always restarts the retry count at 0.
			scheduleJoinSessionTimer( publicIp, isBackupInSecureMode );

		} else if(	synchStatus.startsWith( getProperty("synch.status.successfull") ) ) {

			// synchronisation finished, wait once more for the backup node event
			debugMessage("Synchronization is finished succeffully - wait for event ");
			timeoutTimer = new java.util.Timer();
			
			timeoutTimer.schedule( new JoinSessionExpiredTimerTask(this, publicIp, isBackupInSecureMode, retryAttempts ), 
								Integer.parseInt( ctx.getJoinTimeout() ) );		
		} else {
			// something wrong happen, lets try again later
			debugMessage("Error getting synch status - try again. status [" + synchStatus + "]");
			timeoutTimer = new java.util.Timer();
			
			timeoutTimer.schedule( new JoinSessionExpiredTimerTask(this, publicIp, isBackupInSecureMode, retryAttempts), 
								Integer.parseInt( ctx.getJoinTimeout() ) );		

		}
	
		return true;
	}


	@Override
	public void stopStrategy(){
		// The timer is cancelled so the expiry task cannot act on a strategy that is no longer
		// active.
		if( timeoutTimer != null ){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		super.stopStrategy();
	}

	/**
	 * call from callback thread - let it know finished result 
	 */	
	public boolean changeFinished(ClusterDatasourceConfigurator configurator, Thread th, Exception e)
	{
		debugMessage("Change finished, e = " + e);
		if( e != null)
			logger.error(e);
		// The status becomes 2 whether the switch succeeded or failed.
		changeDSStatus = GetPrimaryStatusClusteringResult.PRIMARY_STATE_CHANGED_DATASOURCE;
	
		// something went wrong - cleanup and switch to primary without backup
		if( e != null) {
			//disable locking and log appenders  
			ctx.lockUpdates(false); 
			ctx.lockAppenders(false);
			status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
			//generate event
			ctx.sendPublicEvent(new CannotJoinBackupNodeEvent(status.getBackupEntryPoints().getPublicIp().getHostAddress()));
			status.setBackupEntryPoints( null );
			status.setBackupNodeUsername( null );
			status.setBackupNodeEncryptedPassword( null );
			return false;
		}

		ClusterPingParameters params = ctx.getClusterPingParameters();
		// PrimaryReadyMessage is sent up to failureRCount times. A count of 0 sends nothing and
		// goes straight to the fallback.
		int retryCount = params.getFailureRCount();

		ClusteringResult result = null;
		for (int step = 0; step < retryCount; step++) {
			// change data source - start sending messages to peer node
			// if peer node ACK our message (its ready to switch), then switch
			// primary to BU primary too
			// if peer node does not respond, fall back to the default datasources
			debugMessage("Sending PrimaryReadyMessage...");
			result = ctx.getNetworkAccess().sendMessage(new PrimaryReadyMessage());
			if (result instanceof SuccessfullClusteringResult) {
				debugMessage("All OK switching to PrimaryWithBackupNodeStrategy");
				// The old strategy is stopped before the new one is installed, so its timer cannot
				// fire afterwards.
				stopStrategy();
				// switch primary to BU primary too
				NodeStrategy newStrategy = new PrimaryWithBackupNodeStrategy(ctx);
				ctx.setStrategy(newStrategy);
				java.util.HashMap map = new java.util.HashMap();
				// These values, including the configurator already in use, are handed to the new
				// strategy's init.
				map.put("entryPoint", status.getBackupEntryPoints());
				map.put("clusterName", status.getClusterName());
				map.put("backupNodeUsername", status.getBackupNodeUsername());
				map.put("backupNodePassword", status.getBackupNodeEncryptedPassword());
				map.put("datasourceConfigurator", configurator);
				newStrategy.init(map);
				newStrategy.startStrategy();
				sendJoinSnmpTrap( 1 );
				return true;
			}
		}
		try {
			//enable locking and log appenders
			ctx.lockUpdates(true);
			ctx.lockAppenders(true);
			DefaultDatasourceConfigurator defaultConfigurator = new DefaultDatasourceConfigurator(ctx);
			switchDatasources(defaultConfigurator);
		} catch (Exception ioe) {
		    //ignored
		}finally {
			//disable locking and log appenders
			ctx.lockUpdates(false);
			ctx.lockAppenders(false);
		}
		//generate event
		ctx.sendPublicEvent(new BackupSessionExpiredEvent(status.getBackupEntryPoints().getPublicIp().getHostAddress()));
		status.setSubMode( "CLUSTER_SUBMODE_PRIMARY_WITHOUT_BACKUP" );
		status.setBackupEntryPoints( null );
		return false;
	}



	@Override
	public String getStrategyName() {
		return "primaryWithoutBackup";
	}
	
}
