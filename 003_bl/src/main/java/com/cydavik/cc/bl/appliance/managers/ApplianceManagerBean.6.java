package com.cydavik.cc.bl.appliance.managers;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.appliance.application.exceptions.ApplicationManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortApplianceAssosiationNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PortNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKSX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2_101PK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKXPK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.objects.persistable.port.virtualization.VMKVMPort;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.session.exceptions.SessionManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.EnablePortsResult;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class ApplianceManagerBean implements SessionBean, ApplianceManager {

	private SessionContext sessionContext;
	private Logger logger;

	private AuditTrailLogger auditTrailLogger;

    /*
     *  PUBLIC METHODS
     */
	@Override
	public String getPortInBandConnectionURL(CommandExecutorContext ctx, PortPK portPK, String ccHostAddress, Map startupProperties) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_IN_BAND_CONNECTION_URL_BEGIN"));
		}

		try {
			String portInBandConnectionURL = null;
			Appliance appliance = null;
			Port port = null;
			ApplicationPK inBandApplicationPK = null;

			// Access is refused only when the user has neither VIEW nor CONTROL on the port at the
			// current time. Either permission alone is enough to get a connection URL.
			if(!hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK,
					PolicyPriority.VIEW, new Date())
			    &&
			   !hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()), portPK,
					PolicyPriority.CONTROL, new Date())) {

				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
			}

			// This check runs before the power supply check. A port whose management is stopped
			// fails here even if it is a power supply port.
			assurePortManagementIsStarted(portPK);

			// Power supply ports have no in-band connection. They are rejected before the port and
			// appliance are loaded.
			if (portPK instanceof PowerSupplyPortPK) {
				throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONNECT_TO_POWER_SUPPLY_PORT"));
			}

			port = getPort(ctx, portPK);

			appliance = getAppliance(ctx, port.getAppliancePK());

			// The plugin is chosen by the appliance key type. It must be initialised before use
			// and is destroyed in the inner finally, even when URL building throws.
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());
			handler.init(ctx, this.sessionContext, this);
			try {

				ApplicationManager applicationManager = BeanHelper.getApplicationManager();

				inBandApplicationPK = port.getInBandApplicationPK();
				Application application = applicationManager.findApplicationByPK(ctx, inBandApplicationPK);
				portInBandConnectionURL = handler.getPortInBandConnectionURL(appliance, port, ccHostAddress, application, startupProperties);
				if (portInBandConnectionURL.indexOf("?") > 0) {
					// "?" appliance specific parameters were set
					portInBandConnectionURL += "&ApplicationId=" + inBandApplicationPK.getId().intValue();
				} else {
					portInBandConnectionURL += "?ApplicationId=" + inBandApplicationPK.getId().intValue();
				}
				// The URL is encoded with the session ID only when there is a session and it has
				// an ID. If encoding fails, the warning is logged and the unencoded URL is still
				// returned.
				if (ctx.getSession() != null
					&& ctx.getSession().getSessionID() != null) {
					try {
						portInBandConnectionURL = ctx.getSession().getSessionID().encodeURL(portInBandConnectionURL);
					} catch (SessionManagerException e) {
						if (logger.isEnabledFor(Level.WARN)) {
							logger.warn(CommandCenterCoreMessages
									.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_CONNECTION_URL_EXCEPTION"), e);
						}
					}
				}
			} finally {
				handler.destroy();
			}

			return portInBandConnectionURL;
		} catch (ApplicationManagerException exc) {
			throw new ApplianceManagerException(exc);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_IN_BAND_CONNECTION_URL_END"));
			}
		}
	}

	@Override
	public String getApplianceConnectionURL(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_CONNECTION_URL_BEGIN"));
		}

		try {
			// Appliance connections need CONTROL. VIEW is not accepted here, unlike the port URL.
			if(!hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK,
					PolicyPriority.CONTROL, new Date())) {

				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_CONNECTION"));
			}

			assureApplianceManagementIsStated(appliancePK);

			Appliance appliance = getAppliance(ctx, appliancePK);
			ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());

			handler.init(ctx, this.sessionContext, this);

			try {

				String connectionURL = handler.getApplianceConnectionURL(appliance);
				return connectionURL;

			} finally {
				handler.destroy();
			}

		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_APPLIANCE_CONNECTION_URL_END"));
			}
		}
	}

	@Override
	public PortPK getPortPKConnectedToApplianceInDB(AppliancePK appliancePK) throws ApplianceManagerException {
		if (this.logger.isEnabledFor(Level.DEBUG)) {
			this.logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_BEGIN"));
		}

		try {
			QueryManager query = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("applianceId", appliancePK.getId());
			QueryResult queryResult = query.executeQuery("GET_TOPOLOGY_PORT_BY_APPLIANCE_CHILD", queryParams);

			// A null or empty result means no topology row links this appliance to a port. This is
			// reported as a missing association, not as a null return.
			if (queryResult.getResultRows() == null || queryResult.getResultRows().isEmpty()) {
				throw new PortApplianceAssosiationNotFoundException(
						CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_FIND_ASSOSSIATION_FOR_APPLIANCE",
										new Integer[] { appliancePK.getId() }));
			}

			// Only the first row is used. Any further rows are ignored.
			QueryResultRow row = (QueryResultRow) queryResult.getResultRows().iterator().next();

			Integer portId = (Integer)row.getColumnValue("portId");

			return getPortPK(portId);

		} catch (QueryException exc) {
			throw new ApplianceManagerException(exc);
		} finally {
			if (this.logger.isEnabledFor(Level.DEBUG)) {
				this.logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_GET_PORT_PK_CONNECTED_TO_APPLIANCE_IN_DB_END"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#updatePort(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.port.Port, boolean, boolean)
	 */
	@Override
	public boolean updatePort(CommandExecutorContext ctx, Port port, boolean checkSecurity, boolean refreshSecurity) throws ApplianceManagerException {
		// This overload always synchronizes the change to the device.
		return updatePort(ctx, port, checkSecurity, refreshSecurity, true);
	}

	/**
	 * Calls the plugin to update the port and, for outlet ports, updates the connected port association.
	 */
	private void updateAppliancePort(CommandExecutorContext ctx, ApplianceManagementPlugin handler,
			Port port) throws ApplianceManagerException {

		// The plugin updates the port first. Outlet ports then have their connected-port
		// association written again.
		handler.updatePort(port);

		if (port instanceof OutletPort) {
			// if this is an outlet port, also update its association with the connected port
			setOutletConnectedPortPK((OutletPort)port, ((OutletPort) port).getConnectedToPort(), true);
		}
	}

	@Override
	public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection appMapings, List portPks, boolean failFoPortsWithMoreThanOneMatchingNodes, boolean addNodes, boolean cancellable) throws ApplianceManagerException {
		return enablePorts(ctx, appMapings, portPks, failFoPortsWithMoreThanOneMatchingNodes, addNodes, cancellable, true);
	}

	@Override
	public EnablePortsResult enablePorts(CommandExecutorContext ctx, Collection appMapings, List portPks, boolean failFoPortsWithMoreThanOneMatchingNodes, boolean addNodes, boolean cancellable, boolean needSendEvent) throws ApplianceManagerException {

		PortPK portPk = null;
		Port port = null;

		// Appliances and plugins are cached per appliance key. Each plugin is created and
		// initialised once per call, however many of its ports are enabled.
		final Map<AppliancePK, ApplianceManagementPlugin> appliancePkToHandler = new HashMap<AppliancePK, ApplianceManagementPlugin>(5);
		final Map<AppliancePK, Appliance> appliancePkToAppliance = new HashMap<AppliancePK, Appliance>(5);

		AppliancePK appliancePk = null;
		ApplianceManagementPlugin handler = null;

		Appliance appliance = null;
		Appliance connectedAppliance = null;

		boolean isEnableBladeChassisPort = false;

		final EnablePortsResult result = new EnablePortsResult();

		List nodesPks = new ArrayList(portPks.size());

		String[] assinToNodeResult = null;
		NodeManager nodeManager = BeanHelper.getNodeManager();

		try {
			for (Iterator it = portPks.iterator(); it.hasNext();) {
				portPk = (PortPK) it.next();
				connectedAppliance = getApplianceConnectedToPort(portPk);
				port = getPort(ctx, portPk);

				// When requested, a non-outlet port whose name matches more than one node is
				// recorded as failed and skipped. No exception is thrown, so the remaining ports
				// are still processed. Outlet ports are never skipped by this check.
				if (failFoPortsWithMoreThanOneMatchingNodes) {
					nodesPks = nodeManager.getDuplicatedNodesPKs(port.getPortName());
					if (!(port instanceof OutletPort) && (nodesPks.size() > 1)) {
						result.failedPorts.add(port);
						continue;
					}
				}

				// A port that is already enabled aborts the whole call. Ports enabled before it
				// stay in the result, and the finally block still sends their event.
				if (Boolean.TRUE.equals(port.getIsEnabled())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_CONFIGURE_PORT_ALREADY_EXISTS",
									new String[] { port.getPortName() }));
				}

				port.setIsEnabled(Boolean.TRUE);

				// The default application is chosen from the given mappings before the port is
				// stored.
				final ApplicationPK defaultApplicationPK = findDefaultApplicationByPort(appMapings, port);
				port.setApplicationPK(defaultApplicationPK);

				// Find an appliance from whose module this port is coming from
				appliancePk = port.getAppliancePK();
				appliance = appliancePkToAppliance.get(appliancePk);
				if (appliance == null) {
					appliance = getAppliance(ctx, appliancePk);
					appliancePkToAppliance.put(appliancePk, appliance);
				}

				// An appliance whose management is stopped aborts the call at the first of its
				// ports.
				if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
								new String[] { appliance.getName() }));
				}

				// prepare a handler for the found appliance
				handler = appliancePkToHandler.get(appliancePk);
				if ( handler == null ) {
					handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin(appliancePk);
					handler.init(ctx, this.sessionContext, this);
					appliancePkToHandler.put(appliancePk, handler);
				}
				updateAppliancePort(ctx, handler, port);
				this.auditTrailLogger.info(MessageCode.PORT_CONFIGURED,
						new Object[] { port.getPortName() });

				// When the result array is not null, index 0 holds a created node name and index 1
				// a created interface name. Null or empty entries are not added to the result.
				assinToNodeResult = nodeManager.assignPortToNode(port, port.getPortName(), addNodes, needSendEvent);
				if (assinToNodeResult != null) {
					if ((assinToNodeResult[0] != null) && (!assinToNodeResult[0].equals("")))
						result.createdNodesNames.add(assinToNodeResult[0]);
					if ((assinToNodeResult[1] != null) && (!assinToNodeResult[1].equals("")))
						result.createdInterfacesNames.add(assinToNodeResult[1]);
				}

				result.enabledPorts.add(port);

				// remember whether a port connected to a blade chassis was enabled
				if (connectedAppliance instanceof BladeChassis) {
					isEnableBladeChassisPort = true;
				}

				// check if we are canceled by the user command
				if (cancellable && ctx.isExecutionCanceled()) {
					break;
				}

			}

			if (isEnableBladeChassisPort) {
				// update blade chassis category
				try {
					// Any failure of the category update is wrapped, and the ports already enabled
					// are still reported by the finally block.
					updateBladeChassisCategory(ctx, null);
				} catch (Exception exc) {
					throw new ApplianceManagerException(exc);
				}
			}

		} finally {
			// This runs on success and on exception. One AddPortsEvent covers every port enabled
			// so far, and nothing is sent when none were enabled or events are disabled.
			if (result.enabledPorts.size() > 0 && needSendEvent) {
				sendEvent(new AddPortsEvent(result.enabledPorts));
				if (appliancePk != null) {
					// Only the appliance of the last processed port has its power supply statuses
					// synchronized.
					this.synchAllPowerSupplyStatuses(ctx, appliancePk);
				}
			}
		}

		return result;
	}

	@Override
	public void createPowerControlInterfacesForChildOutlets(CommandExecutorContext ctx,
			AppliancePK appliancePk) throws ApplianceManagerException {

		try {
			/* For these appliances, the connected port association of each child
			 * outlet that is connected to a port is set again, which also updates
			 * its power control interfaces.
			 */
			if (appliancePk instanceof DominionKSX2PK
					|| appliancePk instanceof DominionKX2_101PK
					|| appliancePk instanceof DominionKXPK
					|| appliancePk instanceof DominionKX2PK) {

				Collection childAppliances = getChildAppliancesPks(appliancePk);
				for (Iterator childAppIt = childAppliances.iterator(); childAppIt.hasNext();) {

					AppliancePK childAppPK = (AppliancePK) childAppIt.next();
					Collection outlets = getAppliancePorts(childAppPK);
					for (Iterator outletsIt = outlets.iterator(); outletsIt.hasNext();) {
						Port port = (Port) outletsIt.next();
						// Outlets with no connected port are left untouched. Setting the
						// association again also updates the outlet's power control interfaces.
						if (port instanceof OutletPort && ((OutletPort)port).getConnectedToPort() != null) {
							setOutletConnectedPortPK((OutletPort)port, ((OutletPort)port).getConnectedToPort(), true);
						}
					}
				}
			}
		} catch (Exception exc) {
			// Any failure, including runtime ones, is wrapped in ApplianceManagerException.
			throw new ApplianceManagerException(exc);
		}
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.appliance.managers.ApplianceManager#updatePort(com.cydavik.cc.bl.command.executor.CommandExecutorContext, com.cydavik.cc.bl.objects.persistable.port.Port, boolean, boolean, boolean)
	 */
	@Override
	public boolean updatePort(CommandExecutorContext ctx, Port port, boolean checkSecurity, boolean refreshSecurity, boolean syncWithDevice) throws ApplianceManagerException {

		// ports of a locked appliance cannot be updated
		final ApplianceOperationsRegister appliOpsReg = ApplianceOperationsRegister.getInstance();
		// The lock check comes before logging and all lookups, so a locked appliance is rejected
		// even for ports that do not exist.
		if (appliOpsReg.isApplianceLocked(port.getAppliancePK())) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString
					("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
		}

		if (logger.isEnabledFor(Priority.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
				.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_UPDATE_PORT_BEGIN"));
		}

		try {
			try {
				// This turns PortNotFoundException into a message naming the port. Other lookup
				// failures propagate as they are.
				getPort(ctx, (PortPK) port.getPrimaryKey());
			} catch (PortNotFoundException exc) {
				throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_UPDATE_PORT_DOESNT_EXISTS",
						new String[] { port.getPortName() }), exc);
			}

			// VMKVMPort ports are exempt from the CONTROL check. The other ports need it only when
			// checkSecurity is set.
			if (checkSecurity && !hasUserHavePermissionOnPort(ctx, new UserPK(ctx.getLoggedUserName()),
					(PortPK) port.getPrimaryKey(), PolicyPriority.CONTROL, new Date()) && !(port instanceof VMKVMPort)) {
				throw new PermissionOnPortDeniedException(CommandCenterCoreMessages.getString(
					"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_PORT_UPDATE"));
			}

			assurePortManagementIsStarted((PortPK) port.getPrimaryKey());

			// An outlet's new association is validated before anything is written.
			if (port instanceof OutletPort) {
				OutletPort outletPort = (OutletPort)port;
				assurePortAssociationIsAcceptable(outletPort);
			}

			try {

				// A port with connected users cannot be edited.
				if (port.getPrimaryKey() != null && checkConnectedUsersForPort(ctx, (PortPK) port.getPrimaryKey())) {
					throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_EDIT_ACTIVE_PORT"));
				}

				// The appliance is taken from the stored port, not from the incoming object.
				Port original = getPort(ctx, (PortPK) port.getPrimaryKey());
				Appliance appliance = getAppliance(ctx, original.getAppliancePK());

				ApplianceManagementPlugin handler = AppliancePluginFactory.getInstance().getApplianceManagementPlugin((AppliancePK)appliance.getPrimaryKey());

				handler.init(ctx, this.sessionContext, this);

				this.updateAppliancePort(ctx, handler, port);
				if (syncWithDevice) {
					handler.synchronizePortFromDBToDevice(port.getAppliancePK(), (PortPK)port.getPrimaryKey());
				}

				this.auditTrailLogger.info(MessageCode.PORT_MODIFIED, new Object[] { port.getPortName(),
						appliance.getName() });
			} catch (ApplianceManagerException e) {
				// The transaction is marked for rollback only for ApplianceManagerException raised
				// after the security checks. Earlier failures are rethrown without marking it.
				sessionContext.setRollbackOnly();
				throw e;
			}
		} finally  {
			if (logger.isEnabledFor(Priority.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_UPDATE_PORT_END"));
			}
		}

		return true;
	}

	@Override
	public boolean updatePorts(CommandExecutorContext ctx, Collection ports, boolean checkSecurity, boolean refreshSecurity, boolean syncWithDevice) throws ApplianceManagerException {
		Port port = null;
		for (Iterator portIt = ports.iterator(); portIt.hasNext(); ) {
			port = (Port) portIt.next();
			// The loop stops at the first false. An exception from updatePort also ends it,
			// leaving earlier ports updated unless the transaction rolls back.
			if (!updatePort(ctx, port, checkSecurity, refreshSecurity, syncWithDevice)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void deleteOutletPortConnectedToReference(CommandExecutorContext ctx, OutletPortPK outletPortPK) throws ApplianceManagerException {

		// A null key or a null ID is rejected with PortException before any query runs.
		if ((outletPortPK != null) && (outletPortPK.getId() != null)) {

			try {
				QueryManager qm = BeanHelper.getQueryManager();
				Map queryParams = new HashMap();
				queryParams.put("id", outletPortPK.getId());
				QueryResult queryResult = qm.executeQuery("DELETE_TOPOLOGY_PORT", queryParams);

				// When no topology row was deleted, there was no association, and the port is left
				// unchanged.
				if (queryResult.getUpdatedRows() == 0) {
					return;
				}

				Port port = getPort(ctx, outletPortPK);

				if (port instanceof OutletPort) {
					((OutletPort) port).setConnectedToPort(null);
					// Null values must be copied, or the null connected port would not overwrite
					// the stored one.
					port.setCopyNullValues(true);
					// Security is checked and the change is synced to the device, so the call can
					// fail for a locked appliance, missing CONTROL or active users. Such failures
					// roll back the delete.
					updatePort(ctx, port, true, true, true);
				}

			} catch (ApplianceManagerException ame) {
				sessionContext.setRollbackOnly();
				throw ame;
			} catch (QueryException qex) {
				sessionContext.setRollbackOnly();
				throw new ApplianceManagerException(qex);
			}
		} else {
			throw new PortException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_UNABLE_TO_DELETE_OUTLET_PORT_CONNECTED_TO_REFERENCE_OUTLET_PORT_PK_IS_NULL"));
		}
	}

}
