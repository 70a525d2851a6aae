/*
 * Base for node clustering strategies: it holds the shared cluster context, the current
 * ClusterState and a logger, and gives default handling for the messages that nodes exchange.
 * Incoming messages arrive through messageCome, which dispatches on the message type to state
 * queries, neighborhood changes, cluster name changes, SNMP settings and the checks made before a
 * backup joins (credentials, network mode, maintenance mode). The outgoing methods
 * (getRemoteNodeInfo, changeClusterName, persistSNMPConfigurationOnBackup, the neighbor
 * operations) build a message and send it through the context's NetworkAccess, most of them after
 * pointing it at the remote public IP stored in the configuration. startStrategy makes this the
 * context's active strategy and binds its state under a JNDI name; stopStrategy removes that
 * binding. Subclasses supply getStrategyName and override the no-op or false-returning defaults
 * for joining, leaving and starting as primary.
 */
package com.cydavik.cc.bl.clustering.strategy;

import com.cydavik.cc.bl.clustering.ClusterContext;
import com.cydavik.cc.bl.clustering.db.DBAccess;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringMessage;
import com.cydavik.cc.bl.clustering.message.hierarchy.ClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.ClusterNameChangedClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetNodeAddressesClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetRemoteNodeInfoClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetSecurityModeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.GetStateClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoinNeighborhoodMessage;
import com.cydavik.cc.bl.clustering.message.impl.JoinStandaloneAsBackupNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.LeaveNeighborhoodMessage;
import com.cydavik.cc.bl.clustering.message.impl.PingNodeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RSYNCKeyExchangeClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.RestartWaitingAsStandaloneClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SNMPConfigurationChangedClusteringMessage;
import com.cydavik.cc.bl.clustering.message.impl.SendNeighborhoodUpdateMessage;
import com.cydavik.cc.bl.clustering.message.impl.result.ErrorClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetNodeAddressesClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetRemoteNodeInfoClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetSecurityModeClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.GetStateClusteringResult;
import com.cydavik.cc.bl.clustering.message.impl.result.SuccessfullClusteringResult;
import com.cydavik.cc.bl.clustering.network.NetworkAccess;
import com.cydavik.cc.bl.clustering.objects.ClusterState;
import com.cydavik.cc.bl.clustering.objects.exceptions.JoinBackupNodeException;
import com.cydavik.cc.bl.clustering.objects.exceptions.NeighborhoodException;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.ClusterDatabasesMonitor;
import com.cydavik.cc.bl.clustering.strategy.dbmonitor.hajdbc.HAJDBCMonitor;
import com.cydavik.cc.bl.datasources.DatasourcesManager;
import com.cydavik.cc.bl.datasources.configurators.DatasourceConfigurator;
import com.cydavik.cc.bl.event.objects.cluster.ClusterEvent;
import com.cydavik.cc.bl.event.objects.cluster.ClusterParametersChangedEvent;
import com.cydavik.cc.bl.event.objects.snmp.PSClusterEventMsg;
import com.cydavik.cc.bl.jms.messages.CCObjectMessage;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterNetworkEntryPoints;
import com.cydavik.cc.bl.objects.dto.clustering.ClusterPingParameters;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.objects.dto.neighborhood.Neighborhood;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPAgentConfiguration;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.security.exceptions.AASUserLockoutException;
import com.cydavik.cc.bl.snmp.CCSNMPDelegator;
import com.cydavik.cc.bl.snmp.builder.CCSNMPManager;
import com.cydavik.cc.bl.snmp.exceptions.CCSNMPException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.jms.DeliveryMode;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jboss.naming.NonSerializableFactory;

/**
 * Default strategy implementation
 */
public abstract class AbstractNodeStrategy implements NodeStrategy {

	/**
	 * Shared by all strategy instances and filled once by the static block below; if loading fails
	 * the exception is discarded, so the map stays empty and getProperty returns null for every
	 * key.
	 */
	private static Properties props = new Properties();

	/**
	 * Cluster context
	 */
	protected ClusterContext ctx;
	
	/**
	 * Current node status
	 */
	protected ClusterState status;
	
	/**
	 * Logger
	 */
	protected Logger logger;
	
	/**
	 * Prefix put in front of every log line, built from the simple name of the concrete subclass;
	 * for example a class a.b.FooStrategy yields "FooStrategy: ".
	 */
	private String className;
	static {
		try {
			// getResourceAsStream resolves the name relative to this class's package, so the
			// properties file must sit beside the class; a missing resource gives a null stream
			// and load throws, which the empty catch absorbs.
			props.load(AbstractNodeStrategy.class.getResourceAsStream("AbstractNodeStrategy.properties"));
		} catch (Exception e) {}
	}
	/**
	 * ctx must be non-null because the logger is read from it at once. status starts null, so
	 * until a subclass assigns it getStatus returns null, ping handling answers success without
	 * acting, and the SNMP branches do nothing.
	 */
	public AbstractNodeStrategy(ClusterContext ctx) {
		this.ctx = ctx;
		logger = ctx.getLogger();
		status = null;
		
		String tmp = getClass().getName();
		// For a class in the default package lastIndexOf returns -1, so the +1 gives 0 and the
		// full name is kept.
		className = tmp.substring(tmp.lastIndexOf(".")+1)+": ";
	}
	
	/**
	 * @return the status
	 */
	@Override
	public ClusterState getStatus() {
		return status;
	}

	protected abstract String getStrategyName();
	
	/**
	 * Log debug level message
	 * 
	 * @param msg
	 *            - message
	 */
	public void debugMessage(String msg) {
		// Each logging helper tests the level first so that the prefix concatenation is skipped
		// when that level is off.
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(className + msg);
	}

	/**
	 * Log debug level exception
	 * 
	 * @param msg
	 *            - related message
	 * @param error
	 *            - exception
	 */
	public void debugMessage(String msg, Throwable error) {
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(className + msg, error);
	}

	/**
	 * Log info level message
	 * 
	 * @param msg
	 *            - message
	 */
	public void infoMessage(String msg) {
		if (logger.isEnabledFor(Level.INFO))
			logger.info(className + msg);
	}

	/**
	 * Log warn level message
	 * 
	 * @param msg
	 *            - message
	 */
	public void warnMessage(String msg) {
		if (logger.isEnabledFor(Level.WARN))
			logger.warn(className + msg);
	}

	/**
	 * Log warn level exception
	 * 
	 * @param msg
	 *            - related message
	 * @param error
	 *            - exception
	 */
	public void warnMessage(String msg, Throwable error) {
		if (logger.isEnabledFor(Level.WARN))
			logger.warn(className + msg, error);
	}

	/**
	 * Log error level message
	 * 
	 * @param msg
	 *            - message
	 */
	public void errorMessage(String msg) {
		if (logger.isEnabledFor(Level.ERROR))
			logger.error(className + msg);
	}

	/**
	 * Log error level exception
	 * 
	 * @param msg
	 *            - related message
	 * @param error
	 *            - exception
	 */
	public void errorMessage(String msg, Throwable error) {
		if (logger.isEnabledFor(Level.ERROR))
			logger.error(className + msg, error);
	}
    /**
     * Bind the state to this service instance
     * 
     * @param status
     * @throws Exception
     */
    protected void bindState(ClusterState status) throws Exception {
        // The JNDI name comes from the context, so every strategy built on the same context binds
        // to the same name. NonSerializableFactory holds the object itself in memory, so
        // ClusterState does not need to be serializable to be bound.
        InitialContext context = new InitialContext();
        Name fullName = context.getNameParser("").parse(ctx.getStateJndiName());
        infoMessage(CommandCenterJbossMessages
                .getString(
                        "com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_BOUND_STATE",
                        new Object[] { ClusterState.class, fullName, status }));
        // rebind replaces whatever is already bound under the name, so a strategy started later
        // replaces the state bound by the one before it.
        NonSerializableFactory.rebind(fullName, status, true);
    }

    /**
     * Remove binding of any existing cluster state.
     * 
     * @throws NamingException
     */
    protected void unbindState() throws NamingException {
        // Unbinds only when the factory holds a ClusterState under the name. Both the JNDI entry
        // and the factory's in-memory entry are removed, because removing just one would leave the
        // other pointing at the old state.
        InitialContext context = new InitialContext();
        Name fullName = context.getNameParser("").parse(ctx.getStateJndiName());
        Object obj = NonSerializableFactory.lookup(fullName);
        if (obj != null && obj instanceof ClusterState) {
            context.unbind(fullName);
            NonSerializableFactory.unbind(fullName);
        }
    }	
	
	/**
	 * Start strategy
	 */
	@Override
	public void startStrategy() {
		// Registering with the context comes before binding, so if bindState throws, the strategy
		// stays active and the error is only printed.
		debugMessage("startStrategy");;
		try {
			ctx.setStrategy(this);
			// status may still be null here, and it is bound as it is.
			bindState(status);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop strategy
	 */
	@Override
	public void stopStrategy() {
		try {
			// A NamingException from the unbind is ignored, so stopping never fails from the
			// caller's point of view.
			unbindState();
		} catch (NamingException e) {
		}
	}
	
	/**
	 * Called when it comes the message [message]
	 */
    @Override
	public ClusteringResult messageCome(ClusteringMessage message, String comesFrom) {
		// Dispatches on the runtime type of the message. Each handled type returns its own result,
		// and errors inside the neighborhood branches come back as an ErrorClusteringResult that
		// carries the exception's message instead of being thrown.
		debugMessage("Message come ["+ message + "] from [" + comesFrom+"]");
		if (message instanceof PingNodeClusteringMessage) {
			// receiving ping
			PingNodeClusteringMessage mes = (PingNodeClusteringMessage) message;
			// A ping to a node with no state or with an empty mode is answered with success, and
			// the ping parameters and pingReceived are not touched.
			ClusterState state = this.getStatus();
			if (state == null) {
				return new SuccessfullClusteringResult();
			}
			String mode = state.getMode();
			if (mode == null || mode.length() == 0) {
				return new SuccessfullClusteringResult();
			}
			// Only a node in backup mode takes the ping parameters sent by its peer: it restarts
			// its pinger with them first and then stores them through DbAccess. A ping without
			// parameters leaves both unchanged.
			if (mode.equals("CLUSTER_MODE_BACKUP")) {
				// change parameters
				ClusterPingParameters parameters = mes.getParameters();
				if (parameters != null) {
					restartPinger(parameters);
					ctx.getDbAccess().updateClusterPingParameters(parameters);
				}
			}
			// Here pingReceived does nothing; it is called for every ping that reaches this point,
			// whatever the mode.
			pingReceived (comesFrom);
			return new SuccessfullClusteringResult();
			
		} else if (message instanceof GetNodeAddressesClusteringMessage) {
			// Replies with this node's own entry points as held by NetworkAccess.
			return new GetNodeAddressesClusteringResult(ctx.getNetworkAccess().getEntryPoints());
		} else if (message instanceof GetStateClusteringMessage) {

			// Returns the status field as it is, which may be null.
			return new GetStateClusteringResult(status);
		}
		else if (message instanceof GetSecurityModeClusteringMessage) {
			// The answer comes from the SECURE_CONFIGURATION setting in the configuration table;
			// see getIsSecurityModeEnabled.
			Boolean securityModeEnabled = this.getIsSecurityModeEnabled();
			return new GetSecurityModeClusteringResult(securityModeEnabled);
		}
		else if (message instanceof JoinStandaloneAsBackupNodeClusteringMessage) {
			
			// At this level a request to join as backup always gets an error result with a fixed
			// message.
			return new ErrorClusteringResult(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_CANNOT_START_AS_BACKUP2"));
			
			// process Join Neighborhood message
		} else if (message instanceof JoinNeighborhoodMessage) {
			// Rejects the join when this node already has a neighborhood. The
			// NeighborhoodException thrown here and any thrown by createNeighborhood both end in
			// the same catch and become an error result.
			JoinNeighborhoodMessage msg = (JoinNeighborhoodMessage)message;
			try {
				Neighborhood neighborhood = BeanHelper.getClusterConfiguration().getNeighborhood();
				
				if(null != neighborhood) {
					throw new NeighborhoodException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.clustering.ClusterConfigurationBean.EXCEPTION_CC_SG_ALREADY_IN_NEIGHBORHOOD"));					
				}
				BeanHelper.getClusterConfiguration().createNeighborhood(msg.getNeighborhood());
			} catch (NeighborhoodException e) {
				return new ErrorClusteringResult(e.getMessage());
			}
			return new SuccessfullClusteringResult();
			
		} else if (message instanceof SendNeighborhoodUpdateMessage) {
			SendNeighborhoodUpdateMessage msg = (SendNeighborhoodUpdateMessage) message;
			try {
				// Replaces this node's neighborhood data with the data carried in the message; a
				// NeighborhoodException becomes an error result.
				BeanHelper.getClusterConfiguration().updateNeighborhood(msg.getNeighborhood());
			} catch (NeighborhoodException e) {
				return new ErrorClusteringResult(e.getMessage());
			}
			return new SuccessfullClusteringResult();
			// process Leave Neighborhood message
		} else if (message instanceof LeaveNeighborhoodMessage) {
			try {
				// Removes this node's neighborhood; a NeighborhoodException becomes an error
				// result, and otherwise the reply is success.
				BeanHelper.getClusterConfiguration().deleteNeighborhood(false);
			} catch (NeighborhoodException e) {
				return new ErrorClusteringResult(e.getMessage());
			}
						
			return new SuccessfullClusteringResult();
        } else if (message instanceof ClusterNameChangedClusteringMessage) {
            // Receiving side of changeClusterName: it stores the name in the configuration,
            // updates the in-memory state when there is one, and publishes
            // ClusterParametersChangedEvent. These are the same three steps the sender runs after
            // this call returns success, so both nodes end with the same name.
            String strNewClusterName = ((ClusterNameChangedClusteringMessage) message)
                    .getNewClusterName();
            ctx.getDbAccess().setConfigValue("cluster.name", strNewClusterName);
            ClusterState clusterState = this.getStatus();
            if (clusterState != null) {
                clusterState.setClusterName(strNewClusterName);
            }
            ctx.sendPublicEvent(new ClusterParametersChangedEvent(
                    strNewClusterName));
            
            return new SuccessfullClusteringResult();
        } else if (message instanceof GetRemoteNodeInfoClusteringMessage) {
			// Receiving side of getRemoteNodeInfo. It reads the username, the encrypted password
			// and the sender's public IP from the map the sender filled in.
			GetRemoteNodeInfoClusteringMessage checkUserCredentialsOnClusterNodeClusteringMessage = (GetRemoteNodeInfoClusteringMessage) message;
			Map mapParameters = checkUserCredentialsOnClusterNodeClusteringMessage.getMapParameters();
			String strBackupNodeUsername = (String)mapParameters.get("backupNodeUsername");
			String strEncryptedBackupNodePassword = (String)mapParameters.get("backupNodePassword");
			String strPrimaryNodePublicIp = (String)mapParameters.get("primaryNodeIpHostname");
			
			// Each of the three checks below adds an entry, keyed by the check, only when it
			// fails, so an empty map means every check passed. The checks run independently, so
			// several failures can be reported in one reply.
			Map mapResultParameters = new HashMap();
			
			// Check user authentication and authorization
			ErrorClusteringResult errorClusteringResult = this.checkUserAuthenticationAndAuthorization(strBackupNodeUsername, strEncryptedBackupNodePassword, strPrimaryNodePublicIp);
			if (errorClusteringResult != null) {
				mapResultParameters.put("backupNodeUserAuthentication", errorClusteringResult.getReason());
			}
			
			// Check if network mode of current CC is active/active
			errorClusteringResult = this.checkForActiveActiveNetworkMode();
			if (errorClusteringResult != null) {
				mapResultParameters.put("backupNodeNetworkModeActiveActive", errorClusteringResult.getReason());
			}			
			
			// Check maintenance mode
			errorClusteringResult = this.checkForMaintenanceMode();
			if (errorClusteringResult != null) {
				mapResultParameters.put("backupNodeMaintenanceMode", errorClusteringResult.getReason());
			}
			
			return new GetRemoteNodeInfoClusteringResult(mapResultParameters);
		}
		else if (message instanceof SNMPConfigurationChangedClusteringMessage) {
			// Runs only when this node's mode is backup or waiting. The agent IP from the primary
			// is replaced with this host's own address before the configuration is stored, then a
			// marker file is created if it is missing. Any exception in these steps is dropped.
			SNMPConfigurationChangedClusteringMessage snmpConfigurationChangedClusteringMessage = (SNMPConfigurationChangedClusteringMessage) message;
			SNMPAgentConfiguration agentConfiguration = snmpConfigurationChangedClusteringMessage.getAgentConfiguration();
			try {
				if (this.getStatus() != null && ("CLUSTER_MODE_BACKUP".equals(this.getStatus().getMode()) || 
						"CLUSTER_MODE_WAITING".equals(this.getStatus().getMode()))) {
					CCSNMPDelegator ccSnmpdelegator = new CCSNMPDelegator();
					String strCurrentNodeIp = InetAddress.getLocalHost().getHostAddress();
					agentConfiguration.setIpAddress(strCurrentNodeIp);
					ccSnmpdelegator.persistAgentConfiguration(agentConfiguration);
					File restartSnmpAgentFile = new File("/sg/monitorsnmp.restart");
					if (!restartSnmpAgentFile.exists()) {
						restartSnmpAgentFile.createNewFile();
					}
				}
			}
			catch(Exception e) {
				// eat the exception
			}
		}
		return new ErrorClusteringResult("Unknown message ["+message+"]");
	}	
	
	/**
	 * Returns null when this node's system.mode is not "maintenance". Otherwise it returns an
	 * error whose message is filled with the primary IP from this node's network configuration, or
	 * with null when there is none.
	 */
	protected ErrorClusteringResult checkForMaintenanceMode() {
		
		// Check if backup node is in maintenance mode
		String strBackupNodeSystemMode = ctx.getDbAccess().getConfigValue("system.mode");
		if ("maintenance".equals(strBackupNodeSystemMode)) {
			NetworkConfiguration networkConfiguration = ctx.getDbAccess().getNetworkConfiguration();
			return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_BACKUP_IN_MAINTENANCE_MODE", new Object[]{(networkConfiguration != null ? networkConfiguration.getPrimaryIP() : null)}));
		}
		
		return null;
	}	
	
	/**
	 * Only the network mode "primary" passes. A missing configuration or any other mode logs an
	 * error and returns the IP Isolation result, whose text contains the primary IP or null.
	 */
	protected ErrorClusteringResult checkForActiveActiveNetworkMode() {
		
		// Check if network mode of current CC is active/active
		NetworkConfiguration networkConfiguration = ctx.getDbAccess().getNetworkConfiguration();
		String strBackupNodeNetworkMode = (networkConfiguration != null ? networkConfiguration.getMode() : null);
		if ((strBackupNodeNetworkMode != null) && (strBackupNodeNetworkMode.equals("primary"))) {
			return null;
		}
		else {
			this.errorMessage("Current CC is in IP Isolation network mode.");
			return new ErrorClusteringResult("Network mode of node " + (networkConfiguration != null ? networkConfiguration.getPrimaryIP() : null) + " is IP Isolation. Please change to IP Failover mode.");
		}
		
	}	
	
	/**
	 * Boolean.valueOf(String) is true only for "true", ignoring case, so a missing or null setting
	 * means false.
	 */
	public Boolean getIsSecurityModeEnabled () {
		String strSecurityMode = ctx.getDbAccess().getConfigValue("SECURE_CONFIGURATION");
		return (Boolean.valueOf(strSecurityMode));
	}	

	/**
	 * Join backup node as Waiting Node. By default strategy doesn't accept a backup node
	 */
	@Override
	public void joinBackupNode(String privateIp, String publicIp, String username, char[] password, boolean boolRebuildCluster) throws JoinBackupNodeException {
		// default action
	}

	/**
	 * Leave cluster. Restart in standalone mode
	 * @return true if leave finished with success
	 */
	@Override
	public boolean leaveCluster() {
		// default action
		return false;
	}

	/**
	 * By default no backup node is removed and false is returned.
	 */
	@Override
	public boolean removeBackupNode() {
		// default action
		return false;
	}

	
	/**
	 * By default the parameters are ignored and false reports that the node did not start as
	 * primary.
	 */
	@Override
	public boolean startInPrimaryMode(Map mapParameters) {
		// default action
		return false;
	}
	
	/**
	 * Make addresses of backup node
	 * @param primary - primary node address
	 * @return
	 */
	public ClusterNetworkEntryPoints getBackupNodeAddresses(ClusterNetworkEntryPoints primary) {
		// default action
		return null;
	}

	/**
	 * Get specific property
	 * @param name
	 * @return
	 */
	protected String getProperty(String name) {
		// Null for any key that is absent, including every key when the properties failed to load.
		return props.getProperty(name);
	}

	/**
	 * Write name=value lines into the file
	 * @param file
	 */
	protected boolean touchFile(String file, String[] names, String[] values) {
		// Mismatched array lengths return false before the file is opened, so an existing file is
		// left alone. FileOutputStream truncates the file, so it ends up holding only these lines.
		// For example names {"a","b"} and values {"1",null} write "a=1\nb=null\n" and log "a=[1]
		// b=[null] ". writeBytes keeps only the low eight bits of each char, so only ASCII text is
		// written unchanged.
		try {
			if (names.length != values.length) {
				return false;
			}
			String params = "";
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
			if (values != null || values.length > 0) {
				for (int i=0; i< values.length; ++i) {
					dos.writeBytes(names[i] + "="+(values[i] == null ? "null" : values[i]));
					dos.writeBytes("\n");
					params += names[i] + "=[" + values[i] + "] "; 
				}
			}
			debugMessage(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.clustering.DefaultClusteringManager.INFO_TOUCHING_FILE_WITH_CONTENT", 
					new String[] {file, params}));
			dos.flush();
			dos.close();
			return true;
		} catch (FileNotFoundException fnfe) {
			debugMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_TOUCHING_FILE", new String[] { file}));
			return false;
		} catch (IOException ioe) {
			debugMessage(CommandCenterJbossMessages.getString("DefaultClusteringManager.ERROR_TOUCHING_FILE", new String[] { file}));
			return false;
		}
	}
	
	/**
	 * Send a message to both network addresses about restart as standalone. 
	 */
	public boolean restartWaitingAsStandalone(String publicIp, String privateIp) {
		// The private address is tried first. The public address is contacted only when no private
		// address is given or the private send came back as SuccessfullClusteringResult. The
		// method returns true whatever the replies were.
		boolean sendItAgain = true;
				
		ClusteringMessage message = new RestartWaitingAsStandaloneClusteringMessage();
		
		if (null != privateIp) {
			sendItAgain = (ctx.getNetworkAccess().sendMessageTo(privateIp, message) instanceof SuccessfullClusteringResult)?true:false;
		}
		
		if (null != publicIp && sendItAgain) {
			ctx.getNetworkAccess().sendMessageTo(publicIp, message);
		}
		debugMessage("Restarted waiting as standalone");
		return true;
	}

	
	private void changeIndexFile () {
	    String commandName = getProperty("script.change.index");
	    String[] command;
	    boolean secure = true;
	    if (this.status.isLock()) {
	    	ClusteringResult msg = ctx.getNetworkAccess().sendMessage(new GetSecurityModeClusteringMessage());
	    	if (msg instanceof GetSecurityModeClusteringResult) {
	    		secure = ((GetSecurityModeClusteringResult)msg).isSecureMode();
	    	}
	    	String remotePublicIP = ctx.getDbAccess().getConfigValue ("cluster.remote.public.ip");
	    	command = new String[]{commandName, secure?"https":"http", remotePublicIP};
	    	debugMessage(MessageFormat.format("changeIndexFile to remote {1}://{2}",command));
	    }
	    else {
	    	command = new String[]{commandName};
	    }
		try {
			Process proc = Runtime.getRuntime().exec(command);
			proc.waitFor();
		} catch (Exception ioe) {
		}
	}

	/**
	 * Default implementation doesn't do anything
	 */
	@Override
	public void restartPinger(ClusterPingParameters parameters) {}

	/**
	 * Default implementation doesn't do anything
	 */
	public void pingReceived (String comesFrom) {}

	/**
	 * Builds a new HAJDBCMonitor on each call, so callers do not share one monitor.
	 */
	public ClusterDatabasesMonitor getDBMonitor () throws Exception {
		return new HAJDBCMonitor ();
	}

	@Override
	public boolean addNeighbor(String ip, Neighborhood neighborhood) {

		// A null ip returns false without sending anything. Otherwise the result is true only when
		// the reply is a SuccessfullClusteringResult, and any error or other reply gives false.
		JoinNeighborhoodMessage message = new JoinNeighborhoodMessage(neighborhood);
		
		if (null == ip) {
			return false;
		}
		return (ctx.getNetworkAccess().sendMessageTo(ip, message) instanceof SuccessfullClusteringResult)?true:false;
	}

	@Override
	public boolean sendNeighborhoodUpdate(String ip, Neighborhood neighborhood) {
		// True only when the peer answers with SuccessfullClusteringResult, which messageCome does
		// once updateNeighborhood succeeds.
		SendNeighborhoodUpdateMessage message = new SendNeighborhoodUpdateMessage(neighborhood);
		return (ctx.getNetworkAccess().sendMessageTo(ip, message) instanceof SuccessfullClusteringResult)?true:false;
	}	
	
	@Override
	public boolean removeNeighbor(String ip) {
		// Asks the peer to delete its neighborhood. A null ip gives false without sending, and
		// only a success reply gives true.
		LeaveNeighborhoodMessage message = new LeaveNeighborhoodMessage();
		if (null == ip) {
			return false;
		}
		return (ctx.getNetworkAccess().sendMessageTo(ip, message) instanceof SuccessfullClusteringResult)?true:false;
	}

	/**
	 * Reconfigure current instance for using with new datasources
	 * @param configurator - configurator instance
	 * @throws RuntimeException  - any configuration error
	 */
	protected void switchDatasources(DatasourceConfigurator configurator) {
        // Any failure while switching is logged as a warning and rethrown wrapped in
        // RuntimeException, so callers get an unchecked exception and no return value to test.
        try {
            DatasourcesManager manager = BeanHelper.getDatasourcesManager();
            manager.switchToConfiguration(configurator);
		} catch (Exception e) { 
            logger.warn(e);
            throw new RuntimeException (e);
		}
	}

	/**
	 * Store the received public key file
	 * 
	 * @param rsyncMessage
	 * @throws Exception
	 */
	protected void computeRSYNCClusteringMessage(RSYNCKeyExchangeClusteringMessage rsyncMessage) throws Exception {
	
		// A null message does nothing. The old key file is deleted first so that createNewFile can
		// succeed and the file holds only the new key. If createNewFile still returns false,
		// nothing is written and no error is raised. A write error is rethrown after the finally
		// block has closed the stream.
		if (rsyncMessage != null) {
				
			File pkeyPubFile = new File("/sg/.ssh/sg-rsync.auth");
			if(pkeyPubFile.exists()) {
				pkeyPubFile.delete();
			}
				
			OutputStream out = null;
			if (pkeyPubFile.createNewFile()) {
				out = new FileOutputStream(pkeyPubFile);
				try {
					out.write(rsyncMessage.getBinaryFilesgPubKey());
					out.flush();
				} catch (Exception e) {
					throw e;
				} finally {
					try {	out.close();}catch (IOException e) {}
					out = null;
				}
			}
		}
	}	
	
	@Override
	public void switchPrimaryAndBackup() {
	}	
	
	@Override
	public void rebuildCluster() throws Exception {
	}

	
	/**
	 * Acts only on a primary whose sub-mode is with-backup or with-failed-backup and whose remote
	 * public IP is known. It reads the local agent configuration and sends it to the backup, where
	 * messageCome stores it under the backup's own address. The reply is not used and any
	 * exception is dropped.
	 */
	@Override
	public void persistSNMPConfigurationOnBackup() throws Exception {
		try {
			if (this.getStatus() != null && ("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(this.getStatus().getSubMode()) || 
					"CLUSTER_SUBMODE_PRIMARY_WITH_FAILED_BACKUP".equals(this.getStatus().getSubMode()))) {
				DBAccess dbAccess = ctx.getDbAccess();
				String strBackupNodePublicIp = dbAccess
						.getConfigValue("cluster.remote.public.ip");
				if (strBackupNodePublicIp != null) {
					
					CCSNMPManager ccSnmpMmanager = CCSNMPManager.getInstance();
					SNMPAgentConfiguration agentConfiguration = ccSnmpMmanager.retrieveSNMPAgentConfiguration();
					SNMPConfigurationChangedClusteringMessage snmpConfigurationChangedClusteringMessage = new SNMPConfigurationChangedClusteringMessage(agentConfiguration);
					NetworkAccess networkAccess = ctx.getNetworkAccess();
					// sendMessage goes to the target set by setSendTo, so the two calls must stay
					// in this order.
					networkAccess.setSendTo(new String[] { strBackupNodePublicIp });
					ClusteringResult resultFromBackupNode = networkAccess.sendMessage(snmpConfigurationChangedClusteringMessage);
					// proceed further irrespective of the result
					if (resultFromBackupNode instanceof SuccessfullClusteringResult) {
					}
				}
			}
		}
		catch(Exception e) {
			// eat the exception
		}
	}	
	
	@Override
	public boolean changeClusterName(String strClusterName) {
		// The backup is updated first. The local name, state and event change only after the
		// backup replies with success. With no remote public IP configured, or any other reply, it
		// returns false and nothing changes locally.
		DBAccess dbAccess = ctx.getDbAccess();
		String strBackupNodePublicIp = dbAccess
				.getConfigValue("cluster.remote.public.ip");
		if (strBackupNodePublicIp != null) {
			ClusterNameChangedClusteringMessage clusterNameChangedClusteringMessage = new ClusterNameChangedClusteringMessage(strClusterName);
			NetworkAccess networkAccess = ctx.getNetworkAccess();
			networkAccess.setSendTo(new String[] { strBackupNodePublicIp });
			ClusteringResult resultFromBackupNode = networkAccess
					.sendMessage(clusterNameChangedClusteringMessage);
		
			if (resultFromBackupNode instanceof SuccessfullClusteringResult) {
				// Synchronize and notify everyone that the cluster name has been
				// changed on the local node.
				dbAccess.setConfigValue("cluster.name",strClusterName);
				ClusterState clusterState = this.getStatus();
				if (clusterState != null) {
					clusterState.setClusterName(strClusterName);
				}
				ctx.sendPublicEvent(new ClusterParametersChangedEvent(
						strClusterName));
				return true;
			}
		}
		
	
		return false;
	}	
	
	/**
	 * AES takes precedence over SSL. The key length is compared as a string, so only "256" gives
	 * "secure_aes_256" and any other value gives "secure_aes". A SQLException is logged and the
	 * result falls back to "secure".
	 */
	public String getCurrentNodeSecurityMode (DBAccess dbAaccess) {        
        String strSecurityMode;
        try {
    		if (dbAaccess.isCCUsingAES()) {
    			if ("256".equals(dbAaccess.getAESKeyLength())) {
    				strSecurityMode = "secure_aes_256";
    			}
    			else {
    				strSecurityMode = "secure_aes";
    			}
    		}
    		else if (dbAaccess.isCCUsingSSL()) {
    			strSecurityMode = "secure";
    		}
    		else {
    			strSecurityMode = "non_secure";
    		}
        } catch (SQLException e) {
        	logger.warn(e);
    		strSecurityMode = "secure";
        }		
		
		return(strSecurityMode);
	}
	
	@Override
	public ClusteringResult getRemoteNodeInfo(Map mapParameters) throws EJBException {
		// Returns null unless both the username and the backup IP are non-blank. The caller's map
		// is changed in place: the password is replaced by its encrypted form and the primary's
		// public IP is added, and the whole map is sent as the message.
		String strBackupNodePublicIp = (String)mapParameters.get("backupNodeIpHostname");
		String strBackupNodeUsername = (String)mapParameters.get("backupNodeUsername");
		String strBackupNodePassword = (String)mapParameters.get("backupNodePassword");
		
		if (strBackupNodeUsername != null && strBackupNodeUsername.trim().length() != 0 && strBackupNodePublicIp != null && strBackupNodePublicIp.trim().length() != 0) {
			try {
				EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil ("ENCRYPTION_KEY_PLACEHOLDER"); 
				strBackupNodePassword = encryptDecryptUtil.encrypt (strBackupNodePassword);
				mapParameters.put("backupNodePassword", strBackupNodePassword);
			}
			catch(Exception e) {
			    // no need to throw the exception
			}			
			NetworkAccess networkAccess = ctx.getNetworkAccess();
			networkAccess.setSendTo(new String [] {strBackupNodePublicIp});
			// The primary's own public address goes in the map so that the receiving node can pass
			// it to authenticateUser.
			String strPrimaryNodePublicIp = networkAccess.getEntryPoints().getPublicIp().getHostAddress();
			mapParameters.put("primaryNodeIpHostname", strPrimaryNodePublicIp);
			GetRemoteNodeInfoClusteringMessage getRemoteNodeInfoClusteringMessage = new GetRemoteNodeInfoClusteringMessage(mapParameters);
			ClusteringResult resultFromBackupNode = networkAccess.sendMessage(getRemoteNodeInfoClusteringMessage);			
			// Only a GetRemoteNodeInfoClusteringResult is passed back. An error reply or any other
			// type becomes null, so the caller cannot tell a failed send from a rejected one.
			if (resultFromBackupNode instanceof GetRemoteNodeInfoClusteringResult) {
				return (resultFromBackupNode);
			}
			else {
				return null;
			}	
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns null when the user is both authenticated and authorized, and otherwise the first
	 * error found. Decryption uses the same key literal that getRemoteNodeInfo uses to encrypt,
	 * and a decryption failure or a null result gives the authentication error.
	 */
	protected ErrorClusteringResult checkUserAuthenticationAndAuthorization (String strBackupNodeUsername, String strBackupNodeEncryptedPassword, String strPrimaryNodePublicIp) {
		String strBackupNodeDecryptedPassword = null;
		try {
			EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil ("ENCRYPTION_KEY_PLACEHOLDER");
			strBackupNodeDecryptedPassword = encryptDecryptUtil.decrypt (strBackupNodeEncryptedPassword);
		}
		catch(Exception e) {
		    // no need to throw the exception
		}
		if (strBackupNodeDecryptedPassword == null) {
			return new ErrorClusteringResult(this.getClusterErrorMessage("ERROR_AUTHENBTICATING_USER_ON_JOINING_BACKUP", new String[]{strBackupNodeUsername}));
		}
		// The password is copied into a char array because authenticateUser takes char[].
		char[] charArrBackupNodeDecryptedPassword = new char[strBackupNodeDecryptedPassword.length()];
		strBackupNodeDecryptedPassword.getChars(0, strBackupNodeDecryptedPassword.length(), charArrBackupNodeDecryptedPassword, 0);
		// Authenticate user
		
    	String strErrorMessageAuthenticatingUserOnJoiningBackup = this.getClusterErrorMessage("ERROR_AUTHENBTICATING_USER_ON_JOINING_BACKUP", new String[]{strBackupNodeUsername});
		try {
			// The primary's IP is passed along with the credentials to the context's
			// authentication.
			if (!ctx.authenticateUser(strBackupNodeUsername, charArrBackupNodeDecryptedPassword, strPrimaryNodePublicIp)) {
		        this.debugMessage(strErrorMessageAuthenticatingUserOnJoiningBackup);
		        return new ErrorClusteringResult(strErrorMessageAuthenticatingUserOnJoiningBackup);
			}
			else {
		        this.debugMessage(this.getClusterErrorMessage("SUCCESS_AUTHENBTICATING_USER_ON_JOINING_BACKUP", new String[]{strBackupNodeUsername}));
			}
        } catch (AASException exc) {
        	this.debugMessage(strErrorMessageAuthenticatingUserOnJoiningBackup, exc);
        	
            // A lockout error keeps the exception's own message; every other authentication error
            // gets the generic authentication message.
            if (exc instanceof AASUserLockoutException) {
                // lockout exception is reported with its own message
                return new ErrorClusteringResult(exc.getMessage());
            } else {
            	return new ErrorClusteringResult(strErrorMessageAuthenticatingUserOnJoiningBackup);
            }
        }
        
        // Authorize user
        try {
			// Any exception from authorization, checked or not, becomes the authorization error
			// result.
			ctx.authorizeJoinOfThisNode(strBackupNodeUsername);
        }
        catch(Exception e) {
        	return new ErrorClusteringResult (this.getClusterErrorMessage("ERROR_AUTHORIZING_USER_ON_JOINING_BACKUP", new String[]{strBackupNodeUsername}));
        }
		return null;
	}
	
    /**
     * Puts the DefaultClusteringManager key prefix in front of id. For example "ERROR_X" looks up
     * "com.cydavik.cc.bl.clustering.DefaultClusteringManager.ERROR_X". Null parameters use the
     * lookup that takes no arguments.
     */
    protected String getClusterErrorMessage(String id, Object[] parameters) {
        String strErrorMessageKey = "com.cydavik.cc.bl.clustering.DefaultClusteringManager."+id;
        if(null != parameters) {
            return CommandCenterJbossMessages
            .getString(strErrorMessageKey, parameters);        	
        }
        else {
        	return CommandCenterJbossMessages
            .getString(strErrorMessageKey);
        }
    }	
    
	/**
	 * Sends the notification to SNMP Agent about the cluster events.
	 * 
	 * @param clusterState
	 * @return true - if the message is sent successfully else false
	 */	
    protected boolean notifySNMPAgent(String clusterState, String primaryIP, String backupIP, ClusterEvent clusterEvent, boolean sendOnCluster, boolean updateSNMPConfiguration) {
		// The event text is built by PSClusterEventMsg from the state and the two IPs and copied
		// into clusterEvent. The event is then sent as a persistent object message on SystemTopic,
		// cluster-wide or local only depending on sendOnCluster.
		try {
			PSClusterEventMsg message = new PSClusterEventMsg(getClass()
					.getName(), "notifySNMPAgent", clusterState, primaryIP,
					backupIP);
			this.debugMessage(message.getMessage());
			CCTextMessage msg = new CCTextMessage();
			msg.setCorrelationID("PSClusterEventMsg");
			msg.setText(message.getMessage());
			msg.setDeliveryMode(DeliveryMode.PERSISTENT);
			msg.setTopic("SystemTopic");
			clusterEvent.setClusterMessage(msg.getText());

			CCObjectMessage messageAvailable = new CCObjectMessage();
			messageAvailable.setSerializableObject(clusterEvent);
			messageAvailable.setTopic("SystemTopic");
			messageAvailable.setDeliveryMode(DeliveryMode.PERSISTENT);
			JMSSender sender = BeanHelper.getJMSSender();
			if (sendOnCluster) {
				sender.sendMessageOnCluster(messageAvailable);
			} else {
				sender.sendMessageLocal(messageAvailable);
			}
			// The SNMP update runs after the event is sent. A SQLException or CCSNMPException here
			// is only logged at debug level and still gives true.
			if (updateSNMPConfiguration) {
	            try {
					String newConfiguration = ctx.getDbAccess().loadSNMPConfiguration();
		            ctx.getDbAccess().notifySNMPAgent(newConfiguration);
	            }
	            catch(SQLException e){
	            	this.debugMessage("Failed to update SNMP configuration. Update must be done via the CC Client");	            	
	            }
	            catch(CCSNMPException e) {
	            	this.debugMessage("Failed to update SNMP configuration. Update must be done via the CC Client");
	            }
	            
			}
			return true;
		} catch (Exception e) {
            // Any other exception, including one from clusterEvent or the JMS sender, logs a
            // warning and gives false.
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(this.getClass().getName() + " exception:"+e.getMessage());
            }
			return false;
		}
	}

}
