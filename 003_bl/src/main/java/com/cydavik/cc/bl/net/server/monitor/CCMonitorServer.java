/*
 * Runs the UDP monitoring server that receives event packets from managed appliances and turns
 * them into queued handler work. init builds the shared ApplianceSynchronizer, packet tracer,
 * handler factory, processing thread and monitors; start then settles pending upgrade and
 * maintenance state and, unless the cluster state is locked, starts those components, schedules
 * start-management or synchronization for each appliance and pushes SNMP configuration.
 * processPacket decodes each datagram with the RC4 key, resolves the sending appliance, marks it
 * available and queues its handler. A serial gap sends the appliance a request to resend the
 * missing events, and an unreadable packet schedules a resync. init must run before start, because
 * start uses the objects init creates.
 */
package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.HeartbeatDefaults;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.NeighborhoodException;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateAccessControlListCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCImageUpgradeResultsEvent;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances.RDMAppliancesMonitor;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventHandler;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventPacketTracer;
import com.cydavik.cc.bl.net.server.monitor.event.ApplianceEventProcessingThread;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.MonitorContext;
import com.cydavik.cc.bl.net.server.monitor.event.UDPPacketMismatchException;
import com.cydavik.cc.bl.net.server.monitor.event.factory.ApplianceEventHandlerFactory;
import com.cydavik.cc.bl.net.server.monitor.identity.ApplianceIdentityResolver;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.ports.SaManager;
import com.cydavik.cc.bl.net.server.monitor.sync.ApplianceSynchronizer;
import com.cydavik.cc.bl.net.server.udp.CCUDPServer;
import com.cydavik.cc.bl.objects.dto.security.AccessControlList;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;
import com.cydavik.cc.bl.snmp.builder.CCSNMPAgentVersionSetter;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.RC4;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Extends the generic UDP server by overriding its processPacket hook, and serves as the
 * MonitorContext placed into each EventData so handlers can call back for sending events,
 * scheduling synchronization and the start/end processing hooks.
 */
public class CCMonitorServer extends CCUDPServer implements MonitorContext
{
    
    /**
     * MessageFormat template: {0} is the first serial to resend and {1} the count, e.g. start 11,
     * count 4 gives <CSC_GetEvents Start="11" Count="4"/> followed by its trailing space, which is
     * part of the message and of its length.
     */
    protected static final String CSC_EVENTS_REQUEST = "<CSC_GetEvents Start=\"{0}\" Count=\"{1}\"/> ";
    /**
     * Timeout in milliseconds (20000) applied to the one-shot socket used to send a resend
     * request.
     */
    private static final int CSC_EVENT_REQUEST_SOCKET_TIMEOUT = 20*1000; // 20 sec.
    /**
     * The 4-byte length prefix plus the terminating zero byte, so the prefix equals the whole
     * buffer size: a 38-character message gives a prefix of 43 and a 43-byte buffer.
     */
    private static final int INT_LENGTH_ADD_BYTES = 5;
    private static final int DEFAULT_APPLIANCES_PORT = 5000;     // used if appliance object can't be retrieved or if port can't be retrieved from appliance object

    private final LogUtil log = MonitorLog.getInstance (CCMonitorServer.class);
    private AuditTrailLogger auditTrailLogger = LoggerFactory.getAuditTrailLogger();
    private ErrorLogger errorLogger = LoggerFactory.getErrorLogger();

    /**
     * Ports from the last start call, kept so restart can reuse them; null until start has run.
     */
    private int [] ports;
    private ApplianceEventProcessingThread processingThread;
    private ApplianceEventPacketTracer packetTracer;
    private ApplianceEventHandlerFactory eventHandlerFactory;

    
    /**
     * Single synchronizer shared by the handler factory, the RDM monitor, broken-packet recovery
     * and the public scheduling methods, so every scheduled sync goes through one queue.
     */
    private ApplianceSynchronizer syncher;
    
    private RDMAppliancesMonitor rdmAppliancesMonitor;
    private SaManager statusAndAvailabilityManager;


    /**
     * Creates the components start and processPacket depend on; must be called once before start,
     * or those fields are still null.
     */
    public void init ()
    {
    	// initialize the HeartbeatDefaults from property file
    	// before creating the SaManager
    	try {
    		// The defaults must be loaded before the SaManager below is built; a load failure is
    		// only logged and construction continues.
    		HeartbeatDefaults.load();
    	} catch (ConfigManagerException ex) {
    		log.warn(ex);
    	}
    	
        syncher = new ApplianceSynchronizer();

        packetTracer = new ApplianceEventPacketTracer();
        eventHandlerFactory = new ApplianceEventHandlerFactory (packetTracer, syncher);
        processingThread = new ApplianceEventProcessingThread (packetTracer);

        rdmAppliancesMonitor = new RDMAppliancesMonitor(syncher);
        
        statusAndAvailabilityManager = new SaManager();
    }
    
    /**
     * Reuses the ports saved by the previous start; calling it before any start passes null ports
     * to start.
     */
    public void restart ()
    {
        this.start (ports);
    }
    
    public void start (int [] ports)
    {
        // The base UDP server is started before the cluster-lock check, so a locked state only
        // skips the monitoring work further down.
        super.start (ports);
        
        // Both pending-state checks run on every start, including when the lock below makes start
        // return early.
        this.checkPendingUpgrade();
        this.checkPendingMaintenanceMode();

        this.ports = ports;

        // check whether we are operating in BACKUP mode
        // if in backup mode, do not start the Monitoring Server
        ClusterState clState = BeanHelper.getClusterState();
        // A locked cluster state returns here, skipping component startup, IP reconciliation,
        // appliance scheduling and the SNMP push; a null state is treated as unlocked.
        if (clState != null && clState.isLock())
        {
            if (log.isEnabledFor(Level.INFO))
                log.info(MonitorLog.MSG_MONITOR_NOT_STARTED_BACKUP_MODE);
            return;
        }
        
        statusAndAvailabilityManager.start();

        processingThread.start();
        
        // A failing RDM monitor is only logged, so the remaining startup still runs.
        try {
            rdmAppliancesMonitor.init();
            rdmAppliancesMonitor.start();
        } catch (Exception e) {
            log.warn(e);
        }
        
        ConfigManager configManager = BeanHelper.getConfigManager();
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        try
        {
        	
            String ccIpAddress;
            try {
                // TODO: get IP address properly
                ccIpAddress = InetAddress.getLocalHost().getHostAddress();
            } catch(UnknownHostException ex) {
                ccIpAddress = null;
            }

            // The stored CC address is compared, trimmed and case-insensitively, with the local
            // host address; an absent stored value skips the comparison and nothing is written.
            String savedCcIpAddress = configManager.getProperty ("CC_IP_ADDRESS");
            
            Collection<AppliancePK> appliances = applianceManager.findAllAppliancePK();
            Exception exGlob = null;
            if (savedCcIpAddress != null && ! savedCcIpAddress.trim().equalsIgnoreCase (ccIpAddress))
            {
                // CC's address was changed
                // need to send 'Start Management' to all appliances
                for (Iterator it = appliances.iterator(); it.hasNext(); )
                {
                    AppliancePK appliance = (AppliancePK) it.next();
                    
                    try {
                        applianceManager.updateApplianceProperty(appliance, "shouldSendStartManagement", Boolean.TRUE);
                    } catch (Exception ex) {
                        log.warn(ex);
                        // Remembers the last failure; any failure leaves the stored IP unchanged,
                        // so the next start sees the mismatch again and retries all appliances.
                        exGlob = ex;
                    }
                }
                
                if (exGlob == null) {
                    // all shouldSendStartManagement were set successfully
                    // now save new IP in config manager
                    configManager.setProperty ("CC_IP_ADDRESS", ccIpAddress);
                }
            }

            // new Boolean(String) yields true only for "true" in any case, so a missing property
            // reads as false; the flag is only cleared here.
            Boolean isCcMigrated = new Boolean(configManager.getProperty ("FIRST_START_AFTER_MIGRATION"));
            if (isCcMigrated == true){
                configManager.setProperty ("FIRST_START_AFTER_MIGRATION", Boolean.FALSE.toString());
            }
            
            // perform actual synchronization with appliances
            this.scheduleNonBlockingSynchronization (appliances, applianceManager);
            
            try {
                String strFirstStartAfterRestore = configManager.getProperty("FIRST_START_AFTER_RESTORE");
                // The flag counts only when it starts with "true" and also contains "data", e.g.
                // "true-data"; a plain "true" does not trigger the restore steps.
                final boolean isFirstStartAfterRestore = strFirstStartAfterRestore != null 
                	&& strFirstStartAfterRestore.startsWith("true") 
                	&& strFirstStartAfterRestore.contains("data");
                if (isFirstStartAfterRestore) {
                	applyIpAcl();
                	updateCustomMessagesFromDbToFiles();
                    // Both steps catch their own errors, so the flag is cleared even when the ACL
                    // or message update failed.
                    configManager.setProperty("FIRST_START_AFTER_RESTORE", Boolean.FALSE.toString());
                }
            } catch (Throwable e) {
                log.warn(e);
            }
        }
        catch (Exception ex)
        {
            log.warn(ex);
        }
        
        // update SNMP agent version, build the cluster mode message and push the SNMP trap configuration
        try {
            String ccVersion = configManager.getProperty("CC_VERSION");

            // The same agent version configuration is written to the live file and to a backup
            // copy at fixed paths.
            File destFile = new File( "/sg/config/ccsnmpConfig.xml" );
            File backupFile = new File( "/sg/config/ccsnmpConfig.bak" );
            
            CCSNMPAgentVersionSetter versionHandler = new CCSNMPAgentVersionSetter(ccVersion);
            versionHandler.saveConfiguration(destFile);
            versionHandler.saveConfiguration(backupFile);
            
            // Create Message
            CCTextMessage msg = new CCTextMessage();
            
            // MODE
            String mode = BeanHelper.getClusterState().getMode();
            PSClusterEventMsg clusterEventMessage = buildClusterMessage(mode);
            
            // Fill Message
            msg.setCorrelationID ("PSClusterEventMsg");
            msg.setText (clusterEventMessage.getMessage());
            msg.setDeliveryMode(2); // persistent delivery
            msg.setTopic("SystemTopic");
            
            SNMPTrapConfiguration trapsConfig = configManager.getSNMPConfig();     
            Collection hosts = configManager.getSNMPDestinationHosts();
            Collection traps = configManager.getSNMPTraps();
            CCSNMPDelegator delegator = new CCSNMPDelegator();
            // The trap settings, destination hosts and trap list are serialized to one XML string,
            // which the config manager then distributes.
            String xml = delegator.persistTrapsConfiguration(trapsConfig, hosts, traps);
            
            // send the config string
            configManager.sendSNMPNotificationUpdate (xml);
            
        }
        catch (Exception ex)
        {
            log.warn(ex);
        }
    }
    
    /*
     *  This method used to get the StatusAndAvailabilityManager instance.
     */
    public SaManager getStatusAndAvailabilityManager(){
    	return statusAndAvailabilityManager;
    }

    /**
     * Applies the stored access control list through the normal command path, using a new session
     * that carries system request and security contexts for the super user. If the super user name
     * cannot be read, the security context is built with a null name, and every failure is logged
     * without being rethrown.
     */
    private void applyIpAcl() {
        try {
            AASManager aasManager = BeanHelper.getAASManager();
            AccessControlList acl = aasManager.getAccessControlList();

            CommandProcessor commandProcessor =  BeanHelper.getCommandProcessor();
            SessionManager sessionManager = BeanHelper.getSessionManager();
            CCSessionID sessionId = sessionManager.createSession();
            String superName = null;
            try {
            	superName = BeanHelper.getUserManager().getSuperUserName();
            } catch(Exception e) {
            	log.warn(e);
            }
            CCRequestContext requestContext = new SystemCCRequestContext();
            CCSecurityContext securityContext = new SystemCCSecurityContext (superName);

            // The contexts must be bound to the session before execute, because the command
            // processor receives only the session id.
            sessionManager.assosiateRequestContext (sessionId, requestContext);
            sessionManager.assosiateSecurityContext (sessionId, securityContext);

            commandProcessor.execute(sessionId, new UpdateAccessControlListCommand(acl, true, true));
            
        } catch (Throwable t) {
        	t.printStackTrace();
            // in case if we cannot apply IP ACLs for some reason, just
            // log the error, but go on without throwing an exception.
            log.error(t);
        }
    }

    /**
     * Copies custom messages from the database into their files after a data restore; any error is
     * logged and swallowed.
     */
    private void updateCustomMessagesFromDbToFiles() {
        try {
            CustomMessagesManager mgr = BeanHelper.getCustomMessagesManager();
            mgr.updateFromDbToFiles();
        } catch (Throwable e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(e);
            }
        }
    }

    /**
     * Schedules every appliance, except those whose management is stopped, for immediate work:
     * start management when its flag is set, otherwise a synchronization that is skipped if
     * another sync is already pending.
     */
    private void scheduleNonBlockingSynchronization(Collection appliances, ApplianceManager applianceManager) throws ApplianceManagerException {
        for(Iterator it = appliances.iterator(); it.hasNext(); )
        {
            AppliancePK appliancePk = (AppliancePK) it.next();
            Appliance appliance = applianceManager.getAppliance(null, appliancePk);
            
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) 
            {
                continue;
            }
            
            if (Boolean.TRUE.equals(appliance.getShouldSendStartManagement())) 
            {
                syncher.addApplianceForStartManagement(appliancePk, System.currentTimeMillis());
            }
            else 
            {
                syncher.addApplianceForSynchronizing (appliancePk, System.currentTimeMillis(), true);
            }
        }
    }

	/**
	 * Builds the SNMP cluster notification for the given mode from the local host address and the
	 * configured remote cluster IP. Each lookup that fails leaves its value null. Standalone and
	 * primary modes send only the local address; unknown or unrecognized modes yield null.
	 */
	private PSClusterEventMsg buildClusterMessage(String mode)  {
		String localIp = null;
		String clusterIp = null;
		PSClusterEventMsg clusterEventMessage = null;

		try
		{
		    localIp = InetAddress.getLocalHost().getHostAddress();            		    
		} catch(UnknownHostException ex)
		{
		    localIp = null;
		}
		
		
		try
		{
			clusterIp  = BeanHelper.getConfigManager().getProperty ("cluster.remote.public.ip");
		} catch (Exception ex)
		{
			clusterIp = null;
		}

		
		// ----------------------

		if ("CLUSTER_MODE_STANDALONE".equals(mode)){
        	clusterEventMessage = new PSClusterEventMsg(this.getClass().getName(),  "notifySNMPAgent", mode, localIp, null);
        	
		}
		
		// ----------------------
		
		if ("CLUSTER_MODE_PRIMARY".equals(mode)){
			clusterEventMessage = new PSClusterEventMsg(this.getClass().getName(),  "notifySNMPAgent", mode, localIp, null);
        }
		
		//----------------------
		
		if ("CLUSTER_MODE_BACKUP".equals(mode))
		{
		    clusterEventMessage = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", mode, clusterIp, localIp);
		    
		}
		//----------------------		
		
		if ("CLUSTER_MODE_BACKUP".equals(mode)){
			clusterEventMessage = new PSClusterEventMsg(this.getClass().getName(),  "notifySNMPAgent", mode, null, localIp);
        }
		//----------------------
		
		
		if ("CLUSTER_MODE_UNKNOWN".equals(mode)){
			clusterEventMessage = null;
        }
		
		return(clusterEventMessage);
	}
	
	// If an upgrade was pending, check whether the CC version changed since previous restart
	// and send Upgrade Result True/False Event 
	// Update the previous CC_VERSION value in the file to current CC_VERSION 
	private synchronized void checkPendingUpgrade ()
	{
		// Component type tag placed in the upgrade result event.
		String compType = "RFP";
		String upgradeStarted = "";
		try
		{
			String currVersion = null;
			String prevVersion = null;
			
			ConfigManager cfm = BeanHelper.getConfigManager();
			ClusterConfiguration clControl = BeanHelper.getClusterConfiguration();
			
			upgradeStarted = cfm.getProperty("UPGRADE_STARTED");
			if(!"true".equalsIgnoreCase(upgradeStarted)){		
				return;
			}
			
			try
			{
				log.debug (MonitorLog.MSG_SEND_UPGRADE_RESULT_EVENT); // Send Event

				currVersion = cfm.getProperty("CC_VERSION");
				prevVersion = cfm.getProperty("CC_VERSION_PREVIOUS");
				
		        String superUserName = BeanHelper.getUserManager().getSuperUserName();   
		        // A changed version means the upgrade took effect: e.g. previous 5.1 and current
		        // 5.2 reports success and stores 5.2 as the new previous version; equal versions
		        // report failure against UPGRADE_VERSION, or "N/A" if that cannot be read.
		        if(!currVersion.equals(prevVersion)){
					// A NeighborhoodException here skips the property update and the success
					// event, but the finally block still clears the started flag.
					clControl.setCurrentNeighborVersion(currVersion);
					
					cfm.setProperty("CC_VERSION_PREVIOUS", currVersion);
					auditTrailLogger.info(MessageCode.UPGRADE_CC_FINISHED_SUCCESS, new Object[]{prevVersion, currVersion});
					sendEvent(new CCImageUpgradeResultsEvent(compType, currVersion, true, superUserName));
		        } else {
		            String targetVersion = null;
		            try {
		            	targetVersion = cfm.getProperty("UPGRADE_VERSION");
		            } catch (ConfigManagerException e) {
		            	targetVersion = "N/A";
		            }
		            if (auditTrailLogger.isEnabledFor(Level.INFO)) {
		            	auditTrailLogger.info(MessageCode.UPGRADE_CC_FINISHED_FAILURE, new Object[]{currVersion, targetVersion});
		            }
		            if (log.isEnabledFor(Level.WARN)) {
		            	log.warn(MonitorLog.ERR_FAILED_UPDATE_VERSION, new Object[]{prevVersion, currVersion});
		            }
		            errorLogger.warn(MessageCode.UPGRADE_CC_FINISHED_FAILURE, null, new Object[]{prevVersion, currVersion});
				    sendEvent(new CCImageUpgradeResultsEvent(compType, currVersion, false, superUserName));
		        }				
			}
			finally
			{
				// Cleared in finally so that a failure while reporting does not make the next
				// start report the same upgrade again.
				cfm.setProperty("UPGRADE_STARTED", "false");
			}
		} catch(ConfigManagerException ex)
		{
			log.warn(ex);
		} catch(UserManagerException ex)
		{
			log.warn(ex);
		} catch(NeighborhoodException ex)
		{
			log.warn(ex);
		}		
	}
	
	/**
	 * Turns a pending maintenance mode back to normal with a zero maintenance time at startup; any
	 * other mode value is left unchanged.
	 */
	private synchronized void checkPendingMaintenanceMode () {
	    try {
	    	ConfigManager cfgMgr = BeanHelper.getConfigManager();
	    	String curMode = cfgMgr.getProperty("system.mode");
	    	if ("pending_maintenance".equals(curMode)) {
	    		cfgMgr.setProperty("system.mode", "normal");
	    		cfgMgr.setProperty("system.maintenance_mode.time", "0");
	    	}
	    } catch (ConfigManagerException e) {
            log.warn(e);
	    }
	}
    
    /**
     * Stops the base UDP server first so no new packets arrive, then the monitor, the processing
     * thread and the SaManager, and closes the JMS connection last.
     */
    public void stop ()
    {
        super.stop();

        this.rdmAppliancesMonitor.stop();

        this.processingThread.stopThread();
        this.statusAndAvailabilityManager.stop();
        
        MonitoringEventsDispatcher.getInstance().closeJMS();
    }

    /**
     * Synchronized, so events from this server and its handlers reach the event processor one at a
     * time; processing errors are logged, not thrown.
     */
    public synchronized void sendEvent (CCEvent event)
    {
        try
        {
            BeanHelper.getEventProcessor().processEvent(event);
        }
        catch (Exception e)
        {
            log.warn(e);
        }
    }
    
    /**
     * Handles one datagram: decode, identify the appliance, update availability, then queue the
     * handler. An IOException while decoding is treated as a broken packet, and any other
     * exception is only logged.
     */
    protected void processPacket (DatagramSocket socket, DatagramPacket packet)
    {
        try
        {
            // extract packet data
            ApplianceUDPPacket applUDPPacket = ApplianceUDPPacket.fromDatagramPacket(packet, getEventEncryptionRC4Key());

            // A null result means the packet yielded no event; it is dropped without logging.
            if (applUDPPacket == null) {
                return;
            }
            
            String eventMessage = applUDPPacket.getMessage();
            
            log.debug (MonitorLog.MSG_PACKET_RECEIVED, new Object [] {eventMessage, packet.getAddress().getHostAddress()});

            AppliancePK appliancePK = ApplianceIdentityResolver.getInstance().getAppliancePKByUDPPacket(applUDPPacket);
            // Packets from unknown appliances are dropped, except those from the loopback address,
            // which continue with a null appliance key.
            if (appliancePK == null &&
                    (! "localhost".equals(packet.getAddress().getHostAddress())) &&
                    (! "127.0.0.1".equals(packet.getAddress().getHostAddress()))) {
                log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, new Object[] {packet.getAddress().getHostAddress()});
                return;
            }
            
            final EventData eventData = new EventData(appliancePK, applUDPPacket.getResponse(), packet, System.currentTimeMillis(), this);

            ApplianceEventHandler handler = eventHandlerFactory.getEventHandler(eventData);
            // Availability is refreshed when no handler exists for the event, or when the handler
            // asks for notification.
            if (handler == null || handler.shouldNotify()) {
                this.rdmAppliancesMonitor.applianceAvailable(appliancePK, eventData.getTimestamp());
            }
            if (handler == null) {
                return;
            }
            
            try {
                this.processingThread.addHandler(handler);
            } 
            catch (UDPPacketMismatchException ex) 
            {
                // A serial gap asks the appliance to resend what is missing: stored 10 and latest
                // 14 requests start 11 with count 4, i.e. serials 11 through 14.
                int storedSerial = ex.getStoredSerial();
                this.sendCSCEventsRequest(packet.getAddress(), this.getAppliancePort(appliancePK), storedSerial + 1, ex.getLatestSerial() - storedSerial);
            }
        }
        catch (IOException e)
        {
            log.warn(e);
            this.brokenPacketReceived(packet);
        }
        catch (Exception e)
        {
            log.error(e);
        }
    }
    
    /**
     * Recovers from an unreadable packet by finding the appliance by sender address, then
     * scheduling a full synchronization 10 seconds later and resetting its stored serial in the
     * tracer. Unknown senders are only logged.
     */
    private void brokenPacketReceived(DatagramPacket packet)
    {
        InetAddress address = packet.getAddress();
        log.debug("Broken RDM event received from appliance with address " + address.getHostAddress());
        AppliancePK applianceId;
        try {
            applianceId = ApplianceIdentityResolver.getInstance().getByInetAddress(address);
        } catch (ApplianceManagerException e) {
            applianceId = null;
        }
        if (applianceId == null) {
            log.debug("Cannot find PK for appliance with address " + address.getHostAddress());
            return;
        }
        
        // we may have a broken packet, or we may have wrong sequence number in
        // events, so schedule a synchronization and reset the stored
        // sequence number of the appliance
        syncher.addApplianceForSynchronizing(applianceId, System.currentTimeMillis() + 10*1000, true);
        packetTracer.resetSerial(applianceId);
    }
    
    private int getDefaultAppliancesPort(AppliancePK applianceId) {
        return DEFAULT_APPLIANCES_PORT;
    }
    
    /**
     * Resolves the UDP port to send requests to, falling back to the default port when the
     * appliance cannot be loaded, is not NetworkManageable, or has no port or port 0.
     */
    private int getAppliancePort(final AppliancePK applianceId) {
        Appliance appliance;
        try {
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            appliance = applianceManager.getAppliance(null, applianceId);
        }
        catch (Exception e) 
        {
            log.warn(e);
            return this.getDefaultAppliancesPort(applianceId);
        }
        if (appliance == null || !(appliance instanceof NetworkManageable)) 
        {
            return this.getDefaultAppliancesPort(applianceId);
        }
        Integer port = ((NetworkManageable)appliance).getUdpPortNumber();
        if (port == null || port == 0) 
        {
            return this.getDefaultAppliancesPort(applianceId);            
        }
        
        return port;
    }
    
    /**
     * Wraps this server in its export object; a new wrapper is created on each call.
     */
    public CCServerExportObject getServerExportObject()
    {
        return new CCMonitorExportObject (this);
    }
    
    /**
     * The same key decodes incoming event packets and encrypts outgoing resend requests, so both
     * sides must use matching keys.
     */
    public String getEventEncryptionRC4Key ()
    {
        return "EVENT_ENC";
    }
	/**
	 * Sends one resend request without waiting for a reply: a 4-byte length, the message bytes and
	 * a zero terminator, all RC4-encrypted together. It returns without sending when the address
	 * is null or the port is not positive.
	 */
	protected void sendCSCEventsRequest (InetAddress address, int port, long start, int count)
	{
		if (log.isEnabledFor(Level.DEBUG))
			log.debug(MonitorLog.MSG_SEND_CSC_EVENT_REQUEST, new Object [] {address.getHostAddress(), new Long(start), new Integer (count)});

		if (address == null || port <= 0 )
			return;
		
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// prepare the message
			String message = MessageFormat.format (CSC_EVENTS_REQUEST, new Object [] {String.valueOf(start), String.valueOf(count)});

			// write actual message length
			dos.writeInt (INT_LENGTH_ADD_BYTES + message.length());
			
			// write the message
			dos.writeBytes (message);
			
			// terminate the message by writing a byte equal to zero
			dos.writeByte (0);
			
			dos.flush();
			
			// get byte array to send
			byte [] element = bos.toByteArray();
			
			byte [] encBuffer = new byte [element.length];

			byte [] keyBytes = this.getEventEncryptionRC4Key().getBytes();
			RC4 rc4 = new RC4 (keyBytes, keyBytes.length);
			
			// The entire buffer, length prefix included, is encrypted into a same-sized array with
			// a fresh cipher keyed from the event key.
			rc4.rc4 (element, encBuffer, element.length);
			
			element = encBuffer;

			// send data
			DatagramSocket socket = new DatagramSocket();
			// Each request uses its own socket, which the finally block closes whether or not the
			// send succeeds.
			socket.setSoTimeout (CSC_EVENT_REQUEST_SOCKET_TIMEOUT);
			
			try
			{
				if (port > 0) 
				{
					socket.connect (address, port);
					
					DatagramPacket packet = new DatagramPacket(element, element.length, address, port);
					socket.send (packet);
					
					if (log.isEnabledFor(Level.DEBUG))
						log.debug(MonitorLog.MSG_SENT_UDP_PACKET, new Object [] {message, address.getHostAddress(), new Integer(port)});
				}
			}
			catch (Exception x) // -- log the failure, the socket is closed in finally
			{				
				log.warn (x);
			}
			finally
			{
				if (socket != null)
					socket.close();
			}
		}
		catch (Exception ex)
		{
			log.warn (ex);
		}
	}   
	
    /**
     * Returns true for every handler; no state is checked.
     */
    public boolean startEventProcessing(ApplianceEventHandler handler) 
    {
        return true;
    }

	 /**
	  * Logs each handler and its event serial at debug level once processing is done; it changes
	  * no state.
	  */
	 public void endEventProcessing(ApplianceEventHandler handler) {
	     String handlerName = handler.getClass().getName();
	     int ind = handlerName.lastIndexOf('.');
	     if (ind != -1 && ind != handlerName.length()) 
	         handlerName = handlerName.substring(ind + 1);
	     
	     if (log.isEnabledFor(Level.DEBUG))
	     {
	         log.debug (MonitorLog.MSG_EVENT_PROCESSED, new Object [] {handler, handler.getEventSerialNo()});
	     }
	 }
	 
	 /**
	  * Delegates to the shared synchronizer; when is an epoch time in milliseconds, as with the
	  * System.currentTimeMillis values used elsewhere in this class.
	  */
	 public void addApplianceForStartManagement(AppliancePK applianceId, long when) {
	     this.syncher.addApplianceForStartManagement(applianceId, when);
	 }
	 
	 /**
	  * Delegates to the shared synchronizer; skipIfOtherSyncPending is passed through unchanged.
	  */
	 public void scheduleSynchronizationForAppliance(AppliancePK appliancePk, long when, boolean skipIfOtherSyncPending) {
	     this.syncher.addApplianceForSynchronizing(appliancePk, when, skipIfOtherSyncPending);
	 }
}
