package com.cydavik.cc.bl.appliance.managers.plugins.rdm;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.IncorrectLoginInformationException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.SyncReturnStatus;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.StartManagementStatus;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMManagementResponse;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;
import com.cydavik.cc.bl.command.io.objects.impl.DefaultQuestionUserInputRequest;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigurationPropertyNotFoundException;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.PowerSupplyPort;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public abstract class RDMApplianceManagementPlugin extends AbstractApplianceManagementPlugin {
    /**
     * Update the CC port number and discovery port number of the appliance, if
     * any is provided by the RDM Appliance manager.
     *
     * @param rdmAppliance RDMAppliance to fix.
     * @param managementResp RDMManagementResponse from get-management command.
     * @return True if the RDM appliance was updated.
     */
    protected boolean fixAppliancePorts(final RDMAppliance rdmAppliance,
            final RDMManagementResponse managementResp) {
        boolean changed = false;
        Integer port = managementResp.getCscPort();
        Integer oldPort = rdmAppliance.getTcpPortNumber();
        // An appliance with no stored TCP port always gets one, either from the response or the
        // default. An existing port is only replaced by a non-null, different value from the
        // response.
        if (oldPort == null) {
            rdmAppliance.setTcpPortNumber(port != null ? port :
                getDefaultApplianceTCPPortNumber(rdmAppliance));
            changed = true;
        } else if ((! oldPort.equals(port)) && (port != null)) {
            rdmAppliance.setTcpPortNumber(port);
            changed = true;
        }
        // Unlike the TCP port, the UDP port falls back to the default whenever the response gives
        // none. A stored value that differs from the default is therefore overwritten.
        port = managementResp.getCscDiscoveryPort();
        if (port == null) {
            port = getDefaultApplianceUDPPortNumber(rdmAppliance);
        }
        oldPort = rdmAppliance.getUdpPortNumber();
        if (! port.equals(oldPort)) {
            rdmAppliance.setUdpPortNumber(port);
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the UDP port number from RDMActionResponse.
     *
     * @param action RDM Action.
     * @return Null by default.
     */
    protected Integer getUdpPortNumber(RDMAction action) {
        return null;
    } /* getUdpPortNumber() */

    /**
     * Creates a PowerSupplyPort. The resulted port is fully ready for insertion into DB.
     *
     * @param powerSupplyPortId  Appliance port id (outlet nr.).
     * @param name  The name of the created port.
     * @return A fully created PowerSupplyPort.
     * @throws UnsupportedPortException if the port cannot be created.
     */
    private PowerSupplyPort preparePowerSupplyPort(final Integer powerSupplyPortId, final String name)
    throws UnsupportedPortException {
        try {
            PowerSupplyPort powerSupplyPort = createPowerSupplyPort(powerSupplyPortId);
            powerSupplyPort.setPortName(name);
            powerSupplyPort.setIsSynchronized(Boolean.TRUE);
            // Set port type.
            PortType portType  = this.getManager().getPortTypeByPort(powerSupplyPort);
            powerSupplyPort.setPortTypePK((PortTypePK) portType.getPrimaryKey());
            return powerSupplyPort;
        } catch (Exception e) {
            throw new UnsupportedPortException(e);
        }
    } /* preparePowerSupplyPort() */

    @Override
    public Object addApplianceFinish(final AppliancePK appliancePk)
        throws ApplianceManagerException {
        RDMAppliance rdmAppliance = (RDMAppliance) this.getAppliance(appliancePk);

        // Obtain an RDMAction instance.
        RDMAction action = null;
        boolean success = false;
        try {
            action = this.createAction(rdmAppliance, false);

            // Make sure an RDM appliance answers at the address, otherwise throw exception.
            RDMDeviceResponse rootDevice = action.getRDMAppliance();
            if (rootDevice == null) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS",
                        new String[] {rdmAppliance.getIpAddress()}));
            }

            String newUserName = rdmAppliance.getAccessGeneratedUsername();
            String newPassword = rdmAppliance.getAccessGeneratedPassword();

            // Retrieve the monitor service address and port.
            CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
            // The monitor service's address and first server port are sent to the device as the
            // management endpoint. Without them, management cannot start.
            if (ccMonitor == null || ccMonitor.getServerInetAddress() == null ||
                    ccMonitor.getServerPort() == null || ccMonitor.getServerPort().length==0) {
                throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND")
                        );
            }
            String ccIPAddress = ccMonitor.getServerInetAddress().getHostAddress();
            String ccPortNumber = Integer.toString(ccMonitor.getServerPort()[0]);
            ConfigManager config = BeanHelper.getConfigManager();
            String clusterId = null;
            // The cluster ID is optional; when the property is absent, null is passed to
            // startManagement.
            try {
                clusterId = config.getProperty("CC_CLUSTER_ID");
            } catch (ConfigurationPropertyNotFoundException e) {
                // no action required
            }

            // Set the new device name, if not null
            if (rdmAppliance.getName() != null &&
                    (!rdmAppliance.getName().equals(rootDevice.getName()))) {
                action.setDeviceName(rdmAppliance.getName());
            }

            long heartbeat = 0;
            Long heartbeatLong = rdmAppliance.getHeartbeatInterval();
            if (heartbeatLong != null) {
                heartbeat = heartbeatLong.longValue();
            }
            // Both a missing interval and an explicit 0 fall back to the per-appliance default.
            if (heartbeat == 0) {
                heartbeat = HeartbeatDefaults.getDefaultApplianceHeartbeat(appliancePk);
            }
            // Heartbeat values are held in milliseconds but sent to the device in seconds, so
            // 60000 becomes "60". Integer division drops the remainder, so an interval under 1000
            // ms is sent as "0".
            heartbeat = heartbeat / 1000;

            StartManagementStatus status = action.startManagement(
                    rdmAppliance, // appliance
                    clusterId, // cluster ID
                    ccIPAddress, // IP Address,
                    ccPortNumber, // Port Number
                    ccMonitor.getEventEncryptionRC4Key(), // RC4 Key
                    Long.toString(heartbeat), // Heartbeat
                    Long.toString(heartbeat), // CC Check Interval
                    newUserName, // new username
                    newPassword); // new password

            success = true;

            return status;
        } catch (ApplicationException e) {
            // the management was not started, but the Appliance was already added in database, so rollback the transaction
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (IOException e) {
            // the management was not started, but the Appliance was already added in database, so rollback the transaction
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            // On success the connections stay open for the management session that was just
            // started. They are closed only on failure, but destroy() runs on every path once an
            // action exists.
            if (action != null){
                if (!success){
                    action.closeConnections();
                }
                action.destroy();
            }
        }
    }

    @Override
    public void deleteAppliance(final AppliancePK appliancePK)
    throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_DELETE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        try {
            RDMAppliance rdmAppliance = (RDMAppliance) this.getAppliance(appliancePK);

            RDMAction action = null;
            Exception exGlob = null;

            // The first attempt uses the current login (flag true). When that login is rejected,
            // the other credentials are tried once. If both are rejected, the first rejection is
            // the one reported.
            try {
                action = this.createAction(rdmAppliance, true);

            } catch (IncorrectLoginInformationException ex) {
                // retry with the other login information
                try{
                    action = this.createAction(rdmAppliance, false);
                } catch(IncorrectLoginInformationException e2){
                    exGlob = ex;

                } catch(Exception ex2) {
                    exGlob = ex2;
                }

            } catch(Exception ex) {
                exGlob = ex;
            }

            if (action != null){

                try{
                    action.stopManagement(false);
                } catch(Exception ex){
                    exGlob = ex;
                } finally {
                    action.destroy();
                }

            }

            // Any failure to reach or stop the device does not block deletion outright. The user
            // is asked whether to proceed, and the request is thrown as a
            // UserInputRequiredException. When the operation is re-run with the answer present,
            // only the localized "yes" in answers[0] lets the database delete go ahead. Any other
            // answer, or no answers at all, rolls back and rethrows the original failure.
            if (exGlob != null){
                QuestionUserInputResponse proceedAnyway =
                        (QuestionUserInputResponse) ctx.findUserInputResponse("RDMApplianceManagementPlugin.proceedAnyway");
                if (proceedAnyway == null){
                    String question =
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.QUESTION_EXCEPTION_OCCURED_CONTINUE_PROCEED",
                            new String[]{exGlob.getMessage() != null && exGlob.getMessage().trim().length() > 0 ?
                                    exGlob.getMessage() : exGlob.toString()});
                    String yes = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES");
                    String no = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_NO");

                    DefaultQuestionUserInputRequest req = new DefaultQuestionUserInputRequest(
                            "RDMApplianceManagementPlugin.proceedAnyway", question, new String[]{yes, no} ,false);
                    throw new ApplianceManagerException(new UserInputRequiredException(req));

                } else {
                    String answers[] = proceedAnyway.getAnswers();
                    if (answers == null || !CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.ANSWER_YES").equalsIgnoreCase(answers[0])){
                        getSessionCtx().setRollbackOnly();
                        throw new ApplianceManagerException(exGlob.getMessage(), exGlob);
                    }
                }
            }

            // The appliance is removed from the database even if stopManagement failed, provided
            // the user answered yes.
            this.removeAssociablesFromPorts(appliancePK);

            this.getDatabaseOperations().deleteAppliance(appliancePK);
        } catch (ApplianceManagerException e){
            getSessionCtx().setRollbackOnly();
            throw e;
        }
        finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_DELETE_APPLIANCE_END")); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void updateAppliance(final Appliance updatedAppliance, boolean refreshSecurity)
    throws ApplianceManagerException {
        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }
        try {
            Appliance applianceInDB = this.getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());

            String oldName = applianceInDB.getName();
            // copyValuesFrom overwrites the stored appliance, so the old name must be read first
            // to detect a rename.
            applianceInDB.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());

            if (applianceInDB instanceof RDMAppliance) {
                RDMAppliance rdmAppliance = (RDMAppliance) applianceInDB;
                if (updatedAppliance instanceof RDMAppliance) {
                    RDMAppliance updatedRDMAppliance = (RDMAppliance) updatedAppliance;
                    // A changed real IP address is cleared rather than copied, leaving it to be
                    // found again. This throws if the updated appliance has a null real IP
                    // address.
                    if(!updatedRDMAppliance.getRealIpAddress().equals(rdmAppliance.getRealIpAddress())) {
                        rdmAppliance.setRealIPAddress(null);
                    }
                }
            }

            String  newName  = applianceInDB.getName();
            if ((newName != null) && (!newName.equals(oldName))) {
                /*
                 * The name changed: mark the appliance as not synchronized so the new name
                 * can be synchronized to the device, and rename its power supply port.
                 */
                applianceInDB.setIsSynchronized(Boolean.FALSE);
                try {
                    Collection<PowerSupplyPort> pss = this.getManager().
                            getAppliancePowerSupplyPort((AppliancePK)applianceInDB.getPrimaryKey());
                    String name = null;
                    PowerSupplyPort port = null;
                    // The name is derived only when there is exactly one power supply port, e.g.
                    // "Rack1" gives "Rack1 Power Supply". With several ports, each keeps its own
                    // name and only the last one iterated is updated and announced. With none,
                    // port stays null and the resulting exception is swallowed by the catch below.
                    if (pss.size() == 1) {
                        port = (PowerSupplyPort)pss.iterator().next();
                        port.setPortName(applianceInDB.getName() + " Power Supply");
                    } else {
                        Iterator<PowerSupplyPort> iter = pss.iterator();
                        while (iter.hasNext()) {
                        	port = (PowerSupplyPort)iter.next();
                        	port.setPortName(port.getPortName());
                        }
                    }

                    this.getManager().updateAppliancePowerSupplyPort(port);
                    this.getManager().sendEvent(new UpdatePortEvent((PortPK) port.getPrimaryKey()));

                } catch (Exception e) {
                }
            }

            // Both passwords must be present before they are encrypted; a missing one aborts the
            // update and rolls back the transaction.
            if (applianceInDB instanceof RDMAppliance) {
                RDMAppliance rdmAppliance = (RDMAppliance) applianceInDB;

                if (rdmAppliance.getAccessPassword() == null) {
                    throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_PASSWORD",
                            new String[]{rdmAppliance.getName()})
                    );
                }
                if (rdmAppliance.getAccessGeneratedPassword() == null) {
                    throw new ApplianceManagerException(
                        CommandCenterCoreMessages.getString(
                            "com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_UNABLE_TO_RETRIEVE_ACCESS_GENERATED_PASSWORD",
                            new String[]{rdmAppliance.getName()})
                    );
                }

                // The passwords are run through the crypt helpers here, on every update, before
                // the appliance is stored.
                rdmAppliance.setAccessPassword(this.cryptAccessPassword(rdmAppliance.getAccessPassword()));
                rdmAppliance.setAccessGeneratedPassword(this.cryptAccessGeneratedPassword(rdmAppliance.getAccessGeneratedPassword()));
            }

            // This cast assumes that the updated appliance is also a DominionSXRDM whenever the
            // stored one is.
            if (applianceInDB instanceof DominionSXRDM) {
                ((DominionSXRDM)applianceInDB).setTlsVersion(((DominionSXRDM)updatedAppliance).getTlsVersion());
            }

            this.getDatabaseOperations().updateAppliance((AppliancePK)applianceInDB.getPrimaryKey(), applianceInDB);

            if(refreshSecurity) {
                this.getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplianceManagerException e){
            getSessionCtx().setRollbackOnly();
            throw e;
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_UPDATE_APPLIANCE_END")); //$NON-NLS-1$

            }
        }
    }

    /**
     * Syncing is refused while the device reports no-disturb mode. Only an explicit TRUE status
     * blocks; null or FALSE lets the operation proceed.
     */
    private void throwExceptionIfDeviceIsInNoDisturbMode(AppliancePK appliancePK) throws ApplianceManagerException {
        CCMonitorExportObject ccMonitorExportObject = BeanHelper.getCCMonitorExportObject();
        Boolean inNoDisturbMode = (Boolean) ccMonitorExportObject.getApplianceStatus(appliancePK, ApplianceStatus.IN_NO_DISTURB_MODE);
        if (Boolean.TRUE.equals(inNoDisturbMode)) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.SYSTEM_IS_IN_PROGRESS"));
        }
    }

    @Override
    public void synchronizeApplianceFromDBToDevice(final AppliancePK appliancePK)
        throws ApplianceManagerException {

        throwExceptionIfDeviceIsInNoDisturbMode(appliancePK);

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_BEGIN")); //$NON-NLS-1$
        }

        try {
            RDMAppliance original = (RDMAppliance) this.getAppliance(appliancePK);
            // When management has been stopped, the action is created with the flag false, the
            // same value addApplianceFinish uses.
            RDMAction action = this.createAction(original, !Boolean.TRUE.equals(original.getIsManagementStoped()));

            // synchronize appliance
            SyncReturnStatus returnStatus = action.doSync(original, null);
            StartManagementStatus mgmtStatus = null;
            if (returnStatus != null){
                // check return status
                if (returnStatus.isMustStartManagement()){
                    // force management
                    mgmtStatus = this.forceApplianceManagement((AppliancePK) original.getPrimaryKey(), true);
                }

                if (returnStatus.isMustReset()) {
                    // A reset is skipped when forcing management already restarted the device, so
                    // the appliance is not restarted twice. If management was not forced
                    // (mgmtStatus is null), the reset always runs.
                    boolean reset = (mgmtStatus == null ? true : !mgmtStatus.isDeviceRestarted());
                    if (reset){
                        // sync requires reset
                        action.resetAppliance(original);
                    }
                }

            }

            // apply the pending values to the stored appliance and mark it synchronized
            Appliance appliance = getDatabaseOperations().getAppliance((AppliancePK)original.getPrimaryKey());
            if (appliance instanceof RDMAppliance){
                RDMAppliance rdm = (RDMAppliance) appliance;
                if (rdm.getNewTcpPortNumber() != null) {
                    rdm.setTcpPortNumber(rdm.getNewTcpPortNumber());
                    rdm.setNewTcpPortNumber(null);
                }
                if (rdm.getNewHeartbeatInterval() != null){
                    rdm.setHeartbeatInterval(rdm.getNewHeartbeatInterval());
                    rdm.setNewHeartbeatInterval(null);
                }
                if (rdm.getNewAccess() != null){
                    rdm.setAccess(rdm.getNewAccess());
                    rdm.setNewAccess(null);
                }
                // A new IP address also clears the real IP address, just as a changed real IP does
                // in updateAppliance.
                if (rdm.getNewIPAddress() != null) {
                    rdm.setIpAddress(rdm.getNewIPAddress());
                    rdm.setRealIPAddress(null);
                    rdm.setNewIPAddress(null);
                }
            }

            appliance.setIsSynchronized(Boolean.TRUE);

            this.getDatabaseOperations().updateAppliance((AppliancePK)original.getPrimaryKey(), appliance);

        } catch (IOException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (ApplianceManagerException e) {
            getSessionCtx().setRollbackOnly();
            throw e;
        } catch (ApplicationException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_END")); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void synchronizePortFromDBToDevice(final AppliancePK appliancePK, final PortPK portPK)
    throws ApplianceManagerException {
        throwExceptionIfDeviceIsInNoDisturbMode(appliancePK);

        try {
            // Power supply ports are not sent to the device. They are only marked synchronized in
            // the database.
            if (!(portPK instanceof PowerSupplyPortPK)) {
                RDMAppliance original = (RDMAppliance) this.getAppliance(appliancePK);
                RDMAction action = this.createAction(original, !Boolean.TRUE.equals(original.getIsManagementStoped()));

                // synchronize port
                Port appliancePort = getManager().getPort(this.getCommandExecutorContext(), portPK);
                Port[] appliancePorts = {appliancePort};

                SyncReturnStatus returnStatus = action.doSync(null, appliancePorts);
                if (returnStatus != null){
                    // check return status
                    if (returnStatus.isMustStartManagement()){
                        // start management
                        this.startApplianceManagement(original, true);

                    } else if (returnStatus.isMustReset()) {
                      // sync requires reset
                      action.resetAppliance(original);
                    }
                }

                // Outlet associations are pushed to the device after the sync, using the connected
                // port when there is one, or null otherwise.
                if (appliancePort instanceof OutletPort) {
                    Port connectedToPort = null;
                    if (((OutletPort)appliancePort).getConnectedToPort() != null) {
                        connectedToPort = getManager().getPort(this.getCommandExecutorContext(), ((OutletPort)appliancePort).getConnectedToPort());
                    }

                    this.configureOutletAssociations(action, connectedToPort, (OutletPort)appliancePort);
                }

            }

            Port port = getDatabaseOperations().getPort(portPK);
            port.setIsSynchronized(Boolean.TRUE);

            getDatabaseOperations().updatePort(portPK, port);

        } catch (IOException e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        } catch (ApplianceManagerException e) {
            throw e;
        } catch (ApplicationException e) {
            throw new ApplianceManagerException(e.getMessage(), e);
        }
    }
}
