/*
 * Connects Dominion PX power strips to the generic appliance manager. A strip is registered by
 * reading its configuration and IPMI data, stored with one port per outlet, and given a recurring
 * synchronization task; outlet power is read or switched through the IpmiToolWrapper. Reads and
 * writes go through getDatabaseOperations(), with the access password encrypted in storage and
 * decrypted by getAppliance, which updateAppliance and the synchronization both reuse before
 * re-encrypting. The task name is built from the appliance id, so deleteAppliance can remove the
 * task by the same name. Synchronization compares the device's serial number and firmware version
 * with the stored ones, adds or deletes outlet ports when the strip has been replaced, and sends
 * events and audit entries for what changed.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionpx;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceAccountChangeException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.AbstractApplianceManagementPlugin;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeDominionPXCommand;
import com.cydavik.cc.bl.event.objects.appliance.DominionPXFirmwareChangeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DominionPXReplacedEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.ipmi.objects.IpmiToolException;
import com.cydavik.cc.bl.ipmi.objects.IpmiToolWrapper;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.objects.dto.node.PowerControlOperation;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.objects.dto.port.PowerStripStatus;
import com.cydavik.cc.bl.objects.dto.scheduler.SystemTask;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.DominionPXOutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.sequence.Sequence;
import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.log4j.Level;

/**
 * Every device call in this plugin builds an IpmiToolWrapper through BeanHelper, so a
 * NamingException from that lookup can come from any of them; each method wraps failures in
 * ApplianceManagerException.
 */
public class DominionPXApplianceManagementPlugin extends AbstractApplianceManagementPlugin {

    /**
     * Prefix of each appliance's task name; addApplianceStart and deleteAppliance both append "_"
     * and the appliance id, so both must keep this exact value.
     */
    private static final String DOMINIONPX_SYNCHRONIZATION = "DominionPXSynchronization";

    /**
     * Builds one status entry per outlet the caller may see, querying each outlet on the device
     * one at a time; one failing outlet aborts the whole result.
     */
    public PowerStripStatus getPXStatus(DominionPXPK applianceKey)
            throws ApplianceManagerException {
        try {
            IpmiToolWrapper iptWrapper = BeanHelper.getIpmiToolWrapper();
            
            PowerStripStatus powerStripStatus = new PowerStripStatus();

            DominionPX appliance = (DominionPX)
                this.getManager().getAppliance(getCommandExecutorContext(), applianceKey);
            
            Collection<DominionPXOutletPort> ports =
                this.getManager().getAppliancePortsByStatus(getCommandExecutorContext(), applianceKey, Boolean.FALSE, Boolean.TRUE);
            
            // A null ctx means no logged user, and the permission filter further down is then
            // skipped, so every enabled numbered outlet is reported.
            UserPK loggedUser = ctx == null ? null : (new UserPK(ctx.getLoggedUserName()));
            // Taken once, so every permission check in the loop is evaluated at the same instant.
            Date now = new Date();        
            Iterator<DominionPXOutletPort> iter = ports.iterator();
            Collection<OutletStatus> colOutletStatuses = new ArrayList<OutletStatus>();

            while (iter.hasNext()) {
                DominionPXOutletPort port = iter.next();
                // Outlets without a port number, or not explicitly enabled (a null flag counts as
                // disabled), are left out of the result.
                if (port.getPortNumber() == null ||
                    (port.getIsEnabled() == null) ||
                    (!port.getIsEnabled())
                ) {
                    continue;
                }

                // An outlet is skipped only when the user has neither VIEW nor CONTROL permission;
                // either one alone is enough to report it.
                if (ctx != null &&
                    !this.getManager().hasUserHavePermissionOnPort(
                        this.getCommandExecutorContext(),
                        loggedUser,
                        (PortPK) port.getPrimaryKey(),
                        PolicyPriority.VIEW,
                        now
                    ) &&
                    !this.getManager().hasUserHavePermissionOnPort(
                        this.getCommandExecutorContext(),
                        loggedUser,
                        (PortPK) port.getPrimaryKey(),
                        PolicyPriority.CONTROL,
                        now
                    )
                ) {
                    continue;
                }
                
                // One IPMI status query per reported outlet, so the time taken grows with the
                // number of visible outlets.
                boolean status = iptWrapper.getStatus(appliance, port);
                OutletStatus outletStatus = 
                    new OutletStatus((DominionPXOutletPortPK) port.getPrimaryKey(), new Boolean(status));
                colOutletStatuses.add(outletStatus);
            }
            
            powerStripStatus.setColOutletStatus(colOutletStatuses);
            
            return powerStripStatus;
        } catch (IpmiToolException e) {
            // Both failure kinds mark the session transaction rollback-only before wrapping,
            // unlike getOutletStatus and setPower, which only wrap.
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);            
        } catch (NamingException e) {
            getSessionCtx().setRollbackOnly();
            throw new ApplianceManagerException(e.getMessage(), e);
        }
    }
    
    @Override
    public OutletStatus getOutletStatus(OutletPortPK portPK) throws ApplianceManagerException {
        IpmiToolWrapper iptWrapper = null;
        boolean status;
        try {
            iptWrapper = BeanHelper.getIpmiToolWrapper();
            DominionPXOutletPort port = (DominionPXOutletPort) this.getManager().getPort(getCommandExecutorContext(), portPK);
            DominionPX appliance = (DominionPX) this.getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
            status = iptWrapper.getStatus(appliance, port);
            return new OutletStatus(portPK, new Boolean(status));
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
    }
    

    @Override
    public void setPower(OutletPortPK portPK, PowerControlOperation op) throws ApplianceManagerException {
        IpmiToolWrapper iptWrapper = null;
        try {
            iptWrapper = BeanHelper.getIpmiToolWrapper();
            DominionPXOutletPort port = (DominionPXOutletPort) this.getManager().getPort(getCommandExecutorContext(), portPK);
            DominionPX appliance = (DominionPX) this.getManager().getAppliance(getCommandExecutorContext(), port.getAppliancePK());
            iptWrapper.setPower(appliance, port, op);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
    }
    
    /**
     * Uses a version query as a connection probe; the result is discarded and only success or
     * failure matters.
     */
    private void checkDominionPX(DominionPX appliance) throws ApplianceManagerException {
        // Test connection to Dominion PX
        try {
            IpmiToolWrapper iptWrapper = BeanHelper.getIpmiToolWrapper();
            iptWrapper.getVersion(appliance);
        } catch (NamingException e) {
            throw new ApplianceManagerException(e);
        } catch (IpmiToolException e) {
            // An IPMI failure is replaced by a localized cannot-connect message, and the original
            // exception is not kept as its cause.
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.CANNOT_CONNECT"));
        }
    }
    
    @Override
    public AppliancePK addApplianceStart(Appliance applianceParam)
                                    throws ApplianceManagerException {
        DominionPX appliance = (DominionPX) applianceParam;
        ApplianceType applianceType = getManager().getApplianceTypeByAppliance(appliance);
        appliance.setApplianceTypeKey((ApplianceTypePK) applianceType.getPrimaryKey());        
        Sequence sq = this.getSequence();
        // The appliance id comes from the appliance table's sequence, and the same id later forms
        // the task name.
        Integer id = new Integer(sq.getNextSequenceNumber(DBUtil.getApplianceTable()));
        DominionPXPK applianceKey = new DominionPXPK(id);
        appliance.setPrimaryKey(applianceKey);
        appliance.setIsManagementStoped(Boolean.FALSE);
        appliance.setIsSynchronized(Boolean.TRUE);
        // Privilege level and authentication are fixed values given to every newly added Dominion
        // PX.
        appliance.setPrivilegeLevel(new Integer(4));
        appliance.setAuthentication(new Integer(3));
        // Configuration is read from the device at its IP address as name/value pairs; only the
        // keys used below are consumed.
        Map<String,String> config = (new DominionPXConfigurationReader(appliance.getIpAddress())).getConfiguration();
        // A name supplied by the caller is kept; the device name is used only when the name is
        // null or empty.
        if (appliance.getName() == null || appliance.getName().length() == 0)
            appliance.setName(config.get("Device Name"));
        appliance.setModel(config.get("Model Type"));
        appliance.setEnterpriseId(config.get("Enterprise Number"));
        try {
            // A missing or non-numeric outlet count throws NumberFormatException
            // (Integer.parseInt(null) does too), which is wrapped so the appliance is never stored
            // without a count.
            appliance.setNumberOfOutlets(Integer.parseInt(config.get("Num.Of Outlets")));
        } catch (NumberFormatException e) {
            throw new ApplianceManagerException(e);
        }
        String firmwareVersion = null;
        try {
            IpmiToolWrapper iptWrapper = BeanHelper.getIpmiToolWrapper();
            firmwareVersion = iptWrapper.getFirmwareVersion(appliance);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
        appliance.setFirmwareVersion(firmwareVersion);
        String serial = null;
        try {
            IpmiToolWrapper iptWrapper = BeanHelper.getIpmiToolWrapper();
            serial = iptWrapper.getSerialNumber(appliance);
        } catch (Exception e) {
            throw new ApplianceManagerException(e);
        }
        appliance.setSerialNumber(serial);
        // The plain password from the caller is encrypted just before the row is written;
        // getAppliance decrypts it on the way back.
        appliance.setAccessPassword(cryptAccessPassword(appliance.getAccessPassword()));
        getDatabaseOperations().addAppliance((AppliancePK) appliance.getPrimaryKey(), appliance);
        // add one port per outlet
        for (int i = 0; i < appliance.getNumberOfOutlets(); i++) {
            OutletPort port = new DominionPXOutletPort();
            // Each port takes its own id from the port table's sequence, separate from the
            // appliance sequence.
            port.setPrimaryKey(new DominionPXOutletPortPK(new Integer(sq.getNextSequenceNumber(DBUtil.getPortTable()))));
            PortType portType = getManager().getPortTypeByPort(port);
            port.setPortTypePK((PortTypePK) portType.getPrimaryKey());        
            port.setIsEnabled(Boolean.FALSE);
            port.setIsSynchronized(Boolean.TRUE);
            port.setAppliancePK(applianceKey);
            port.setIndex(i);
            port.setPortName("Outlet " + (i+1));
            port.setPortNumber(new Integer(i+1));
            getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(), port, applianceKey);
        }
        
        // Create task to poll new Dominion PX
        try {
            TaskScheduleManager tsm = BeanHelper.getTaskScheduleManager();
            SystemTask task = new SystemTask();
            // For appliance id 17 the task is named "DominionPXSynchronization_17";
            // deleteAppliance rebuilds this exact string.
            task.setTaskName(DOMINIONPX_SYNCHRONIZATION + "_" + applianceKey.getId());
            SynchronizeDominionPXCommand commandTask = new SynchronizeDominionPXCommand(applianceKey);
            task.setTaskCommand(commandTask);
            TaskTriggerProperties triggerProp = new TaskTriggerProperties();
            // Null start and end dates leave the cron expression as the only thing governing when
            // the task runs.
            triggerProp.setTriggerStartDate(null);
            triggerProp.setTriggerEndDate(null);
            triggerProp.setTriggerCronExpression("0 0 12 ? * *");            
            task.setTaskTriggerProperties(triggerProp);
            String superUserName = null;
            try {
                superUserName = BeanHelper.getUserManager().getSuperUserName();
            } catch (Exception e) {
                // The task is created under the super user's security context, so failing to look
                // up that name aborts the add, with a fixed message in place of the cause.
                throw new ApplianceManagerException("Can't find super user name");
            }
            CCRequestContext requestContext = new SystemCCRequestContext();
            CCSecurityContext securityContext = new SystemCCSecurityContext(superUserName);
            tsm.createSystemTask(task, requestContext, securityContext);
        }catch (TaskScheduleManagerException tsme){
            throw new ApplianceManagerException(tsme);
        }
        
        return applianceKey;
    }

    @Override
    public Object addApplianceFinish(AppliancePK appliancePk)
                                    throws ApplianceManagerException {
        return null; // no data returned - no post initialization necessary
    }

    @Override
    public void deleteAppliance(AppliancePK applianceKey) throws ApplianceManagerException {
        try {
            getDatabaseOperations().deleteAppliance(applianceKey);
            
            // Delete synchronization task for deleted Dominion PX
            TaskScheduleManager tsm = BeanHelper.getTaskScheduleManager();
            tsm.deleteSystemTask(DOMINIONPX_SYNCHRONIZATION + "_" + applianceKey.getId());
        } catch (ApplianceManagerException ame) {
            getSessionCtx().setRollbackOnly();
            throw ame;
        } catch (TaskScheduleManagerException tsme){
            throw new ApplianceManagerException(tsme);
        }
    }
    
    @Override
    public Appliance getAppliance(AppliancePK appliancePk) throws ApplianceManagerException {
        Appliance appliance = getDatabaseOperations().getAppliance(appliancePk);
        if (appliance instanceof DominionPX) {
            DominionPX dominionPXAppliance = (DominionPX) appliance;
            dominionPXAppliance.setAccessPassword(decryptAccessPassword(dominionPXAppliance.getAccessPassword()));
        }
        return appliance;
    }

    @Override
    public Appliance getApplianceWithoutAccessData(AppliancePK appliancePk) throws ApplianceManagerException {
        Appliance appliance = getDatabaseOperations().getAppliance(appliancePk);
        if (appliance instanceof DominionPX) {
            DominionPX dominionPXAppliance = (DominionPX) appliance;
            dominionPXAppliance.setAccessPassword(null);
        }
        return appliance;
    }

    /**
     * Signals inequality by throwing, so a series of calls stops at the first mismatch. Same
     * reference or both null passes; (null, "a") throws at the first null test, and ("a", null)
     * throws because "a".equals(null) is false.
     */
    private void checkEquality(Object obj1, Object obj2) throws Exception {
        if (obj1 == obj2) {
            return;
        }
        if (obj1 == null && obj2 == null) {
            return;
        }        
        if (obj1 == null) {
            throw new Exception();
        }
        if (!obj1.equals(obj2)) {
            throw new Exception();
        }
    }

    @Override
    public void updateAppliance(Appliance applianceParam, boolean removeCache) throws ApplianceManagerException {
        try {
            DominionPX updatedAppliance = (DominionPX) applianceParam;
            // Loading through getAppliance gives the stored password in decrypted form, so it can
            // be compared with the incoming plain value.
            DominionPX appliance = (DominionPX) getAppliance((AppliancePK) updatedAppliance.getPrimaryKey());
            Object storedUsername = appliance.getAccessUsername();
            Object storedPassword = appliance.getAccessPassword();
            Object storedIpAddress = appliance.getRealIpAddress();
            Object storedUdpPort = appliance.getUdpPortNumber();
            // The caller's values overlay the stored ones; the caller's getCopyNullValues flag
            // decides whether its null fields clear stored values.
            appliance.copyValuesFrom(updatedAppliance, updatedAppliance.getCopyNullValues());
            updatedAppliance = appliance;
            // The real IP address is cleared before the comparisons, so the comparison against it
            // below sees null; a stored non-null real address therefore counts as changed.
            updatedAppliance.setRealIPAddress(null);
            try {
                // The stored access values, read before the overlay, are compared with the
                // resulting values.
                checkEquality(storedUsername, updatedAppliance.getAccessUsername());
                checkEquality(storedPassword, updatedAppliance.getAccessPassword());
                checkEquality(storedIpAddress,  updatedAppliance.getRealIpAddress());
                checkEquality(storedUdpPort,  updatedAppliance.getUdpPortNumber());
            } catch (Exception e) {
                // Any changed access field leads here; if the device cannot be reached,
                // checkDominionPX throws, the outer handler marks rollback, and the update is not
                // saved.
                checkDominionPX(updatedAppliance);
            }
            // Re-encrypts the password, which is plain at this point either from getAppliance or
            // from the caller.
            updatedAppliance.setAccessPassword(cryptAccessPassword(updatedAppliance.getAccessPassword()));
            getDatabaseOperations().updateAppliance((AppliancePK) updatedAppliance.getPrimaryKey(), updatedAppliance);
            // The synchronization passes false here and triggers the cache refresh itself once at
            // the end.
            if (removeCache) {
                this.getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplianceManagerException ame) {
            getSessionCtx().setRollbackOnly();
            throw ame;
        }
    }
    
    /**
     * Encrypts under the "accessPassword" tag; decryptAccessPassword must use the same tag to read
     * the value back.
     */
    public String cryptAccessPassword(String accPasswd) throws ApplianceManagerException {
        return crypt(accPasswd, "accessPassword");
    }

    public String decryptAccessPassword(String accPasswd) throws ApplianceManagerException {
        try {
            return decrypt(accPasswd, "accessPassword");
        } catch (Throwable t) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.LOG_EXCEPTION_UNABLE_TO_DECRYPT_ACCESS_PASSWORD"));
            }
        }
        return null;
    }
    
    @Override
    public void synchronizeApplianceFromDeviceToDB(ApplianceSynchronizationData applianceSyncData)
                                                    throws ApplianceManagerException {

        AppliancePK appliancePK = applianceSyncData.getAppliancePk();

        if (logger.isEnabledFor(Level.DEBUG)) {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_BEGIN"));
        }
        try {
            // refreshSecurity collects any change to ports or the appliance so the security cache
            // is refreshed only once, at the end.
            boolean refreshSecurity = false;
            boolean applianceUpdated = false;
            boolean mustUpdate = false;
            try {
                DominionPX px = (DominionPX) getAppliance(appliancePK);
                IpmiToolWrapper iptWrapper = BeanHelper.getIpmiToolWrapper();
                String deviceFirmwareVersion = null;
                try {
                    deviceFirmwareVersion = iptWrapper.getFirmwareVersion(px);
                } catch (Exception e) {
                    // Only credential-related messages produce the account-changed audit entry,
                    // but any firmware query failure throws ApplianceAccountChangeException, which
                    // the handler below logs.
                    if (e.getMessage().equals(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.objects.persistable.appliance.IPMIServer.IpmiToolWrapper.EXCEPTION_INCORRECT_USERNAME_PASSWORD")) ||
                        (e.getMessage().indexOf("Invalid user name") != -1)
                    ) {
                        //  CC can't log in to Dominion PX. Credential changed.
                        manager.logInAuditTrail(MessageCode.PX_ACCESS_ACCOUNT_CHANGED, new Object[] {px.getName()});
                    }
                    throw new ApplianceAccountChangeException(e);
                }
                String deviceSerial = iptWrapper.getSerialNumber(px);
                // A serial differing from the stored one is treated as a replacement; a null
                // serial from the device skips this branch.
                if (deviceSerial != null && !deviceSerial.equals(px.getSerialNumber())) {
                    //  Dominion PX replaced with another one.
                    Map<String,String> config = 
                        (new DominionPXConfigurationReader(px.getIpAddress())).getConfiguration();
                    // A missing or bad outlet count throws NumberFormatException, which reaches
                    // the handler below and skips the firmware check and the update as well.
                    int numberOfOutlet = Integer.parseInt(config.get("Num.Of Outlets"));
                    if (numberOfOutlet > px.getNumberOfOutlets()) {
                        Sequence sq = getSequence();
                        // add necessary ports
                        for (int i = px.getNumberOfOutlets(); i < numberOfOutlet; i++) {
                            OutletPort port = new DominionPXOutletPort();
                            port.setPrimaryKey(new DominionPXOutletPortPK(new Integer(sq.getNextSequenceNumber(DBUtil.getPortTable()))));
                            PortType portType = getManager().getPortTypeByPort(port);
                            port.setPortTypePK((PortTypePK) portType.getPrimaryKey());        
                            port.setIsEnabled(Boolean.TRUE);
                            port.setIsSynchronized(Boolean.TRUE);
                            port.setAppliancePK(appliancePK);
                            port.setIndex(i);
                            port.setPortName("Outlet " + (i+1));
                            port.setPortNumber(new Integer(i+1));
                            try {
                                getDatabaseOperations().addPort((PortPK) port.getPrimaryKey(), port, appliancePK);
                                this.manager.sendEvent(new AddPortEvent((PortPK) port.getPrimaryKey()));
                                refreshSecurity = true;
                            } catch (Exception e) {
                                logger.warn(e);
                            }
                        }
                        // px still holds the old outlet count here, because it is only updated
                        // after the replacement event.
                        manager.logInAuditTrail(MessageCode.PX_REPLACED_WITH_MORE_OUTLETS, new Object[] {px.getName(), "" + px.getNumberOfOutlets()});                        
                    } else if (numberOfOutlet < px.getNumberOfOutlets()) {
                        Collection<Port> appliancePorts = manager.getAppliancePorts(appliancePK);
                        List<PortPK> portPksForEvent = new ArrayList<PortPK>();
                        List<String> portNamesForEvent = new ArrayList<String>();

                        NodeManager nmanager = BeanHelper.getNodeManager();
                        Iterator<Port> ports = appliancePorts.iterator();
                        while (ports.hasNext()) {
                            Port port = ports.next();
                            int portNumber=port.getPortNumber();
                            // Removes ports numbered above the new count: going from 12 to 8
                            // deletes ports 9 to 12. The power control interface is removed before
                            // the port row.
                            if(portNumber>numberOfOutlet){
                            	 try {
	                                PortPK portPK = (PortPK) port.getPrimaryKey();
									nmanager.deletePowerControlInterface((OutletPort) port);
	                                getDatabaseOperations().deletePort(portPK);
	                                // Only enabled ports go into the delete event; disabled ones
	                                // are removed without notice.
	                                if (port.getIsEnabled() != null && port.getIsEnabled()) {
	                                    portPksForEvent.add(portPK);
	                                    portNamesForEvent.add(port.getPortName());
	                                }
                                
                            	 }catch (Exception e) {
                                   logger.warn(e);
                                }
                            }    
                        }
                        if (portPksForEvent.size() != 0) {
                            this.manager.sendEvent(new DeletePortsEvent(portPksForEvent, portNamesForEvent, true));
                            refreshSecurity = true;
                        }
                        manager.logInAuditTrail(MessageCode.PX_REPLACED_WITH_LESS_OUTLETS, new Object[] {px.getName(), "" + px.getNumberOfOutlets()});                        
                    } else {
                        manager.logInAuditTrail(MessageCode.PX_REPLACED_WITH_SAME_OUTLETS, new Object[] {px.getName()});                        
                    }
                    
                    // Sent before px is changed, so the event carries the old count and then the
                    // new one.
                    this.manager.sendEvent(new DominionPXReplacedEvent(appliancePK, px.getNumberOfOutlets(), numberOfOutlet));
                    
                    px.setSerialNumber(deviceSerial);
                    px.setNumberOfOutlets(numberOfOutlet);
                    px.setModel(config.get("Model Type"));
                    px.setEnterpriseId(config.get("Enterprise Number"));
                    mustUpdate = true;
                }
                // Compares the stored firmware with the device value; a mismatch updates px,
                // writes an audit entry with both versions, and sends a firmware change event.
                if (!px.getFirmwareVersion().equals(deviceFirmwareVersion)) {
                    String storedFirmwareVersion = px.getFirmwareVersion();
                    px.setFirmwareVersion(deviceFirmwareVersion);
                    manager.logInAuditTrail(MessageCode.PX_FIRMWARE_VERSION_CHANGED, new Object[] {px.getName(), "" + storedFirmwareVersion, "" + deviceFirmwareVersion});
                    mustUpdate = true;
                    this.manager.sendEvent(new DominionPXFirmwareChangeEvent(appliancePK, deviceFirmwareVersion));
                }

                if (mustUpdate) {
                    px.setIsSynchronized(Boolean.TRUE);
                    try {
                        // updateAppliance reloads the record and re-encrypts the decrypted
                        // password held in px; false defers the cache refresh to the single call
                        // below.
                        updateAppliance(px, false);
                        refreshSecurity = true;
                        applianceUpdated = true;
                    } catch (Exception e) {
                        logger.warn(e);
                    }
                }

                if (applianceUpdated) {
                    this.manager.sendEvent(new UpdateApplianceEvent(appliancePK));
                }
            } catch (Exception e) {
                logger.warn(e);
            }
            // Runs even when the main block failed partway, so ports added or deleted before the
            // failure still refresh the cache.
            if (refreshSecurity) {
                this.getManager().fireAppliaceSecurityCacheUpdate();
            }
        } catch (ApplicationException ex) {
            ex.printStackTrace();
            // An ApplianceManagerException is rethrown as it is; other application exceptions are
            // wrapped.
            throw ex instanceof ApplianceManagerException ?
                    (ApplianceManagerException)ex : new ApplianceManagerException(ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ApplianceManagerException(ex);
        } finally {
            if (logger.isEnabledFor(Level.DEBUG)) {
                logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXApplianceManagementPlugin.LOG_SYNCHRONIZE_APPLIANCE_END"));
            }
        }
    }
        
    @Override
    public void synchronizePortFromDBToDevice(
        AppliancePK appliancePK, 
        PortPK portPK
    ) throws ApplianceManagerException {
    }
    
    @Override
    public String getApplianceConnectionURL(Appliance appliance)
                                            throws ApplianceManagerException {
        return "/CommandCenterWeb/launchAdmin?deviceId=" + ((DominionPXPK) appliance.getPrimaryKey()).getId().intValue();
    }
}
