/*
 * Connects this appliance to CC-NOC servers and keeps a registry of third-party web-service
 * clients and their certificates. Adding a NOC takes two calls. startNOCConfiguration caches the
 * configuration, a pair of passcodes and an expiry task, all keyed by the NOC IP.
 * finishNOCConfiguration then takes them out, stores the NOC in the database, schedules its
 * heartbeat, daily and initial synchronization tasks, and raises events; cancel and expire clear
 * the same three caches. The scheduled commands call back into sendHeartbeat and
 * synchronizeTargetsWithNOC, which pull discovered devices from the NOC and turn each one into a
 * node with VNC, RDP or SSH interfaces. Singleton caches are shared between bean instances, and
 * the four SOAP stubs are re-pointed at the target NOC before every remote call.
 */
package com.cydavik.cc.bl.webservice.client.noc.manager;

import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.clustering.ClusterConfiguration;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.objects.impl.noc.NOCHeartbeatCommand;
import com.cydavik.cc.bl.command.objects.impl.noc.NOCSynchronizationCommand;
import com.cydavik.cc.bl.command.objects.impl.ws.ReplicateWSKeyStoresCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.CCSysEvent;
import com.cydavik.cc.bl.event.objects.noc.ExpiredNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.noc.FailedNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.noc.FinishNocConfigurationEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.noc.NOCAuthenticationObject;
import com.cydavik.cc.bl.objects.dto.noc.NOCConfigurationPasscodesObject;
import com.cydavik.cc.bl.objects.dto.noc.NOCDataForUpdate;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.noc.NOCConfiguration;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RDPInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.SSHInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VNCInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.ws.ThirdPartyWSClientConfiguration;
import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.bl.objects.persistable.ws.pk.WSClientCertificatePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.ssch.impl.ExpireNOCConfigurationTask;
import com.cydavik.cc.bl.ssch.impl.ExpireNOCConfigurationTaskData;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.KeyStoreUtil;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchange;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.DataExchangeException;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.GetManagedIPAddressesInRangeRequestParameterType;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.GetManagedIPAddressesInRangeResponseReturnElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.de_client.RegisterTargetIPAddressRangeForApplianceRequestParameterType;
import com.cydavik.cc.bl.webservice.client.clientbindings.hb_client.HeartBeatPortType;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnFailedException;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnRequestElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SignOnResponseElement;
import com.cydavik.cc.bl.webservice.client.clientbindings.sso_client.SingleSignOn_PortType;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYou;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouRequest;
import com.cydavik.cc.bl.webservice.client.clientbindings.way_client.WhoAreYouResponse;
import com.cydavik.cc.bl.webservice.client.noc.cache.DiscoveredEntitiesCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.DiscoveredTargetsCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCAuthenticationCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTemporaryCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCConfigurationTimeoutCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCHeartbeatCache;
import com.cydavik.cc.bl.webservice.client.noc.cache.NOCPasscodesTemporaryCache;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.EmptyServicesCollectionException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.InvalidIpAddressException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.InvalidLicenseKeyException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.NOCManagerException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.UnsupportedServicesException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.WSClientAlreadyExistsException;
import com.cydavik.cc.bl.webservice.client.noc.exceptions.WSClientNotFoundException;
import com.cydavik.cc.bl.webservice.client.noc.util.NOCLocalHostUtil;
import com.cydavik.cc.bl.webservice.client.noc.util.NOCPasscodeGenerator;
import com.cydavik.cc.bl.webservice.common.noc.AddressRange;
import com.cydavik.cc.bl.webservice.common.noc.ClusterType;
import com.cydavik.cc.bl.webservice.common.noc.Credentials;
import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest;
import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;
import com.cydavik.cc.bl.webservice.common.noc.Service;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.common.util.ClusterDataFactory;
import com.cydavik.cc.bl.webservice.common.util.ClusterDataFactoryException;
import com.cydavik.cc.bl.webservice.service.util.ApplicationNameConstants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.Time;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.rpc.Stub;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Session bean behind the NOCManager interface. Most transactional methods call
 * sessionCtx.setRollbackOnly before rethrowing, so a failure also rolls back database writes made
 * earlier in the same call.
 */
public class NOCManagerBean implements SessionBean, NOCManager {
	
	/**
	 * Configuration key for the URL prefix. Every service URL is built as this prefix, then the
	 * NOC IP, then one of the per-service suffixes below.
	 */
	private static final String URL_START = "URL_START";
	private static final String URL_END_NOC_DATA_EXCHANGE = "URL_END_NOC_DATA_EXCHANGE";
	private static final String URL_END_NOC_SINGLE_SIGN_ON = "URL_END_NOC_SINGLE_SIGN_ON";
	private static final String URL_END_NOC_HEART_BEAT = "URL_END_NOC_HEART_BEAT";
	private static final String URL_END_WHO_ARE_YOU = "URL_END_WHO_ARE_YOU";
	private static final String CLUSTER_NOT_CONFIGURED = "CLUSTER_NOT_CONFIGURED";
	
	/**
	 * Used when the noc.configuration.timeout property is missing or does not parse as an integer.
	 * The value is handed to ExpireNOCConfigurationTask, which defines its unit.
	 */
	private static final int DEFAULT_CONFIGURATION_TIMEOUT_PERIOD = 5;
	private static final String NOC_CONFIGURATION_TIMEOUT = "noc.configuration.timeout";
	
	/**
	 * Task-name prefixes. Each is joined to a NOC id with "_", so NOC 12 gets "NOCHeartbeat_12".
	 * deleteNOCConfiguration rebuilds the same names to remove the tasks, so a prefix must not
	 * change while tasks created under it still exist.
	 */
	private static final String NOC_HEARTBEAT = "NOCHeartbeat";	
	private static final String NOC_SYNCHRONIZATION = "NOCSynchronization";
	private static final String NOC_INITIAL_SYNCHRONIZATION = "NOCInitialSynchronization";	
	private static final String WS_KEYSTORE_REPLICATION = "WSKeystoreReplication";	
	
	/**
	 * Web service clients.
	 */
	private DataExchange dataExchangeClient;
	private SingleSignOn_PortType singleSignOnClient;
	private HeartBeatPortType heartbeatClient;
	private WhoAreYou wayClient;
	
	/**
	 * Cluster state object.
	 */
	private ClusterState clusterState;
	
	/**
	 * CC managers.
	 */
	private NodeManager nodeManager;
	private NodeSecurityManager nodeSecurityManager;
	
	/**
	 * Caches for storing NOC-related temporary objects.
	 */
	private NOCConfigurationTemporaryCache configurationCache;
	/**
	 * The passcode and timeout caches, like configurationCache, are keyed by NOC IP.
	 * startNOCConfiguration fills all three together, and finish, cancel and expire empty all
	 * three together.
	 */
	private NOCPasscodesTemporaryCache passcodesCache;	
	private NOCConfigurationTimeoutCache timeoutCache;
	/**
	 * Counts consecutive heartbeat failures per NOC primary key. sendHeartbeat reads the count and
	 * compares it with the configured maximum.
	 */
	private NOCHeartbeatCache heartbeatCache;
	/**
	 * Holds the credentials generated in signOnToNOC, filed under the caller's authorization name.
	 */
	private NOCAuthenticationCache authenticationCache;
	/**
	 * Used as in-progress sets of target IPs and entity IDs. Adding a key that is already present
	 * fails, which lets a second, parallel synchronization skip a device that is still being
	 * processed.
	 */
	private DiscoveredTargetsCache targetsCache;
	private DiscoveredEntitiesCache entitiesCache;
	
	/**
	 * Utility classes.
	 */
	private NOCPasscodeGenerator passcodesGenerator;
	
	/**
	 * CC-NOC web services' URLs.
	 */
	private String nocHeartBeatUrl;
	/**
	 * URL suffixes read from configuration. Each is appended after startUrl and the NOC IP.
	 */
	private String singleSignOnUrl;
	private String dataExchangeUrl;
	private String nocWhoAreYouUrl;
	/**
	 * Prefix placed before the NOC IP in every service URL.
	 */
	private String startUrl;
	
	/**
	 * Kept so failing methods can mark the container transaction for rollback.
	 */
	private SessionContext sessionCtx;
	protected Logger logger;
	protected AuditTrailLogger auditTrailLogger;
	protected ErrorLogger errorLogger;
	
	/**
	 * The container calls this before any business method. It looks up the four NOC service
	 * proxies, the node managers, the singleton caches and the URL pieces. Any lookup failure
	 * becomes an EJBException, so the bean is unusable if one dependency is missing.
	 */
	@Override
	public void setSessionContext(SessionContext sessionCtx) {
		this.sessionCtx = sessionCtx;

		// init logger
		logger = LoggerFactory.getLogger(NOCManagerBean.class);
		auditTrailLogger = LoggerFactory.getAuditTrailLogger();
		errorLogger = LoggerFactory.getErrorLogger();
		try {
			// init management managers
			this.dataExchangeClient = BeanHelper.getNOCDataExchangeServiceProxy();
			this.singleSignOnClient = BeanHelper.getNOCSingleSignOnServiceProxy();
			this.heartbeatClient = BeanHelper.getNOCHeartBeatServiceProxy();
			this.wayClient = BeanHelper.getNOCWhoAreYouServiceProxy();
			this.nodeManager = BeanHelper.getNodeManager();
			this.nodeSecurityManager = BeanHelper.getNodeSecurityManager();
			
			this.configurationCache = NOCConfigurationTemporaryCache.getInstance();
			this.passcodesCache = NOCPasscodesTemporaryCache.getInstance();
			this.timeoutCache = NOCConfigurationTimeoutCache.getInstance();
			this.heartbeatCache = NOCHeartbeatCache.getInstance();
			this.authenticationCache = NOCAuthenticationCache.getInstance();
			this.targetsCache = DiscoveredTargetsCache.getInstance();
			this.entitiesCache = DiscoveredEntitiesCache.getInstance();
			
			this.passcodesGenerator = NOCPasscodeGenerator.getInstance();			
			
			// CC-NOC WS URLs
			ConfigManager configManager = BeanHelper.getConfigManager();
			nocHeartBeatUrl = configManager.getProperty(URL_END_NOC_HEART_BEAT);			
			singleSignOnUrl = configManager.getProperty(URL_END_NOC_SINGLE_SIGN_ON);			
			dataExchangeUrl = configManager.getProperty(URL_END_NOC_DATA_EXCHANGE);	
			nocWhoAreYouUrl = configManager.getProperty(URL_END_WHO_ARE_YOU);
			// WhoAreYou is the only service with a built-in suffix. A missing or empty property
			// falls back to this port-and-path string, while the other suffixes are used exactly
			// as configured, including null.
			if (this.nocWhoAreYouUrl == null || this.nocWhoAreYouUrl.equals("")) {
				this.nocWhoAreYouUrl = ":9443/internalservices/WhoAreYou";
			}
			startUrl = configManager.getProperty(URL_START);			
		
		} catch (Exception e) {
			// Wraps checked and unchecked lookup failures alike, because setSessionContext cannot
			// declare NOCManagerException.
			throw new EJBException(e);
		}
	}
	
	public void ejbCreate() {
		
	}
	
	@Override
	public void ejbRemove() {
		
	}

	@Override
	public void ejbActivate() {
		
	}

	@Override
	public void ejbPassivate() {
		
	}
	
	/**
	 * First half of adding a NOC. It assigns an id, sets status 1, caches the configuration and
	 * fresh passcodes under the NOC IP, and schedules an expiry task. Nothing reaches the database
	 * here; the passcodes returned must be used before the timeout fires, or the cached entries
	 * are cleared through the expiry path.
	 */
	@Override
	public NOCConfigurationPasscodesObject startNOCConfiguration(NOCConfiguration configuration) throws NOCManagerException {
		try {
			Sequence seq = BeanHelper.getSequence();
			// generate ID for NOC configuration
			int nocID = seq.getNextSequenceNumber(DBUtil
					.getWSClientConfigurationTable());
			// The id comes from the WS-client configuration sequence, the same one addWSClient
			// uses. NOC configurations and third-party clients therefore draw ids from one series,
			// which matters because both are stored with that id as the clientID of a WS-client
			// configuration row.
			NOCConfigurationPK pk = new NOCConfigurationPK(new Integer(nocID));
			configuration.setPrimaryKey(pk);
			// set status for NOC configuration
			configuration.setStatus(new Short((short) 1));
			
			// add NOC configuration object to the cache
			configurationCache.addConfiguration(configuration);
			
			// create NOC and CC-GUI passcodes
			NOCConfigurationPasscodesObject passcodesObject = generatePasscodes();
			// Passcodes are filed under the NOC IP, so a second start for the same IP before
			// finish or cancel reaches the cache under the same key.
			passcodesCache.addPasscodes(configuration.getIpAddress(), passcodesObject);
			
			NOCConfigurationPK configurationPK = null;
			configurationPK = (NOCConfigurationPK) configuration.getPrimaryKey();
			// The expiry task carries the IP and the new id. When it runs, it can find the cached
			// entries by IP.
			ExpireNOCConfigurationTaskData taskData = new ExpireNOCConfigurationTaskData(configuration.getIpAddress(),
	        		 																	 configurationPK.getId());
			
			// get configuration timeout period and timeout task
			int timeoutPeriod = DEFAULT_CONFIGURATION_TIMEOUT_PERIOD;
			try {
				// A parse failure or a missing property leaves timeoutPeriod at the default 5. The
				// failure is logged as an error, but configuration continues.
				timeoutPeriod = Integer.parseInt((BeanHelper.getConfigManager()).getProperty(NOC_CONFIGURATION_TIMEOUT));
			} catch (Exception ignored) {
				// use default timeout value
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NO_TIMEOUT", 
									new Object[] { new Integer(timeoutPeriod).toString() }), ignored);
				}
			}			
			// The task goes into timeoutCache as well as the scheduler. finish and cancel can then
			// fetch it by IP and set its canceled flag, so it will not expire a configuration that
			// has already been handled.
			ExpireNOCConfigurationTask timeoutTask = new ExpireNOCConfigurationTask(taskData, timeoutPeriod);
			timeoutCache.addTimeoutTask(configuration.getIpAddress(), timeoutTask);
			// add timeout task to simple scheduler
			BeanHelper.getSimpleSchedulerManager().addTask(timeoutTask);
			
			// The caller receives both passcodes: the one meant for this appliance's GUI and the
			// one meant for the NOC side.
			return passcodesObject;
		} catch (IllegalStateException ise) {
			// IllegalStateException is wrapped without the start-failure message, so callers see
			// its own message instead.
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(ise);
		} catch (Exception e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_START_OF_NOC_CONFIG_FAILURE"), e);
		}		
	}
	
	/**
	 * Inserts the NOC configuration into DB under a newly generated ID.
	 */
	public void insertNOCConfiguration(NOCConfiguration configuration) throws NOCManagerException {
		// Stores a NOC configuration directly under a new id from the shared WS-client sequence.
		// Unlike the start/finish pair, it uses no cache, schedules no heartbeat or
		// synchronization task and raises no event.
		Sequence seq = BeanHelper.getSequence();
		// generate ID for NOC configuration
		int nocID = seq.getNextSequenceNumber(DBUtil
				.getWSClientConfigurationTable());
		NOCConfigurationPK pk = new NOCConfigurationPK(new Integer(nocID));
		configuration.setPrimaryKey(pk);
		
		// insert NOC configuration into DB
		insertNOCConfigurationIntoDB(configuration);
	}
	
	/**
	 * Second half of adding a NOC, keyed by the IP used in startNOCConfiguration. In order, it
	 * fetches the NOC serial number and version, removes the cached data and cancels the expiry,
	 * stores the NOC with status 4, schedules an initial synchronization, schedules the heartbeat
	 * and daily tasks, replicates keystores, then raises the finished event. Any exception runs
	 * expireNOCConfiguration with "NOC_FAIL", which clears the caches and raises the failed event
	 * before the EJBException is thrown.
	 */
	@Override
	public void finishNOCConfiguration(String nocIP) throws NOCManagerException {
		try {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: start finishing configuration for CC-NOC with IP " + nocIP);
			}
			
			// These stay null if WhoAreYou fails, and the null values are stored on the
			// configuration as they are.
			String clientSerialNumber = null;
			String clientVersion = null;

			/**
			 * Step 1 : call WhoAreYou service to obtain NOC's serial number.
			 */
			String wayServiceURL = startUrl + nocIP + this.nocWhoAreYouUrl;
			// wayClient is a shared stub, so its endpoint must be reset to this NOC before the
			// call. Otherwise the request goes to whichever NOC the stub was last pointed at.
			configureClientURL((Stub) wayClient, wayServiceURL);

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step1 : call WhoAreYou service to obtain NOC's serial number ");
			}

			// A failed WhoAreYou call is only logged. Configuration continues without serial
			// number and version.
			try {
				WhoAreYouRequest request = new WhoAreYouRequest();
				WhoAreYouResponse response = wayClient.whoAreYou(request);
				clientSerialNumber = response.getResponseObject().getSerialNumber();
				clientVersion = response.getResponseObject().getVersion();
			} catch (Exception ignored) {
				if (logger.isEnabledFor(Level.ERROR)) {
					logger.error("There are problems calling WhoAreYou service on CC-NOC with IP " + nocIP, ignored);
				}
			}

			/**
			 * Step 2 : remove NOC data from cache.
			 */
			NOCConfiguration configuration = configurationCache.removeConfiguration(nocIP, "finish");
			// A null result means no start is pending for this IP, for example because it expired
			// or was cancelled. The exception reaches the IllegalArgumentException handler below.
			if (configuration == null) {
				throw new IllegalArgumentException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_STARTED") );
			}
			configuration.setSerialNumber(clientSerialNumber);
			configuration.setNocVersion(clientVersion);			
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step2 : remove NOC data from cache ");
			}
			
			// remove CC-NOC passcodes
			passcodesCache.removePasscodes(nocIP);			
			
			// get timeout task and cancel it, indicating that configuration process takes place
			ExpireNOCConfigurationTask timeoutTask = timeoutCache.removeTimeoutTask(nocIP);
			timeoutTask.setCanceled(true);
			
			// switch status of NOC configuration
			configuration.setStatus(new Short((short) 4));			
			
			// Status 4 is set before the insert so the stored row carries it.
			// synchronizeTargetsWithNOC(pk) only synchronizes a NOC whose stored status is 4, and
			// sendHeartbeat writes 4 when a NOC comes back.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step3 : insert NOC data into DB ");
			}			
			
			// insert configuration into database
			insertNOCConfigurationIntoDB(configuration);
			
			// The initial synchronization is scheduled to run about three seconds later, not run
			// inline. A scheduling failure is only logged and does not abort the finish.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step4 : start initial targets synchronization with CC-NOC ");
			}
			
			// synchronize targets from NOC
			synchronizeTargetsUponConfiguration(configuration);
			
			// Both tasks are created with forUpdate false, so a failure to create either, or to
			// find the super-user name, aborts the finish and triggers the failure path.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step5 : start initialization of Heartbeat and Synchronization tasks ");
			}			
			
			// configure Heartbeat task
			configureHeartbeatTask(configuration, false);
			
			// configure Synchronization task
			configureSynchronizeTargetsTask(configuration, false);
			
			// Keystore replication runs only on a cluster primary that has a backup, and its
			// errors are logged, not thrown.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step6 : replicate WS key stores to backup ");
			}			
			
			// replicate ws keystores to the backup
			replicateWsKeyStoresToClusterBackup((NOCConfigurationPK)configuration.getPrimaryKey());
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: Step7 : send event for CC-NOC configuration end to CCSGApplet ");
			}			
			
			// send event for NOC configuration finish
			sendNOCConfigurationFinishedEvent(nocIP);
			// The audit entry is written only after every earlier step has succeeded.
			auditTrailLogger.info(MessageCode.CCNOC_ADDED, new Object[] {configuration.getName(), nocIP});
			
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug("NOCManagerBean :: finishNOCConfiguration :: configuration for CC-NOC with IP " + nocIP + " finished successfully ");
			}
			
		} catch (IllegalArgumentException iea) {
			// Each failure path clears the pending state for this IP and raises the failed event,
			// since "NOC_FAIL" is not "NOC_EXPIRE".
			expireNOCConfiguration(nocIP, "NOC_FAIL");
			throw new EJBException(iea);
		} catch (IllegalStateException ise) {
			expireNOCConfiguration(nocIP, "NOC_FAIL");
			throw new EJBException(CommandCenterCoreMessages.getString( 
					"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_WRONG_STATE_OF_NOC_CONFIG"), ise);
		} catch (Exception e) {
			expireNOCConfiguration(nocIP, "NOC_FAIL");
			throw new EJBException(CommandCenterCoreMessages.getString( 
					"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_CANNOT_FINISH"), e);
		}
	}
	
	/**
	 * Clears the pending start for this IP without raising any event. Each remove tolerates an IP
	 * that has nothing cached, and the null check covers a missing timeout task.
	 */
	@Override
	public void cancelNOCConfiguration(String nocIP) {
		// remove NOC data from the cache
		configurationCache.removeConfiguration(nocIP, "cancel");		
		
		// remove CC-NOC passcodes
		passcodesCache.removePasscodes(nocIP);			
		
		// get timeout task and cancel it, indicating that configuration process has been canceled
		ExpireNOCConfigurationTask timeoutTask = timeoutCache.removeTimeoutTask(nocIP);
		// A null task means there was nothing to cancel, for example when the configuration had
		// already expired.
		if (timeoutTask != null){
			timeoutTask.setCanceled(true);
		}
	}
	
	/**
	 * Clears the pending start the same way as cancelNOCConfiguration, then raises an event. Only
	 * the exact string "NOC_EXPIRE" produces the expired event; every other reason, including
	 * "NOC_FAIL" from finishNOCConfiguration, produces the failed event.
	 */
	@Override
	public void expireNOCConfiguration(String nocIP, String reason) throws NOCManagerException {
		// remove NOC data from the cache
		configurationCache.removeConfiguration(nocIP, "expire");		
		
		// remove CC-NOC passcodes
		passcodesCache.removePasscodes(nocIP);			
		
		// get timeout task and cancel it, indicating that configuration process has been canceled
		ExpireNOCConfigurationTask timeoutTask = timeoutCache.removeTimeoutTask(nocIP);
		if (timeoutTask != null){
			timeoutTask.setCanceled(true);
		}
		
		// This call throws NullPointerException if reason is null.
		if (reason.equals("NOC_EXPIRE")) {
			// send event notifying that configuration has been expired
			sendNOCConfigurationExpiredEvent(nocIP);			
		} else {
			// send event notifying that configuration has failed
			sendNOCConfigurationFailedEvent(nocIP);						
		}
	}	

	/**
	 * Applies an edit to a stored NOC. The database is written if any of the three update flags is
	 * set. Only the synchronization or heartbeat trigger whose flag is set is rescheduled, using
	 * the forUpdate path that updates an existing task of the same name. The audit entry is
	 * written even when no flag is set.
	 */
	@Override
	public void updateNOCConfiguration(NOCConfiguration configuration, 
									   NOCDataForUpdate dataForUpdate)
	throws NOCManagerException{
		try {
			// update database
			if (dataForUpdate.getHearrtbeatPropertiesForUpdate() ||
				dataForUpdate.getMainPropertiesForUpdate() ||
				dataForUpdate.getSynchPropertiesForUpdate()) {
				updateNOCConfigurationIntoDB(configuration);				
			}
			
			if (dataForUpdate.getSynchPropertiesForUpdate()) {
				// update Synchronization task
				configureSynchronizeTargetsTask(configuration, true);
			}
			
			if (dataForUpdate.getHearrtbeatPropertiesForUpdate()) {
				// update Heartbeat task
				configureHeartbeatTask(configuration, true);
			}
			
			// save the NOC configuration change to the audit logs
			auditTrailLogger.info(MessageCode.CCNOC_MODIFIED, new Object[] {configuration.getName(), configuration.getIpAddress()});
			
		} catch (Exception e) {
			// Every failure, including one from task rescheduling, marks the transaction for
			// rollback, so the database update above does not persist either.
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_UPDATED"), 
					e);			
		}		
	}	

	/**
	 * Removes a NOC everywhere. It deletes the database row and keystore entries, clears its
	 * heartbeat failure count, deletes all three scheduled tasks by name, and replicates keystores
	 * so a backup loses the deleted NOC's entries too. sendHeartbeat also calls this when the NOC
	 * row is already gone, which is why the lookup below may fail without stopping the delete.
	 */
	@Override
	public void deleteNOCConfiguration(NOCConfigurationPK pk) throws NOCManagerException {
		try {
			NOCConfiguration configuration = null;
			// The configuration is fetched first only for the audit message. If it cannot be read,
			// the delete still goes ahead and the audit entry is skipped.
			try {
				configuration = getNOCConfiguration(pk);
			} catch (NOCManagerException ignored) {}
			
			// delete from DB		
			deleteNOCConfigurationFromDB(pk);
			
			// delete from cache
			heartbeatCache.deleteFailedAttempts(pk);			
			
			// delete jobs
			String heartbeatTaskName = NOC_HEARTBEAT + "_" + pk.getId();
			// The names must match those built in configureHeartbeatTask,
			// configureSynchronizeTargetsTask and synchronizeTargetsUponConfiguration, or the
			// tasks would stay scheduled.
			String synchTaskName = NOC_SYNCHRONIZATION + "_" + pk.getId();
			String initialSynchTaskName = NOC_INITIAL_SYNCHRONIZATION + "_" + pk.getId();
			TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
			// delete heartbeat task
			taskManager.deleteSystemTask(heartbeatTaskName);
			// delete existing synch task
			taskManager.deleteSystemTask(synchTaskName);
			// delete existing initial synch task
			taskManager.deleteSystemTask(initialSynchTaskName);
			
			// replicate ws keystores to backup (e.g. delete the certificates from this keystore for the cc-noc that was deleted)
			replicateWsKeyStoresToClusterBackup(pk);
			
			// Audit failures are logged as warnings, so they cannot roll back a delete that has
			// already succeeded.
			if (configuration != null && auditTrailLogger.isEnabledFor(Level.INFO)) {
				try {
					// save to the audit logs
					auditTrailLogger.info(MessageCode.CC_NOC_DELETED, new Object[] {configuration.getName(), configuration.getIpAddress()});
				} catch (Exception ex) {
					logger.warn(ex);
				}
			}
					
		} catch (Exception e) {
			// The rollback flag is set only if it is not already set. A nested bean call may have
			// set it already.
			if (!sessionCtx.getRollbackOnly()) {
				sessionCtx.setRollbackOnly();
			}
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_DELETED"), 
					e);			
		}
	}
	
	/**
	 * Reads one NOC row by id and maps each column onto a new NOCConfiguration. An empty result
	 * throws NOCManagerException; callers such as sendHeartbeat treat that as the NOC having been
	 * deleted.
	 */
	@Override
	public NOCConfiguration getNOCConfiguration (NOCConfigurationPK pk) 
	throws NOCManagerException{		
		NOCConfiguration nocConfiguration = new NOCConfiguration();
		QueryManager query = BeanHelper.getQueryManager();
		try {
			Map params = new HashMap();
			// A null pk skips the query entirely and returns an empty NOCConfiguration with every
			// field unset.
			if (pk != null) {
				params.put("nocID", pk.getId());
				QueryResult queryResult = query.executeQuery("GET_NOC_CONFIGURATION_FROM_DB", params);
				Collection rows = queryResult.getResultRows();
				// Zero rows is reported as an exception, not as a null return.
				if(rows == null || rows.size() == 0){
					throw new NOCManagerException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_RETRIEVED"));
				}
				Iterator queryIterator = queryResult.getResultRows().iterator();
				// Every row is written into the same object, so with more than one row the last
				// row's values are the ones returned.
				while (queryIterator.hasNext()) {
					QueryResultRow resultRow = (QueryResultRow) queryIterator.next();
					Integer nocID = (Integer)resultRow.getColumnValue("nocID");
					NOCConfigurationPK nocPK = new NOCConfigurationPK(nocID);
					String nocName = (String)resultRow.getColumnValue("nocName");
					String nocIP = (String)resultRow.getColumnValue("nocIP");
					// Status and release may come back as Short or Integer depending on the column
					// type; getInteger normalises both before the Short conversion below.
					Integer nocStatus = getInteger(resultRow.getColumnValue("nocStatus"));
					String nocSynchIPRangeFrom = (String)resultRow.getColumnValue("nocSynchIPRangeFrom");
					String nocSynchIPRangeTo = (String)resultRow.getColumnValue("nocSynchIPRangeTo");
					String nocSynchTime = (String)resultRow.getColumnValue("nocSynchTime");
					Integer nocHeartbeatInterval = (Integer)resultRow.getColumnValue("nocHeartbeatInterval");
					Integer nocHeartbeatFailedAttempts = (Integer)resultRow.getColumnValue("nocHeartbeatFailedAttempts");	
					Integer nocRelease = getInteger(resultRow.getColumnValue("nocRelease"));
					String nocVersion = (String)resultRow.getColumnValue("nocVersion");
					String nocSerialNumber = (String)resultRow.getColumnValue("nocSerialNumber");
					String nocServerKeyAlias = (String)resultRow.getColumnValue("nocServerKeyAlias");
					nocConfiguration.setPrimaryKey(nocPK);
					nocConfiguration.setName(nocName);
					nocConfiguration.setIpAddress(nocIP);
					nocConfiguration.setSynchronizationIPRangeFrom(nocSynchIPRangeFrom);
					nocConfiguration.setSynchronizationIPRangeTo(nocSynchIPRangeTo);
					nocConfiguration.setSynchronizationTime(nocSynchTime);
					nocConfiguration.setHeartbeatInterval(nocHeartbeatInterval);
					nocConfiguration.setSerialNumber(nocSerialNumber);
					nocConfiguration.setServerKeyAlias(nocServerKeyAlias);
					nocConfiguration.setNocVersion(nocVersion);
					// Each nullable Integer is narrowed to Short, and a null column stays null.
					// For example, a nocStatus of 4 becomes Short 4.
					nocConfiguration.setStatus(nocStatus != null ? new Short(nocStatus.shortValue()) : null);
					nocConfiguration.setHeartbeatFailedAttempts(nocHeartbeatFailedAttempts != null ? new Short(nocHeartbeatFailedAttempts.shortValue()) : null);
					nocConfiguration.setNocRelease(nocRelease != null ? new Short(nocRelease.shortValue()) : null);
				}				
			}
			return nocConfiguration;
		} catch (QueryException qe) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_RETRIEVED"), 
					qe);			
		}  
	}
	
	/**
	 * Turns a Short column value into an Integer and passes any other value through as an Integer
	 * cast. A null value returns null, because the instanceof test fails and casting null
	 * succeeds.
	 */
	private Integer getInteger(Object obj) {
		if (obj instanceof Short) {
			return new Integer(((Short)obj).shortValue());
		} else {
			return (Integer)obj;
		}
	}
	
	/**
	 * Same column mapping as getNOCConfiguration, but with one new NOCConfiguration per row. No
	 * rows gives an empty list, not an exception.
	 */
	@Override
	public Collection getAllNOCConfigurations () 
	throws NOCManagerException{		
		Collection nocConfigurations = new ArrayList();
		QueryManager query = BeanHelper.getQueryManager();
		try {
			QueryResult queryResult = query.executeQuery("GET_NOC_ALL_CONFIGURATIONS_FROM_DB");
			Iterator queryIterator = queryResult.getResultRows().iterator();
			while (queryIterator.hasNext()) {
				QueryResultRow resultRow = (QueryResultRow) queryIterator.next();
				Integer nocID = (Integer)resultRow.getColumnValue("nocID");
				NOCConfigurationPK nocPK = new NOCConfigurationPK(nocID);
				String nocName = (String)resultRow.getColumnValue("nocName");
				String nocIP = (String)resultRow.getColumnValue("nocIP");
				Integer nocStatus = getInteger(resultRow.getColumnValue("nocStatus"));
				String nocSynchIPRangeFrom = (String)resultRow.getColumnValue("nocSynchIPRangeFrom");
				String nocSynchIPRangeTo = (String)resultRow.getColumnValue("nocSynchIPRangeTo");
				String nocSynchTime = (String)resultRow.getColumnValue("nocSynchTime");
				Integer nocHeartbeatInterval = (Integer)resultRow.getColumnValue("nocHeartbeatInterval");
				Integer nocHeartbeatFailedAttempts = (Integer)resultRow.getColumnValue("nocHeartbeatFailedAttempts");	
				Integer nocRelease = getInteger(resultRow.getColumnValue("nocRelease"));
				String nocVersion = (String)resultRow.getColumnValue("nocVersion");
				String nocSerialNumber = (String)resultRow.getColumnValue("nocSerialNumber");
				String nocServerKeyAlias = (String)resultRow.getColumnValue("nocServerKeyAlias");				
				// A fresh object per row keeps the entries in the returned list separate.
				NOCConfiguration nocConfiguration = new NOCConfiguration();
				nocConfiguration.setPrimaryKey(nocPK);
				nocConfiguration.setName(nocName);
				nocConfiguration.setIpAddress(nocIP);
				nocConfiguration.setSynchronizationIPRangeFrom(nocSynchIPRangeFrom);
				nocConfiguration.setSynchronizationIPRangeTo(nocSynchIPRangeTo);
				nocConfiguration.setSynchronizationTime(nocSynchTime);
				nocConfiguration.setHeartbeatInterval(nocHeartbeatInterval);
				nocConfiguration.setSerialNumber(nocSerialNumber);
				nocConfiguration.setServerKeyAlias(nocServerKeyAlias);
				nocConfiguration.setNocVersion(nocVersion);
				nocConfiguration.setStatus(nocStatus != null ? new Short(nocStatus.shortValue()) : null);
				nocConfiguration.setHeartbeatFailedAttempts(nocHeartbeatFailedAttempts != null ? new Short(nocHeartbeatFailedAttempts.shortValue()) : null);
				nocConfiguration.setNocRelease(nocRelease != null ? new Short(nocRelease.shortValue()) : null);
				
				nocConfigurations.add(nocConfiguration);
			}				
			return nocConfigurations;
		} catch (QueryException qe) {
			// The stack trace goes to standard error before the exception is wrapped.
			qe.printStackTrace();
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIGS_NOT_RETRIEVED"), 
					qe);			
		}  
	}
	
	/**
	 * Signs the given user on to a NOC and returns the NOC's token. It points the SSO stub at the
	 * NOC, creates a one-off password, caches the username, password and NOC IP under the caller's
	 * authorization name, and then sends the same credentials in the sign-on request. The cache
	 * entry is written before the remote call, so it exists while the NOC handles the request.
	 */
	@Override
	public String signOnToNOC (NOCConfigurationPK pk, String username,CommandExecutorContext ctx) 
	throws NOCManagerException {
		try {
			
			// Domain-qualified names are reduced to the part before the last "@" before they are
			// cached or sent.
			String loginUsername = getLoginUsername(username);
			
			// get NOC configuration first
			NOCConfiguration configuration = getNOCConfiguration(pk);
			// getNOCConfiguration throws for an unknown pk. That NOCManagerException is not caught
			// here, so it reaches the caller unchanged.
			String ipAddress = configuration.getIpAddress();
			
			// NOC web service URL
			configureClientURL((Stub) this.singleSignOnClient, 
							   startUrl + ipAddress + singleSignOnUrl);
			
			// generate password
			NOCPasscodeGenerator generatePassword = NOCPasscodeGenerator.getInstance(); 
			// A new password is generated on every sign-on, so no two calls share credentials.
			String password = generatePassword.generatePasscode();
			
			// create authentication object
			NOCAuthenticationObject authenticationObject = new NOCAuthenticationObject();
			authenticationObject.setUsername(loginUsername);
			authenticationObject.setPassword(password);
			authenticationObject.setIpAddress(ipAddress);
			// The cache key is the caller's authorization name, so a later sign-on by the same
			// principal is filed under the same key.
			CCPrincipal principal = (CCPrincipal)ctx.getSession().getSecurityContext().getPrincipal();
			authenticationCache.addAuthenticationObject(authenticationObject,principal.getAuthorizationName());
			
			// make a call to NOC web service for token acquiring
			Credentials credentials = new Credentials(password, loginUsername); 
			SignOnRequestElement signOnRequestElement = new SignOnRequestElement(credentials);
			SignOnResponseElement signOnResponseElement = 
				singleSignOnClient.signOn(signOnRequestElement);
			// Only SignOnFailedException and RemoteException are translated below; the token is
			// taken from the response without further checks.
			return signOnResponseElement.getSignOnReturn().getToken();
		} catch (SignOnFailedException sof) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_FAILED_SIGN_ON"), sof);
		} catch (RemoteException re) {
			throw new NOCManagerException(re);		
		}
	}	
	
	/*
	 * Strips the domain part from usernames in value@inputdomainname format. 
	 */
	private String getLoginUsername(String username){
		// Null passes straight through.
		if (username == null){
			return username;
		}		
		int index = username.lastIndexOf("@");
		// Only a positive index strips the domain. "admin@corp" becomes "admin", "a@b@c" becomes
		// "a@b" because the last "@" is used, and "@corp" has its "@" at index 0, so it is
		// returned whole.
		if (index > 0){
			return username.substring(0, index);
		}
		return username;
	}
	
	/**
	 * Entry point for scheduled synchronization. It loads the NOC and synchronizes it only if the
	 * stored status equals 4, so a NOC with any other status is skipped without an error. A lookup
	 * failure marks the transaction for rollback and is rethrown.
	 */
	@Override
	public void synchronizeTargetsWithNOC(NOCConfigurationPK pk) 
	throws NOCManagerException {
		try {
			// get registered NOC configuration if exists
			NOCConfiguration configuration = getNOCConfiguration(pk);
			
			// This throws NullPointerException if the stored status column is null, because
			// getNOCConfiguration leaves the status null in that case.
			if (configuration.getStatus().equals(new Short((short)4))) {			
				// synchronize targets from NOC
				synchronizeTargetsWithNOC(configuration);				
			}
		} catch (NOCManagerException nme) {
			sessionCtx.setRollbackOnly();
			throw nme;
		}
	}	

	/**
	 * Registers the NOC's IP range with the NOC, then fetches the devices the NOC reports in that
	 * range and processes each one. A failure on one device is logged and the loop moves on, so
	 * one bad target does not stop the others. Registration or fetch failures do propagate.
	 */
	private void synchronizeTargetsWithNOC(NOCConfiguration configuration) 
	throws NOCManagerException {
		// register in NOC
		registerInNOC(configuration);
		
		// get discovered targets
		Collection discoveredTargets = getDiscoveredTargetsByNOC(configuration);
		// A null or empty device list skips straight to the security cache refresh.
		if (discoveredTargets != null && !discoveredTargets.isEmpty()) {
			Iterator it = discoveredTargets.iterator();
			while (it.hasNext()) {		
				TargetDevice target = (TargetDevice) it.next();				
				try {
					// for each discovered target start processing
					processDiscoveredTarget(target, configuration.getIpAddress());
				} catch (Exception nme) {
					String errorMessage = nme.getMessage();
					// processDiscoveredTarget wraps every failure in EJBException, so the wrapped
					// cause's message is logged in preference to the wrapper's.
					if (nme instanceof EJBException) {
						EJBException e = (EJBException) nme;
						if (e.getCausedByException() != null) {
							errorMessage = e.getCausedByException().getMessage();
						}
					}
					
					// log the exception
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(CommandCenterCoreMessages.getString(
										"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_SYNCHRONIZATION_FAILED", 
										new Object[] { target.getIpAddress(), 
													   configuration != null ? configuration.getIpAddress() : null,
													   errorMessage }));
					}					
				}				
			}
		}
		// The appliance security cache is refreshed once per synchronization, after all targets,
		// even if none were processed. A failure there is logged, not thrown.
		try {
			BeanHelper.getApplianceSecurityManager().fireAppliaceSecurityCacheUpdate();
		} catch (ApplianceSecurityException e) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(MessageFormat.format("Failed to refresh appliance or popt groups while " +
						"synchronizing targets with noc on IP {0}", configuration.getIpAddress()));
			}
		}
	}
	
	/**
	 * Turns one discovered device into a node and its interfaces. It builds a port-to-service map
	 * from the VNC, RDP and SSH services the device offers. If interfaces already use the device
	 * IP, it updates their node and reconciles them against the map; otherwise it creates a node
	 * and adds one interface per map entry. Each new interface sends a device-changed message, and
	 * any change fires a security cache update and a node event. Every failure becomes an
	 * EJBException and releases the IP in targetsCache.
	 */
	@Override	
	public void processDiscoveredTarget(TargetDevice properties, String nocIP) throws NOCManagerException {
		try {
			
			// check if the target is in cache - this means that the target is being processed in parallel (e.g. using two synch functions when doing a periodic synch)
			if (!targetsCache.addTargetIP(properties.getIpAddress())) {
				// The IP is already in targetsCache, so another call is processing it. The method
				// returns without touching it, and the other call releases the IP.
				return;
			}
			// Validate the ip address - it should be valid
			try {
				// InetAddress.getByName rejects names it cannot resolve. A literal IP address is
				// accepted without a lookup.
				InetAddress.getByName(properties.getIpAddress());		
			} catch (UnknownHostException uhe) {
				throw new InvalidIpAddressException(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_INVALID_IP_ADDRESS"), uhe);
			}
			
			// starting the process
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.LOG_NOC_CONFIG_PROCESS_DISCOVERED_TARGET_BEGIN", 
									new Object[] { properties != null ? properties.getIpAddress() : null, nocIP }));
			}
			
			// A null or empty array is rejected before any node work happens.
			Service[] supportedServices = properties.getSupportedServices();
			
			// supported services can't be null
			if (supportedServices == null || supportedServices.length == 0) {
				throw new EmptyServicesCollectionException(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_EMPTY_SERVICES_COLLECTION"));
			}		
	        
			// Interate over each service provided by target device
			String applianceType = null;
			Integer appliancePort = null;
			// Maps a TCP port to a service name. The first service to claim a port keeps it: if
			// VNC lists "5900" and RDP also lists "5900", the map holds {5900: VNC}.
			Map appliances = new HashMap();
			// Services other than VNC, RDP and SSH are ignored. A device with only such services
			// ends up with an empty map and is rejected below.
			for (int counter = 0; counter < supportedServices.length; counter++) {
		    	
				// add appliances if they are allowed
				if (supportedServices[counter].getServiceName().equals("VNC") ||
					supportedServices[counter].getServiceName().equals("RDP") ||
					supportedServices[counter].getServiceName().equals("SSH")) {
					
					applianceType = supportedServices[counter].getServiceName();
		    		String[] ports = supportedServices[counter].getServicePorts();
		    		// A service with no ports gets the default port that ApplicationNameConstants
		    		// gives for its type, as a one-element list.
		    		if ( ports == null || ports.length == 0){
		    			// ports were not specified - we will use default port value
		    			ports = new String[] {ApplicationNameConstants.getAppliancePort(applianceType)};
		    		}
		    		// process ports
		    		for(int cnt = 0; cnt < ports.length; cnt ++){
		    			// set application port which will be injected into application
		    			if(ports[cnt] != null){
		    				// A port string that is not a number throws NumberFormatException.
		    				// That failure is caught by the outer handler and ends processing of
		    				// this target.
		    				appliancePort = new Integer(ports[cnt]);
		    			}else{
		    				appliancePort = new Integer(ApplicationNameConstants.getAppliancePort(applianceType));
		    			}
	    				// insert appliance port and their types into map; only one instance of the same port can be added
			    		if (!appliances.containsKey(appliancePort)){
			    			appliances.put(appliancePort, applianceType);
			    		}
		    		}
				}
			}				

			// all services are unsupported?
			if (appliances == null || appliances.isEmpty()) {
				// The map is never null here, so only the empty case triggers this exception.
				throw new UnsupportedServicesException(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_UNSUPPORTED_SERVICES"));
			}
			
			// get interfaces for node using the ip address
			Collection ifacesForNode = new ArrayList();
			// Existing interfaces are matched by host address. A device that reappears under the
			// same IP reuses its node instead of getting a duplicate.
			ifacesForNode = nodeManager.getInterfacesByProperty("hostAddress", properties.getIpAddress());
			Collection allInterfaceTypes = nodeManager.getAllNodeInterfaceTypes(false);
			// This default Node is used only in the new-node branch. The existing-node branch
			// replaces it with the stored node.
			Node appsNode = new Node();
			
			// see if node exists and existing interfaces can be reused: update node's data
			if (ifacesForNode != null && !ifacesForNode.isEmpty()) {

				// The outer condition is repeated here, so this block always runs when the outer
				// one does.
				if (ifacesForNode != null && !ifacesForNode.isEmpty()){ 
					
					// The node is taken from the first matching interface. Interfaces with the
					// same IP that belong to other nodes are still reconciled below, but the
					// events name this node.
					Interface iface = (Interface) ifacesForNode.toArray()[0];
					appsNode = nodeManager.getNode(null, iface.getNodePK());
					appsNode.setLastDiscoveredDate(new Long(System.currentTimeMillis()));
					appsNode.setNocIp(nocIP);
					nodeManager.updateNode(appsNode);
					
					// iterate over existing interfaces to see if it have to be updated, deleted or nothing has be done
					Interface checkIface = null;
					InBandInterface inBandInterface = null;
					Collection newInterfaces = new ArrayList();
					// Reconciles each existing in-band interface against the port map. A port
					// still offered with the same interface class is reused; the same port with a
					// different class is deleted and recreated with the new service; a port no
					// longer offered is deleted. Interfaces that are not in-band are left
					// untouched. For example, with the map {22: SSH} and an existing VNC interface
					// on 5900, the VNC interface is deleted and SSH on 22 is added afterwards.
					for (int count = 0; count < ifacesForNode.size(); count++){
						checkIface = (Interface) ifacesForNode.toArray()[count];
						// get inbandinterfaces from interface list
						if (checkIface instanceof InBandInterface){
							// The interface is assumed to be reused unless the class check below
							// replaces it.
							inBandInterface = (InBandInterface) checkIface;
							// get application port
							Integer tcpPort = ((InBandInterface)checkIface).getTcpPort();
							// compare tcp ports - if new port doesn't exists among existing then delete the current interface - otherwise, reuse the existing
							if(appliances.containsKey(tcpPort)){
					    		// compare new appliance type to ones that are already saved in interface table
					    		if (!(ApplicationNameConstants.getInterfaceClassName((String)appliances.get(tcpPort))
					    				.equals(checkIface.getClass().getName()))){
					    			// entry already exists in Interface table - delete the entry first
					    			nodeManager.deleteInterface(null, (InterfacePK)checkIface.getPrimaryKey(), true, true);
					    			// proceed with adding of a new entry into Interface table
					    			inBandInterface = addNewInterface((String)appliances.get(tcpPort), tcpPort, (NodePK)appsNode.getPrimaryKey(), properties, allInterfaceTypes);
					    		}
					    		// save new interface
					    		newInterfaces.add(inBandInterface);
					    		// Ports already handled are removed, so the loop below adds only
					    		// ports that had no interface.
					    		appliances.remove(tcpPort);
							}else if (!appliances.containsKey(tcpPort)){
								// interface doesn't exist among the current ones - delete the interface
								nodeManager.deleteInterface(null, (InterfacePK)checkIface.getPrimaryKey(), true, true);
							}
						}
					}
					
					// the remaining appliances have to be added to interfaces table
					int mapSize = appliances.size();
					// Iterates exactly mapSize times, which matches the number of entries left in
					// the map.
					Iterator applianceItr = appliances.entrySet().iterator();
					for (int count = 0; count < mapSize; count ++){
						Map.Entry entry = (Map.Entry) applianceItr.next();
						Integer appPort = (Integer) entry.getKey();
						String appType = (String) entry.getValue();
						inBandInterface = addNewInterface(appType, appPort, (NodePK)appsNode.getPrimaryKey(), properties, allInterfaceTypes);
						newInterfaces.add(inBandInterface);
						// Messaging failures are only logged, so an interface that has been added
						// stays added.
						try {
							// notify the SNMP agent about the added device
							DeviceChangedEventMsg dce = new DeviceChangedEventMsg();
							dce.setAction("CCDeviceAddedAfterCCNOCNotification");
							dce.setResult("Success");
							dce.setUser("ccRoot");
							dce.setTimestamp(System.currentTimeMillis());
							CCTextMessage msg = new CCTextMessage();
							msg.setText(dce.getMessage());
							msg.setTopic("SystemTopic");
							msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
							msg.setCorrelationID("DeviceChangedEvent");
							msg.setJMSType("XML");
							// The message is sent once per added interface, not once per device.
							BeanHelper.getJMSSender().sendMessageLocal(msg);
						}catch(Exception e) {
							logger.error("Failed to send notification for device added after noc available to CC Snmp agent. " + e.getMessage());
						}
					}
					// Reused interfaces count too, so the event and cache update also fire when
					// nothing was added but some interfaces were kept.
					if(newInterfaces != null && newInterfaces.size() > 0){
						nodeSecurityManager.fireSecurityCacheUpdate();
						// The existing-node branch always raises UpdateNodeEvent.
						sendEvent(new UpdateNodeEvent((NodePK)appsNode.getPrimaryKey(), newInterfaces));
					}
						
				}
			} else {
				
				// node doesn't exist - create it
				appsNode.setLastDiscoveredDate(new Long(System.currentTimeMillis()));
				// A new node is labelled with the device label and tagged with the NOC IP. The
				// discovery time is stored as epoch milliseconds.
				appsNode.setNocIp(nocIP);
				appsNode.setDescription("Discovered by CC-NOC with IP " + nocIP);
				appsNode.setName(properties.getDeviceLabel());
				appsNode.setNodeType("standard");
				// The node must exist first, because its key is needed for every interface added
				// below.
				NodePK nodePK = nodeManager.addNode(appsNode);
				// check if at least one application exists or not. 
				boolean applicationExists = false;
				// applicationExists is set to false just above, so this block runs for every new
				// node.
				if(!applicationExists) {
					// iterate over list of added new appliances and add them to interface table
					int mapSize = appliances.size();
					Iterator applianceItr = appliances.entrySet().iterator();
					InBandInterface inBandInterface = null;
					Collection newInterfaces = new ArrayList();
					for (int count = 0; count < mapSize; count ++){
						Map.Entry entry = (Map.Entry) applianceItr.next();
						Integer appPort = (Integer) entry.getKey();
						String appType = (String) entry.getValue();
						inBandInterface = addNewInterface(appType, appPort, nodePK, properties, allInterfaceTypes);
						newInterfaces.add(inBandInterface);
						try {
							// notify the SNMP agent about the added device
							DeviceChangedEventMsg dce = new DeviceChangedEventMsg();
							dce.setAction("CCDeviceAddedAfterCCNOCNotification");
							dce.setResult("Success");
							dce.setUser("ccRoot");
							dce.setTimestamp(System.currentTimeMillis());
							CCTextMessage msg = new CCTextMessage();
							msg.setText(dce.getMessage());
							msg.setTopic("SystemTopic");
							msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
							msg.setCorrelationID("DeviceChangedEvent");
							msg.setJMSType("XML");
							BeanHelper.getJMSSender().sendMessageLocal(msg);
						}catch(Exception e) {
							logger.error("Failed to send notification for device added after noc available to CC Snmp agent. " + e.getMessage());
						}
					}
					// The new-node branch raises AddNodeEvent with every interface just created.
					if(newInterfaces!=null && newInterfaces.size()>0){
						nodeSecurityManager.fireSecurityCacheUpdate();
						sendEvent(new AddNodeEvent(nodePK, newInterfaces));
					}	
				}
			}			
			
			// the process is finished
			targetsCache.removeTargetIP(properties.getIpAddress());
			// Reached only on success; each failure handler below releases the IP instead.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.LOG_NOC_CONFIG_PROCESS_DISCOVERED_TARGET_DONE", 
									new Object[] { properties.getIpAddress(), nocIP }));
			}
		} catch (NOCManagerException nme) {
			// The IP is released on every failure path. Without this, the in-progress check would
			// skip the device in every later synchronization.
			targetsCache.removeTargetIP(properties.getIpAddress());
			throw new EJBException(nme);
		} catch (Exception e) {
			targetsCache.removeTargetIP(properties.getIpAddress());
			throw new EJBException(e);
		}		
	}
	
	/**
	 * Entity counterpart of processDiscoveredTarget. The node is found by entity ID instead of by
	 * interface IP, and it is created or refreshed before any interface work. Interfaces are still
	 * matched by IP, and the same port map, reconciliation and messaging rules apply. It returns
	 * false only when the entity is already being processed, and true after a completed run.
	 */
	@Override	
	public boolean processDiscoveredEntity(Entity entity, String nocIP) throws NOCManagerException {
		try {			
			// check if the entity is in cache - this means that the entity is being processed in parallel (e.g. using two synch functions when doing a periodic synch)
			if (!entitiesCache.addEntityID(entity.getEntityID())) {
				// The entity ID is already in entitiesCache, so another call is processing it.
				// false tells the caller nothing was done.
				return false;
			}
			
			// starting the process
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.LOG_NOC_CONFIG_PROCESS_DISCOVERED_ENTITY_BEGIN", 
									new Object[] { entity != null ? entity.getIpAddress() : null, nocIP }));
			}
			
			// There is no IP validation step here, unlike processDiscoveredTarget.
			Service[] supportedServices = entity.getSupportedServices();
			
			// supported services can't be null
			if (supportedServices == null || supportedServices.length == 0) {
				throw new EmptyServicesCollectionException(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_EMPTY_SERVICES_COLLECTION"));
			}		
	        
			// Interate over each service provided by target device
			String applianceType = null;
			Integer appliancePort = null;
			// Port-to-service map, built exactly as in processDiscoveredTarget: the first service
			// to claim a port keeps it, and missing ports use the type's default.
			Map appliances = new HashMap();
			for (int counter = 0; counter < supportedServices.length; counter++) {
		    	
				// add appliances if they are allowed
				if (supportedServices[counter].getServiceName().equals("VNC") ||
					supportedServices[counter].getServiceName().equals("RDP") ||
					supportedServices[counter].getServiceName().equals("SSH")) {
					
					applianceType = supportedServices[counter].getServiceName();
		    		String[] ports = supportedServices[counter].getServicePorts();
		    		if ( ports == null || ports.length == 0){
		    			// ports were not specified - we will use default port value
		    			ports = new String[] {ApplicationNameConstants.getAppliancePort(applianceType)};
		    		}
		    		// process ports
		    		for(int cnt = 0; cnt < ports.length; cnt ++){
		    			// set application port which will be injected into application
		    			if(ports[cnt] != null){
		    				appliancePort = new Integer(ports[cnt]);
		    			}else{
		    				appliancePort = new Integer(ApplicationNameConstants.getAppliancePort(applianceType));
		    			}
	    				// insert appliance port and their types into map; only one instance of the same port can be added
			    		if (!appliances.containsKey(appliancePort)){
			    			appliances.put(appliancePort, applianceType);
			    		}
		    		}
				}
			}				

			// all services are unsupported?
			if (appliances == null || appliances.isEmpty()) {
				throw new UnsupportedServicesException(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_UNSUPPORTED_SERVICES"));
			}
			
			// get interfaces for node using the ip address
			Collection ifacesForNode = new ArrayList();
			// Interfaces are still found by host address, while the node comes from the entity ID
			// lookup below. Matching interfaces are reconciled and re-added under nodePK.
			ifacesForNode = nodeManager.getInterfacesByProperty("hostAddress", entity.getIpAddress());
			Collection allInterfaceTypes = nodeManager.getAllNodeInterfaceTypes(false);
			// The entity ID decides whether a node is created or updated. A null result creates a
			// node tagged with the entity ID.
			Node node = nodeManager.getNodeByEntityID(entity.getEntityID());
			NodePK nodePK = null;
			boolean addNewNode;
			
			// addNewNode decides later whether AddNodeEvent or UpdateNodeEvent is raised.
			if (node == null) {
				addNewNode = true;
				node = new Node();
				node.setLastDiscoveredDate(new Long(System.currentTimeMillis()));
				node.setNocIp(nocIP);
				node.setEntityId(entity.getEntityID());
				node.setDescription(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.NODE_DESCRIPTION_DISCOVERED_BY_CCNOC", new Object[] { nocIP }));
				node.setName(entity.getDeviceLabel());
				node.setNodeType("standard");
				nodePK = nodeManager.addNode(node);
			} else {
				// An existing node gets its description, name, type, NOC IP and discovery time
				// overwritten with the entity's current data.
				addNewNode = false;
				
				// update the node object which includes entity's data
				nodePK = (NodePK) node.getPrimaryKey();
				node.setLastDiscoveredDate(new Long(System.currentTimeMillis()));
				node.setNocIp(nocIP);
				node.setDescription(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.NODE_DESCRIPTION_DISCOVERED_BY_CCNOC", new Object[] { nocIP }));
				node.setName(entity.getDeviceLabel());
				node.setNodeType("standard");
				nodeManager.updateNode(node);
			}
			
			// see if node exists and existing interfaces can be reused: update node's data
			if (ifacesForNode != null && !ifacesForNode.isEmpty()) {

				// Same reconciliation as in processDiscoveredTarget: a port kept with the same
				// class is reused, a class change is deleted and recreated, and a dropped port is
				// deleted.
				if (ifacesForNode != null && !ifacesForNode.isEmpty()){ 
					
					// iterate over existing interfaces to see if it have to be updated, deleted or nothing has be done
					Interface checkIface = null;
					InBandInterface inBandInterface = null;
					Collection newInterfaces = new ArrayList();
					// Each interface is handled by its TCP port, and only in-band interfaces are
					// considered.
					for (int count = 0; count < ifacesForNode.size(); count++){
						checkIface = (Interface) ifacesForNode.toArray()[count];
						// get inbandinterfaces from interface list
						if (checkIface instanceof InBandInterface){
							inBandInterface = (InBandInterface) checkIface;
							// get application port
							Integer tcpPort = ((InBandInterface)checkIface).getTcpPort();
							// compare tcp ports - if new port doesn't exists among existing then delete the current interface - otherwise, reuse the existing
							if(appliances.containsKey(tcpPort)){
					    		// compare new appliance type to ones that are already saved in interface table
					    		if (!(ApplicationNameConstants.getInterfaceClassName((String)appliances.get(tcpPort))
					    				.equals(checkIface.getClass().getName())))
					    		{
					    			// entry already exists in Interface table - delete the entry first
					    			nodeManager.deleteInterface(null, (InterfacePK)checkIface.getPrimaryKey(), true, true);
					    			// proceed with adding of a new entry into Interface table
					    			inBandInterface = addNewInterface((String)appliances.get(tcpPort), tcpPort, nodePK, entity, allInterfaceTypes);
					    		}
					    		// save new interface
					    		newInterfaces.add(inBandInterface);
					    		// Handled ports leave the map, so only ports that had no interface
					    		// are added afterwards.
					    		appliances.remove(tcpPort);
							}else if (!appliances.containsKey(tcpPort)){
								// interface doesn't exist among the current ones - delete the interface
								nodeManager.deleteInterface(null, (InterfacePK)checkIface.getPrimaryKey(), true, true);
							}
						}
					}
					
					// the remaining appliances have to be added to interfaces table
					int mapSize = appliances.size();
					// Adds an interface for each port that had no existing interface, sending a
					// device-changed message for each one.
					Iterator applianceItr = appliances.entrySet().iterator();
					for (int count = 0; count < mapSize; count ++){
						Map.Entry entry = (Map.Entry) applianceItr.next();
						Integer appPort = (Integer) entry.getKey();
						String appType = (String) entry.getValue();
						inBandInterface = addNewInterface(appType, appPort, nodePK, entity, allInterfaceTypes);
						newInterfaces.add(inBandInterface);
						try {
							// notify the SNMP agent about the added device
							DeviceChangedEventMsg dce = new DeviceChangedEventMsg();
							dce.setAction("CCDeviceAddedAfterCCNOCNotification");
							dce.setResult("Success");
							dce.setUser("ccRoot");
							dce.setTimestamp(System.currentTimeMillis());
							CCTextMessage msg = new CCTextMessage();
							msg.setText(dce.getMessage());
							msg.setTopic("SystemTopic");
							msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
							msg.setCorrelationID("DeviceChangedEvent");
							msg.setJMSType("XML");
							BeanHelper.getJMSSender().sendMessageLocal(msg);
						}catch(Exception e) {
							logger.error(CommandCenterCoreMessages.getString(
												"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.FAILED_TO_SEND_NOTIFICATION_FOR_ENTITY", 
												new Object[] { e.getMessage() }));
						}
					}
					// The event type follows whether the node was created in this call, not
					// whether interfaces existed.
					if(newInterfaces != null && newInterfaces.size() > 0){
						nodeSecurityManager.fireSecurityCacheUpdate();
						if (addNewNode) {
							sendEvent(new AddNodeEvent(nodePK, newInterfaces));
						} else {
							sendEvent(new UpdateNodeEvent(nodePK, newInterfaces));
						}
					}
						
				}
			} else {
				// check if at least one application exists or not. 
				boolean applicationExists = false;
				// applicationExists is set to false just above, so every remaining port is added
				// here.
				if(!applicationExists) {
					// iterate over list of added new appliances and add them to interface table
					int mapSize = appliances.size();
					Iterator applianceItr = appliances.entrySet().iterator();
					InBandInterface inBandInterface = null;
					Collection newInterfaces = new ArrayList();
					for (int count = 0; count < mapSize; count ++){
						Map.Entry entry = (Map.Entry) applianceItr.next();
						Integer appPort = (Integer) entry.getKey();
						String appType = (String) entry.getValue();
						inBandInterface = addNewInterface(appType, appPort, nodePK, entity, allInterfaceTypes);
						newInterfaces.add(inBandInterface);
						try {
							// notify the SNMP agent about the added device
							DeviceChangedEventMsg dce = new DeviceChangedEventMsg();
							dce.setAction("CCDeviceAddedAfterCCNOCNotification");
							dce.setResult("Success");
							dce.setUser("ccRoot");
							dce.setTimestamp(System.currentTimeMillis());
							CCTextMessage msg = new CCTextMessage();
							msg.setText(dce.getMessage());
							msg.setTopic("SystemTopic");
							msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
							msg.setCorrelationID("DeviceChangedEvent");
							msg.setJMSType("XML");
							BeanHelper.getJMSSender().sendMessageLocal(msg);
						}catch(Exception e) {
							logger.error(CommandCenterCoreMessages.getString(
												"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.FAILED_TO_SEND_NOTIFICATION_FOR_ENTITY", 
												new Object[] { e.getMessage() }));
						}
					}
					if(newInterfaces != null && newInterfaces.size() > 0){
						nodeSecurityManager.fireSecurityCacheUpdate();
						if (addNewNode) {
							sendEvent(new AddNodeEvent(nodePK, newInterfaces));
						} else {
							sendEvent(new UpdateNodeEvent(nodePK, newInterfaces));
						}
					}
				}				
			}		
			
			// the process is finished
			entitiesCache.removeEntityID(entity.getEntityID());
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString(
									"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.LOG_NOC_CONFIG_PROCESS_DISCOVERED_ENTITY_DONE", 
									new Object[] { entity.getIpAddress(), nocIP }));
			}
			
			// The ID was released just above. true marks a completed run.
			return true;
		} catch (NOCManagerException nme) {
			// The entity ID is released on every failure path, so a later synchronization can
			// retry it.
			entitiesCache.removeEntityID(entity.getEntityID());
			throw new EJBException(nme);
		} catch (Exception e) {
			entitiesCache.removeEntityID(entity.getEntityID());
			throw new EJBException(e);
		}		
	}

	/**
	 * Builds and stores one in-band interface for a discovered target. The class follows the
	 * service name, the host address is the target IP, and the name and description are "<type>
	 * <port>", for example "SSH 22". Any type other than VNC, RDP or SSH throws
	 * IllegalArgumentException. A NodeManagerException from the insert becomes an EJBException.
	 */
	private InBandInterface addNewInterface(String appType, Integer appPort, NodePK nodePk,
											TargetDevice properties, Collection allInterfaceTypes){
		// The application id is looked up from the service name and linked to the interface
		// through ApplicationPK.
		Integer applicationID = new Integer(ApplicationNameConstants.getApplianceID(appType));
		ApplicationPK applicationPK = new ApplicationPK(applicationID);		
		Interface newIface = null;
		if(appType.equals("VNC")){
			newIface = new VNCInterface();
		}else if(appType.equals("RDP")){
			newIface = new RDPInterface();
		}else if(appType.equals("SSH")){
			newIface = new SSHInterface();
		}else{
			// other appliance types are not supported
			throw new IllegalArgumentException("Unsupported service provided "+appType);
		}
		InBandInterface inBandInterface = (InBandInterface)newIface;
		inBandInterface.setApplicationPK(applicationPK);
		inBandInterface.setTcpPort(appPort);
		inBandInterface.setHostAddress(properties.getIpAddress());
		inBandInterface.setDescription(appType + " " + appPort);
		inBandInterface.setInterfaceName(appType + " " + appPort);
		inBandInterface.setNodePK(nodePk);
		// The interface type is matched by the new object's class name. If no loaded type matches,
		// the type is set to null.
		InterfaceType type = getInterfaceTypeForInterface(allInterfaceTypes, newIface.getClass().getName());
		inBandInterface.setType(type);
		try{
			// The key returned by the insert is copied back onto the object, so the node events
			// carry stored interfaces.
			InterfacePK interfacePK = nodeManager.addInterface(inBandInterface);
			inBandInterface.setPrimaryKey(interfacePK);
		} catch(NodeManagerException nme){
			throw new EJBException(nme);
		}
		return inBandInterface;
	}
	
	/**
	 * Same as the TargetDevice overload, but the host address comes from the entity.
	 */
	private InBandInterface addNewInterface(String appType, Integer appPort, NodePK nodePk,
											Entity entity, Collection allInterfaceTypes){
		Integer applicationID = new Integer(ApplicationNameConstants.getApplianceID(appType));
		ApplicationPK applicationPK = new ApplicationPK(applicationID);		
		Interface newIface = null;
		if(appType.equals("VNC")){
			newIface = new VNCInterface();
		}else if(appType.equals("RDP")){
			newIface = new RDPInterface();
		}else if(appType.equals("SSH")){
			newIface = new SSHInterface();
		}else{
			// other appliance types are not supported
			throw new IllegalArgumentException("Unsupported service provided "+appType);
		}
		InBandInterface inBandInterface = (InBandInterface)newIface;
		inBandInterface.setApplicationPK(applicationPK);
		inBandInterface.setTcpPort(appPort);
		inBandInterface.setHostAddress(entity.getIpAddress());
		inBandInterface.setDescription(appType + " " + appPort);
		inBandInterface.setInterfaceName(appType + " " + appPort);
		inBandInterface.setNodePK(nodePk);
		InterfaceType type = getInterfaceTypeForInterface(allInterfaceTypes, newIface.getClass().getName());
		inBandInterface.setType(type);
		try{
			InterfacePK interfacePK = nodeManager.addInterface(inBandInterface);
			inBandInterface.setPrimaryKey(interfacePK);
		} catch(NodeManagerException nme){
			throw new EJBException(nme);
		}
		return inBandInterface;
	}
	
	/**
	 * Runs from the scheduled heartbeat task. It sends one heartbeat carrying this appliance's
	 * cluster data and a fresh UID. On success, a NOC with status 5 is set back to 4, an
	 * availability message is sent and its failure count is cleared. On failure, the count is
	 * increased, and when it reaches the configured maximum while the status is not 5, the status
	 * is set to 5 and an unavailability message is sent. Every failure ends in
	 * NOCManagerException.
	 */
	@Override
	public void sendHeartbeat(NOCConfigurationPK pk) throws NOCManagerException {		
		// Stays 0 if the configuration lookup fails. The 0 makes the failure handler skip the
		// state change before it reads the null configuration.
		short nocHeartbeatFailedAttemptsMax = 0;
		NOCConfiguration configuration = null;
		try{
			// get registered NOC configuration
			try {
				configuration = getNOCConfiguration(pk);
			} catch(NOCManagerException e) {
				// deletes the quartz jobs for NOC. This is to handle the case when NOC entry from DB is deleted but
				// for some reason the jobs were not deleted from quartz
				deleteNOCConfiguration(pk);
				// The rethrow is caught by the general handler below, which counts a failed
				// attempt for the deleted NOC's key and then wraps the exception again.
				throw e;
			}
			// A maximum of 0 turns off the down transition, because the failure handler requires a
			// non-zero maximum.
			nocHeartbeatFailedAttemptsMax = configuration.getHeartbeatFailedAttempts().shortValue();
			// The heartbeat stub is shared, so it is pointed at this NOC before the call.
			String ipAddress = configuration.getIpAddress();
			
			// NOC web service URL
			configureClientURL(
					(Stub) this.heartbeatClient, 
					startUrl + ipAddress + nocHeartBeatUrl);		
	
	        // get cluster type object to use for heart beat
	        ClusterType clusterType = ClusterDataFactory.getInstance().createClusterType();
	
			// send the heartbeat to the NOC web service
			HeartBeatRequest heartBeatRequest = new HeartBeatRequest();
			// ClusterDataFactory failures are caught first below. They are wrapped without
			// counting as a failed heartbeat.
			heartBeatRequest.setCluster(clusterType);
			// Each heartbeat carries a newly generated UID.
			heartBeatRequest.setHeartbeatUID(NOCPasscodeGenerator.getInstance().generatePasscode());			
			heartbeatClient.heartBeatOperation(heartBeatRequest);
						
			// Only the transition from status 5 does anything after a successful send. A NOC that
			// was never marked down keeps its failure count as it was.
			if(logger.isEnabledFor(Level.DEBUG))
				logger.debug("Heartbeat sent successfully for CC-NOC with IP: " + ipAddress);
							
			// if heart beat has success and ccnoc was down, set ccnoc state to up
			if (configuration.getStatus().shortValue() == 5){ //ccnoc state is down
					// update the state of the CC-NOC instance
					updateNOCState(new Short((short) 4), pk);
					
					// send event to indicate CCNOC is up for snmp
					try {
						// Sent as a persistent XML message on SystemTopic with correlation ID
						// CCSystemEvent. Send failures are only logged, so the status change
						// stays.
						CCSysEvent sysEvent = new CCSysEvent();
	
						sysEvent.setAction("CCNOCAvailable");
						sysEvent.setResult("OK");
						sysEvent.setUserName("ccRoot");
						sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());
						sysEvent.setTimestamp(new Time(System.currentTimeMillis()));
						sysEvent.setDescription("NOC is available");
						sysEvent.setThreshold("n/a");
						sysEvent.setError("n/a");
	
						CCTextMessage msg = new CCTextMessage();
						msg.setText(sysEvent.toString());
						msg.setTopic("SystemTopic");
						msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
						msg.setCorrelationID("CCSystemEvent");
						msg.setJMSType("XML");
						BeanHelper.getJMSSender().sendMessageLocal(msg);
					} catch (Exception e) {
						logger.error("Failed to send notification for noc unavailable to CC Snmp agent. " + e.getMessage());
					}
					// The count restarts only on the transition from 5 to 4.
					heartbeatCache.resetFailedAttempts(pk);
			}
			
		} catch (ClusterDataFactoryException cdfe) {
			// Cluster data failures do not touch the failure count or the NOC status.
			throw new NOCManagerException(cdfe);
        } catch (Exception uh) {
			// Every other exception counts as a failed heartbeat, including a remote error, a
			// missing configuration or a database error. With a maximum of 3, the first two
			// failures only increase the count; the third sets status 5 and sends the
			// unavailability message, and later failures change nothing while the status stays 5.
			heartbeatCache.increaseFailedAttempts(pk);
			short failedAttempts = heartbeatCache.getFailedAttempts(pk);			
			// if number of failed attempts equals to maximum value allowed and ccnoc state is up, then it has to be changed to down
			if (nocHeartbeatFailedAttemptsMax != 0 && 
				failedAttempts >= nocHeartbeatFailedAttemptsMax &&
				5 != configuration.getStatus().shortValue()){
				// update the state of the CC-NOC instance
				updateNOCState(new Short((short) 5), pk);
				// send event to indicate CCNOC is down for snmp
				try {
					// Same message format as the availability notice, but with action
					// CCNOCUnavailable.
					CCSysEvent sysEvent = new CCSysEvent();

					sysEvent.setAction("CCNOCUnavailable");
					sysEvent.setResult("OK");
					sysEvent.setUserName("ccRoot");
					sysEvent.setHost(InetAddress.getLocalHost().getHostAddress());
					sysEvent.setTimestamp(new Time(System.currentTimeMillis()));
					sysEvent.setDescription("NOC is unavailable");
					sysEvent.setThreshold("n/a");
					sysEvent.setError("n/a");

					CCTextMessage msg = new CCTextMessage();
					msg.setText(sysEvent.toString());
					msg.setTopic("SystemTopic");
					msg.setDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
					msg.setCorrelationID("CCSystemEvent");
					msg.setJMSType("XML");
					BeanHelper.getJMSSender().sendMessageLocal(msg);
				} catch (Exception e) {
					logger.error("Failed to send notification for noc unavailable to CC Snmp agent. " + e.getMessage());
				}
			}							

			// The original exception is always rethrown wrapped, whether or not the status
			// changed.
			throw new NOCManagerException(uh);
		}
	}

	/**
	 * Registers a third-party web-service client. The license key must exist, and the client name
	 * and IP must be unused. If a certificate is supplied it is stored first, and the client is
	 * then written as two rows: the shared WS-client configuration row and the third-party row
	 * that references the certificate. When the client is the only one after the insert, an extra
	 * EULA audit entry is written.
	 */
	@Override
	public void addWSClient(CommandExecutorContext ctx, ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration,
							WSClientCertificate wsClientCertificate) 
	throws NOCManagerException {
		try {
			// check the license
			validateLicenseKey(ctx, thirdPartyWSClientConfiguration.getLicenseKey());
			
			// check if client name exists in DB
			try {
				// Lookup failure is the success case. WSClientNotFoundException is swallowed,
				// while finding a client logs an error and throws WSClientAlreadyExistsException.
				getThirdPartyWSClientIDByName(ctx, thirdPartyWSClientConfiguration.getClientName());
				errorLogger.error(MessageCode.WS_CLIENT_ADDED_FAILED, ErrorCode.WS_CLIENT_WITH_NAME_ALREADY_EXISTS, new Object[] {thirdPartyWSClientConfiguration.getClientName()});
				throw new WSClientAlreadyExistsException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_WS_CLIENT_WITH_NAME_EXISTS", 
						new String[] {thirdPartyWSClientConfiguration.getClientName()}));
			} catch (WSClientNotFoundException ignored) {}
			
			// check if client IP address exists in DB
			try {
				// Same not-found-means-free check for the client IP, against the shared WS-client
				// configuration table.
				getWSClientAndCCNocIDByIPAddress(ctx, thirdPartyWSClientConfiguration.getIpAddress());
				errorLogger.error(MessageCode.WS_CLIENT_ADDED_FAILED, ErrorCode.WS_CLIENT_WITH_IP_ADDRESS_ALREADY_EXISTS, new Object[] {thirdPartyWSClientConfiguration.getIpAddress()});
				throw new WSClientAlreadyExistsException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_WS_CLIENT_WITH_IP_ADDRESS_EXISTS", 
						new String[] {thirdPartyWSClientConfiguration.getIpAddress()}));
			} catch (WSClientNotFoundException ignored) {}
			
			// certificateID stays null when no certificate is supplied, and that null is stored in
			// the third-party row.
			Integer certificateID = null;
			// add the certificate if exists
			if (wsClientCertificate != null){
				certificateID = addWSClientCertificate(ctx, wsClientCertificate);
			}

			QueryManager query = BeanHelper.getQueryManager();
			Map params = new HashMap();
			// The client id comes from the same sequence as NOC configuration ids, because both
			// live in the WS-client configuration table.
			Sequence seq = BeanHelper.getSequence();
			// generate ID for the client based on the NOC id sequence
			int wsClientID = seq.getNextSequenceNumber(DBUtil
					.getWSClientConfigurationTable());
			ThirdPartyWSClientConfigurationPK pk = new ThirdPartyWSClientConfigurationPK(new Integer(wsClientID));
			thirdPartyWSClientConfiguration.setPrimaryKey(pk);
			// add info about App
			params.put("clientID", pk.getId());
			params.put("clientSerialNumber", thirdPartyWSClientConfiguration
					.getSerialNumber());
			params.put("clientIP", thirdPartyWSClientConfiguration
					.getIpAddress());
			params.put("clientServerKeyAlias", thirdPartyWSClientConfiguration
					.getServerKeyAlias());
			// This base row must be inserted before the third-party row, which refers to it by
			// configurationID.
			query.executeQuery("INSERT_WS_CLIENT_CONFIGURATION_INTO_DB", params);
			// add info about name and vendor
			params = new HashMap();
			// The third-party row holds the name, vendor, license key, application URL and
			// certificate link under the same id.
			params.put("configurationID", pk.getId());
			params.put("name",thirdPartyWSClientConfiguration
					.getClientName());
			params.put("vendor",thirdPartyWSClientConfiguration
					.getVendorName());
			params.put("licenseKey",thirdPartyWSClientConfiguration.getLicenseKey());
			params.put("url",thirdPartyWSClientConfiguration.getClientApplicationUrl());
			params.put("certificate_id", certificateID);
			query.executeQuery("INSERT_THIRD_PARTY_WS_CLIENT_CONFIGURATION_INTO_DB", params);
			
			//audit thrail log
			Collection wsClients = getAllWSClients(ctx);
			// if this is the first client added, which means that EULA was accepted
			if (wsClients != null && wsClients.size() == 1){
				// A count of exactly 1 after the insert means the table was empty before. That
				// first addition is audited as EULA acceptance.
				auditTrailLogger.info(MessageCode.EULA_ACCEPTED, new Object[] {thirdPartyWSClientConfiguration.getClientName(), thirdPartyWSClientConfiguration.getIpAddress(), thirdPartyWSClientConfiguration.getVendorName()}, Boolean.FALSE);
			}
			auditTrailLogger.info(MessageCode.WS_CLIENT_ADDED, new Object[] {thirdPartyWSClientConfiguration.getClientName()});
		} catch (NOCManagerException e) {
			// Both handlers mark the rollback. A failure after the certificate insert undoes the
			// certificate as well.
			sessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}
	
	/**
	 * Accepts the key only if the GET_LICENSE_KEY query returns at least one row for it. ctx is
	 * not used.
	 */
	private void validateLicenseKey(CommandExecutorContext ctx, String licenseKey) 
	throws NOCManagerException{
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("key", licenseKey);
			QueryResult queryResult  = qm.executeQuery("GET_LICENSE_KEY", queryParams);
			Collection result = queryResult.getResultRows();
			// A null or empty result is rejected with InvalidLicenseKeyException, and the key is
			// included in the message.
			if (result == null || result.isEmpty()) {
				throw new InvalidLicenseKeyException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_INVALID_LICENSE_KEY", new String[] {licenseKey}));
			}
		} catch (QueryException e) {
			throw new NOCManagerException(e);
		}		
	}

	/**
	 * Returns the id of the third-party client with this name. No match throws
	 * WSClientNotFoundException, which addWSClient uses as its "name is free" signal.
	 */
	public Integer getThirdPartyWSClientIDByName(CommandExecutorContext ctx, String name) 
	throws NOCManagerException{
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("name", name);
			QueryResult queryResult = qm.executeQuery("GET_THIRD_PARTY_WS_CLIENT_CONFIGURATION_ID_BY_NAME", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new WSClientNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOT_FOUND_THIRD_PARTY_WS_CLIENT_BY_NAME", 
						new String[] {name}));
			}
			// When several rows match, the first row's id is returned.
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (Integer) row.getColumnValue("id");
		} catch (QueryException e) {
			throw new NOCManagerException(e);
		}		
	}

	/**
	 * Returns the WS-client configuration id for an IP, from the first matching row. No match
	 * throws WSClientNotFoundException.
	 */
	public Integer getWSClientAndCCNocIDByIPAddress(CommandExecutorContext ctx, String ip) 
	throws NOCManagerException{
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("ip", ip);
			QueryResult queryResult = qm.executeQuery("GET_WS_CLIENT_CONFIGURATION_ID_BY_IP", queryParams);
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new WSClientNotFoundException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOT_FOUND_WS_CLIENT_BY_IP_ADDRESS", 
						new String[] {ip}));
			}
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			return (Integer) row.getColumnValue("id");
		} catch (QueryException e) {
			throw new NOCManagerException(e);
		}		
	}

	/**
	 * Overwrites a client's base and third-party rows and brings its certificate in line with the
	 * argument. A null certificate deletes any existing one. A certificate for a client without
	 * one is inserted under a new id. Otherwise the existing certificate row is updated in place
	 * under its current id.
	 */
	@Override
	public void updateWSClient(CommandExecutorContext ctx,
						   	   ThirdPartyWSClientConfiguration thirdPartyWSClientConfiguration,
						   	   WSClientCertificate wsClientCertificate) 
	throws NOCManagerException{
		try {
			ThirdPartyWSClientConfigurationPK thirdPartyWSClientConfigurationPK = (ThirdPartyWSClientConfigurationPK) thirdPartyWSClientConfiguration.getPrimaryKey();
			// Clients read through getAllWSClients always carry a certificate PK, but its id is
			// null when there is no certificate. Both the null-PK case and the null-id case end up
			// with certificateID null here.
			Integer certificateID = thirdPartyWSClientConfiguration.getWsClientCertificatePK() == null ? null : thirdPartyWSClientConfiguration.getWsClientCertificatePK().getId();
			// The certificate is deleted before the third-party row below is updated to point to
			// null.
			if (wsClientCertificate == null) {
				// delete the certificate if it exists for the client
				if (certificateID != null) {
					deleteWSClientCertificate(ctx, certificateID);
					certificateID = null;
				}				
			} else {
				// A new certificate gets a new id, which the third-party row below is updated to
				// reference.
				if (certificateID == null ) {
					// add new certificate in DB
					certificateID = addWSClientCertificate(ctx, wsClientCertificate); 
				} else {
					// update the certificate in DB
					wsClientCertificate.setPrimaryKey(new WSClientCertificatePK(certificateID));
					updateWSClientCertificate(ctx, wsClientCertificate);
				}
			}
				
			// The base and third-party rows are rewritten in full from the passed object, so any
			// field left null there is stored as null.
			QueryManager query = BeanHelper.getQueryManager();
			Map params = new HashMap();
			// update executing application
			params.put("clientID", thirdPartyWSClientConfigurationPK.getId());
			params.put("clientSerialNumber", thirdPartyWSClientConfiguration.getSerialNumber());
			params.put("clientIP", thirdPartyWSClientConfiguration.getIpAddress());
			params.put("clientServerKeyAlias", thirdPartyWSClientConfiguration.getServerKeyAlias());
			query.executeQuery("UPDATE_WS_CLIENT_CONFIGURATION_INTO_DB", params);
			// update name
			params = new HashMap();
			// The certificate column is written last, with the id resolved above.
			params.put("configurationID", thirdPartyWSClientConfigurationPK.getId());
			params.put("name", thirdPartyWSClientConfiguration.getClientName());
			params.put("vendor", thirdPartyWSClientConfiguration.getVendorName());
			params.put("licenseKey",thirdPartyWSClientConfiguration.getLicenseKey());
			params.put("url", thirdPartyWSClientConfiguration.getClientApplicationUrl());
			params.put("certificate_id", certificateID);
			query.executeQuery("UPDATE_THIRD_PARTY_WS_CLIENT_CONFIGURATION_INTO_DB", params);
			
			//audit log
			auditTrailLogger.info(MessageCode.WS_CLIENT_UPDATED, new Object[] {thirdPartyWSClientConfiguration.getClientName()});
		} catch (NOCManagerException e) {
			sessionCtx.setRollbackOnly();
			throw e;
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}

	/**
	 * Deletes one client and its certificate, then writes an audit entry naming the client id.
	 * Only QueryException is handled here; it marks the rollback and is wrapped.
	 */
	@Override
	public void deleteWSClient(CommandExecutorContext ctx,
							   ThirdPartyWSClientConfigurationPK thirdPartyWSClientConfigurationPK) 
	throws NOCManagerException{
		try {
			// The certificate is read before the configuration row is deleted, because the lookup
			// goes through the client id and that link is gone once the row is removed.
			QueryManager query = BeanHelper.getQueryManager();
			
			// get the client's certificate
			WSClientCertificate certificate = getWSClientCertificateByClientID(ctx, thirdPartyWSClientConfigurationPK.getId());
			
			// delete from DB client's configuration; as a result the certificate will be dissociated from the WS client
			Map params = new HashMap();
			params.put("clientID", thirdPartyWSClientConfigurationPK.getId());
			query.executeQuery("DELETE_WS_CLIENT_CONFIGURATION_FROM_DB", params);
			
			// A client with no certificate only has its configuration row removed.
			if (certificate != null) {
				// delete the certificate from table
				params = new HashMap();
				params.put("certificate_id", ((WSClientCertificatePK) certificate.getPrimaryKey()).getId());
				query.executeQuery("DELETE_WS_CLIENT_CERTIFICATE", params);				
			}
			
			//audit log
			auditTrailLogger.info(MessageCode.WS_CLIENT_DELETED, new Object[] {thirdPartyWSClientConfigurationPK.getId()});
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}
	
	/**
	 * Deletes each client through deleteWSClient, so each deletion writes its own audit entry,
	 * then writes one summary entry. With no clients, only the summary entry is written.
	 */
	@Override
	public void deleteAllWSClients(CommandExecutorContext ctx) 
	throws NOCManagerException{
		Collection clients = getAllWSClients(ctx);
		ThirdPartyWSClientConfiguration wsClient = null;
		Iterator it = clients.iterator();
		while (it.hasNext()){
			wsClient = (ThirdPartyWSClientConfiguration) it.next();
			// Each deletion runs in turn. An exception stops the loop and leaves the remaining
			// clients in place.
			deleteWSClient(ctx, (ThirdPartyWSClientConfigurationPK) wsClient.getPrimaryKey());
		}
		//audit trail log
		auditTrailLogger.info(MessageCode.WS_ALL_CLIENTS_DELETED, null);	
	}
	
	/**
	 * Maps every row of the third-party client query to a ThirdPartyWSClientConfiguration. No rows
	 * gives an empty list.
	 */
	@Override
	public Collection getAllWSClients(CommandExecutorContext ctx) 
	throws NOCManagerException{
		Collection wsClients = new ArrayList();
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			QueryResult queryResult  = qm.executeQuery("GET_ALL_THIRD_PARTY_WS_CLIENT_CONFIGURATIONS");
			if (queryResult.getResultRows() != null && !queryResult.getResultRows().isEmpty()) {
				Iterator i = queryResult.getResultRows().iterator();
				while (i.hasNext()) {
					QueryResultRow row = (QueryResultRow) i.next();
					ThirdPartyWSClientConfiguration wsClient = new ThirdPartyWSClientConfiguration();
					wsClient.setPrimaryKey(new ThirdPartyWSClientConfigurationPK((Integer)row.getColumnValue("client_id")));
					wsClient.setSerialNumber((String)row.getColumnValue("client_serial_number"));
					wsClient.setIpAddress((String)row.getColumnValue("client_ip_address"));
					wsClient.setServerKeyAlias((String)row.getColumnValue("client_server_key_alias"));
					wsClient.setClientName((String)row.getColumnValue("name"));
					wsClient.setVendorName((String)row.getColumnValue("vendor"));
					wsClient.setLicenseKey((String)row.getColumnValue("licenseKey"));
					wsClient.setClientApplicationUrl((String)row.getColumnValue("client_application_url"));
					// A certificate PK is always created, even when certificate_id is null. A
					// client without a certificate therefore carries a PK whose id is null.
					wsClient.setWsClientCertificatePK(new WSClientCertificatePK((Integer)row.getColumnValue("certificate_id")));
					wsClients.add(wsClient);
				}
			}
			return wsClients;							
		} catch(QueryException ex){
			throw new NOCManagerException(ex);
		}			
	}

	/**
	 * Stores a certificate under a new id from the certificate-table sequence and returns that id.
	 * The two passwords are stored MIME-Base64 encoded, and getWSClientCertificateByClientID
	 * decodes them. A query failure marks the rollback.
	 */
	public Integer addWSClientCertificate(CommandExecutorContext ctx, WSClientCertificate wsClientCertificate) 
	throws NOCManagerException {
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map params = new HashMap();
			Sequence seq = BeanHelper.getSequence();
			// generate ID for the certificate
			int wsClientCertID = seq.getNextSequenceNumber(DBUtil
					.getWSClientCertificateTable());
			WSClientCertificatePK pk = new WSClientCertificatePK(new Integer(wsClientCertID));
			// The generated key is also set on the passed object, so callers holding it see the
			// new id. Both passwords are turned into bytes with the platform default charset and
			// then Base64 encoded.
			wsClientCertificate.setPrimaryKey(pk);
			// encode passwords
			String encodedChallengePassword = Base64.getMimeEncoder().encodeToString(wsClientCertificate.getChallengePassword().getBytes());
			String encodedKeystorePassword = Base64.getMimeEncoder().encodeToString(wsClientCertificate.getKeystorePassword().getBytes());
			// add info about certificate
			params.put("certificate_id", pk.getId());
			params.put("encryption_mode", wsClientCertificate.getCipher());
			params.put("private_key_length", wsClientCertificate.getBits());
			params.put("validity_period", wsClientCertificate.getPeriod());
			params.put("country_code", wsClientCertificate.getCountry());
			params.put("state", wsClientCertificate.getState());
			params.put("city", wsClientCertificate.getLocality());
			params.put("company_name", wsClientCertificate.getOrganization());
			params.put("division", wsClientCertificate.getOrganizationUnit());
			params.put("domain_name", wsClientCertificate.getCommonName());
			params.put("challenge_password", encodedChallengePassword);
			params.put("admin_email", wsClientCertificate.getEmail());
			params.put("certificate", wsClientCertificate.getCertificate());
			params.put("keystore", wsClientCertificate.getKeystore());
			params.put("keystore_password", encodedKeystorePassword);
			query.executeQuery("INSERT_WS_CLIENT_CERTIFICATE_INTO_DB", params);						
			// The id is returned so the caller can store it in the client's certificate_id column.
			return pk.getId();
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}
	
	/**
	 * Returns the first certificate linked to the client id, or null when there is none. The
	 * stored passwords are Base64-decoded back into strings.
	 */
	@Override
	public WSClientCertificate getWSClientCertificateByClientID(CommandExecutorContext ctx, Integer clientId) 
	throws NOCManagerException{
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("configuration_id", clientId);
			QueryResult queryResult = qm.executeQuery("GET_CERTIFICATE_BY_THIRD_PARTY_WS_CLIENT_CONFIGURATION_ID", queryParams);
			// null, not an exception, signals that the client has no certificate; deleteWSClient
			// relies on this.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				return null;
			}
			QueryResultRow row = queryResult.getResultRows().iterator().next();
			WSClientCertificate wsCertificate = new WSClientCertificate();
			wsCertificate.setPrimaryKey(new WSClientCertificatePK((Integer) row.getColumnValue("certificate_id")));
			wsCertificate.setCipher((String) row.getColumnValue("encryption_mode"));
			wsCertificate.setBits((String) row.getColumnValue("private_key_length"));
			wsCertificate.setPeriod((String) row.getColumnValue("validity_period"));
			wsCertificate.setCountry((String) row.getColumnValue("country_code"));
			wsCertificate.setState((String) row.getColumnValue("state"));
			wsCertificate.setLocality((String) row.getColumnValue("city"));
			wsCertificate.setOrganization((String) row.getColumnValue("company_name"));
			wsCertificate.setOrganizationUnit((String) row.getColumnValue("division"));
			wsCertificate.setCommonName((String) row.getColumnValue("domain_name"));
			// The MIME decoder reverses the encoding done when the certificate was stored. The
			// bytes become a String using the platform default charset, the same one used when
			// encoding.
			byte[] encodedChallengePassword = Base64.getMimeDecoder().decode((String)row.getColumnValue("challenge_password"));
			wsCertificate.setChallengePassword(new String(encodedChallengePassword));
			wsCertificate.setEmail((String) row.getColumnValue("admin_email"));
			wsCertificate.setCertificate((byte[]) row.getColumnValue("certificate"));
			wsCertificate.setKeystore((byte[]) row.getColumnValue("keystore"));
			byte[] encodedKeystorePassword = Base64.getMimeDecoder().decode((String)row.getColumnValue("keystore_password"));
			wsCertificate.setKeystorePassword(new String(encodedKeystorePassword));
			return wsCertificate;
		} catch (QueryException e) {
			throw new NOCManagerException(e);
		}
	}

	/**
	 * Rewrites every certificate column for the certificate's existing key, Base64-encoding both
	 * passwords again. The passed object must already carry its WSClientCertificatePK;
	 * updateWSClient sets it before calling.
	 */
	@Override
	public void updateWSClientCertificate(CommandExecutorContext ctx,
									   		WSClientCertificate wsClientCertificate) 
	throws NOCManagerException{
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map params = new HashMap();
			
			// update certificate's data
			WSClientCertificatePK wsClientCertificatePK = (WSClientCertificatePK) wsClientCertificate.getPrimaryKey();
			// encode passwords
			String encodedChallengePassword = Base64.getMimeEncoder().encodeToString(wsClientCertificate.getChallengePassword().getBytes());
			String encodedKeystorePassword = Base64.getMimeEncoder().encodeToString(wsClientCertificate.getKeystorePassword().getBytes());
			// The row is chosen by the certificate id, and every other column is overwritten from
			// the passed object.
			params.put("certificate_id", wsClientCertificatePK.getId());
			params.put("encryption_mode", wsClientCertificate.getCipher());
			params.put("private_key_length", wsClientCertificate.getBits());
			params.put("validity_period", wsClientCertificate.getPeriod());
			params.put("country_code", wsClientCertificate.getCountry());
			params.put("state", wsClientCertificate.getState());
			params.put("city", wsClientCertificate.getLocality());
			params.put("company_name", wsClientCertificate.getOrganization());
			params.put("division", wsClientCertificate.getOrganizationUnit());
			params.put("domain_name", wsClientCertificate.getCommonName());
			params.put("challenge_password", encodedChallengePassword);
			params.put("admin_email", wsClientCertificate.getEmail());
			params.put("certificate", wsClientCertificate.getCertificate());
			params.put("keystore", wsClientCertificate.getKeystore());
			params.put("keystore_password", encodedKeystorePassword);
			query.executeQuery("UPDATE_WS_CLIENT_CERTIFICATE_INTO_DB", params);	
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}
	
	/**
	 * Deletes one certificate row by id and marks the rollback on failure. It does not touch any
	 * client row that still references the id.
	 */
	public void deleteWSClientCertificate(CommandExecutorContext ctx, Integer certificateID) 
	throws NOCManagerException{
		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map params = new HashMap();
			params.put("certificate_id", certificateID);
			query.executeQuery("DELETE_WS_CLIENT_CERTIFICATE", params);				
		} catch (QueryException e) {
			sessionCtx.setRollbackOnly();
			throw new NOCManagerException(e);
		}
	}
	
	/**
	 * Writes only the status column of a NOC row. sendHeartbeat uses it for the switch between 4
	 * and 5.
	 */
	private void updateNOCState(Short nocState, NOCConfigurationPK pk) 
	throws NOCManagerException {
		try {
			Map params = new HashMap();
			params.put("nocStatus", nocState);
			params.put("nocID", pk.getId());
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_NOC_STATE_INTO_DB", params);	
		} catch (QueryException qe) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_STATE_NOT_UPDATED"), 
					qe);			
		}
	}
	
	/**
	 * Writes a NOC as two rows under the same id: the base WS-client configuration row, holding
	 * IP, serial number and server key alias, then the NOC row, holding name, status,
	 * synchronization range and time, heartbeat settings, release and version. The base row goes
	 * first so the NOC row has a row to refer to.
	 */
	private void insertNOCConfigurationIntoDB(NOCConfiguration configuration) 
	throws NOCManagerException {
		try {
			Map params = new HashMap();
			NOCConfigurationPK pk = (NOCConfigurationPK) configuration.getPrimaryKey();
			// add info about App
			params.put("clientID", pk.getId());
			params.put("clientSerialNumber", configuration.getSerialNumber());
			params.put("clientIP", configuration.getIpAddress());
			params.put("clientServerKeyAlias", configuration.getServerKeyAlias());
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("INSERT_WS_CLIENT_CONFIGURATION_INTO_DB", params);
			
			// add info about NOC
			params = new HashMap();
			// The NOC row's nocID is the same value used as the base row's clientID.
			params.put("nocID", pk.getId());
			params.put("nocName", configuration.getName());
			params.put("nocStatus",configuration.getStatus());
			params.put("nocSynchIPRangeFrom", configuration.getSynchronizationIPRangeFrom());
			params.put("nocSynchIPRangeTo", configuration.getSynchronizationIPRangeTo());
			params.put("nocSynchTime", configuration.getSynchronizationTime());
			params.put("nocHeartbeatInterval", configuration.getHeartbeatInterval());
			params.put("nocHeartbeatFailedAttempts", configuration.getHeartbeatFailedAttempts());
			params.put("nocRelease",configuration.getNocRelease());
			params.put("nocVersion",configuration.getNocVersion());
			query.executeQuery("INSERT_NOC_CONFIGURATION_INTO_DB", params);
		} catch(QueryException qe) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_ADDITION_FAILED"), 
					qe);			
		}
	}

	/**
	 * Rewrites the base row and the NOC row for the configuration's id from the passed object. The
	 * NOC row's parameters include no version field.
	 */
	private void updateNOCConfigurationIntoDB(NOCConfiguration configuration) 
	throws NOCManagerException {
		try {	
			NOCConfigurationPK pk = (NOCConfigurationPK) configuration.getPrimaryKey();
			Map params = new HashMap();	
			
			// update application
			params.put("clientSerialNumber", configuration.getSerialNumber());
			params.put("clientIP", configuration.getIpAddress());
			params.put("clientServerKeyAlias", configuration.getServerKeyAlias());
			params.put("clientID", pk.getId());
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_WS_CLIENT_CONFIGURATION_INTO_DB", params);
					
			// update attributes that may have been changed
			params = new HashMap();
			// Status is included, so an update writes back whatever status the passed
			// configuration carries.
			params.put("nocName",configuration.getName());
			params.put("nocStatus",configuration.getStatus());
			params.put("nocSynchIPRangeFrom",configuration.getSynchronizationIPRangeFrom());
			params.put("nocSynchIPRangeTo",configuration.getSynchronizationIPRangeTo());
			params.put("nocSynchTime",configuration.getSynchronizationTime());
			params.put("nocHeartbeatInterval",configuration.getHeartbeatInterval());
			params.put("nocHeartbeatFailedAttempts",configuration.getHeartbeatFailedAttempts());
			params.put("nocRelease",configuration.getNocRelease());
			params.put("nocID",pk.getId());
			query.executeQuery("UPDATE_NOC_CONFIGURATION_INTO_DB", params);
		} catch(QueryException qe) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_UPDATED"), 
					qe);			
		}
	}	
	
	/**
	 * Deletes the ws client configuration of the NOC from DB and removes its 
	 * certificate and key from the ws truststore and keystore.
	 */
	private void deleteNOCConfigurationFromDB(NOCConfigurationPK pk) 
	throws NOCManagerException {
		// Only the base WS-client configuration row is deleted by query here.
		try {
			Map params = new HashMap();
			params.put("clientID", pk.getId());
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("DELETE_WS_CLIENT_CONFIGURATION_FROM_DB", params);
			// Keystore clean-up errors are ignored, so a missing alias or an unreadable store does
			// not undo the database delete.
			try {
				// delete from ws truststore
				String alias = "CC_NOC_CA_" + pk.getId().intValue();
				// Aliases are a fixed prefix plus the NOC id; NOC 7 uses "CC_NOC_CA_7" in the
				// truststore and "CC_NOC_KEY_7" in the keystore.
				KeyStoreUtil deleteUtil = new KeyStoreUtil("/sg/jboss/server/cc/conf/wstruststore", "changeit");
				deleteUtil.deleteCertificateByAlias(alias);
				
				// delete from ws keystore
				alias = "CC_NOC_KEY_" + pk.getId().intValue();
				deleteUtil = new KeyStoreUtil("/sg/jboss/server/cc/conf/wskeystore", "changeit");
				deleteUtil.deleteKeyByAlias(alias);				
			} catch (Exception e) {
				// ignore the exception 
			}			
		} catch(QueryException qe) {
			throw new NOCManagerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_NOT_DELETED"), 
					qe);			
		}
	}	
	
	/**
	 * Creates two independent passcodes from the shared generator: one for this appliance's GUI
	 * and one for the NOC.
	 */
	private NOCConfigurationPasscodesObject generatePasscodes() 
	throws NOCManagerException {
		NOCConfigurationPasscodesObject passcodesObject = new NOCConfigurationPasscodesObject();		
		passcodesObject.setSgPasscode(passcodesGenerator.generatePasscode());
		passcodesObject.setNocPasscode(passcodesGenerator.generatePasscode());
		return passcodesObject;
	}
	
	/**
	 * Tells the NOC which IP range this appliance wants to manage. The range is sent as one
	 * inclusive range, from synchronizationIPRangeFrom to synchronizationIPRangeTo, together with
	 * this host's MAC address as the machine identifier. Remote and data-exchange errors become
	 * NOCManagerException.
	 */
	private void registerInNOC(NOCConfiguration configuration) 
	throws NOCManagerException {
		try {
			String ipAddress = configuration.getIpAddress();		
			
			// NOC web service URL
			configureClientURL((Stub) this.dataExchangeClient, 
							   startUrl + ipAddress + dataExchangeUrl);
					
			// create inclusive address range list
			AddressRange[] addressRange = new AddressRange[1];		
			// A single-element array, so only one range is ever registered per call.
			addressRange[0] = new AddressRange();
			addressRange[0].setBegin(configuration.getSynchronizationIPRangeFrom());
			addressRange[0].setEnd(configuration.getSynchronizationIPRangeTo());
			
			InetAddressSetDefinition rangeParameterList = new InetAddressSetDefinition();
			rangeParameterList.setIncludeRange(addressRange);
			
			RegisterTargetIPAddressRangeForApplianceRequestParameterType 
				registerRange = new RegisterTargetIPAddressRangeForApplianceRequestParameterType();		 
			registerRange.setRange(rangeParameterList);				
			// NOCLocalHostUtil supplies the identifier, so each appliance registers as itself.
			registerRange.setMachineIdentifier(NOCLocalHostUtil.getMacAddress());					
			this.dataExchangeClient.registerTargetIPAddressRangeForAppliance(registerRange);
			
		} catch (DataExchangeException de) {
			throw new NOCManagerException(de);
		} catch (RemoteException re) {
			throw new NOCManagerException(re);		
		}
	}
	
	/**
	 * Asks the NOC for the devices it manages inside the configured range, using the same single
	 * inclusive range as registerInNOC. It returns a modifiable ArrayList copy of the device
	 * array.
	 */
	private Collection getDiscoveredTargetsByNOC(NOCConfiguration configuration) 
	throws NOCManagerException {
		try {
			String ipAddress = configuration.getIpAddress();
			
			// NOC web service URL
			configureClientURL((Stub) this.dataExchangeClient, 
							   startUrl + ipAddress + dataExchangeUrl);
					
			// create inclusive address range list
			AddressRange[] addressRange = new AddressRange[1];		
			addressRange[0] = new AddressRange();
			addressRange[0].setBegin(configuration.getSynchronizationIPRangeFrom());
			addressRange[0].setEnd(configuration.getSynchronizationIPRangeTo());
	
			InetAddressSetDefinition rangeParameterList = new InetAddressSetDefinition();
			rangeParameterList.setIncludeRange(addressRange);						
			
			GetManagedIPAddressesInRangeRequestParameterType 
					targetRange = new GetManagedIPAddressesInRangeRequestParameterType(rangeParameterList);
			GetManagedIPAddressesInRangeResponseReturnElement 
					targetRangeResult = this.dataExchangeClient.getManagedIPAddressesInRange(targetRange);
				
			// The devices array is passed to Arrays.asList as is, so a null array from the
			// response throws here.
			TargetDevice[] targetDevices = targetRangeResult.getRange().getDevices();					
			return new ArrayList(Arrays.asList(targetDevices)); 
		} catch (DataExchangeException de) {
			throw new NOCManagerException(de);
		} catch (RemoteException re) {
			throw new NOCManagerException(re);		
		}
	}
	
	/**
	 * Prints each device's identifying fields, services and ports to standard output. A null or
	 * empty array prints nothing.
	 */
	private void printProcessResult(TargetDevice[] targetDevices){
		if(targetDevices == null || targetDevices.length == 0){
			return;
		}
		
		for (int t=0; t < targetDevices.length; t++) {
			TargetDevice nocDevice = targetDevices[t];

			System.out.println("-------------------------------------------");
			System.out.println("DeviceLabel: " + nocDevice.getDeviceLabel());
			System.out.println("DnsName: " + nocDevice.getDnsName());
			System.out.println("IpAddress: " + nocDevice.getIpAddress());
			System.out.println("LicenseType: " + nocDevice.getLicenseType());
			System.out.println("NetbiosName: " + nocDevice.getNetbiosName());
			System.out.println("SnmpSysName: " + nocDevice.getSnmpSysName());
			System.out.println("SnmpSysLocation: " + nocDevice.getSnmpSysLocation());
			if(nocDevice.getSupportedServices() != null) {
				System.out.println("--- services ---");
				for (int i=0; i < nocDevice.getSupportedServices().length; i++) {
					Service nocService = nocDevice.getSupportedServices()[i];
					System.out.println("ServiceName: " + nocService.getServiceName());
					if(nocService.getServicePorts() != null) {
						System.out.println("--- ports --");
						for (int j=0; j < nocService.getServicePorts().length; j++) {
							System.out.println("port: " + nocService.getServicePorts()[j]);
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Builds the repeating heartbeat task for a NOC, named "NOCHeartbeat_<id>", which runs
	 * NOCHeartbeatCommand. With forUpdate true, only the trigger of the existing task with that
	 * name is updated. Otherwise the task is created under a system context for the super user,
	 * and a failure to get the super user name aborts with NOCManagerException.
	 */
	private void configureHeartbeatTask(NOCConfiguration configuration, boolean forUpdate) 
	throws NOCManagerException {
		// create a new task for NOC heartbeat
		SystemTask heartbeatTask = new SystemTask();		
		
		// set task's name
		NOCConfigurationPK nocPK = (NOCConfigurationPK) configuration.getPrimaryKey();
		// deleteNOCConfiguration builds the same name to delete the task.
		String taskName = NOC_HEARTBEAT + "_" + nocPK.getId();
		heartbeatTask.setTaskName(taskName);
		
		// set task's command - this is the heartbeat command
		NOCHeartbeatCommand command = new NOCHeartbeatCommand((NOCConfigurationPK) configuration.getPrimaryKey());
		heartbeatTask.setTaskCommand(command);
		
		// set task's trigger properties
		TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		// The task starts now, with no end date and no repeat limit, so it repeats until it is
		// deleted.
		triggerProperties.setTriggerStartDate(new Date());
		triggerProperties.setTriggerEndDate(null);
		triggerProperties.setTriggerRepeatCount(null);
		// The interval is stored in seconds and the trigger needs milliseconds; 30 becomes 30000.
		long repeatInterval = configuration.getHeartbeatInterval().intValue() * 1000;
		triggerProperties.setTriggerRepeatInterval(new Long(repeatInterval));
		heartbeatTask.setTaskTriggerProperties(triggerProperties);
		
		TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
		try {
			// updateSystemTaskTrigger finds the existing task by name, so the name built above
			// must match the one used at creation.
			if (forUpdate) {
				// update heartbeat task trigger
				taskManager.updateSystemTaskTrigger(heartbeatTask);			
			} else {
				String superUserName = null;
				try {
					superUserName = BeanHelper.getUserManager().getSuperUserName();
				} catch (Exception ignored) {
					// Failing to get the super user is turned into NOCManagerException, which
					// makes finishNOCConfiguration run its failure path.
					throw new NOCManagerException("Can't find super user name");
				}
				// Scheduled tasks run under a system request context and the super user's security
				// context, not the caller's.
				CCRequestContext requestContext = new SystemCCRequestContext();
				CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
				// schedule the task
				taskManager.createSystemTask(heartbeatTask, requestContext, securityContext);
			}
		} catch (TaskScheduleManagerException tsme) {
			throw new NOCManagerException(tsme);
		}			
	}

	/**
	 * Builds the daily synchronization task, named "NOCSynchronization_<id>", which runs
	 * NOCSynchronizationCommand at the stored HH:mm:ss time through a cron trigger. Creation and
	 * update follow the same rules as configureHeartbeatTask.
	 */
	private void configureSynchronizeTargetsTask(NOCConfiguration configuration, boolean forUpdate) 
	throws NOCManagerException {
		// create a new task for NOC target synchronization
		SystemTask synchronizationTask = new SystemTask();
		
		// set task's name
		NOCConfigurationPK nocPK = (NOCConfigurationPK) configuration.getPrimaryKey();
		String taskName = NOC_SYNCHRONIZATION + "_" + nocPK.getId();		
		synchronizationTask.setTaskName(taskName);
		
		// set task's command - this is the targets synchronization command
		NOCSynchronizationCommand command = new NOCSynchronizationCommand((NOCConfigurationPK) configuration.getPrimaryKey());
		synchronizationTask.setTaskCommand(command);
		
		// set task's trigger properties
		TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		// No start date is set; the cron expression alone decides when the task runs.
		triggerProperties.setTriggerStartDate(null);
		triggerProperties.setTriggerEndDate(null);
		// synchronization time is in HH:mm:ss format
		int hours = Integer.parseInt(configuration.getSynchronizationTime().substring(0,2));
		// Fixed character positions are used, so the time must be exactly HH:mm:ss. A shorter
		// string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		int minutes = Integer.parseInt(configuration.getSynchronizationTime().substring(3,5));
		int seconds = Integer.parseInt(configuration.getSynchronizationTime().substring(6,8));
		// daily cron expression: seconds minutes hours ? * *
		StringBuffer cronExpression = new StringBuffer();
		// parseInt drops leading zeros, so "08:05:00" gives "0 5 8 ? * *", which fires every day
		// at 08:05:00.
		cronExpression.append(seconds);
		cronExpression.append(" ");
		cronExpression.append(minutes);
		cronExpression.append(" ");
		cronExpression.append(hours);
		cronExpression.append(" ? * *");
		triggerProperties.setTriggerCronExpression(cronExpression.toString());
		synchronizationTask.setTaskTriggerProperties(triggerProperties);
		
		TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
		try {
			// As with the heartbeat task, an update only replaces the trigger of the task already
			// stored under this name.
			if (forUpdate) {
				// update synchronization task trigger
				taskManager.updateSystemTaskTrigger(synchronizationTask);			
			} else {
				String superUserName = null;
				try {
					superUserName = BeanHelper.getUserManager().getSuperUserName();
				} catch (Exception ignored) {
					throw new NOCManagerException("Can't find super user name");
				}
				CCRequestContext requestContext = new SystemCCRequestContext();
				CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
				// schedule the task
				taskManager.createSystemTask(synchronizationTask, requestContext, securityContext);
			}
		} catch (TaskScheduleManagerException tsme) {
			throw new NOCManagerException(tsme);
		}		
	}	
	
	/**
	 * Schedules one run of ReplicateWSKeyStoresCommand so a cluster backup receives the current WS
	 * keystores. It does nothing outside a cluster or when the sub-mode is not
	 * primary-with-backup. Every failure is logged and swallowed, so callers never fail because of
	 * replication.
	 */
	private void replicateWsKeyStoresToClusterBackup(NOCConfigurationPK confPk) { 

		ClusterConfiguration clusterConfiguration = BeanHelper.getClusterConfiguration();
		ClusterState clusterState = clusterConfiguration.getClusterState();
		
		// A null cluster state means no cluster is configured, so there is no backup to replicate
		// to.
		if (clusterState == null) {
			return;
		} else {
			// cluster is configured
			String submode = clusterState.getSubMode();
			// only synch the key stores if in primary mode with backup
			if (!"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(submode)) {
				return;
			}
		}
		
		// The name includes the NOC id. createOrUpdateSystemTask replaces an earlier replication
		// task for the same NOC instead of failing on the name.
		String taskName = WS_KEYSTORE_REPLICATION + "_" + confPk.getId();
		SystemTask task = new SystemTask();
		task.setTaskName(taskName);
		task.setTaskCommand(new ReplicateWSKeyStoresCommand());
		TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		triggerProperties.setTriggerStartDate(new Date());
		triggerProperties.setTriggerEndDate(null);
		// One run with no interval: the task starts now and runs once.
		triggerProperties.setTriggerRepeatCount(new Integer(1));
		triggerProperties.setTriggerRepeatInterval(new Long(0));
		task.setTaskTriggerProperties(triggerProperties);
		
		try {
			String superUserName = null;
			try {
				superUserName = BeanHelper.getUserManager().getSuperUserName();
			} catch (Exception ignored) {
				// Without a super user name the task cannot be created; replication is skipped and
				// only an error is logged.
				logger.error(ignored);
				return;
			}
			CCRequestContext requestContext = new SystemCCRequestContext();
			CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
			// create the task
			TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
			// A scheduling failure is logged below and not rethrown.
			taskManager.createOrUpdateSystemTask(task, requestContext, securityContext);
		} catch (TaskScheduleManagerException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Schedules a single run of NOCSynchronizationCommand for a newly finished NOC, named
	 * "NOCInitialSynchronization_<id>". The delay lets finishNOCConfiguration complete first.
	 * Errors are only logged.
	 */
	private void synchronizeTargetsUponConfiguration(NOCConfiguration configuration) {
		// create a new task for NOC target synchronization
		SystemTask synchronizationTask = new SystemTask();
		
		// set task's name
		NOCConfigurationPK nocPK = (NOCConfigurationPK) configuration.getPrimaryKey();
		// A distinct name keeps the one-off task from clashing with the daily
		// "NOCSynchronization_<id>" task. deleteNOCConfiguration removes it by this name.
		String taskName = NOC_INITIAL_SYNCHRONIZATION + "_" + nocPK.getId();		
		synchronizationTask.setTaskName(taskName);
		
		// set task's command - this is the targets synchronization command
		NOCSynchronizationCommand command = new NOCSynchronizationCommand((NOCConfigurationPK) configuration.getPrimaryKey());
		synchronizationTask.setTaskCommand(command);
		
		// set task's trigger properties
		TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
		
		// run it in 3 seconds from now
		triggerProperties.setTriggerStartDate(new Date(System.currentTimeMillis() + 3000));
		triggerProperties.setTriggerEndDate(null);
		
		// A repeat count of 1 with interval 0 gives a single run.
		triggerProperties.setTriggerRepeatCount(new Integer(1));
		triggerProperties.setTriggerRepeatInterval(new Long(0));
		synchronizationTask.setTaskTriggerProperties(triggerProperties);
		
		try {
			String superUserName = null;
			try {
				superUserName = BeanHelper.getUserManager().getSuperUserName();
			} catch (Exception ignored) {
				// A missing super user name skips the initial synchronization; the daily task
				// still runs later.
				logger.error(ignored);
				return;
			}
			CCRequestContext requestContext = new SystemCCRequestContext();
			CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
			TaskScheduleManager taskManager = BeanHelper.getTaskScheduleManager();
			// schedule the task
			taskManager.createSystemTask(synchronizationTask, requestContext, securityContext);
		} catch (TaskScheduleManagerException tsme) {
			// The NOC IP is included in the log entry, and finishNOCConfiguration carries on
			// without the initial synchronization.
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_PROBLEMS_PERFORMING_INITIAL_SYNCHRONIZATION",
								new Object[] { configuration.getIpAddress() }), tsme);
			}				
		}		
	}
	
	/**
	 * Raises FinishNocConfigurationEvent for the NOC IP. Failures are absorbed by sendEvent.
	 */
	private void sendNOCConfigurationFinishedEvent(String nocIP) 
	throws NOCManagerException {
		// send an event to the CCSG applet
		sendEvent(new FinishNocConfigurationEvent(nocIP));		
	}

	/**
	 * Raises ExpiredNocConfigurationEvent for the IP. expireNOCConfiguration uses it only when the
	 * reason is "NOC_EXPIRE".
	 */
	private void sendNOCConfigurationExpiredEvent(String nocIP) 
	throws NOCManagerException {
		// send an event to the CCSG applet
		sendEvent(new ExpiredNocConfigurationEvent(nocIP));			
	}	
	
	/**
	 * Raises FailedNocConfigurationEvent for the IP. expireNOCConfiguration uses it for every
	 * reason other than "NOC_EXPIRE".
	 */
	private void sendNOCConfigurationFailedEvent(String nocIP) 
	throws NOCManagerException {
		// send an event to the CCSG applet
		sendEvent(new FailedNocConfigurationEvent(nocIP));			
	}	
	
	/**
	 * Passes the event to the EventProcessor and logs any exception instead of throwing it. A lost
	 * event therefore never fails the surrounding operation.
	 */
	private void sendEvent(CCEvent ccEvent) {
		try {
			EventProcessor eventProcessor = BeanHelper.getEventProcessor();
			eventProcessor.processEvent(ccEvent);
		} catch (Exception ignored) {
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.error(CommandCenterCoreMessages.getString(
								"com.cydavik.cc.bl.webservice.client.noc.manager.NOCManagerBean.EXCEPTION_NOC_CONFIG_EVENT_PROCESSING_FAILED", 
								new Object[] { ccEvent }), ignored);
			}					
		}		
	}	
	
	/**
	 * Sets the JAX-RPC endpoint address on the stub. It must be called before every remote call,
	 * because each stub is shared by all NOCs and keeps the last address it was given.
	 */
	private void configureClientURL(Stub client, String serviceURL) {
		client._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, serviceURL);				
	}	

	/**
	 * Returns the interface type whose class name equals ifaceClassName, or null if none matches.
	 * The collection must actually be an ArrayList, as the cast below requires.
	 */
	private InterfaceType getInterfaceTypeForInterface(Collection allInterfaceTypes,
														String ifaceClassName){
		InterfaceType type = new InterfaceType();
		// The cast throws ClassCastException if getAllNodeInterfaceTypes returns another kind of
		// collection.
		ArrayList list = (ArrayList)allInterfaceTypes;
		for(int cnt = 0; cnt < list.size(); cnt++){
			if(ifaceClassName.equals(((InterfaceType)list.get(cnt)).getInterfaceClassName())){
				type = (InterfaceType) list.get(cnt);
				return type;
			}
		}
		// Returns null when nothing matches, so the interface is stored without a type.
		return null;
	}
}
