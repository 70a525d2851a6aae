package com.cydavik.cc.bl.appliance.managers;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.DisconectActivePortNotPerformedExcerption;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceManagementPlugin;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.objects.dto.appliance.CrossProductFirmwareCompabilityMatrix;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKSX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2_101;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.IPReach;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.Paragon;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.NetworkUtils;
import com.cydavik.protocol.rfp.event.ProgressListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class ApplianceManagerBean implements SessionBean, ApplianceManager {

	private SessionContext sessionContext;
	private Logger logger;
	private AuditTrailLogger auditTrailLogger;
	private ApplianceDatabaseHelper databaseOperations;

	/**
	 * Checks if there is permission on port management start. If management of
	 * appliance which port belongs to is stoped Exception is thrown.
	 * @param portPK
	 * @throws ApplianceManagerException
	 */
	@Override
	public void assurePortManagementIsStarted(PortPK portPK)
			throws ApplianceManagerException {

		Port port = databaseOperations.getPort(portPK);

		if (port == null) {
			//there is not such port in DB - there is no need to throw any exception
			return;
		}

		AppliancePK appliancePK = port.getAppliancePK();
		Appliance appliance = databaseOperations.getAppliance(appliancePK);

		if (appliance == null) {
			//there is no such appliance to which port belongs to in DB
			return;
		}

		// A null flag counts as not stopped; only an explicit TRUE blocks the port.
		boolean isMenegementStoped = Boolean.TRUE.equals(appliance.getIsManagementStoped());
		if (isMenegementStoped) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
				new String[] { appliance.getName() }));
		}
	}
	
	/**
	 * Same check as for a port, but starting from the appliance key; an unknown appliance passes
	 * silently.
	 */
	public void assureApplianceManagementIsStated(AppliancePK appliancePK) throws ApplianceManagerException {

		Appliance appliance = databaseOperations.getAppliance(appliancePK);

		if (appliance == null) {
			//there is no such appliance in DB
			return;
		}

		boolean isMenegementStoped = Boolean.TRUE.equals(appliance.getIsManagementStoped());
		if (isMenegementStoped) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
				"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
				new String[] { appliance.getName() }));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkConnectedUsersForPort
	 * (com.cydavik.cc.bl.command.executor.CommandExecutorContext,
	 * com.cydavik.cc.bl.objects.persistable.port.PortPK)
	 */
	@Override
	public boolean checkConnectedUsersForPort(CommandExecutorContext ctx, PortPK portPK) throws ApplianceManagerException {

		boolean hasUserConnectedToPort = false;

		try {
			ConnectionManager operation = BeanHelper.getConnectionManager();

			Collection connections = operation.getConnectionsForPort(portPK);

			// Returns true as soon as any connection to the port is opened; closed connections are
			// ignored.
			for (Iterator i = connections.iterator(); i.hasNext();) {
				CCConnection connection = (CCConnection) i.next();
				if (connection.isOpened()) {
					hasUserConnectedToPort = true;
					break;
				}
			}

		} catch (ConnectionManagerException ex) {
			throw new ApplianceManagerException(ex);
		}

		return hasUserConnectedToPort;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.cydavik.cc.bl.appliance.managers.ApplianceManager#checkConnectedUsersForAppliance
	 * (com.cydavik.cc.bl.command.executor.CommandExecutorContext,
	 * com.cydavik.cc.bl.objects.persistable.AppliancePK)
	 */
	@Override
	public void checkConnectedUsersForAppliance(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {
		try {
			ConnectionManager connectionOperation = BeanHelper.getConnectionManager();

			Collection connections = connectionOperation.getOpenedConnections();

			boolean hasConnectedUsers = false;
			Iterator connectionsIT = connections.iterator();
			while (connectionsIT.hasNext()) {
				CCConnection connection = (CCConnection) connectionsIT.next();
				// Connections with no appliance or no appliance key are skipped; one match is
				// enough to require confirmation.
				if (connection.getAppliance() != null && connection.getAppliance().getPrimaryKey() != null && connection
						.getAppliance().getPrimaryKey().equals(appliancePK)) {
					hasConnectedUsers = true;
					break;
				}
			}

			if (hasConnectedUsers) {

				QuestionUserInputResponse proceedIfLoggedUsers = (QuestionUserInputResponse) ctx
						.findUserInputResponse("ApplianceManagerBean.disconnectUsers");

				if (proceedIfLoggedUsers != null) {
					String[] answers = proceedIfLoggedUsers.getAnswers();
					// Only the first answer is compared with the localized "yes"; any other
					// answer, or a null answer array, cancels the operation with a not-performed
					// exception.
					if (answers != null && CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES")
							.equalsIgnoreCase(answers[0])) {
						connectionOperation.closeConnectionsForAppliance(appliancePK);
						return;
					}

					throw new ApplianceManagerException(new DisconectActivePortNotPerformedExcerption(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DISCONNECT_ACTIVE_PORT_USER_SESSION_NOT_PERFORMED")));
				}
				// No answer has been given yet, so the caller is asked through a user input
				// request keyed "ApplianceManagerBean.disconnectUsers"; the same key is used above
				// to find the reply when the command is re-run.
				final String question = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.QUESTION_DISCONNECT_PORT_LOGGED_USERS");

				final String answerYes = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_YES");
				final String answerNo = CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.ANSWER_NO");

				final DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("ApplianceManagerBean.disconnectUsers",
						question, new String[] { answerYes, answerNo }, false);

				throw new ApplianceManagerException(new UserInputRequiredException(req));

			}
		} catch (ConnectionManagerException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	/**
	 * Procedure first checks if the setting "CC_IP_ADDRESS" (stored in D.B.) holds
	 * ipAddressParameterValue. If this value is equal to ipAddressParameterValue the
	 * procedure returns without doing anything.
	 * Then all appliances are found, a management plugin is created for each appliance class and
	 * 'startAppliancesManagement' of the appropriate plugin is called for its appliances.
	 * <b>After successful starting of all management 'CC_IP_ADDRESS' value is set to ipAddressParameterValue</b>.
	 * @param ctx
	 * @param ipAddressParameterValue
	 * @param ccMonitorPortNumber
	 * @param eventEncryptionRC4Key
	 * @param applianceExpectedHearbeatTime
	 * @param commandCenterHeartbeatTime
	 * @throws ApplianceManagerException
	 */
	@Override
	public void startAppliancesManagement(CommandExecutorContext ctx, String ipAddressParameterValue,
			int ccMonitorPortNumber, String eventEncryptionRC4Key, long applianceExpectedHearbeatTime, long commandCenterHeartbeatTime) throws ApplianceManagerException {

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_BEGIN"));
		}

		try {
			ConfigManager configManager = BeanHelper.getConfigManager();

			//get IP ADDRESS value form DB
			String ipAddressPropertyContainedInDB = null;
			try {
				ipAddressPropertyContainedInDB = configManager.getProperty("CC_IP_ADDRESS");
			} catch (ConfigManagerException ex) {
				//does nothing
			}

			// The stored value is trimmed and compared case-insensitively; the parameter is not
			// trimmed, so surrounding whitespace in it defeats the match and management is
			// restarted. A failure reading the property leaves it null, which also forces a full
			// restart.
			if (ipAddressPropertyContainedInDB != null && ipAddressPropertyContainedInDB.trim()
					.equalsIgnoreCase(ipAddressParameterValue)) {

				if (logger.isEnabledFor(Level.DEBUG)) {
					logger.debug(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_FINISH_DUE_TO_EQUAL_IP_ADDRESS_IN_DB_AND_CC_IP_ADDRESS"));
				}
				return;
			}

			Collection appliancePKs = findAllAppliancePK();
			ArrayList<AppliancePK> managedAppliancesPK = null;

			Hashtable<Class, Object> classToHandler = new Hashtable<Class, Object>();
			Hashtable<Class, Object> classToAppliancePK = new Hashtable<Class, Object>();

			//create handler objects for all plugin classes
			for (Iterator iterAppliancePKs = appliancePKs.iterator(); iterAppliancePKs.hasNext();) {

				AppliancePK appliancePK = (AppliancePK) iterAppliancePKs.next();

				// One plugin instance is created and initialised per primary-key class, not per
				// appliance, so every appliance whose key has the same class shares a single
				// plugin call.
				if (classToHandler.get(appliancePK.getClass()) == null) {
					ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
							.getInstance().getApplianceManagementPlugin(appliancePK);
					applianceManagementPlugin.init(ctx, sessionContext, this);
					classToHandler.put(appliancePK.getClass(), applianceManagementPlugin);
				}

				// Groups the keys by key class; the lists built here are handed whole to the
				// matching plugin in the loop below.
				managedAppliancesPK = (ArrayList<AppliancePK>) classToAppliancePK
						.get(appliancePK.getClass());
				if (managedAppliancesPK == null) {
					managedAppliancesPK = new ArrayList<AppliancePK>();
					managedAppliancesPK.add(appliancePK);
					classToAppliancePK.put(appliancePK.getClass(), managedAppliancesPK);
				} else {
					managedAppliancesPK.add(appliancePK);
				}
			}

			Set pluginsClassAppliancesPKs = classToAppliancePK.entrySet();
			Map.Entry pair = null;
			// Holds only the last exception raised by any plugin; its only use is to decide
			// whether the new address is stored, it is never rethrown.
			Exception newEx = null;

			for (Iterator iterEntrySet = pluginsClassAppliancesPKs.iterator(); iterEntrySet
					.hasNext();) {

				pair = (Map.Entry) iterEntrySet.next();
				ApplianceManagementPlugin handler = (ApplianceManagementPlugin) classToHandler
						.get(pair.getKey());
				ArrayList<AppliancePK> appliancesPK = (ArrayList<AppliancePK>) pair.getValue();

				// A failing plugin does not stop the others: each group is still attempted, and
				// the plugin is destroyed whether or not it failed.
				try {

					handler.startAppliancesManagement(appliancesPK, ipAddressParameterValue,
							ccMonitorPortNumber, eventEncryptionRC4Key, applianceExpectedHearbeatTime, commandCenterHeartbeatTime);

				} catch (Exception ex) {
					newEx = ex;
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_START_APPLIANCES_MANAGEMENT"));
					}
				} finally {
					handler.destroy();
				}
			}

			// The address is stored only when every plugin succeeded, so a partial failure leaves
			// the old value and the whole procedure runs again on the next call.
			if (newEx == null) {
				try {
					if (configManager != null) {
						configManager.setProperty("CC_IP_ADDRESS", ipAddressParameterValue);
					} else {
						if (logger.isEnabledFor(Level.DEBUG)) {
							logger.debug(CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_UNABLE_TO_SET_NEW_CC_IP_ADDRESS_IN_DB"));
						}
					}
				} catch (ConfigManagerException ex) {
					if (logger.isEnabledFor(Level.WARN)) {
						logger.warn(CommandCenterCoreMessages
								.getString(
										"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_UNABLE_TO_SET_NEW_CC_IP_ADDRESS_IN_DB"),
								ex);

					}
				}
			} else {
				if (logger.isEnabledFor(Level.INFO)) {
					logger.info(CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_EXCEPTION_OCCURED_IN_START_APPLIANCES_MANAGEMENT_PROCEDURE_NEW_CC_IP_ADDRESS_NOT_SET_IN_DB_AND_PROCEDURE_WILL_START_AGAIN_ON_CC_STARTUP")
							);
				}
			}
		} finally {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.LOG_START_APPLIANCES_MANAGEMENT_END"));
			}
		}
	}

	@Override
	public boolean startApplianceManagement(CommandExecutorContext ctx, Appliance appliance, boolean useGeneratedExternalCredentials) throws ApplianceManagerException {

		//POLICIES: check if user has permission to start managing appliance
		if (!(ctx == null || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
				(AppliancePK) appliance.getPrimaryKey(), PolicyPriority.CONTROL, new Date()))) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_START_MANAGEMENT_APPLIANCE"));
		}

		//get appropriate Appliances manager bean and start appliance managing using it
		boolean becameManaged = false;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliance);
		applianceManagementPlugin.init(ctx, sessionContext, this);

		try {
			becameManaged = applianceManagementPlugin.startApplianceManagement(appliance, useGeneratedExternalCredentials);

			// Audit trail logging
			auditTrailLogger.info(MessageCode.DEVICE_MANAGEMENT_RESUMED, new Object[] { appliance.getName() });

		} catch (ApplianceManagerException ex) {
			// On failure the transaction is marked for rollback and the appliance is removed from
			// the cache so it does not outlive the rolled-back data.
			sessionContext.setRollbackOnly();
			BeanHelper.getApplianceCacheMBean().deleteAppliance((AppliancePK) appliance.getPrimaryKey());
			throw ex;
		} finally {
			applianceManagementPlugin.destroy();
		}

		return becameManaged;
	}

	@Override
	public boolean stopApplianceManagement(CommandExecutorContext ctx,
			AppliancePK appliancePK, boolean clearData, boolean isChangeIp) throws ApplianceManagerException {

		//POLICIES: check if user has permission to stop managing appliance
		if (!(ctx == null || hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()), appliancePK,
				PolicyPriority.CONTROL, new Date()))) {
			throw new PermissionOnApplianceDeniedException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_STOP_MANAGEMENT_APPLIANCE"));
		}
		
		// Runs before anything is stopped: open sessions either raise a question for the user or,
		// once confirmed, are closed.
		this.checkConnectedUsersForAppliance(ctx, appliancePK);

		// We need to get the appliance before stop management. It will be null after stop management
		final Appliance appliance = getAppliance(ctx, appliancePK);

		boolean stoped = false;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliancePK);
		applianceManagementPlugin.init(ctx, sessionContext, this);
		try {
			stoped = applianceManagementPlugin.stopApplianceManagement(appliancePK, clearData, isChangeIp);

			// Audit Trail Logging
			auditTrailLogger.info(MessageCode.DEVICE_MANAGEMENT_PAUSED, new Object[] { appliance.getName() });

		} catch (ApplianceManagerException ex) {
			sessionContext.setRollbackOnly();
			throw ex;
		} finally {
			applianceManagementPlugin.destroy();
		}

		return stoped;
	}

	@Override
	public void upgradeAppliance(CommandExecutorContext ctx, Appliance appliance, Firmware firmware, ProgressListener progressListener)
			throws ApplianceManagerException {

		ApplianceManagementPlugin applianceManagementPlugin = null;
		try {
			applianceManagementPlugin = AppliancePluginFactory
					.getInstance().getApplianceManagementPlugin(appliance);
			applianceManagementPlugin.init(ctx, sessionContext, this);

			// Lock appliance
			final EventProcessor processor = BeanHelper.getEventProcessor();
			CCEvent event = new ApplianceLockedEvent((AppliancePK) appliance.getPrimaryKey());
			processor.sendEventImmediately(event);

			applianceManagementPlugin.upgradeAppliance(appliance, firmware, progressListener);

		} catch (EventProcessorException e) {
			throw new ApplianceManagerException(e);
		} finally {
			if (applianceManagementPlugin != null) {
				applianceManagementPlugin.destroy();
			}
		}
	}

	@Override
	public void applianceStatusChanged(CommandExecutorContext ctx, AppliancePK appliancePK, String deviceInfo, String deviceStatusId) throws ApplianceManagerException {

		try {
			ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
					.getInstance().getApplianceManagementPlugin(appliancePK);
			applianceManagementPlugin.init(ctx, sessionContext, this);
			try {
				// The appliance is read inside the try, so a failed read is swallowed along with
				// any plugin failure.
				applianceManagementPlugin.applianceStatusChanged(getAppliance(ctx, appliancePK), deviceInfo, deviceStatusId);

			} finally {
				applianceManagementPlugin.destroy();
			}

		} catch (Exception ex) {
			// failures while handling a status change are ignored
		}
	}

	@Override
	public void sendEvent(CCEvent event) throws ApplianceManagerException {
		try {
			EventProcessor eventProcessor = getEventProcessor();
			eventProcessor.processEvent(event);
		} catch (EventProcessorException ex) {
			throw new ApplianceManagerException(ex);
		} catch (CreateException ex) {
			throw new ApplianceManagerException(ex);
		}
	}

	protected EventProcessor getEventProcessor() throws CreateException {
		return (EventProcessor) BeanHelper.getEventProcessor();
	}

	@Override
	public Collection getApplianceAdminAccessPoints(CommandExecutorContext ctx, AppliancePK appliancePK) throws ApplianceManagerException {

		// Throws if management of the appliance is stopped; an appliance not in the database
		// passes and reaches the plugin.
		assureApplianceManagementIsStated(appliancePK);

		Collection result;
		ApplianceManagementPlugin applianceManagementPlugin = AppliancePluginFactory
				.getInstance().getApplianceManagementPlugin(appliancePK);
		applianceManagementPlugin.init(ctx, sessionContext, this);
		try {
			result = applianceManagementPlugin.getAdminAccessPoints(appliancePK);
		} finally {
			applianceManagementPlugin.destroy();
		}
		return result;
	}

	/**
	 * Checks if it's possible to associate an outlet with a port
	 * At most 4 outlets can be associated with one port
	 * @param outlet
	 * @throws ApplianceManagerException
	 */
	@Override
	public void assurePortAssociationIsAcceptable(OutletPort outlet)
			throws ApplianceManagerException {
		if (outlet.getConnectedToPort() == null)
			return;
		Collection c = getAssociatedOutlets(outlet.getConnectedToPort());
		// At most 4 outlets per port. With exactly 4, the request is allowed only if this outlet
		// is already one of them, as a re-save; 5 or more always fails.
		if (c != null && c.size() >= 4) {
			if (c.size() == 4) {
				for (Iterator iter = c.iterator(); iter.hasNext();) {
					OutletPortPK element = (OutletPortPK) iter.next();
					if (outlet.getPrimaryKey().equals(element))
						return;
				}
			}
			throw new ApplianceManagerException(CommandCenterCoreMessages
					.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_PORT_HAS_TOO_MUCH_OUTLETS",
							new Integer[] { outlet.getConnectedToPort().getId(), ((PortPK) outlet.getPrimaryKey()).getId() })
					);
		}
	}

	/**
	 * Checks if a topology record contains an appliance which is connected to (id)port
	 * @param portPK
	 * @return true - if a topology record exists for the port
	 * false - otherwise
	 * @throws ApplianceManagerException
	 */
	@Override
	public boolean isThereTopologyRecordForPort(PortPK portPK) throws ApplianceManagerException {
		try {
			QueryManager qm = BeanHelper.getQueryManager();
			Map queryParams = new HashMap();
			queryParams.put("portId", portPK.getId());
			QueryResult result = qm.executeQuery("GET_APPLIANCE_ID_CONNECTED_TO_TOPOLOGY_PORT", queryParams);
			// A null or empty result both mean there is no topology record.
			return (!(result.getResultRows() == null || result.getResultRows().isEmpty()));

		} catch (QueryException e) {
			throw new ApplianceManagerException(e);
		}
	}

	/**
	 * Checks if appliance with specified ip address already exists
	 * 
	 * @throws ApplianceManagerException
	 */
	public boolean checkIPAddressAlreadyExists(CommandExecutorContext ctx, String ipAddress) throws ApplianceManagerException {
		// if appliance didn't have IP address there would be no way to
		// check duplicates
		if (ipAddress == null) {
			return false;
		}

		// Get all appliance pk's
		final Collection appliancePKs = this.findAllAppliancePK();

		// check every appliance for duplicates
		for (Iterator iter = appliancePKs.iterator(); iter.hasNext();) {
			final Appliance appliance;
			final AppliancePK appliancePK = (AppliancePK) iter.next();
			appliance = this.getAppliance(ctx, appliancePK);
			// Appliances that are not NetworkManageable have no address and never count as
			// duplicates; the first match returns true.
			if (appliance instanceof NetworkManageable) {
				final NetworkManageable networkAppliance = (NetworkManageable) appliance;
				if (NetworkUtils.areIPAddressesEqual(ipAddress, networkAppliance.getIpAddress())) {
					return true;
				}
			}
		}

		return false;
	}

	public CrossProductFirmwareCompabilityMatrix getFirmwareCompabilityMatrix() throws ApplianceManagerException {
		final CrossProductFirmwareCompabilityMatrix firmwareCompabilityMatrix = new CrossProductFirmwareCompabilityMatrix();
		try {
			final QueryManager qm = BeanHelper.getQueryManager();
			QueryResult qr = qm.executeQuery("GET_FIRMWARE_COMPABILITY_MATRIX");
			// An empty result yields an empty matrix rather than an error.
			if (!(qr == null || qr.getResultRows().isEmpty())) {

				String deviceName;
				String deviceMinFirmwareVersion;
				String deviceMaxFirmwareVersion;
				String appliance_type_class_name;
				QueryResultRow row;
				for (Iterator i = qr.getResultRows().iterator(); i.hasNext();) {
					row = (QueryResultRow) i.next();

					deviceName = (String) ((QueryResultRow) row).getColumnValue("deviceName");
					deviceMinFirmwareVersion = (String) ((QueryResultRow) row).getColumnValue("deviceMinFirmwareVersion");
					deviceMaxFirmwareVersion = (String) ((QueryResultRow) row).getColumnValue("deviceMaxFirmwareVersion");
					appliance_type_class_name = (String) ((QueryResultRow) row).getColumnValue("appliance_type_class_name");

					// Only rows for these appliance classes go into the matrix; rows for other
					// types are skipped.
					if (DominionKX101.class.getName().equals(appliance_type_class_name) ||
							DominionSXRDM.class.getName().equals(appliance_type_class_name) ||
							DominionKX.class.getName().equals(appliance_type_class_name) ||
							DominionKSX.class.getName().equals(appliance_type_class_name) ||
							DominionKSX2.class.getName().equals(appliance_type_class_name) ||
							IPReach.class.getName().equals(appliance_type_class_name) ||
							DominionKX2.class.getName().equals(appliance_type_class_name) ||
							DominionKX2_101.class.getName().equals(appliance_type_class_name) ||
							Paragon.class.getName().equals(appliance_type_class_name) ||
							DominionPX.class.getName().equals(appliance_type_class_name)) {
						firmwareCompabilityMatrix.addCompabilityItem(deviceName, deviceMinFirmwareVersion, deviceMaxFirmwareVersion);
					}
				}
			}
		} catch (QueryException qex) {
			// A query failure marks the transaction for rollback before being rethrown.
			sessionContext.setRollbackOnly();
			throw new ApplianceManagerException(qex);
		}
		return firmwareCompabilityMatrix;
	}
}
