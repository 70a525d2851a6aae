/*
 * Runs this node's clustering as a JBoss service MBean and delegates nearly every cluster
 * operation to the current NodeStrategy. startService runs in a fixed order: it makes sure a
 * cluster id is stored in configuration, gets a JMS sender, creates database access and loads the
 * cached ping parameters, then starts the network listener on the configured port. Next it loads
 * and starts the strategy and binds a JNDI export object, in that order. stopService undoes these
 * steps. Other methods send cluster events over JMS, run a shell script to open or close the
 * database port, and schedule an automatic rebuild task.
 */
package com.cydavik.cc.bl.clustering;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorSendingClusteringResult;
import com.cydavik.cc.bl.clustering.network.NetworkAccess;
import com.cydavik.cc.bl.clustering.network.NetworkListener;
import com.cydavik.cc.bl.clustering.objects.ClusterManager;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.JNDIExportedClusteringManager;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategy;
import com.cydavik.cc.bl.clustering.strategy.NodeStrategyManager;
import com.cydavik.cc.bl.clustering.webservices.WSKeyUtils;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.loader.CommandRepositoryFactory;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.JoinAsBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.custommessages.CustomMessagesManager;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.connection.CCChangeStateEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.event.objects.system.CCAvailableEvent;
import com.cydavik.cc.bl.jms.exceptions.JMSSenderException;
import com.cydavik.cc.bl.jms.messages.CCObjectMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.scheduler.service.QuartzServiceMBean;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.callback.SecurityAssociationHandler;
import com.cydavik.cc.bl.security.config.AASConfiguration;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.JNDIUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.ejb.EJBException;
import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.naming.NonSerializableFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * JBoss service MBean that manages the clustering of this node (standalone,
 * primary, backup or waiting mode). Node specific behaviour is delegated to
 * the current {@link NodeStrategy}, which is loaded from the database when
 * the service starts.
 */
public class DefaultClusteringManager extends ServiceMBeanSupport implements ClusterContext, ClusterManager,
		ClusteringManagerMBean, ExceptionListener {

	/**
	 * authorizeJoinOfThisNode looks up the command definition by this class's name and checks the
	 * user's permission against it.
	 */
	private static final Class JOIN_NODE_COMMAND = JoinAsBackupCommand.class;
	/**
	 * The script path is the first element of the argument array that enableDatabasePortToIP
	 * executes.
	 */
	private static final String IPTABLES_SCRIPT = "/sg/jboss/ccscripts/postgresql_access.sh";
	/**
	 * The {0} placeholder takes the IP; the formatted string is only written to the debug log,
	 * never executed.
	 */
	private static final String OPEN_DATABASE_PORT_TO_IP = IPTABLES_SCRIPT + " -a {0}";
	/**
	 * Used when no algorithm is configured, and again when the configured algorithm is not
	 * available.
	 */
	private static final String DEFAULT_ALGORITHM = "MD5";
	/**
	 * This many random bytes are hashed per id, so the id's length comes from the digest output:
	 * MD5 gives 16 bytes, which is 32 hex characters.
	 */
	private static final int SESSION_ID_BYTES = 16;
	private static final String CLOSE_DATABASE_PORT = IPTABLES_SCRIPT + " -d";

	/**
	 * Passed as the third argument of stopApplianceManagement for each appliance that
	 * stopAppliancesManagement stops.
	 */
	private static final boolean DONT_SEND_MAIL = true;

	/**
	 * Name of the JAAS login configuration entry that authenticateUser gives to LoginContext.
	 */
	private final String securityRealm = "CC";
	private final Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	private String monitorJndiName;
	private long joinTimeout;
	private String datasourceJNDILocation;
	private String clusterDS;
	/**
	 * Read only in startService when NetworkAccess is created, so changing it after start does not
	 * move the running listener.
	 */
	private int portNumber;
	private String stateJndiName;
	/**
	 * The name the export object is bound under and later unbound from; setJndiName refuses
	 * changes while the service is starting or started.
	 */
	private String jndiName;
	/**
	 * This wrapper around the manager is the object placed in JNDI; the manager itself is never
	 * bound.
	 */
	private final JNDIExportedClusteringManager jndiExportObject = new JNDIExportedClusteringManager(this);
	/**
	 * Stays null until NodeStrategyManager installs it through setStrategy; most public
	 * operations, and getDefaultListener, forward to it.
	 */
	private NodeStrategy strategy;
	/**
	 * Created in startService and given this manager as context; the ping parameter and SNMP
	 * methods depend on it.
	 */
	private DBAccess dbAccess;
	private NetworkAccess networkAccess;

	/**
	 * Set by initJMS and set to null by closeJMS; sendEvent and sendPublicEvent send through it.
	 */
	private JMSSender jmsSender;

	/**
	 * One instance that is refreshed in place from the database, so every caller holding it sees
	 * later updates.
	 */
	private final ClusterPingParameters pingParameters = new ClusterPingParameters();

	/**
	 * The entropy, random source and digest are created lazily on first use and then reused for
	 * every id generated.
	 */
	protected String entropy;
	protected Random random;
	/**
	 * When null, getDigest uses MD5.
	 */
	protected String algorithm;
	protected MessageDigest digest;

	/**
	 * Starts the service: makes sure a cluster id exists, opens the network
	 * listener, loads the node strategy from the database, starts it and binds
	 * this manager into JNDI.
	 */
	protected void startService() throws Exception {
		logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_STARTING_SERVICE",
				new String[] { jndiName }));
		// Runs first so that CC_CLUSTER_ID exists in configuration before database access,
		// networking and the strategy start.
		updateClusterId();
		initJMS();
		dbAccess = new DBAccess(clusterDS, datasourceJNDILocation, this);
		// The cached ping parameters are filled from the database before the strategy is loaded
		// and started.
		pingParameters.update(dbAccess.getClusterPingParameters());
		
		networkAccess = new NetworkAccess(portNumber, this, new String[0]);
		networkAccess.start();
			
		// The strategy field is only assigned through setStrategy, so this load has to install a
		// strategy through that callback before the next line calls it.
		NodeStrategyManager.loadStrategyFromDB(this);			
		strategy.startStrategy();
		// Binding happens only after the strategy is running, so clients that find the manager
		// through JNDI reach a started strategy.
		bind();

		// Announce the cluster mode of this node on the system topic.
		try {
			JMSSender sender = BeanHelper.getJMSSender();
			String mode = BeanHelper.getClusterState().getMode();
			PSClusterEventMsg clusterMessage = buildClusterMessage(mode);
			// buildClusterMessage returns null for CLUSTER_MODE_UNKNOWN and for any mode it does
			// not recognise, and then no announcement is sent.
			if (clusterMessage != null){
				CCObjectMessage messageAvailable = new CCObjectMessage();
				messageAvailable.setSerializableObject(new CCAvailableEvent(clusterMessage.getMessage()));
				messageAvailable.setTopic("SystemTopic");
				messageAvailable.setDeliveryMode(DeliveryMode.PERSISTENT);
				sender.sendMessageLocal(messageAvailable);
			}			
		} catch (Exception e) { 
			// A failure here is only logged as a warning, so a missing announcement never makes
			// the service start fail.
			log.warn(e);
		}
	}
	
	/**
	 * Maps the cluster mode to an SNMP cluster event. Standalone and primary nodes report the
	 * local IP with a null second address. Backup and waiting nodes report the configured remote
	 * public IP first and the local IP second. Either address stays null if its lookup fails.
	 */
	private PSClusterEventMsg buildClusterMessage(String mode)
	{
		String localIp = null;
		String clusterIp = null;
		PSClusterEventMsg message = null;
		
		try {
			localIp = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException uhe) {
			localIp = null;
		}
		
		try {
			// Any failure, including a missing property, leaves the remote IP null rather than
			// stopping the message from being built.
			clusterIp = BeanHelper.getConfigManager().getProperty("cluster.remote.public.ip");
		} catch (Exception cnfe) {
			clusterIp = null;
		}
  
		// Each test compares the whole mode string, so at most one branch matches; a mode that
		// matches none leaves the message null.
		if ("CLUSTER_MODE_STANDALONE".equals(mode)) 
			message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", mode, localIp, null );
		if ("CLUSTER_MODE_PRIMARY".equals(mode)) 
			message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", mode, localIp, null );
		if ("CLUSTER_MODE_BACKUP".equals(mode)) 
			message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", mode, clusterIp, localIp );
		if ("CLUSTER_MODE_WAITING".equals(mode)) 
			message = new PSClusterEventMsg(this.getClass().getName(), "notifySNMPAgent", mode, clusterIp, localIp );
		if ("CLUSTER_MODE_UNKNOWN".equals(mode)) 
			message = null;

		return message;
		
	}

	/**
	 * Gets a random object and seeds it with the system time and some
	 * entropy. The entropy is derived from the local host address.
	 * 
	 * @return Random
	 */
	private synchronized Random getRandom() {
		// The Random is built once and shared by every later id generation.
		if (random == null) {
			synchronized (this) {
				// Check again in case someone else got it.
				if (random == null) {
					// The seed starts from the current time in milliseconds, so two starts on the
					// same host still get different seeds.
					long seed = System.currentTimeMillis();
					char[] entropy = getEntropy().toCharArray();
					for (int i = 0; i < entropy.length; i++) {
						// Each entropy character is cut down to a byte and shifted left by a
						// multiple of eight chosen by i % 8, then XORed into the seed, which
						// spreads the host string across the bits of the seed.
						long update = ((byte) entropy[i]) << ((i % 8) * 8);
						seed ^= update;
					}

					random = new Random();
					random.setSeed(seed);
				}
			}
		}
		return random;
	}

	/**
	 * Creates a digest for the configured algorithm, falling back to MD5
	 * 
	 * @return MessageDigest
	 */
	private synchronized MessageDigest getDigest() {
		// The digest is created once and cached. The configured algorithm is tried first and MD5
		// second. If neither exists it stays null, generateCommandCenterClusterID then fails, and
		// updateClusterId falls back to a timestamp id.
		if (digest == null) {
			try {
				if (algorithm != null) {
					digest = MessageDigest.getInstance(algorithm);
				} else {
					digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
				}
			} catch (NoSuchAlgorithmException e) {
				try {
					digest = MessageDigest.getInstance(DEFAULT_ALGORITHM);
				} catch (NoSuchAlgorithmException f) {
					digest = null;
				}
			}
		}
		return digest;
	}

	/**
	 * Generates a random hexadecimal id, used as the cluster id when none
	 * has been stored yet.
	 */
	private synchronized String generateCommandCenterClusterID() {
		// The random bytes are hashed before encoding, so the id length is the digest length, not
		// SESSION_ID_BYTES.
		byte[] bytes = new byte[SESSION_ID_BYTES];
		getRandom().nextBytes(bytes);
		bytes = getDigest().digest(bytes);
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// First 4 bits to hex character
			byte b1 = (byte) (((bytes[i] & 0xF0) >> 4));
			byte b2 = (byte) (bytes[i] & 0x0F);
			// Values 0 to 9 become '0' to '9' and values 10 to 15 become 'A' to 'F'. For example,
			// byte 0x3C gives b1 = 3, written as '3', and b2 = 12, written as 'A' + 2 = 'C', so
			// the output is "3C".
			if (b1 < 10) {
				result.append((char) ('0' + b1));
			} else {
				result.append((char) ('A' + (b1 - 10)));
			}
			if (b2 < 10) {
				result.append((char) ('0' + b2));
			} else {
				result.append((char) ('A' + (b2 - 10)));
			}
		}
		return result.toString();
	}

	/**
	 * @return String
	 */
	private String getEntropy() {
		// The entropy is built on first use and kept for the life of the service.
		if (entropy == null) {
			setEntropy(createEntropy());
		}
		return entropy;
	}

	/**
	 * @param entropy
	 */
	private void setEntropy(String entropy) {
		this.entropy = entropy;
	}

	/**
	 * Builds the entropy string from the local host address
	 * 
	 * @return String
	 */
	private String createEntropy() {
		try {
			// InetAddress.toString gives the host name and address separated by a slash; if the
			// local host cannot be resolved, a fixed loopback string is used.
			return "CommandCenter:" + java.net.InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			return "CommandCenter: 127.0.0.1";
		}
	}

	/**
	 * this method sources the config manager for the cluster id. If none is
	 * found, a call to generate the id is made. The id is then stored in the
	 * configuration
	 * 
	 * @throws Exception
	 */
	private void updateClusterId() throws Exception {
		ConfigManager config = BeanHelper.getConfigManager();
		String clusterId = null;
		try {
			// A missing property arrives as ConfigurationPropertyNotFoundException and is treated
			// like a null value.
			clusterId = config.getProperty("CC_CLUSTER_ID");
		} catch (ConfigurationPropertyNotFoundException e) {
			clusterId = null;
		}
		// An id is generated and stored only when none exists, so a stored id is kept across
		// restarts.
		if (clusterId == null) {
			try {
				// Any exception here, such as a null digest when no algorithm is available,
				// switches to the current time in milliseconds as a decimal string.
				clusterId = this.generateCommandCenterClusterID();
			} catch (Exception e) {
				// fallback position in the event all else fails
				clusterId = Long.toString(System.currentTimeMillis());
			}
			config.setProperty("CC_CLUSTER_ID", clusterId);
		}
	}

	/**
	 * SHUTDOWN
	 * 
	 * @throws Exception
	 */
	protected void stopService() throws Exception {
		logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_STOPPING_SERVICE",
				new String[] { jndiName }));
		try {
			// Unbinding comes first so that new JNDI lookups stop reaching this manager; naming
			// errors are ignored so the strategy and the listener are still stopped.
			unbind();
		} catch (NamingException e) {
			// ignore
		}
		strategy.stopStrategy();
		// networkAccess is still null if startService failed before creating it.
		if (networkAccess != null){
			networkAccess.stopRunning();
		}
		closeJMS();
	}

	public String getJndiName() {
		return jndiName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setJndiName(java.
	 * lang.String)
	 */
	public void setJndiName(String jndiName) {
		// Ignoring the change while starting or started keeps the name that bind used equal to the
		// name that unbind will later remove.
		if (getState() != ServiceMBeanSupport.STARTING && (getState() != ServiceMBeanSupport.STARTED))
			this.jndiName = jndiName;
	}

	public String getJoinTimeout() {
		return Long.toString(joinTimeout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setJoinTimeout(java
	 * .lang.String)
	 */
	public void setJoinTimeout(String value) throws NumberFormatException {
		// A value that is not a number throws NumberFormatException and leaves the previous
		// timeout in place.
		joinTimeout = Long.parseLong(value);
	}

	public String getMonitorJndiName() {
		return monitorJndiName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setMonitorJndiName
	 * (java.lang.String)
	 */
	public void setMonitorJndiName(String name) {
		monitorJndiName = name;
	}

	public String getDatasourceJNDILocation() {
		return datasourceJNDILocation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setDatasourceJNDILocation
	 * (java.lang.String)
	 */
	public void setDatasourceJNDILocation(String jndiLocation) throws Exception {
		// Creating a context first means a naming failure throws before the field changes.
		new InitialContext();
		datasourceJNDILocation = jndiLocation;
	}

	public String getPortNumber() {
		return Integer.toString(portNumber);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setPortNumber(java
	 * .lang.String)
	 */
	public void setPortNumber(String value) throws NumberFormatException {
		// A value that is not a number throws NumberFormatException and leaves the previous port
		// in place.
		portNumber = Integer.parseInt(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#getStateJndiName()
	 */
	public String getStateJndiName() {
		return stateJndiName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusteringManagerMBean#setStateJndiName(java
	 * .lang.String)
	 */
	public void setStateJndiName(String stateJndiName) {
		this.stateJndiName = stateJndiName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusterContext#getDbAccess()
	 */
	public DBAccess getDbAccess() {
		return dbAccess;
	}

	public NetworkAccess getNetworkAccess() {
		return networkAccess;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusterContext#getStrategy()
	 */
	public NodeStrategy getStrategy() {
		return strategy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusterContext#setStrategy(com.cydavik.cc.bl
	 * .clustering.strategy.NodeStrategy)
	 */
	public void setStrategy(NodeStrategy newStrategy) {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterJbossMessages.getString("DefaultClusteringManager.SET_STRATEGY")
					+ newStrategy + "]");
		// Later delegating calls and getDefaultListener use the new strategy straight away.
		strategy = newStrategy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.jms.ExceptionListener#onException(javax.jms.JMSException)
	 */
	public void onException(JMSException exception) {
		// The JMS provider calls this on a connection error. The sender is dropped, the thread
		// sleeps for the configured reconnect time, and then a new sender is fetched. If
		// reconnecting fails, the error is only logged and jmsSender stays null.
		closeJMS();
		try {
			Thread.sleep(JNDIUtil.getReconnectToJMSTime());
			initJMS();
		} catch (NamingException ne) {
			logger.error("Cannot reconnect to JMS", ne);
		} catch (Exception t) {
			logger.error("Cannot reconnect to JMS", t);
		}
	}

	private void closeJMS() {
		jmsSender = null;
	}

	private void initJMS() throws NamingException {
		// The sender comes from BeanHelper; the context created after it is closed at once, so
		// only a naming failure from it would surface.
		jmsSender = BeanHelper.getJMSSender();
		InitialContext cxt = new InitialContext();
		cxt.close();
	}

	private void bind() throws NamingException {
		InitialContext ctx = new InitialContext();
		// The configured name is parsed with the root name parser, so a compound name such as a/b
		// keeps its separate components.
		Name fullName = ctx.getNameParser("").parse(jndiName);
		Object obj = NonSerializableFactory.lookup(fullName);

		// If an object implementing ClusteringManager is already stored under the name, nothing is
		// rebound.
		if (obj == null || !(obj instanceof ClusteringManager)) {
			logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_BIND_IN_JNBIS",
					new Object[] { this.getClass(), fullName }));
			NonSerializableFactory.rebind(fullName, jndiExportObject, true);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#getLogger()
	 */
	public org.apache.log4j.Logger getLogger() {
		return logger;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#getDefaultListener()
	 */
	public NetworkListener getDefaultListener() {
		// The strategy is also a NetworkListener and is handed out as the default receiver of
		// network messages.
		return strategy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusterContext#sendPublicEvent(com.cydavik
	 * .cc.bl.event.objects.CCEvent)
	 */
	public void sendPublicEvent(CCEvent event) {
		try {
			// The single wildcard recipient "*" takes the place of an explicit recipient list; a
			// send failure is logged only at debug level and never reaches the caller.
			event.setRecipients(new String[] { "*" });
			jmsSender.sendMessageOnCluster(event, "ServletTopic");
		} catch (JMSSenderException e) {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_SENDING_EVENT"), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.clustering.ClusterContext#sendEvent(com.cydavik.cc.bl
	 * .event.objects.CCEvent, java.lang.String[])
	 */
	public void sendEvent(CCEvent event, String[] to) {
		try {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterJbossMessages.getString("DefaultClusteringManager.SEND_EVENT")
						+ event + "] to " + to.length + " recipients.");
			// The given recipients replace any already set on the event before it is sent on the
			// cluster ServletTopic.
			event.setRecipients(to);
			jmsSender.sendMessageOnCluster(event, "ServletTopic");
		} catch (JMSSenderException e) {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_SENDING_EVENT"), e);
		}
	}

	/**
	 * Removes this class from the JNDI
	 * 
	 * @throws NamingException
	 */
	private void unbind() throws NamingException {
		InitialContext ctx = new InitialContext();
		//unbind JNDI
		Name fullName = ctx.getNameParser("").parse(jndiName);
		// The binding is removed from both the naming context and the JBoss non-serializable
		// object map, and only when a ClusterManager is actually stored under the name.
		Object obj = NonSerializableFactory.lookup(fullName);
		//Unbind binding
		if (obj != null && obj instanceof ClusterManager) {
			logger.info(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_UNBIND_FROM_JNDI",
					new Object[] { obj.getClass().getName(), fullName }));
			ctx.unbind(fullName);
			//unbind JBoss
			NonSerializableFactory.unbind(fullName);
		}
	}

	public void sendMail(String subject, String message) {
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#getRemoteNodeInfo(java.util.Map)
	 */
	public ClusteringResult getRemoteNodeInfo(Map mapParameters) throws EJBException {
		// Like the methods that follow, this forwards to whichever strategy is current, so the
		// result depends on the node's present mode.
		return strategy.getRemoteNodeInfo(mapParameters);
	}

	public boolean changeClusterName(String strClusterName) throws Exception {
		return strategy.changeClusterName(strClusterName);
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusteringManagerMBean.startInPrimaryMode
	 */
	public boolean startInPrimaryMode(Map mapParameters) {
		return strategy.startInPrimaryMode(mapParameters);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#joinBackupNode(java.lang.String, java.lang.String, java.lang.String, char[])
	 */
	public void joinBackupNode(String privateIp, String publicIp, String username, char[] password) throws JoinBackupNodeException {
		strategy.joinBackupNode(privateIp, publicIp, username, password, false);	
	}
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#leaveCluster()
	 */
	public boolean leaveCluster() {
		return strategy.leaveCluster();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#removeBackupNode()
	 */
	public boolean removeBackupNode() {
		return strategy.removeBackupNode();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#lockUpdates(boolean)
	 */
	public void lockUpdates(boolean lock) {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			// When locking, triggers pause before database updates are denied, and unlocking
			// reverses the order, so no scheduled job runs while updates are blocked. Any failure
			// is logged as an error.
			if (lock) {
				logger.info(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_LOCKING_UPDATES"));
				BeanHelper.getTaskScheduleManager().pauseTriggers();
				qm.denyDatabaseUpdates();
			} else {					
				logger.info(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_UNLOCKING_UPDATES"));
				qm.allowDatabaseUpdates();
				BeanHelper.getTaskScheduleManager().resumeTriggers();
			}
		} catch (Exception e) {
			logger.error(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_LOCKING_UNLOCKING_QUERY_MNGR"),
								e);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#lockAppenders(boolean)
	 */
	public void lockAppenders(boolean lock) {
		// Forwards the lock flag to LoggerFactory for all appenders.
		LoggerFactory.lockAppenders(lock);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterContext#getBackupNodeAddresses(com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints)
	 */
	public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary) {
		return strategy.getBackupNodeAddresses(primary);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusteringManager#getClusterState()
	 */
	public ClusterState getClusterState() {
		// The state is read from the strategy on each call and is not cached here.
		return strategy.getStatus();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusteringManager#getEntryPoints()
	 */
	public ClusterNetworkEntryPoints getEntryPoints() {
		// Takes the entry points from the network layer, which exists only after startService has
		// created it.
		return networkAccess.getEntryPoints();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusteringManager#authorizeJoinOfThisNode(java.lang.String)
	 */
	public void authorizeJoinOfThisNode(String username) throws Exception {
		// Looks up the command definition for JoinAsBackupCommand and asks the AAS manager whether
		// the user may run it. Returning normally means the user is allowed. Any AASException is
		// logged as a warning and rethrown as an AASAuthorizationException that names the command.
		CommandRepositoryFactory cmdRepFactory = CommandRepositoryFactory.getInstance();
		CommandRepository repository = cmdRepFactory.getRepository();
	
		CommandDefinition definition = null;
		definition = repository.getCommandDefinitionByClassName(JOIN_NODE_COMMAND.getName());
		
		AASManager aasManager = BeanHelper.getAASManager();
		try {
			aasManager.checkUserPermissionOnCommand(username, definition);
		} catch (AASException aasEx) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.HasUserPermissionOnCommandExecutor.EXCEPTION_EXECUTE_IMPL_AASEXCEPTION"),
									aasEx);
			throw new AASAuthorizationException(CommandCenterCoreMessages.getString(
												"com.cydavik.cc.bl.security.AASManagerBean.EXCEPTION_DENIED_EXECUTION",
												new String[] { definition.getName() }));
		}
	}
	
	/**
	 * Returns false without any login attempt when the database does not allow this IP for the
	 * mapped user. Otherwise it performs a JAAS login in the "CC" realm and returns true on
	 * success, then logs out in the finally block so no login session is kept. A failed login
	 * records a failed attempt; only a lockout exception from that step reaches the caller,
	 * otherwise the LoginException is wrapped in an AASException.
	 */
	public boolean authenticateUser(String user, char[] password, String ip) throws AASException {
		LoginContext lc = null;
		AuthenticationInfo info;
		AASManager aasManager = BeanHelper.getAASManager();
		SecurityAssociationHandler handler;					
		try {
			// The login itself uses the database user name, while the lockout check and the
			// failed-login counter use the name as supplied.
			String dbUser = dbAccess.getUser(user);
			if(!dbAccess.isConnectionAllowed(ip, dbUser)){
				return false;
			}
			Configuration jaasConfiguration = Configuration.getConfiguration();
			// The JAAS configuration is wrapped at most once per process; later calls find an
			// AASConfiguration already installed and skip this.
			if (!(jaasConfiguration instanceof AASConfiguration)) {
				AASConfiguration aasConfiguration = new AASConfiguration(jaasConfiguration);
				aasConfiguration.refresh();
				Configuration.setConfiguration(aasConfiguration);
			}
			aasManager.checkUserForLockout(user);			
			// Creates an AuthenticationInfo object to allow the security
			// infrastructure to manage the authentication
			info = new AuthenticationInfo(dbUser, new String(password), null, null);			
			handler = new SecurityAssociationHandler(info);			
			lc = new LoginContext(securityRealm, handler);			
			// A rejected login throws LoginException, which is handled by the failed-login branch
			// below.
			lc.login();
			return true;
		}  catch (SQLException e) {
			throw new AASException(e);
		} catch (LoginException le) {
			try {
			aasManager.checkUserFailedLogins(user, ip);
			} catch (AASException e) {
				if(e instanceof AASUserLockoutException){
					throw e;
				}
			} 
			throw new AASException(le);
		} finally {
			// lc is still null when the method returns or fails before the LoginContext is
			// created; errors from logout are ignored.
			if (lc != null) {
				try {
					lc.logout();
				} catch (LoginException le) {
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#unlockServlet()
	 */
	public void unlockServlet(){
		InitialContext initialContext = null;
		try {
			logger.info(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_UNLOCKING_SERVLET"));
			// Sends a CCChangeStateEvent(true) to all recipients through sendPublicEvent; any
			// failure is logged only at debug level.
			sendPublicEvent(new CCChangeStateEvent(true));
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_SENDING_CHANGE_SERVLET_STATE"),
								e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#startMbeans()
	 */
	public void startMbeans(){
		try {			
			// The steps run in order: recreate the Quartz scheduler, start the appliance and node
			// caches, start the monitor and SSH servers, then copy custom messages to files. An
			// exception stops the remaining steps.
			QuartzServiceMBean quartz = (QuartzServiceMBean) BeanHelper.getMBeanProxy(
											"com.cydavik.cc.bl.scheduler.service:service=QuartzService",
											QuartzServiceMBean.class);
			quartz.recreateScheduler();
			/* start the appliance and node caches */
			BeanHelper.getApplianceCacheMBean().setRunning(true);
			BeanHelper.getNodeCacheMBean().setRunning(true);
			BeanHelper.getCCMonitorExportObject().startServer();
			BeanHelper.getSshServerExportObject().startServer();
			updateCustomMessagesFromDbToFiles();
			logger.info(CommandCenterJbossMessages.getString("DefaultClusteringManager.INFO_MONITOR_STARTED"));
		} catch (Exception e) {
			// The error is logged whenever error logging is enabled.
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_CANNOT_START_STOP_MBEAN"),
								e);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.clustering.ClusterManager#stopMbeans()
	 */
	public void stopMbeans(){
		try {			
			QuartzServiceMBean quartz = (QuartzServiceMBean) BeanHelper
					.getMBeanProxy("com.cydavik.cc.bl.scheduler.service:service=QuartzService",
							       QuartzServiceMBean.class);
			// Only the Quartz service is stopped here; the caches and servers started by
			// startMbeans are left running.
			quartz.stop();
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.error(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_CANNOT_START_STOP_MBEAN"), e);
		}
	}
	
	/**
	 * Update custom messages on database to updateable files
	 */
	private void updateCustomMessagesFromDbToFiles(){
		try {			
			CustomMessagesManager manager = BeanHelper.getCustomMessagesManager();
			manager.updateFromDbToFiles();
		} catch (Throwable e) {
			if (logger.isEnabledFor(Level.ERROR)){
				logger.error(e);
			}
		}
	}
	
	public void stopAppliancesManagement(){
		try {
			ApplianceManager appManager = BeanHelper.getApplianceManager();
			// If getting the appliance manager or listing the keys fails, the whole method does
			// nothing and stays silent.
			Collection appPKs = appManager.findAllAppliancePK();
			Iterator iter = appPKs.iterator();
			while(iter.hasNext()){
				try{
					AppliancePK appPk = (AppliancePK) iter.next();
					// Each appliance is stopped with a null first argument and false as the last
					// one.
					appManager.stopApplianceManagement(null, appPk, DONT_SEND_MAIL, false);
				} catch (Exception ex){
					// catch here so that it continues to try to stop all other appliances
				}
			}
		} catch (Exception e) {
		}
	}
	
	public String loadSNMPConfiguration() {
		try {
			// Returns null if loading fails with either exception; each error is logged with its
			// own message.
			return dbAccess.loadSNMPConfiguration();
		} catch (SQLException e) {
			logger.error(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_LOADING_SNMP_CONFIGURATION"), e);
		} catch (CCSNMPException e) {
			logger.error(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_PERSISTING_SNMP_CONFIGURATION"), e);
		}
		
		return null;
	}

	/**
	 * @return returns the clusterDS
	 */
	public String getClusterDS() {
		return clusterDS;
	}

	/**
	 * @param name
	 *            The clusterDS to set.
	 */
	public void setClusterDS(String name) {
		clusterDS = name;
	}

	public boolean restartWaitingAsStandalone(String publicIp, String privateIp) {
		// The public and private IPs are forwarded in the order they were received.
		return strategy.restartWaitingAsStandalone(publicIp,privateIp);
	}

	public void setClusterPingParameters(ClusterPingParameters parameters) {
		// A null argument is ignored entirely. Otherwise the shared cache is updated first, then
		// the database, and finally the pinger is restarted with the new values.
		if (parameters != null){
			pingParameters.update(parameters);
			dbAccess.updateClusterPingParameters(parameters);
			this.getStrategy().restartPinger(parameters);
		}
	}

	public ClusterPingParameters getClusterPingParameters() {
		// The parameters are reread from the database on every call, and the same shared instance
		// is returned each time.
		pingParameters.update(dbAccess.getClusterPingParameters());
		return this.pingParameters;		
	}

	/**
	 * Enable/disable the access to postgres port to the specified ip address 
	 * @param enable true if this command enables the access (otherwise disable)
	 * @param ip ip address that can connect to postgres DB
	 * 
	 * @throws an exception if the command fails to execute
	 */
	public void enableDatabasePortToIP(boolean enable, String ip) throws Exception{
		// The formatted command is used only for the debug message below; the array built next is
		// what actually runs.
		String command = enable ? MessageFormat.format(OPEN_DATABASE_PORT_TO_IP, ip) :  CLOSE_DATABASE_PORT;
		// the ip is passed as a single argument so it cannot add further options
		String[] commandLine = enable ? new String[] { IPTABLES_SCRIPT, "-a", String.valueOf(ip) }
				: new String[] { IPTABLES_SCRIPT, "-d" };
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_EXECUTE_COMMAND", 
					new Object[] { command }));
		Runtime runtime = Runtime.getRuntime();
		// The array form starts the script directly with no shell, so shell characters in the IP
		// are not interpreted.
		Process proc = runtime.exec(commandLine);
		// waitFor blocks until the script ends; any non-zero exit code raises a plain Exception
		// with no message.
		if (proc.waitFor() != 0){
			throw new Exception();
		}
	}
	
	/**
	 * Fix database problem putting in memory structures up to date.
	 */
	public void fixDatabase() throws Exception{
		ApplianceSecurityManager securityManager = BeanHelper.getApplianceSecurityManager();
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		// The appliance security cache update is triggered before the node security cache update.
		securityManager.fireAppliaceSecurityCacheUpdate();
		nodeSecurityManager.fireSecurityCacheUpdate();		
	}

	public void replicateWSKeyStores() {
		// The local WS key stores are read and sent over the network layer. Only an
		// ErrorSendingClusteringResult is logged, with its reason; any other result is ignored and
		// nothing is thrown.
		ClusteringResult result = this.networkAccess.sendMessage(new WSKeyUtils().readWSKeyStores());
		if(result instanceof ErrorSendingClusteringResult){
			log.error("Problems replicating ws key stores. Reason is: " + ((ErrorSendingClusteringResult)result).getReason());
		}
	}

	/**
	 * @param privateip
	 *            - string - IP address of the neighbour node.
	 * @param neighboR
	 *            - the neighbourhood to add.
	 */
	public boolean addNeighbor(String privateip, Neighborhood neighboR) {
		// Forwards to the strategy, which decides whether the neighbourhood is accepted.
		return strategy.addNeighbor(privateip,neighboR);
	}
	
	public boolean sendNeighborhoodUpdate(String privateIp, Neighborhood neighboR) {
		return strategy.sendNeighborhoodUpdate(privateIp,neighboR);
	}
	
	public boolean removeNeighbor(String privateIp) {
		return strategy.removeNeighbor(privateIp);
	}

	/**
	 * Switch the role of the ClusterManager
	 */
	public void switchPrimaryAndBackup() {
		// The switch is carried out by the current strategy.
		this.strategy.switchPrimaryAndBackup();
	}

	/**
	 * Rebuild cluster
	 */
	public void rebuildCluster() throws Exception {
		this.strategy.rebuildCluster();		
	}

	/**
	 * Persist the SNMP configuration on the backup node (in cluster)
	 */
	public void persistSNMPConfigurationOnBackup() throws Exception {
		this.strategy.persistSNMPConfigurationOnBackup();		
	}

	/**
	 * Restart the pinger
	 */
	public void restartPinger() throws Exception {
		// The parameters are reloaded from the database first, so the pinger restarts with the
		// stored values and not with any unsaved changes.
		this.getStrategy().restartPinger(this.getClusterPingParameters());
	}		

	/**
	 * Configure automatic cluster rebuilding.
	 * It creates the relative system job: CLUSTER.AUTOMATIC.REBUILD
	 * This system job calls rebuild cluster on a periodic basis within the user-selected time range
	 */
	public void configureClusterAutomaticRebuild(boolean enable, long longFromTime, long longToTime) throws Exception {
		// Enabling builds an hourly cron schedule from the two times and creates or updates the
		// system task. Disabling deletes the task under the same name. Scheduler errors are
		// rethrown as ApplianceManagerException.
		try {
			TaskScheduleManager taskScheduleManager = BeanHelper.getTaskScheduleManager();
			if (enable) {
				GregorianCalendar gcFromTime = new GregorianCalendar();
				gcFromTime.setTime(new Date(longFromTime));
				GregorianCalendar gcToTime = new GregorianCalendar();
				gcToTime.setTime(new Date(longToTime));
	
				// Only the hour and minute of each time are used, in the server's default time
				// zone. The task fires once an hour at the start minute, from the start hour to the
				// last hour whose start minute is not past the end: 02:10 to 04:30 gives
				// "0 10 2-4 * * ?", 02:50 to 04:10 gives "0 50 2-3 * * ?", and 22:00 to 02:00
				// (past midnight) gives "0 0 22-2 * * ?".
				int intFromHour = gcFromTime.get(GregorianCalendar.HOUR_OF_DAY);
				int intFromMinute = gcFromTime.get(GregorianCalendar.MINUTE);
				int intToHour = gcToTime.get(GregorianCalendar.HOUR_OF_DAY);
				int intToMinute = gcToTime.get(GregorianCalendar.MINUTE);
				
				StringBuffer cronExpression = new StringBuffer();
				cronExpression.append("0 ");
				cronExpression.append(intFromMinute);
				cronExpression.append(" ");
				cronExpression.append(intFromHour);
				cronExpression.append("-");
				// Example of the wrap at midnight: from 23:50 to 00:10 the end minute is earlier
				// than the start minute, so the end hour becomes (0 + 23) % 24 = 23 and the
				// expression is "0 50 23-23 * * ?".
				cronExpression.append(intToMinute < intFromMinute ? (intToHour + 23) % 24 : intToHour);
				cronExpression.append(" * * ?");
				
				SystemTask clusterAutomaticRebuildTask = new SystemTask();
				// The name becomes CLUSTER.AUTOMATIC.REBUILD; the disable branch deletes by this
				// same name.
				clusterAutomaticRebuildTask.setTaskName("cluster.automatic.rebuild".toUpperCase());
				RebuildClusterCommand command = new RebuildClusterCommand();
				clusterAutomaticRebuildTask.setTaskCommand(command);
				TaskTriggerProperties triggerProperties = new TaskTriggerProperties();
				triggerProperties.setTriggerStartDate(null);
				triggerProperties.setTriggerEndDate(null);
				triggerProperties.setTriggerCronExpression(cronExpression.toString());
				clusterAutomaticRebuildTask.setTaskTriggerProperties(triggerProperties);
				
				String superUserName = null;
				// A failed super-user lookup becomes an ApplianceManagerException raised directly,
				// so it is not handled by the TaskScheduleManagerException catch at the end.
				try {
					superUserName = BeanHelper.getUserManager().getSuperUserName();
				} catch (Exception ex) {
					throw new ApplianceManagerException("Can't find super user name");
				}
				
				CCRequestContext requestContext = new SystemCCRequestContext();
				// The task is registered with a system request context that acts as the super
				// user.
				CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
				// Calling the method again with new times goes through this same create-or-update
				// call under the same task name.
				taskScheduleManager.createOrUpdateSystemTask(clusterAutomaticRebuildTask, 
															 requestContext, 
															 securityContext);
			} else { // disable
				taskScheduleManager.deleteSystemTask("cluster.automatic.rebuild".toUpperCase());
			}
		} catch (TaskScheduleManagerException tsme) {
			throw new ApplianceManagerException(tsme);
		}
	}
}
