/*
 * Supplies default behaviour for the appliance management plugin contract: most device operations
 * throw an ApplianceManagerException or a more specific unsupported-operation exception, so a
 * concrete plugin only overrides what its device can do. init(ctx, sessionCtx, manager) must run
 * before anything else, because it obtains the database helper and stores the contexts that the
 * topology walk, port update, start/stop management and association cleanup read later. The
 * topology walk recurses through the manager across ports that have another appliance attached.
 * State-changing methods load the stored appliance or port, adjust it, and write it back through
 * the database helper, marking the session rollback-only when an ApplianceManagerException
 * escapes. In-band access registers a connection, copies startup parameters onto it and returns a
 * relative web URL.
 */
package com.cydavik.cc.bl.appliance.managers.plugins;

import com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceBackupException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceRestoreException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceUpgradeException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.CCServerExportObject;
import com.cydavik.cc.bl.net.server.monitor.sync.RetryableApplianceJobScheduler;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.topology.TopologyAppliance;
import com.cydavik.cc.bl.objects.dto.topology.TopologyPort;
import com.cydavik.cc.bl.objects.dto.topology.TopologyView;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.Generic;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EncryptDecryptUtil;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Basic class for all appliance plugins. Contains some default behavior.
 */
public abstract class AbstractApplianceManagementPlugin implements ApplianceManagementPlugin {
	/**
	 * TCP port number that should be passed to corresponding inband application. Part of URL
	 * arguments map.
	 */
	private static final String TARGET_TCP_PORT_STARTUP_PROPERTY = "targetTCPPort";

	// Inband functinality related consts

	/**
	 * Target username that should be passed to corresponding inband application. Part of URL
	 * arguments map.
	 */
	private static final String TARGET_USERNAME_STARTUP_PROPERTY = "targetUsername";

	/**
	 * Command executor context set by init; passed to manager calls such as getPort and
	 * getTopologyAppliance, supplies the session for in-band connections, and is handed to child
	 * plugins created in removeAssociablesFromPorts.
	 */
	protected CommandExecutorContext ctx;

	/**
	 * EJB session context set by init; updatePort, startApplianceManagement and
	 * stopApplianceManagement call setRollbackOnly on it when an ApplianceManagerException
	 * propagates out of them.
	 */
	protected SessionContext sessionCtx;

	/**
	 * Named after the runtime class rather than this abstract class, so each concrete plugin logs
	 * under its own class name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	/**
	 * The bean that hands this plugin its contexts; it is the source of appliance types, ports,
	 * nested topology nodes, version normalisation and matching, and event sending.
	 */
	protected ApplianceManagerBean manager;

	/**
	 * Null until init(ctx, sessionCtx, manager) succeeds, so updatePort and the start/stop
	 * management methods need that init call first.
	 */
	protected ApplianceDatabaseHelper databaseOperations;

	// constructor and  destructors :::::
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#init(com.cydavik.cc.bl.command.executor.CommandExecutorContext, javax.ejb.SessionContext, com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean)
	 */
	public void init(final CommandExecutorContext ctx, final SessionContext sessionCtx,
			final ApplianceManagerBean manager) throws ApplianceManagerException {
		// Any failure obtaining the helper is wrapped and thrown before the fields below are
		// assigned, so in that case ctx, sessionCtx and manager keep their old values and the
		// init() hook is not called.
		try {
			databaseOperations = BeanHelper.getApplianceDatabaseHelper();
		} catch (final Exception e) {
			throw new ApplianceManagerException(e);
		}

		this.ctx = ctx;
		this.sessionCtx = sessionCtx;
		this.manager = manager;

		// The subclass hook runs last, so an override can rely on ctx, sessionCtx, manager and
		// databaseOperations already being set.
		init();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#init()
	 */
	public void init() throws ApplianceManagerException {
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#destroy()
	 */
	public void destroy() {
	}

	/**
	 * Returns command executor context that was passed to from ApplianceManagerBean.
	 * 
	 * @return Reference to CommandExecutorContext that was passed to the plugin
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#init(CommandExecutorContext,
	 *      SessionContext, ApplianceManagerBean)
	 */
	public CommandExecutorContext getCommandExecutorContext() {
		return ctx;
	}

	/**
	 * Returns session context that was passed to from ApplianceManagerBean.
	 * 
	 * @return Reference to sessionContext that was passed to the plugin
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#init(CommandExecutorContext,
	 *      SessionContext, ApplianceManagerBean)
	 */
	public SessionContext getSessionCtx() {
		return sessionCtx;
	}

	/**
	 * Returns EJB instance of class Sequence.
	 * 
	 * @return Sequence instance
	 */
	public Sequence getSequence() {
		// Nothing is cached in the plugin; each call goes through BeanHelper.
		return BeanHelper.getSequence();
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getTopologyView(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public TopologyView getTopologyView(final AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Starts the walk with depth 3; each nested call through the manager passes deep - 1, so
		// the value is 2 for directly connected appliances, 1 for the next level and 0 for the
		// level after that.
		return new TopologyView(this.getTopologyAppliance(appliancePK, 3));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getTopologyAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK,
	 *      int)
	 */
	public TopologyAppliance getTopologyAppliance(final AppliancePK appliancePK, int deep)
			throws ApplianceManagerException {
		// A depth of zero or less raises an exception instead of returning a truncated node, and
		// exceptions from the nested manager call below are not caught here, so a chain too deep
		// fails the whole view.
		if (deep <= 0) {
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_APPLIANCE_TOPOLOGY_IS_TOO_DEEP_TO_BE_OBTAINED"));
		}
		// getAppliance in this class always throws, so this walk only works in subclasses that
		// override getAppliance.
		final Appliance appliance = this.getAppliance(appliancePK);
		final TopologyAppliance result = new TopologyAppliance();
		result.setName(appliance.getName());
		// The type name shown in the node comes from the manager's lookup by the appliance's type
		// key, not from the appliance object itself.
		final ApplianceType type = this.getManager().getApplianceType(appliance.getApplianceTypeKey());
		result.setType(type.getName());
		result.setId(appliancePK.getId());
		// Each port yields exactly one outcome: a nested appliance node when another appliance is
		// attached in the database, or a port leaf when the lookup reports no association.
		final Collection ports = this.getManager().getAppliancePorts(appliancePK);
		for (final Iterator portIterator = ports.iterator(); portIterator.hasNext();) {
			final Port port = (Port) portIterator.next();
			try {
				// The lookup signals a free port by throwing
				// PortApplianceAssosiationNotFoundException, so the catch block below is the
				// normal path for unconnected ports rather than an error path.
				final AppliancePK connectedAppliancePK = this.getManager()
						.getAppliacePKConnectedToPortInDB((PortPK) port.getPrimaryKey());
				result.addChildren(this.getManager().getTopologyAppliance(this.getCommandExecutorContext(),
						connectedAppliancePK, deep - 1));
			} catch (final PortApplianceAssosiationNotFoundException e) {
				final TopologyPort topologyPort = new TopologyPort();
				topologyPort.setName(port.getPortName());
				topologyPort.setId(((PortPK) port.getPrimaryKey()).getId());
				// The label is chosen by port class: KVMPort gives "KVM", SerialPort "Serial",
				// OutletPort "Outlet", and any other class, a power supply port included, gives
				// "Unknown".
				if (port instanceof KVMPort) {
					topologyPort.setType("KVM");
				} else if (port instanceof SerialPort) {
					topologyPort.setType("Serial");
				} else if (port instanceof OutletPort) {
					topologyPort.setType("Outlet");
				} else {
					topologyPort.setType("Unknown");
				}
				// If the port is a Power Supply Port, don't add it.
				if (!(port instanceof PowerSupplyPort)) { 
					// The power supply filter only applies in this free-port branch; a power
					// supply port with an attached appliance still contributes that appliance as a
					// nested node above.
					result.addChildren(topologyPort);
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getAutoDetectApplicationPK(com.cydavik.cc.bl.objects.persistable.port.PortTypePK,
	 *      java.lang.String, java.lang.String)
	 */
	public ApplicationPK getAutoDetectApplicationPK(final PortTypePK portTypePk,
			final String osName, final String browserName) throws ApplianceManagerException {
		// Default for the port-type variant: the begin message is logged, the not-implemented
		// exception is thrown, and the finally block still logs the end message before it
		// propagates.
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_AUTO_DETECT_APPLICATION_BEGIN"));
		try {
			// Thrown unconditionally; a plugin that supports auto-detection must override this
			// method.
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.EXCEPTION_GET_AUTO_DETECT_APPLICATION_NOT_IMPLEMENTED"));
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_AUTO_DETECT_APPLICATION_END"));
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getAutoDetectApplicationPK(com.cydavik.cc.bl.objects.persistable.port.Port,
	 *      java.lang.String, java.lang.String)
	 */
	public ApplicationPK getAutoDetectApplicationPK(final Port port, final String osName,
			final String browserName) throws ApplianceManagerException {
		// Same default as the port-type variant: logs begin and end around an unconditional
		// not-implemented exception.
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_AUTO_DETECT_APPLICATION_BEGIN"));
		try {
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.EXCEPTION_GET_AUTO_DETECT_APPLICATION_NOT_IMPLEMENTED"));
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_AUTO_DETECT_APPLICATION_END"));
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getPortConnectionURL(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.port.Port,
	 *      com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface, java.lang.String,
	 *      com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint,
	 *      com.cydavik.cc.bl.objects.persistable.application.Application, java.lang.String,
	 *      java.lang.String, boolean, boolean)
	 */
	public String getPortConnectionURL(final Appliance appliance, final Port port,
			final Interface iface, final String ccHostAddress, final ApplianceAccessPoint point,
			final Application application, final String osName, final String browserName,
			final boolean proxyMode, final boolean observer) throws ApplianceManagerException {
		// Default port connection URL: logs begin, always throws not implemented, and logs end in
		// the finally block on the way out.
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_PORT_CONNECTION_URL_BEGIN"));
		try {
			throw new ApplianceManagerException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_GET_PORT_CONNECTION_URL_NOT_IMPLEMENTED"));
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_PORT_CONNECTION_URL_END"));
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getPortInBandConnectionURL(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.port.Port, java.lang.String,
	 *      com.cydavik.cc.bl.objects.persistable.application.Application,
	 *      java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public String getPortInBandConnectionURL(final Appliance appliance, final Port port,
			final String ccHostAddress,
			final Application inBandApplication, final Map startupProperties)
			throws ApplianceManagerException {
		// Builds an in-band access URL: it reads and removes the target TCP port and optional
		// username from startupProperties, registers an in-band connection, stores the launch
		// parameters on it, and returns a path naming the application and connection id.
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.LOG_GET_PORT_IN_BAND_CONNECTION_URL_BEGIN"));
		}
		try {
			// Power supply ports are refused up front; because the throw is inside the try, the
			// catch below rewraps it in a new ApplianceManagerException with the same message.
			if (port instanceof PowerSupplyPort) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
			}

			// Target ip address
			final String targetIpAddress = port.getRealTargetIPAddress();

			// Target tcp port number
			final Integer targetTcpPort = new Integer((String) startupProperties.get(TARGET_TCP_PORT_STARTUP_PROPERTY));
			// The caller's map is changed: the TCP port entry is required and must parse as an
			// integer, e.g. "22" becomes 22, while a missing or non-numeric value fails through
			// the catch below; removing it keeps it out of the parameters merged later.
			startupProperties.remove(TARGET_TCP_PORT_STARTUP_PROPERTY);

			// Target username
			String targetUsername = null;
			// The username is optional; when the key is present it is removed from the caller's
			// map, and a null value leaves targetUsername null so no "Username" parameter is
			// added.
			if (startupProperties.containsKey(TARGET_USERNAME_STARTUP_PROPERTY)) {
				targetUsername = (String) startupProperties.get(TARGET_USERNAME_STARTUP_PROPERTY);
				startupProperties.remove(TARGET_USERNAME_STARTUP_PROPERTY);
			}

			// Create connection request object
			final ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			// Registers the connection against the executor context's session, the appliance and
			// port, the target IP read from the port and the parsed TCP port; the id returned is
			// the handle used for the rest of the method and in the URL.
			final CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext()
					.getSession(), appliance, port, null, null, null, targetIpAddress, targetTcpPort
					.intValue(), null, 0);
			// The connection is fetched back by its id and flagged in-band; every parameter added
			// below is stored on this object.
			final CCConnection connection = connectionManager.getConnection(id);
			connection.setIsInBand(true);

			// Application startup parameters
			final Map applicationParams = new HashMap<String, Object>();

			// Proxy port
			final CCServerExportObject proxy = BeanHelper.getCCProxyExportObject();
			// A null or empty port array from the proxy export object means its server is not
			// listening, and the URL cannot be built; otherwise only the first entry is used.
			if (proxy.getServerPort() == null || proxy.getServerPort().length <= 0) // server
																					// is
																					// not
																					// started
			{
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.EXCEPTION_PROXY_SERVER_IS_NOT_STARTED"));
			}
			final int serverPort = proxy.getServerPort()[0];
			// The fixed keys PortAddress, ConnectionId, Username and IPAddress are set first and
			// the remaining startup properties are merged after them, so a startup property with
			// one of those names replaces the value set here.
			applicationParams.put("PortAddress", Integer.toString(serverPort));

			// Appliance connection id
			applicationParams.put("ConnectionId", id.toString());

			// Target username
			if (targetUsername != null) {
				applicationParams.put("Username", targetUsername);
			}

			// Command center host name/ip address
			applicationParams.put("IPAddress", ccHostAddress);

			// Concatenate plugin and user specific startup properties
			applicationParams.putAll(startupProperties);

			// Put all startup arguments into connection object
			for (final Iterator i = applicationParams.entrySet().iterator(); i.hasNext();) {
				final Map.Entry entry = (Map.Entry) i.next();

				// Only serializable objects can be added to connection object
				// parameters
				if (entry.getValue() instanceof Serializable) {
					// Values that are not Serializable are skipped without error, so they never
					// reach the connection even though they were in the caller's map.
					connection.addParameter(entry.getKey().toString(), entry.getValue());
				}
			}

			// Create url
			return "/CommandCenterWeb/application/"
					+ ((ApplicationPK) inBandApplication.getPrimaryKey()).getId() + "?ConnectionId="
					+ URLEncoder.encode(id.toString(), "UTF-8");
		} catch (final Exception e) {
			// Every failure above, including the ApplianceManagerExceptions thrown deliberately,
			// is rewrapped with its message and cause; on success the result for application id 5
			// is /CommandCenterWeb/application/5?ConnectionId= followed by the UTF-8 URL-encoded
			// connection id.
			throw new ApplianceManagerException(e.getMessage(), e);
		} finally {
			// The end message is logged on both the success and the failure path.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin.LOG_GET_PORT_IN_BAND_CONNECTION_URL_END"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getApplianceConnectionURL(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	public String getApplianceConnectionURL(final Appliance appliance)
			throws ApplianceManagerException {
		// Default appliance connection URL: logs begin, always throws not implemented, and logs
		// end in the finally block.
		if (logger.isEnabledFor(Level.DEBUG))
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_APPLIANCE_CONNECTION_URL_BEGIN"));
		try {
			throw new ApplianceManagerException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_GET_APPLIANCE_CONNECTION_URL_NOT_IMPLEMENTED"));
		} finally {
			if (logger.isEnabledFor(Level.DEBUG))
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.LOG_GET_APPLIANCE_CONNECTION_URL_END"));
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getManager()
	 */
	public ApplianceManagerBean getManager() {
		return manager;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getOutletStatus(com.cydavik.cc.bl.objects.persistable.port.OutletPortPK)
	 */
	public OutletStatus getOutletStatus(final OutletPortPK outletPortPK)
			throws ApplianceManagerException {
		// Outlet status is not available in the base class; plugins for devices with outlets must
		// override this to return a status.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_GET_OUTLET_STATUS_NOT_IMPLEMENTED"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#setPower(com.cydavik.cc.bl.objects.persistable.port.OutletPortPK,
	 *      com.cydavik.cc.bl.objects.dto.node.PowerControlOperation)
	 */
	public void setPower(final OutletPortPK outletPortPK, final PowerControlOperation operation)
			throws ApplianceManagerException {
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_SET_OUTLET_POWER_NOT_IMPLEMENTED"));
	}

	/**
	 * Default power strip status: unconditionally throws, so a plugin must override it for this
	 * call to return a status.
	 */
	public PowerStripStatus getPowerStripStatus(PowerStrip powerStrip, Appliance appliance,
			Port port) throws ApplianceManagerException {
		throw new ApplianceManagerException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_GET_POWERSTRIP_STATUS_NOT_IMPLEMENTED"));
	}

	/**
	 * Default power control through a power strip: unconditionally throws, so a plugin must
	 * override it for power operations to reach a device.
	 */
	public void setPower(PowerStrip powerStrip, Appliance appliance,
			Port appliancePort, OutletPort port, PowerControlOperation operation)
			throws ApplianceManagerException {
		throw new ApplianceManagerException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_SET_POWERSTRIP_STATUS_NOT_IMPLEMENTED"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#resetAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public void resetAppliance(final AppliancePK appliancePK) throws ApplianceManagerException {
		// Reset is unsupported by default and throws the generic unsupported-operation message.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#backupAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK)
	 */
	public void backupAppliance(final Appliance appliance, final ApplianceBackupPK applianceBackupPK)
			throws ApplianceManagerException {
		// Backup uses its own exception type rather than the plain ApplianceManagerException, so a
		// caller can recognise an unsupported backup by type.
		throw new UnsupportedDeviceBackupException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_BACKUP_NOT_IMPLEMENTED_FOR_THIS_DEVICE"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#uploadApplianceBackup(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK, java.io.File)
	 */
	public void uploadApplianceBackup(final Appliance appliance,
			final ApplianceBackupPK applianceBackupPK, final File file)
			throws ApplianceManagerException {
		// Uploading a backup shares the backup exception type and message with backupAppliance.
		throw new UnsupportedDeviceBackupException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_BACKUP_NOT_IMPLEMENTED_FOR_THIS_DEVICE"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#restoreAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK, java.util.Map)
	 */
	public void restoreAppliance(final Appliance appliance,
			final ApplianceBackupPK applianceBackupPK, final Map backupOtions)
			throws ApplianceManagerException {
		// Restore throws its own exception type, so a caller can tell an unsupported restore from
		// other failures by type.
		throw new UnsupportedDeviceRestoreException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_RESTORE_NOT_IMPLEMENTED_FOR_THIS_DEVICE"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#upgradeAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      com.cydavik.cc.bl.objects.persistable.firmware.Firmware,
	 *      com.cydavik.protocol.rfp.event.ProgressListener)
	 */
	public void upgradeAppliance(final Appliance appliance, final Firmware firmware,
			final ProgressListener progressListener) throws ApplianceManagerException {
		// Upgrade throws its own exception type regardless of appliance or firmware; a plugin that
		// can upgrade must override this.
		throw new UnsupportedDeviceUpgradeException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_UPGRADE_KSX"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#addApplianceStart(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	public AppliancePK addApplianceStart(final Appliance appliance)
			throws ApplianceManagerException {
		// Adding an appliance has no default; without an override the first step of adding fails.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#addApplianceFinish(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {

		// do not do anything, this will be just noop function.
		// this method will be called when need to fill some needed data in the
		// appliance
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#deleteAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public void deleteAppliance(final AppliancePK appliancePK) throws ApplianceManagerException {
		// Deletion has no default; removeAssociablesFromPorts calls this on child plugins, so
		// those plugins must override it for internal associables to be deleted.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getAppliance(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public Appliance getAppliance(final AppliancePK appliancePK) throws ApplianceManagerException {
		// Always throws here, so getTopologyAppliance and the child-plugin lookups in
		// removeAssociablesFromPorts depend on subclasses overriding it.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getApplianceWithoutAccessData(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public Appliance getApplianceWithoutAccessData(final AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Unsupported by default, like getAppliance.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#synchronizeApplianceFromDBToDevice(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public void synchronizeApplianceFromDBToDevice(final AppliancePK appliancePK)
			throws ApplianceManagerException {
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#synchronizeApplianceFromDeviceToDB(com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData)
	 */
	public void synchronizeApplianceFromDeviceToDB(final ApplianceSynchronizationData syncData)
			throws ApplianceManagerException {
		// Device-to-database synchronisation has no default and fails unless overridden.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#synchronizeApplianceFirmwareFromDeviceToDB(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public void synchronizeApplianceFirmwareFromDeviceToDB(final AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Firmware synchronisation from the device has no default and fails unless overridden.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#synchronizePortFromDBToDevice(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK,
	 *      com.cydavik.cc.bl.objects.persistable.port.PortPK)
	 */
	public void synchronizePortFromDBToDevice(final AppliancePK appliancePK, final PortPK portPK)
			throws ApplianceManagerException {
		// Port synchronisation to the device has no default and fails unless overridden.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#updateAppliance(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      boolean)
	 */
	public void updateAppliance(final Appliance updatedAppliance, final boolean refreshSecurity)
			throws ApplianceManagerException {
		// Unsupported by default; removeAssociablesFromPorts calls it on child plugins to detach
		// external associables, so those plugins need an override.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getAdminAccessPoints(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK)
	 */
	public Collection getAdminAccessPoints(final AppliancePK appliancePK)
			throws ApplianceManagerException {
		// Admin access points have no default and the call fails unless overridden.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#updatePort(com.cydavik.cc.bl.objects.persistable.port.Port)
	 */
	public void updatePort(final Port port) throws ApplianceManagerException {
		// Merges the caller's port onto the stored port rather than saving the caller's object, so
		// fields the caller must not change are kept from the stored copy.
		try {
			final Port original = this.manager.getPort(this.ctx, (PortPK) port.getPrimaryKey());

			// save fields we don't want to change
			final AppliancePK appliancePK = original.getAppliancePK();
			// The owning appliance, enabled flag and port type are captured before the copy
			// because copyValuesFrom may overwrite them.
			final Boolean isEnabled = original.getIsEnabled();
			final PortTypePK portTypePK = original.getPortTypePK();

			// The incoming port's own copyNullValues flag controls how its null fields are applied
			// to the stored copy.
			original.copyValuesFrom(port, port.getCopyNullValues());

			// A pending new target IP is promoted to the target IP and the pending value cleared,
			// so it is applied once and not carried into later updates.
			if (original.getNewTargetIPAddress() != null) {
				original.setTargetIPAddress(original.getNewTargetIPAddress());
				original.setNewTargetIPAddress(null);
			}

			// restore fields we don't want to change
			original.setAppliancePK(appliancePK);
			// The enabled flag is restored only when the caller left it null; an explicit TRUE or
			// FALSE from the caller is kept, while the appliance and port type are always
			// restored.
			if (port.getIsEnabled() == null) {
				original.setIsEnabled(isEnabled);
			}
			original.setPortTypePK(portTypePK);

			// Saved under the incoming port's primary key, which is the same key used to load the
			// stored copy.
			this.getDatabaseOperations().updatePort((PortPK) port.getPrimaryKey(), original);

		} catch (final ApplianceManagerException e) {
			// Only ApplianceManagerException marks the transaction rollback-only here; a runtime
			// exception propagates without this call.
			this.getSessionCtx().setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Returns helper to perform database operations.
	 * 
	 * @return ApplianceDatabaseHelper instance
	 */
	public ApplianceDatabaseHelper getDatabaseOperations() {
		return databaseOperations;
	}

	/**
	 * Encrypt data that contains user passwords. To be used in plugin code.
	 * 
	 * @param data
	 *            The data to encrypt - usually a cleartext password
	 * @param key
	 *            - the key used to encrypt the data
	 * @return the encrypted cipher text
	 * @throws ApplianceManagerException
	 */
	protected String crypt(final String data, final String key)
			throws ApplianceManagerException {
		// Null input returns null before the key is used, so a null password needs no valid key.
		if (data == null) {
			return null;
		}
		try {
			// A new utility is built from the key on every call, and each checked crypto or I/O
			// exception listed below is wrapped in an ApplianceManagerException with the original
			// as cause.
			final EncryptDecryptUtil util = new EncryptDecryptUtil(key);

				return util.encrypt(data);

		} catch (final BadPaddingException e) {
			throw new ApplianceManagerException(e);
		} catch (final IllegalBlockSizeException e) {
			throw new ApplianceManagerException(e);
		} catch (final UnsupportedEncodingException e) {
			throw new ApplianceManagerException(e);
		} catch (final IOException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidKeySpecException e) {
			throw new ApplianceManagerException(e);
		} catch (final NoSuchPaddingException e) {
			throw new ApplianceManagerException(e);
		} catch (final NoSuchAlgorithmException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidKeyException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Decrypt data that contains user passwords. To be used in plugin code.
	 * 
	 * @param data
	 *            The data to decrypt - usually an encrpted password
	 * @param key
	 *            - the key used to decrypt the data
	 * @return the clear text
	 * @throws ApplianceManagerException
	 */
	protected String decrypt(final String data, final String key)
			throws ApplianceManagerException {
		// Null input returns null without touching the key, matching crypt.
		if (data == null) {
			return null;
		}
		try {
			// As in crypt, a new utility is created per call and each listed checked exception is
			// wrapped with its cause.
			final EncryptDecryptUtil util = new EncryptDecryptUtil(key);
				return util.decrypt(data);

		} catch (final BadPaddingException e) {
			throw new ApplianceManagerException(e);
		} catch (final IllegalBlockSizeException e) {
			throw new ApplianceManagerException(e);
		} catch (final UnsupportedEncodingException e) {
			throw new ApplianceManagerException(e);
		} catch (final IOException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidKeySpecException e) {
			throw new ApplianceManagerException(e);
		} catch (final NoSuchPaddingException e) {
			throw new ApplianceManagerException(e);
		} catch (final NoSuchAlgorithmException e) {
			throw new ApplianceManagerException(e);
		} catch (final InvalidKeyException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getApplianceVersion(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	public int[] getApplianceVersion(final Appliance appliance) throws Exception {
		// Always throws here, so isVersionSupported with an immediate check fails unless a
		// subclass overrides this to ask the device.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	// *****************************************************************************
	// the methods below have default behaviour for all appliances specific
	// method need to be overridden in plugin implementation.
	// *****************************************************************************

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#startAppliancesManagement(java.util.Collection,
	 *      java.lang.String, int, java.lang.String, long, long)
	 */
	public void startAppliancesManagement(final Collection appliancePKs, final String ccIPAddress,
            final int ccMonitorPortNumber, final String eventEncryptionRC4Key, 
            final long applianceExpectedHeartbeatTime, final long commandCenterHeartbeatTime) throws ApplianceManagerException {
		// do nothing.
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#applianceStatusChanged(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      java.lang.String, java.lang.String)
	 */
	public void applianceStatusChanged(final Appliance appliance, final String cydavikDeviceID,
			final String status) throws ApplianceManagerException {
	}

	/**
	 * Hook for fixing changed user name and password before management is started. Does nothing
	 * by default.
	 * 
	 * @param changed
	 *            The changed appliance
	 * @param original
	 *            The original appliance
	 */
	protected void fixChangedUserAndPassword(final Appliance changed, final Appliance original)
			throws ApplianceManagerException {
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#startApplianceManagement(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      boolean)
	 */
	public boolean startApplianceManagement(final Appliance appliance, final boolean useGeneratedLogin)
			throws ApplianceManagerException {
		// The primary key is read once for the update and the error message; the flags are then
		// taken from the stored copy, not from the passed appliance.
		final AppliancePK appliancePK = (AppliancePK) appliance.getPrimaryKey();
		try {
			// Start is allowed when ShouldSendStartManagement is TRUE or IsManagementStoped is
			// TRUE or null; e.g. stopped FALSE with send-start TRUE starts again, while stopped
			// FALSE with send-start null or FALSE is rejected as already started.
			final Appliance original = this.getDatabaseOperations().getAppliance(
					(AppliancePK) appliance.getPrimaryKey());

			// If either the ShouldSendStartManagement or the IsManagementStoped
			// flag is true/!=false, the appliance in this polling cycle will be
			// "started".
			if (Boolean.TRUE.equals(original.getShouldSendStartManagement())
					|| !Boolean.FALSE.equals(original.getIsManagementStoped())) {
				// The credential hook gets the caller's appliance and the stored one and is
				// skipped when a generated login is used; in this class the hook does nothing.
				if (useGeneratedLogin == false) {
					fixChangedUserAndPassword(appliance, original);

				}

				// Both flags are cleared, so a second call passes only after something sets
				// ShouldSendStartManagement to TRUE or IsManagementStoped back to TRUE or null.
				original.setIsManagementStoped(Boolean.FALSE);
				// if we just applied a value for the start mgmt, reset the flag
				original.setShouldSendStartManagement(Boolean.FALSE);

			} else {
				// The message is filled with the appliance id so the rejection names the
				// appliance.
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_APPLIANCE_ALREADY_STATED",
										new Integer[] { appliancePK.getId() }));
			}
			// Only the stored copy is written; the passed appliance object is not saved here.
			this.getDatabaseOperations().updateAppliance(appliancePK, original);
		} catch (final ApplianceManagerException e) {
			// Any ApplianceManagerException, the already-started rejection included, rolls back
			// the transaction before it is rethrown.
			this.getSessionCtx().setRollbackOnly();
			throw e;
		}
		// Returns false on every successful path.
		return false;

	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#stopApplianceManagement(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK,
	 *      boolean, boolean)
	 */
	public boolean stopApplianceManagement(final AppliancePK appliancePK, final boolean force, boolean holdRestart)
			throws ApplianceManagerException {
		// Marks management stopped in the database, first cancelling any retryable jobs scheduled
		// for this appliance.
		try {
            
            // remove the retryable jobs from this device
            RetryableApplianceJobScheduler scheduler = RetryableApplianceJobScheduler.getInstance();
            // Cancellation happens before the state check, so the jobs are cancelled even when the
            // call then fails as already stopped.
            scheduler.cancelPendingJobs(appliancePK);
            
			Appliance original = this.getDatabaseOperations().getAppliance(appliancePK);

			// Without force, an appliance whose flag is already TRUE is rejected; null or FALSE
			// proceeds, and with force the flag is rewritten whatever its value.
			if (!force && Boolean.TRUE.equals(original.getIsManagementStoped())) {
				throw new ApplianceManagerException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_APPLIANCE_ALREADY_STOPED",
										new Integer[] { appliancePK.getId() }));
			}

			// Writes TRUE onto the stored copy, which is then saved under the same primary key.
			original.setIsManagementStoped(Boolean.TRUE);
			this.getDatabaseOperations().updateAppliance(appliancePK, original);

		} catch (final ApplianceManagerException e) {
			// Rolls back the transaction for any ApplianceManagerException, including the
			// already-stopped rejection.
			this.getSessionCtx().setRollbackOnly();
			throw e;
		}
		// Returns false on every successful path.
		return false;

	}

	/**
	 * Gets appliance sessions.
	 * 
	 * @param appliancePK
	 *            The appliance to get
	 * @return list The collection containing ApplianceSession object
	 */
	public List getApplianceSessions(final AppliancePK appliancePK) throws Exception {
		// Session listing has no default and always throws, though the method declares Exception.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/**
	 * Closes appliance sessions.
	 * 
	 * @param apliancePk
	 *            The appliance to close sessions on
	 * @param sessionIDs
	 *            the sessions ids to close
	 * @return list The collection containing close session status objects ApplianceSessionStatus
	 */
	public List closeApplianceSessions(AppliancePK apliancePk, List sessionIDs) throws Exception {
		// Closing sessions has no default and always throws.
		throw new ApplianceManagerException(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#isVersionSupported(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      boolean)
	 */
	public boolean isVersionSupported(final Appliance appliance, final boolean isImmediateCheck)
			throws Exception {
		// Null until one of the two paths below fills it; each path handles a missing version
		// differently.
		int[] version = null;

		// immediate means will try to connect to device and check version
		// otherwice only will check version that stored in the db
		if (isImmediateCheck) {
			// The immediate path asks the device through getApplianceVersion, which throws in this
			// class; a null version counts as unsupported.
			version = this.getApplianceVersion(appliance);
			if (version == null) {
				return false;
			}
		} else {
			// work only with stored version.
			final String versionAsString = appliance.getFirmwareVersion();

			// The stored path normalises the firmware version string through the manager; a
			// missing string or one the manager cannot normalise gives null.
			if (versionAsString != null) {
				version = this.getManager().normalizeVersion(versionAsString);
			}
			if (version == null) {
				// An unknown stored version is accepted, unlike the immediate path, where an
				// unknown version is rejected.
				return true; // in case we don't have the version, return true
			}
		}

		// The decision is made by the manager's version matrix, keyed by the appliance's runtime
		// class name.
		return this.getManager().checkVersionWithMatrix(appliance.getClass().getName(), version);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#supportsUpgrade(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      java.lang.String)
	 */
	public boolean supportsUpgrade(final Appliance appliance, final String toVersion)
			throws Exception {

		// A null target version, or one the manager cannot normalise, means no upgrade support.
		if (toVersion == null) {
			return false;
		}

		final int[] version = this.getManager().normalizeVersion(toVersion);

		if (version == null) {
			return false;
		}
		// Only the target version is checked against the matrix for the appliance's class; the
		// current firmware version plays no part.
		return this.getManager().checkVersionWithMatrix(appliance.getClass().getName(), version);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#getApplianceInfo(com.cydavik.cc.bl.objects.persistable.appliance.Appliance)
	 */
	public Map getApplianceInfo(final Appliance appliance) throws Exception {
		// Appliance info has no default and always throws the unsupported-operation exception.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#checkLogin(com.cydavik.cc.bl.objects.persistable.appliance.Appliance,
	 *      java.lang.String, char[], boolean)
	 */
	public String checkLogin(final Appliance appliance, final String user,
			final char[] pass, final boolean useGeneratedLogin) throws Exception {
		// Login checks have no default and always throw the unsupported-operation exception.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin#
	 * updateChildApplianceName(com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK,
	 * java.lang.String, java.lang.String)
	 */
	public void updateChildApplianceName(final AppliancePK appliancePk, final String applianceId,
			final String name) throws Exception {
		// Renaming child appliances has no default and always throws the unsupported-operation
		// exception.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/**
	 * Detaches or deletes the associable appliances (power strips, blade chassis, generic
	 * appliances) connected to the ports of the given appliance.
	 *
	 * @param appliancePk
	 *            The appliance whose ports are checked
	 * @throws ApplianceManagerException
	 */
	@SuppressWarnings("unchecked")
	protected void removeAssociablesFromPorts(final AppliancePK appliancePk)
	throws ApplianceManagerException {
		// list of appliance domain classes that can be associated with this appliance type
		final Set associables = new HashSet();
		// New instances of the three associable classes serve only as prototypes for looking up
		// their types and plugins, never as stored appliances.
		associables.add(new PowerStrip());
		associables.add(new BladeChassis());
		associables.add(new Generic());

		// devices of the associable types, and a map of (appliance PK class name => plugin handler)
		Set devices = new HashSet();
		Map pkClassToHandler = new HashMap();
		// For each prototype the type is resolved, one plugin per appliance PK class name is
		// created and initialised with this plugin's contexts, and all appliance PKs of that type
		// are gathered.
		for(Iterator it = associables.iterator(); it.hasNext();) {
			Appliance appliance = (Appliance)it.next();
			
			ApplianceType type = getManager().getApplianceTypeByAppliance(appliance);
			// The handler map is keyed by PK class name, so if two types share a PK class only the
			// first handler created is kept.
			if (pkClassToHandler.get(type.getAppliancePKClassName()) == null) 
			{
				// create an instance of the plugin
				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliance);

				// store the handler in a map
				handler.init(this.ctx, this.sessionCtx, this.manager);
				pkClassToHandler.put(type.getAppliancePKClassName(), handler);
			}

			// Devices of every associable type go into one set; null or empty results are skipped.
			Collection chunk = getManager().findAllAppliancePKByApplianceType(type.getName());// devices of the given type
			if (chunk != null && !chunk.isEmpty())
				// populate the collection
				devices.addAll(chunk);
		}
		
		// Returns before loading ports when no associable device exists anywhere; the set itself
		// is never null here.
		if (devices == null || devices.isEmpty())
			// no associocations were found, get out
			return;

		// retrieve all ports of the current device
		final Collection appliancePorts = this.getManager().getAppliancePorts(appliancePk);
		// An appliance without ports can have nothing attached, so there is nothing to do.
		if (appliancePorts == null || appliancePorts.isEmpty())
			return;

		// generates a collection of port-PK for checking if the current device should be deleted
		Set portPks = new HashSet();
		// Collects this appliance's port primary keys; the membership test below relies on their
		// equals and hashCode.
		for (final Iterator it = appliancePorts.iterator(); it.hasNext();) {
			portPks.add(((Port)it.next()).getPrimaryKey());
		}
		

		// iterate over all associable devices
		for (Iterator it = devices.iterator(); it.hasNext();) {
			// Each device is handled by the plugin found through its PK's runtime class name; a PK
			// whose class has no handler is skipped.
			AppliancePK assocPk = (AppliancePK)it.next();
			// get the corresponding handler for the given device
			ApplianceManagementPlugin handler = (ApplianceManagementPlugin)pkClassToHandler.get(assocPk.getClass().getName());
			if(handler == null)
				continue;
			
			// The full record is loaded through the device's own plugin and cast to Associable, so
			// each device of these types must implement it.
			Associable associable = (Associable)handler.getAppliance(assocPk);
			// Only devices whose connectedTo holds one of this appliance's port keys are handled;
			// others are left untouched.
			if(portPks.contains(associable.getConnectedTo())) { // check if the associable refers to the current device
				// Devices that are not InternalAppliance are always treated as external; internal
				// ones decide through isExternal.
				boolean externalAppliance = true;
				if (associable instanceof InternalAppliance)
					externalAppliance = ((InternalAppliance)associable).isExternal();
				
				// External devices are detached and kept; internal, non-external devices are
				// deleted instead.
				if (externalAppliance) {
					/* Disconnect the associated appliance from the port
					 * of this appliance
					 */ 
					((Appliance) associable).setCopyNullValues(true);
					// copyNullValues is set just before so that the null connection is written by
					// the update instead of being ignored.
					associable.setConnectedTo(null);

					// The update goes through the device's own plugin with refreshSecurity true,
					// followed by an update event for that device.
					handler.updateAppliance((Appliance)associable, true);
					
					// send an event update
					getManager().sendEvent(new UpdateApplianceEvent(assocPk));
				} else {
					// delete the device
					handler.deleteAppliance(assocPk);

					// update the blade category after deleting a blade chassis
					try {
						// After deleting a blade chassis the manager refreshes the blade category;
						// the delete event then carries the port key still held in the in-memory
						// record, since connectedTo is cleared only in the external branch.
						if (assocPk instanceof BladeChassisPK){
							manager.updateBladeChassisCategory(
									this.getCommandExecutorContext(), null);
						}
					} catch (Exception e) {
						// Any failure of the category refresh is wrapped and stops the loop, so
						// later devices are not processed.
						throw new ApplianceManagerException(e);
					}

					// and send delete event
					getManager().sendEvent(new DeleteApplianceEvent(assocPk, associable.getConnectedTo()));
				}
			}
		}
	}

	/**
	 * Closes opened connections to the given appliance. Connections may be opened for the purpose
	 * of collecting inventory, triggering a firmware update on the device, changing the device
	 * configuration etc.
	 *
	 * @param appliance
	 *            - The appliance for which the communication is to be closed.
	 * @throws ApplianceManagerException
	 *             - If an error occurs closing the communication channel.
	 */
	public void closeConnectionsToAppliance(final Appliance appliance)
	throws ApplianceManagerException {
		// Closing connections has no default and always throws the unsupported-operation
		// exception.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

	/**
	 * Updates the security profile for the Appliance on the device.
	 *
	 * @param appliancePK
	 * @param requiresTLS
	 * @throws ApplianceManagerException
	 */
	public void updateApplianceSecurityProfile(final AppliancePK appliancePK,
			final boolean requiresTLS) throws ApplianceManagerException {
		// Updating the security profile has no default and always throws, whatever requiresTLS is.
		throw new UnsupportedDeviceOperationException(
				CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
	}

    /**
     * Power supply statuses have no default; the call always throws the unsupported-operation
     * exception unless a plugin overrides it.
     */
    @Override
    public Collection getPowerSupplyStatuses(AppliancePK appliancePk)
            throws Exception
    {
        throw new UnsupportedDeviceOperationException(
                CommandCenterCoreMessages
                .getString("com.cydavik.cc.bl.appliance.managers.plugins.AbstractAppliancePlugin.EXCEPTION_UNSUPPORTED_OPERATION"));
    }

}
