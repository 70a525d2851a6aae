/*
 * Runs one appliance's firmware upgrade as a command. It first marks the appliance as busy in the
 * operations register, then loads the appliance and firmware and checks version compatibility,
 * asking the user when the command allows it. It then checks monitor state, open connections and
 * CONTROL permission, and upgrades and optionally resets the appliance inside one user
 * transaction. The outcome goes out as device-changed messages on a JMS topic and, for scheduled
 * parallel upgrades, as status, start/end time and post-firmware rows written through named
 * queries keyed by task ID and device ID. The finally block releases the register entry on every
 * path and records the end status whether the upgrade succeeded or threw.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.appliance.firmware.exceptions.FirmwareManagerException;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnApplianceDeniedException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.appliance.security.ApplianceSecurityManager;
import com.cydavik.cc.bl.appliance.security.exceptions.ApplianceSecurityException;
import com.cydavik.cc.bl.appliance.security.objects.PortSecurityFilter;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.event.objects.appliance.UpgradeApplianceEvent;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.snmp.DeviceChangedEventMsg;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.jms.messages.CCTextMessage;
import com.cydavik.cc.bl.jms.objects.JMSSender;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.firmware.AutoRestartableFirmware;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Command executor for ParallelUpgradeApplianceFirmwareCommand; all state lives in locals of
 * executeImpl, and the private helpers only read the inherited context and logger.
 */
public class ParallelUpgradeApplianceFirmwareCommandExecutor extends AbstractCommandExecutor {

	private static final long serialVersionUID = -7030753535247919344L;

	/**
	 * Returns SuccessCommandResult only when no exception escapes; every failure (rejection, busy
	 * appliance, denied permission, upgrade error) is rethrown after notifications and bookkeeping
	 * in catch/finally.
	 */
	@Override
    public CommandResult executeImpl(Command cmd) throws Exception {

        ParallelUpgradeApplianceFirmwareCommand upgradeCmd =
            (ParallelUpgradeApplianceFirmwareCommand) cmd;

        String type = null;

        // Implementation for AbstractCommandExecutor.executeImpl(Command cmd)
        Appliance appliance = null;
        ApplianceManager applianceManager = null;
        // begin of command execution logic
        AppliancePK appliancePK = upgradeCmd.getAppliancePk();
        FirmwarePK firmwarePk = upgradeCmd.getFirmwarePk();
        Firmware firmware = upgradeCmd.getFirmware();
        
        // Gates the database bookkeeping: status, start/end time and post-firmware version are
        // written only for scheduled parallel upgrades.
        boolean isScheduledParallelUpgrade = upgradeCmd.isScheduledParallelUpgrade();
        
        // Becomes true only after the transaction commits, so finally reports success only for a
        // committed upgrade.
        boolean upgraded = false;
        // Starts true so that a failure before the compatibility check is reported from the catch
        // block as a Failed upgrade; once it is false, the final FirmwareUpgraded message comes
        // from the finally block instead, so each outcome produces one such message.
        boolean supported = true;
        // Set only after the compatibility check and consulted in finally only together with
        // !supported; it is cleared when the user rejects an incompatible version or when an
        // answer is still required.
        boolean shouldSendTrap = false;

        final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister
                .getInstance();
        // Registered before the try so that the completeApplianceOperation in finally pairs with
        // it on every exit path.
        operationsRegister.registerApplianceOperation(appliancePK,
                ApplianceOperationsRegister.OPERATION_UPGRADE);

        try {

            // retrieve the device for this appliance
            applianceManager = BeanHelper.getApplianceManager();
            try {
                appliance = applianceManager.getAppliance(ctx, appliancePK);
            } catch (ApplianceNotFoundException e) {
                // Rethrows with a message that names the missing device, keeping the lookup
                // exception as the cause.
                throw new ApplianceNotFoundException(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.appliance.UpgradeApplianceFirmwareCommandExecutor.MISSING_DEVICE_FOR_UPGRADE"), e);
            }

            try {
                    // An empty string when the command has no task; the value appears only in
                    // debug messages.
                    String taskID = (upgradeCmd.getTaskPK() != null) ? String.valueOf( upgradeCmd.getTaskPK().getTaskID() ) : "";
                
                	// Status STARTED and the start time are written before the firmware lookup, so
                	// any later failure still gets an end time and a FAILURE status in finally.
                	if(isScheduledParallelUpgrade) {
               		 	// Update upgrade status when it is started.
	                	changeUpgradeStatus(upgradeCmd.getTaskPK(), appliancePK, MessageCode.UPGRADE_DEVICE_STARTED);
	
	                	// Record start time of upgrade.
	                	updateUpgradeStartEndTime( true, upgradeCmd.getTaskPK(), appliancePK );
	                	
	                	debug("FIRMWARE_UPGRADE_TRANSACTION_ABOUT_TO_BEGIN", new Object[]{ taskID, appliancePK.getId() } );
                	}
                    FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
                    // The command may carry the firmware object itself; only when it does not is
                    // the firmware loaded by its primary key.
                    if (firmware == null) {
                        firmware = firmwareManager.findFirmwareByPK(ctx, firmwarePk);
                    }
                       

                    supported = applianceManager.isUpgradeSupported(getContext(), appliance,
                            firmware.getVersion());
                    shouldSendTrap = true;
                    ApplianceTypePK typeKey = appliance.getApplianceTypeKey();
                    // The type name is sent as both device class and appliance type in every
                    // notification.
                    type = applianceManager.getApplianceType(typeKey).getName();
                    if (!supported) {
                        // When shouldAskUser is false, an incompatible upgrade goes ahead without
                        // a question. When the stored answer is not yes, the trap is suppressed
                        // and the upgrade is rejected; when there is no answer yet,
                        // askVersionQuestion throws, and the catch block handles that case.
                        if (upgradeCmd.shouldAskUser() && !askVersionQuestion()) {
                            shouldSendTrap = false;
                            throw new ApplianceManagerException(CommandCenterCoreMessages
                                    .getString("UpgradeApplianceFirmwareCommandExecutor.INCOMPATIBLE_UPGRADE_VERSION_REJECT"));
                        }
                        // The incompatible-upgrade notification goes out before the remaining
                        // checks, so it is sent even if a later check refuses the upgrade.
                        sendFirmwareSNMPMessage(appliance, type, "FirmwareIncompatibleUpgrade", firmware.getVersion(), null);
                    }
                    debug("FIRMWARE_UPLOAD_STARTED", new Object[] { taskID, appliancePK.getId() } );


                    CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
                    // Only the first matching condition is reported, in this order: management
                    // paused, locked, unavailable, then open connections on ports this user
                    // controls.
                    if (monitor.isAppliancePaused(appliancePK)) {
                        throw new ApplianceManagerException(
                                        CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_MANAGEMENT_STOPED",
                                                new String[] { appliance.getName() }));
                    } else if (monitor.isApplianceLocked(appliancePK)) {
                        throw new ApplianceManagerException(
                                        CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
                    } else if (monitor.isApplianceUnavaialble(appliancePK)) {
                        throw new ApplianceManagerException(
                                        CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_UNAVAILABLE"));
                    } else if (hasOpenConnections(appliancePK)) {
                        throw new ApplianceManagerException(
                                        CommandCenterJbossMessages
                                                .getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_USER_ACTIVE_CONNECTIONS"));
                    }


                    // upgrade Appliance firmware
                    final ProgressListener progressListener =
                        (upgradeCmd.getProgressListener() instanceof ProgressListener) ? (ProgressListener) upgradeCmd
                            .getProgressListener() : null;

                    // check permission
                    if (applianceManager.hasUserHavePermissionOnAppliance(ctx, new UserPK(ctx.getLoggedUserName()),
                            (AppliancePK) appliance.getPrimaryKey(), PolicyPriority.CONTROL,
                            new Date())) {
                        /* Check if there are users currently connected to any ports */
                        applianceManager.checkConnectedUsersForAppliance(ctx,
                                (AppliancePK) appliance.getPrimaryKey());

                        // set the transaction timeout to an hour
                        try {
                            ctx.getEJBSessionContext().getUserTransaction().setTransactionTimeout(3600);
                            // The timeout is set first because it applies to transactions begun
                            // after the call.
                            ctx.getEJBSessionContext().getUserTransaction().begin();
                            applianceManager.upgradeAppliance(ctx, appliance, firmware,
                                    progressListener);
                            debug("FIRMWARE_UPLOAD_FINISHED", new Object[]{ taskID, appliancePK.getId() });
                            // Auto-restartable firmware restarts itself, so an explicit reset
                            // happens only for other firmware and only when the command asks for
                            // it; the reset runs inside the same transaction, so a reset failure
                            // rolls back too.
                            if (!(firmware instanceof AutoRestartableFirmware)
                                    && upgradeCmd.restartAfterUpgrade()) {
                                debug("RESTARTING_APPLIANCE", new Object[]{ taskID, appliancePK.getId() });
                                applianceManager.resetAppliance(getContext(), appliancePK);
                                debug("APPLIANCE_RESTARTED", new Object[]{ taskID, appliancePK.getId() });
                            }
                            ctx.getEJBSessionContext().getUserTransaction().commit();
                            // Set after commit, so a commit failure leaves it false and finally
                            // records FAILURE.
                            upgraded = true;
                            if (supported) {
                                // Only the supported path reports success here; for an unsupported
                                // version the finally block sends the result.
                                sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", 
                                        firmware == null ? null : firmware.getVersion(), "Success");
                            }
                        } catch (Exception e) {
                            // The rollback precedes the rethrow so the outer catch reports a
                            // failed upgrade with no open transaction.
                            ctx.getEJBSessionContext().getUserTransaction().rollback();
                            throw e;
                        }
                    } else {
                        throw new PermissionOnApplianceDeniedException(
                                        CommandCenterCoreMessages.getString(
                                                "com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_DENIED_UPGRADE_APPLIANCE"));
                    }
             
            } catch (Exception e) {
                throw e;
            } 
        } catch (Exception e) {
            // A pending user question means nothing was upgraded, so the finally trap is
            // suppressed. Because questions are asked only when supported is false, the Failed
            // message below is skipped as well, and the user sees the question alone.
            if (e instanceof ApplicationException && ((ApplicationException)e).getNestedThrowable() instanceof UserInputRequiredException) {
                // If a UserInputRequiredException was wrapped in an ApplicationException this upgrade hasn't really started yet
                shouldSendTrap = false;
            }
            // Covers the supported path and failures before the compatibility check; unsupported
            // versions are reported in finally.
            if (supported && appliance != null) {
                sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", 
                        firmware == null ? null : firmware.getVersion(), "Failed");
            }
            // FirmwareManagerException is turned into a communication-error message naming the
            // appliance, with the original kept as the cause.
            if (e instanceof FirmwareManagerException) {
                throw new ApplianceManagerException(
                                CommandCenterCoreMessages
                                        .getString(
                                                "UpgradeApplianceFirmwareCommandExecutor.UPGRADE_FAILED_DUE_TO_COMMUNICATION_ERROR",
                                                new String[] { appliance.getName() }), e);
            }
            throw e;
        } finally {
            // Releases the upgrade registration on success, failure or user question alike.
            operationsRegister.completeApplianceOperation(appliancePK,
                    ApplianceOperationsRegister.OPERATION_UPGRADE);
            if (appliance != null) {
                try {
                    // The unlock event is sent immediately, and an EventProcessorException is
                    // swallowed so it cannot replace the result or the exception in flight.
                    BeanHelper.getEventProcessor().sendEventImmediately(
                            new ApplianceUnlockedEvent((AppliancePK) appliance.getPrimaryKey()));
                } catch (EventProcessorException e) {
                    // ignored
                }
            }
            // For an unsupported version that was not rejected, reports Success or Failed
            // according to whether the commit happened.
            if (shouldSendTrap && appliance != null && !supported) {
                String success = upgraded?"Success":"Failed";
                sendFirmwareSNMPMessage(appliance, type, "FirmwareUpgraded", 
                        firmware == null ? null : firmware.getVersion(), success);
            }
            
            
    		// The end time is always written for scheduled upgrades; the status becomes SUCCESS
    		// with the post-firmware version stored, or FAILURE otherwise.
    		if( isScheduledParallelUpgrade ) {
    			// Record end time of upgrade.
    			updateUpgradeStartEndTime( false, upgradeCmd.getTaskPK(), appliancePK );

    			if( upgraded ) {
    				// Update upgrade status when it is finished (successfully).
    				changeUpgradeStatus(upgradeCmd.getTaskPK(), appliancePK, MessageCode.UPGRADE_DEVICE_FINISHED_SUCCESS);
    				// Save upgrade post-firmware version in DB.
    				updateUpgradePostFirmware( upgradeCmd.getTaskPK(), appliancePK, firmware );
    				
    			}
    			else {
                    // Update upgrade status when it is finished (with failure).
                    changeUpgradeStatus(upgradeCmd.getTaskPK(), appliancePK, MessageCode.UPGRADE_DEVICE_FINISHED_FAILURE);
    			}
            }
    		
        }

        // Reached only when nothing was thrown, so these events and the audit entry describe
        // completed upgrades only.
        sendEvent(new UpgradeApplianceEvent(appliancePK));
        sendEvent(new UpdateApplianceEvent(appliancePK));

        auditTrailLogger.info(MessageCode.DEVICE_UPGRADE, new Object[] { appliance.getName() });

        return new SuccessCommandResult();
    }

	/**
	 * Builds the message key by prefixing the short key; for example, "FIRMWARE_UPLOAD_STARTED"
	 * becomes the prefix followed by that name, formatted with task ID and device ID. No lookup or
	 * formatting happens unless DEBUG is enabled.
	 */
	private void debug(String commandCenterCoreMessage, Object []messageParams ) {
		if( logger.isEnabledFor( Level.DEBUG )) {
			String prefix = "com.cydavik.cc.bl.command.executor.impl.appliance.UpgradeApplianceFirmwareCommandExecutor.";
			String msg = CommandCenterCoreMessages.getString(prefix+commandCenterCoreMessage, messageParams);
			logger.debug(msg);
		}
	}

    /**
     * Two-pass question protocol keyed by the ID "RDMApplianceManagementPlugin.versionCheck". With
     * no stored response, it throws an ApplianceManagerException wrapping a
     * UserInputRequiredException that carries a yes/no question. Once a response under that ID is
     * in the context, it returns true only when the first answer equals the localized yes,
     * ignoring case.
     */
    private boolean askVersionQuestion() throws ApplianceManagerException {

        // see if the user responded
        boolean result = false;
        QuestionUserInputResponse versionCheck = (QuestionUserInputResponse)ctx.findUserInputResponse("RDMApplianceManagementPlugin.versionCheck");
        if(versionCheck != null) {
            String[] answers = versionCheck.getAnswers();
            // Null answers or any answer other than the localized yes count as a refusal.
            if( answers != null  &&  CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES").equalsIgnoreCase( answers[0] ) ) {
                result = true;
            } else {
                result = false;
            }
        }
        else {
            // ask the user if it is okay to have the upload run
            String question=CommandCenterCoreMessages.getString("UpgradeApplianceFirmwareCommandExecutor.INCOMPATIBLE_UPGRADE_VERSION_QUESTION");
            String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
            String no = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");
            String[] answers = new String[] { yes, no };
            // The request ID must match the one used in findUserInputResponse above, or the answer
            // would never be found.
            DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest("RDMApplianceManagementPlugin.versionCheck",question, answers,  false );
            throw new ApplianceManagerException(new UserInputRequiredException( req));

        }

        return result;
    }

    /**
     * Builds a device-changed message for the given action and result and publishes it to the
     * system topic. The appliance must implement NetworkManageable, or the cast fails with
     * ClassCastException.
     */
    private void sendFirmwareSNMPMessage(Appliance appliance, String type, String action, String version, String result)
    {
            DeviceChangedEventMsg msg = new DeviceChangedEventMsg();
            msg.setAction(action);
            msg.setIpAddress(((NetworkManageable)appliance).getIpAddress());
            msg.setResult(result);
            msg.setDeviceClass(type);
            msg.setApplianceType(type);
            // A null version falls back to the appliance's currently recorded firmware version.
            msg.setVersion(version == null ? appliance.getFirmwareVersion() : version);
            msg.setUser(ctx.getLoggedUserName());

            msg.setTimestamp(System.currentTimeMillis());

            CCTextMessage tMsg = new CCTextMessage();
            // The correlation ID reuses the event message's own ID, tying the JMS message to the
            // event.
            tMsg.setCorrelationID( msg.getMessageID() );
            tMsg.setText( msg.getMessage() );
            // persistent delivery
            tMsg.setDeliveryMode( 2 );
            tMsg.setTopic( "SystemTopic" );

            // Send failures are only logged as warnings, so notification trouble never changes the
            // upgrade outcome.
            try {
                JMSSender sender = BeanHelper.getJMSSender();
                sender.sendMessageLocal(tMsg);
            } catch (Exception e) {
                logger.warn(e);
            }
    }

    /**
     * Returns true when any open connection is on a port of this appliance that the logged-in user
     * holds CONTROL on. Connections without a port are skipped, and if listing connections or
     * filtering ports throws one of the two caught exceptions, the stack trace is printed and
     * false is returned.
     */
    private boolean hasOpenConnections(AppliancePK appliancePK) {
        try {
            final ConnectionManager connectionManager = BeanHelper.getConnectionManager();
            final Collection connections = connectionManager.getOpenedConnections();
            UserPK userPK = new UserPK(getLoginID().getUsername());
            ApplianceSecurityManager asm = BeanHelper.getApplianceSecurityManager();
            Collection portPKs = asm.filterPortPKs(getContext(), new PortSecurityFilter(userPK, PolicyPriority.CONTROL));
            for (Iterator ite = connections.iterator(); ite.hasNext();) {
                Port port = ((CCConnection) ite.next()).getPort();
                // All three conditions are required; a connection to another appliance, or to a
                // port outside the user's CONTROL set, does not block the upgrade.
                if (port != null && appliancePK.equals(port.getAppliancePK()) && portPKs.contains(port.getPrimaryKey())) {
                    return true;
                }
            }
            return false;

        } catch (ConnectionManagerException e) {
            e.printStackTrace();
        } catch (ApplianceSecurityException e) {
            e.printStackTrace();
        }

        return false;
    }
    
	/**
	 * Update the parallel upgrade status for the current upgrade.
	 * 
	 * @param taskPK	task ID
	 * @param appliancePK	appliance ID
	 * @param newStatus	new upgrade status
	 */
	private void changeUpgradeStatus(TaskPK taskPK, AppliancePK appliancePK, MessageCode newStatus ) {

		// The map keys bind the named query's parameters; a QueryException is printed and not
		// rethrown, so status bookkeeping never interrupts the upgrade.
		try {
	        Map<String,Object> queryParams = new HashMap<String,Object>();
	        queryParams.put( "statusCodeText", newStatus.getTextCode() );
	        queryParams.put( "taskID", taskPK.getTaskID() );
	        queryParams.put( "deviceID", appliancePK.getId() );
	
			BeanHelper.getQueryManager().executeQuery("UPDATE_PARALLEL_UPGRADE_STATUS", queryParams);	
		}
		catch (QueryException qe) {
			qe.printStackTrace();
		}
	}
    
   /**
	 * Save the post-upgrade firmware version for the current upgrade.
	 * 
	 * @param taskPK             task ID
	 * @param appliancePK        appliance ID
	 * @param firmware           firmware the appliance was upgraded to
	 */
	private void updateUpgradePostFirmware(TaskPK taskPK, AppliancePK appliancePK,
			Firmware firmware) {

		try {
			// With no firmware object there is no version to record, and no query runs.
			if (firmware == null)
				return;

			Map<String, Object> queryParams = new HashMap<String, Object>();
			// The same task ID and device ID keys as the status and time queries select the row,
			// which receives the new firmware version.
			queryParams.put("postFirmwareVersion",
					firmware.getVersion());
			queryParams.put("taskID", taskPK.getTaskID());
			queryParams.put("deviceID", appliancePK.getId());

			BeanHelper.getQueryManager().executeQuery(
					"UPDATE_PARALLEL_UPGRADE_POST_FIRMWARE_VERSION", queryParams);
		} catch (QueryException qe) {
			qe.printStackTrace();
		}
	}

    /**
	 * Update the parallel upgrade start/end time for the current upgrade.
	 * 
	 * @param isStartTime	true to record the start time, false for the end time
	 * @param taskPK	task ID
	 * @param appliancePK	appliance ID
	 */
	private void updateUpgradeStartEndTime(boolean isStartTime, TaskPK taskPK, AppliancePK appliancePK ) {

		try {
	        Map<String,Object> queryParams = new HashMap<String,Object>();
	        queryParams.put( "taskID", taskPK.getTaskID() );
	        queryParams.put( "deviceID", appliancePK.getId() );
	
	        // Both queries take the same task ID and device ID parameters; the flag only selects
	        // which timestamp query runs.
	        if( isStartTime ) {
				BeanHelper.getQueryManager().executeQuery("UPDATE_PARALLEL_UPGRADE_START_TIME", queryParams);
	        }
	        else {
				BeanHelper.getQueryManager().executeQuery("UPDATE_PARALLEL_UPGRADE_END_TIME", queryParams);
	        }
		}
		catch (QueryException qe) {
			qe.printStackTrace();
		}
	}

}
