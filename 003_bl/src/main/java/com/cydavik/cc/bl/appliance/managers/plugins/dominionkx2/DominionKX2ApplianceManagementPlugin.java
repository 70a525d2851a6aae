/*
 * Manages Dominion KX2 appliances on top of the generic RDM plugin. The factory overrides supply
 * KX2 appliance, key and port objects. The remaining methods open device sessions through a
 * DominionKX2Action to build admin and port URLs, read power supply states, push status changes to
 * the monitor service, and reconcile attached blade chassis and power strips with the database.
 * Each method that creates an action destroys it in a finally block. The delete, add-finish and
 * upgrade overrides run the parent logic first and then clear DefaultApplicationsCache for that
 * appliance, so its cached default applications are rebuilt on next use.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

import com.cydavik.cc.bl.appliance.application.DefaultApplicationsCache;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedPortException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.blade.BladeChassisApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.PowerStripApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMSessionOpenResponse;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnectionID;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.exceptions.ApplicationException;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionKX2;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionKX2PK;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.SerialPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.BladeServerPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.VirtualBladeChassisPort;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.BladeServerPortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2KVMPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.DominionKX2SerialPort;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2KVMPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.dominionkx2.pk.DominionKX2SerialPortPK;
import com.cydavik.cc.bl.util.Base64;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * This is a Dominion KX2 Manager.
 */
public class DominionKX2ApplianceManagementPlugin extends
        RDMApplianceManagementPlugin
{

    public DominionKX2ApplianceManagementPlugin() {
    }

    /**
     * Every device call in this class goes through the action built here. The boolean selects
     * generated credentials, and every caller in this class passes true.
     */
    @Override
    public RDMAction createAction(Appliance appliance,
            boolean useGeneratedUserNameAndPassword) throws IOException, ApplicationException {
        return new DominionKX2Action(appliance, useGeneratedUserNameAndPassword);
    }

    /**
     * KVM, serial and outlet ports get KX2-specific subclasses, while blade server ports below use
     * the generic BladeServerPort class.
     */
    @Override
    protected KVMPort createKVMPort() throws UnsupportedPortException {
        return new DominionKX2KVMPort();
    }

    @Override
    protected SerialPort createSerialPort() throws UnsupportedPortException {
        return new DominionKX2SerialPort();
    }

    @Override
    public OutletPort createOutletPort() throws UnsupportedPortException {
        return new DominionKX2OutletPort();
    }

    @Override
    public BladeServerPort createBladeServerPort() throws UnsupportedPortException {
        return new BladeServerPort();
    }

    /**
     * The primary key classes mirror the port classes above, so each port object and its key
     * belong to the same family.
     */
    @Override
    protected KVMPortPK createKVMPortPK(Integer portId)
            throws UnsupportedPortException {
        return new DominionKX2KVMPortPK(portId);
    }

    @Override
    protected SerialPortPK createSerialPortPK(Integer portId)
            throws UnsupportedPortException {
        return new DominionKX2SerialPortPK(portId);
    }

    @Override
    public OutletPortPK createOutletPortPK(Integer portId)
            throws UnsupportedPortException {
        return new DominionKX2OutletPortPK(portId);
    }

    @Override
    public BladeServerPortPK createBladeServerPortPK(Integer portId)
            throws UnsupportedPortException {
        return new BladeServerPortPK(portId);
    }

    /**
     * Serial power ports are not supported on this appliance, so both the port and its key factory
     * throw, reusing the outlet-unsupported message key.
     */
    @Override
    protected SerialPort createSerialPowerPort() throws UnsupportedPortException {
        throw new UnsupportedPortException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    @Override
    protected SerialPortPK createSerialPowerPortPK(Integer portId)
            throws UnsupportedPortException {
        throw new UnsupportedPortException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.dominionkx.DominionKXApplianceManagementPlugin.EXCEPTION_OUTLET_PORT_UNSUPPORTED"));
    }

    /**
     * Virtual blade chassis ports use the generic classes, the same as blade server ports.
     */
    @Override
    protected VirtualBladeChassisPort createVirtualBladeChassisPort() throws UnsupportedPortException {
        return new VirtualBladeChassisPort();
    }

    @Override
    protected VirtualBladeChassisPortPK createVirtualBladeChassisPortPK(Integer portId) throws UnsupportedPortException {
        return new VirtualBladeChassisPortPK(portId);

    }

    /**
     * The appliance key and appliance object are KX2 types, which lets the other methods cast the
     * result of createAppliance to DominionKX2.
     */
    @Override
    protected AppliancePK createAppliancePK(Integer applianceId)
    {
        return new DominionKX2PK(applianceId);
    }

    @Override
    protected Appliance createAppliance()
    {
        return new DominionKX2();
    }

    @Override
    protected String[] getBackupConfigFileNames(String firmwareVersion) {
        // The firmware version is ignored, and the configuration is always backed up as one unit
        // named "All".
        return new String[] { "All" };
    }

    @Override
    public String getApplianceConnectionURL(Appliance appliance) throws ApplianceManagerException {
        // Opens a device session with generated credentials and registers a connection for the
        // current command session on the appliance's IP address and TCP port. It stores the
        // trimmed session ID and the Base64 session key as connection attributes. It then returns
        // an https link to admin.html that carries both values. If the session or either value is
        // null, that parameter is an empty string.
        RDMAction action = null;
        try {
            action = createAction(appliance, true);
            RDMSessionOpenResponse session = action.createSession(null, null);
            ConnectionManager connectionManager = BeanHelper.getConnectionManager();
            CCConnectionID id = connectionManager.createConnection(getCommandExecutorContext().getSession(), appliance, null, null, null, null,
                    ((RDMAppliance)appliance).getIpAddress(), ((RDMAppliance)appliance).getTcpPortNumber(), null, 0);
            connectionManager.getConnection(id);
            if (session != null) {
                if (session.getSessionID() != null) {
                    // The ID is trimmed before it is stored so the attribute matches the value
                    // placed in the URL. For example, " abc12 " is stored and sent as "abc12".
                    connectionManager.addConnectionAttribute(id, "SessionID", session.getSessionID().trim());
                }
                if (session.getSessionKey() != null) {
                    // The key is Base64-encoded here and again for the URL with the same encoding,
                    // so the attribute and the URL parameter hold the same text.
                    String sessionKey = new String(Base64.encode(session.getSessionKey()));
                    connectionManager.addConnectionAttribute(id, "SessionKey", sessionKey);
                }
            }
            // The URL uses the real IP address, while the connection was registered with
            // getIpAddress. URL encoding turns the Base64 characters '+', '/' and '=' into %2B,
            // %2F and %3D, so the key survives as a query value.
            return "https://" + ((RDMAppliance)appliance).getRealIpAddress() + "/admin.html?SessionID=" + URLEncoder.encode(session != null && session.getSessionID() != null ? session.getSessionID().trim() : "", "UTF-8") + "&SessionKey=" + URLEncoder.encode(session != null && session.getSessionKey() != null ? new String(Base64.encode(session.getSessionKey())) : "", "UTF-8");
        } catch (IOException ex) {
            throw new ApplianceManagerException(ex);
        } catch (ApplicationException ex) {
            throw new ApplianceManagerException(ex);
        } finally {
            if (action != null) action.destroy();
        }
    }

    /**
     * Get a list of all power supply status
     * @return the power supply statuses
     * @throws Exception
     */
    @Override
    public Collection getPowerSupplyStatuses(AppliancePK appliancePk) throws Exception {
        // The action is created before the try block. If getAppliance or createAction throws,
        // there is nothing to destroy and the exception propagates as is.
        RDMAction action = null;
        Appliance appliance = getAppliance(appliancePk);
        action = createAction(appliance, true);
        try {
            // The collection is returned as the action delivers it. The action is destroyed in the
            // finally block only after the call returns.
            return action.getPowerSupplies();
        }
        finally {
            action.destroy();
        }
    }


    @Override
    protected Integer getDefaultApplianceUDPPortNumber(Appliance appliance) {
        // The configured TCP port is reused as the UDP port when one is set: a TCP port of 5000
        // gives UDP port 5000. When it is null, the parent default applies.
        Integer tcpPort = ((RDMAppliance) appliance).getTcpPortNumber();
        if (null != tcpPort) return tcpPort;
        return super.getDefaultApplianceUDPPortNumber(appliance);
    }

    /**
     * The auto-detected application is always application 140.
     */
    @Override
    public ApplicationPK getAutoDetectApplicationPK(Port port, String windowsVersion, String browserName) throws ApplianceManagerException {
        // The port, Windows version and browser name are ignored, so every port maps to the same
        // application key.
        return new ApplicationPK(MPC_APPLICATION_ID);
    }

    /*
     * Calculate the port URL to connect to a particular port via a Kx2ApplicationController.
     */
    @Override
    public String getPortConnectionURL(Appliance appliance, Port port, Interface nic, String iPhoneIpAddress,
            ApplianceAccessPoint applianceAccessPoint, Application application,
            String windowsVersion, String browserName, boolean useProxy, boolean scanOnly) throws ApplianceManagerException {
        try {
            // URL building is delegated to a Kx2ApplicationController. The cast requires a
            // DominionKX2 appliance; any other appliance type fails with a ClassCastException. The
            // access point, Windows version, browser name and scanOnly flag are not passed on.
            Kx2ApplicationController controller = new Kx2ApplicationController(this, (DominionKX2)appliance,
                    application, port, nic, iPhoneIpAddress, useProxy);
            return controller.getConnectionUrl();
        } catch (PermissionOnNodeDeniedException e) {
            throw new ApplianceManagerException(e);
        } catch (NodeNotFoundException e) {
            throw new ApplianceManagerException(e);
        } catch (ApplicationException e) {
            throw new ApplianceManagerException(e);
        } catch (IOException e) {
            throw new ApplianceManagerException(e);
        }
    }

    @Override
    public void deleteAppliance(AppliancePK appliancePk)
    throws ApplianceManagerException
    {
        // The parent delete runs first. If it throws, the cache is left as it was.
        super.deleteAppliance(appliancePk);
        DefaultApplicationsCache.clearApplicationsCache(appliancePk);
    }

    @Override
    public Object addApplianceFinish(AppliancePK appliancePk) throws ApplianceManagerException {
        // The parent result is returned unchanged. The cache is cleared only after the add has
        // finished.
        Object ret = super.addApplianceFinish(appliancePk);
        DefaultApplicationsCache.clearApplicationsCache(appliancePk);
        return ret;
    }

    @Override
    public void upgradeAppliance(Appliance appliance, Firmware firmware, ProgressListener progressListener)  throws ApplianceManagerException{
        // The primary key is cast to AppliancePK because the cache is keyed by appliance key.
        super.upgradeAppliance(appliance, firmware, progressListener);
        DefaultApplicationsCache.clearApplicationsCache((AppliancePK)appliance.getPrimaryKey());
    }

    /**
     * Updates the blade chassis and port statuses of the Dominion KX2. Synchronization is skipped
     * while the appliance is in no disturb mode (between events 43 and 44).
     */
    @Override
    public void applianceStatusChanged(Appliance appliance, String cydavikDeviceId, String status) 
    throws ApplianceManagerException {
        // check if the device is between event 43 and 44
        Boolean inNoDisturbMode = (Boolean) BeanHelper.getCCMonitorExportObject().getApplianceStatus((AppliancePK)appliance.getPrimaryKey(), ApplianceStatus.IN_NO_DISTURB_MODE);
        // A null or false flag means the monitor reports no quiet period, so synchronization goes
        // ahead.
        if (Boolean.TRUE.equals(inNoDisturbMode)) {
            logger.debug("Appliance Synchronization skipped. Device is between events 43 and 44");
            return;
        }
        
        RDMAction action = null;
        try {
            // When a device ID is given, that child device is fetched. Otherwise the appliance's
            // own device record is read.
            action = createAction(appliance, true);
            RDMDeviceResponse device = null;
            if (cydavikDeviceId != null){
                device = action.getRDMAppliance(cydavikDeviceId);
            } else {
                device = action.getRDMAppliance();
            }
            // A missing device aborts the whole update with the appliance's IP address in the
            // message, before any port status is touched.
            if (device == null) {
                throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_RDM_APPLIANCE_NOT_FOUND_ON_IP_ADDRESS", new String[] {((RDMAppliance) appliance).getIpAddress()}));
            }

            // For bladeChassisTypes, get the InternalApplianceEvent and send it.
            // Exceptions here are logged and not propagated to the caller.
            try {
                // Chassis availability is only forwarded when a device ID was given and the device
                // reports the type "BladeChassis". Only the first registered appliance whose
                // deviceID property matches is used.
                if (cydavikDeviceId != null){
                    // blade chassis branch
                    if ("BladeChassis".equals(device.getType())) {
                        // find corresponding chassis
                        Collection applianceIDs = manager.getApplianceIDsByApplianceProperty("deviceID", cydavikDeviceId);
                        if (applianceIDs != null && !applianceIDs.isEmpty() ){
                            AppliancePK subappliancePK = manager.getAppliancePK((Integer)applianceIDs.iterator().next());
                            Appliance subappliance = manager.getAppliance(null, subappliancePK);
                            if (subappliance != null && subappliance instanceof BladeChassis) {
                                // get status update
                                int intStatus = 0;
                                try {
                                    // Only a status of 1 means available. " 1 " trims to 1 and
                                    // gives true, while "2" or "abc" give false, because a parse
                                    // failure leaves the value at 0.
                                    intStatus = Integer.parseInt(status.trim());
                                } catch (NumberFormatException ex) {
                                    //nothing
                                }

                                InternalApplianceAvailabilityChangedEvent event
                                      = new InternalApplianceAvailabilityChangedEvent(subappliancePK , intStatus == 1);
                                // The event carries the chassis key, not the KX2 key, so listeners
                                // see the availability change on the child appliance.
                                manager.sendEvent(event);
                            }
                        }
                    }
                }
            } catch (ApplianceManagerException e) {
                // we catch the blade chassis exception inside of appliance status changed method and do NOT let it propagate to the generic code.
                if (logger.isEnabledFor(Level.WARN))
                    logger.warn("Error while updating blade chassis status: " + e.getMessage());
            }

            // update port statuses on the RDM boxes

            List devicePorts = device.getPorts();
            // The table maps each reported port ID to its response. The first response for an ID
            // wins and later duplicates are ignored. Null IDs are skipped because Hashtable
            // rejects null keys.
            Hashtable affectedPorts = new Hashtable();
            if (devicePorts != null) {
                Iterator devicePortsIterator = devicePorts.iterator();
                while (devicePortsIterator.hasNext()) {
                    RDMPortResponse portResponse = (RDMPortResponse) devicePortsIterator.next();
                    if (portResponse.getId() != null
                            && !affectedPorts.containsKey(portResponse
                                                   .getId())) {
                        affectedPorts.put(portResponse.getId(), portResponse);
                    }
                }
            }
            // The appliance's stored ports are read after the device query, and only stored ports
            // are ever updated.
            Collection ports = manager.getAppliancePorts((AppliancePK)appliance.getPrimaryKey());

            // send the affected ports information to the monitor service.
            if (!affectedPorts.isEmpty() && ports != null && !ports.isEmpty()) {
                CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
                // The monitor must exist, have an address and list at least one port. Otherwise
                // the update fails, but only when there were statuses to deliver.
                if (ccMonitor != null && ccMonitor.getServerInetAddress() != null && ccMonitor.getServerPort() != null && ccMonitor.getServerPort().length > 0) {
                    Iterator portIterator = ports.iterator();
                    while (portIterator.hasNext()) {
                        Port port = (Port) portIterator.next();
                        // Stored ports are matched to device ports by the cydavik port ID. A
                        // stored port with no matching response keeps its previous status.
                        RDMPortResponse portResponse = (RDMPortResponse) affectedPorts
                        .get(port.getCydavikPortId());
                        if (portResponse != null) {
                            PortStatus portStatus = new PortStatus(portResponse
                                                                   .getStatus(), portResponse.getStatAvailable());
                            ccMonitor.setPortStatus(port, portStatus, true);
                        }
                    }
                } else {
                    throw new ApplianceManagerException(
                            CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.EXCEPTION_MONITOR_SERVICE_NOT_FOUND"));
                }
            }
        } catch (IOException ex) {
            throw new ApplianceManagerException(ex);
        } catch (ApplicationException ex) {
            throw new ApplianceManagerException(ex);
        } finally {
            if (action != null) action.destroy();
        }
    }

    /**
     * synch Blade chassis which are attached to a KX2
     *
     * @param parent
     * @param action
     * @throws ApplianceManagerException
     */
    @Override
    protected void synchronizeAttachedBladeChassis(RDMAppliance parent, RDMAction action) throws ApplianceManagerException {
        try {
            //compare attached chassis in DB with RDM Chassis
            RDMDeviceResponse[] chassisResponses = action.getAttachedBladeChassis();
            Set rdmFoundChassisIds = new HashSet();
            Set ccRegisteredChassisIds = new HashSet();
            Set responsesOfNewChassis = new HashSet();

            Map chassisIdsToChassis = new HashMap();

            for (int i = 0; i < chassisResponses.length; i++) {
                Collection ids = getManager().getApplianceIDsByApplianceProperty("deviceID", chassisResponses[i].getId());
                if (ids != null && !ids.isEmpty()) {
                    rdmFoundChassisIds.addAll(ids);
                }
                else {
                    responsesOfNewChassis.add(chassisResponses[i]);
                }
            }
            // This blank chassis is only used to look up the blade chassis appliance type. The
            // variable is reassigned in the loop below, but it is always a BladeChassis when the
            // plugin is resolved.
            BladeChassis chassis = new BladeChassis();
            ApplianceType bcType = getManager().getApplianceTypeByAppliance(chassis);
            Collection ids = getManager().findAllAppliancePKByApplianceType(bcType.getName());

            // find connected chassis
            AppliancePK parentPk = (AppliancePK)parent.getPrimaryKey();
            // All blade chassis appliances are scanned, and keys that are not BladeChassisPK are
            // skipped. Only chassis whose parent key equals this appliance's key count as
            // registered here.
            for (Iterator it = ids.iterator(); it.hasNext();) {
                AppliancePK appliancePk = (AppliancePK) it.next();
                if (! (appliancePk instanceof BladeChassisPK)) continue;

                chassis = (BladeChassis) getManager().getAppliance(getCommandExecutorContext(), appliancePk);
                
                if (parentPk.equals(chassis.getParentAppliancePk())) {
                    ccRegisteredChassisIds.add(((AppliancePK)chassis.getPrimaryKey()).getId());
                    chassisIdsToChassis.put(((AppliancePK)chassis.getPrimaryKey()).getId(), chassis);
                }
            }
            // The IDs to delete are the registered IDs minus the found IDs. Continuing the
            // example, registered {7, 9} and found {7} give {9}.
            Set idsToDelete = new HashSet(ccRegisteredChassisIds);
            idsToDelete.removeAll(rdmFoundChassisIds); //get ccRegisteredChassisIds which are no longer in rdmFoundChassisIds

            // Delete the non-existing ones
            BladeChassisApplianceManagementPlugin handler =
                (BladeChassisApplianceManagementPlugin) AppliancePluginFactory.getInstance().getApplianceManagementPlugin(chassis);
            // The chassis plugin shares this plugin's contexts and manager so that deletes, adds
            // and updates run in the same context.
            handler.init(ctx, this.sessionCtx, this.manager);

            Integer id = null;
            Collection deletedBladeChassis = new ArrayList<BladeChassis>();
            // Every ID in this set came from the registered chassis, so the map always holds a
            // chassis for it. The deleted objects are kept for the interface refresh.
            for (Iterator it = idsToDelete.iterator(); it.hasNext(); ) {
                id = (Integer)it.next();
                getManager().deleteInternalAppliance(this.ctx, (BladeChassis)chassisIdsToChassis.get(id), handler);
                deletedBladeChassis.add(chassisIdsToChassis.get(id));
            }

            //now add the new ones
            Collection addedBladeChassis = addBladeChassisFromRDM(responsesOfNewChassis, action, handler, parent);

            //now update the existing ones
            Collection updatedBladeChassis = updateBladeChassisFromRDM(rdmFoundChassisIds, action, handler);
            
            // The interface refresh needs all three outcomes, so it runs only after deleting,
            // adding and updating have finished.
            getManager().refreshBladeChassisInterfaces(this.ctx, addedBladeChassis, deletedBladeChassis, updatedBladeChassis);
            
            // update the blade chassis category
            getManager().updateBladeChassisCategory(this.ctx, null);
        } catch (ApplianceManagerException e) {
            // ApplianceManagerException is rethrown unchanged, while IOException is wrapped.
            throw e;
        } catch (IOException e ) {
            throw new ApplianceManagerException(e);
        }
    }

    /**
     * add Blade Chassis from RDM
     *
     * @param responsesOfNewChassis
     * @param action
     * @param handler
     * @param parent
     * @throws ApplianceManagerException
     */
    protected Collection addBladeChassisFromRDM(Set responsesOfNewChassis, RDMAction action,
                                                BladeChassisApplianceManagementPlugin handler, Appliance parent)
    throws ApplianceManagerException
    {
        // For each new device chassis this method renames it on the device if needed, registers it
        // in two phases, reloads it and announces it with its availability. It returns the
        // reloaded chassis objects.
        BladeChassis chassis = null;
        Collection added = new ArrayList();
        for (Iterator it = responsesOfNewChassis.iterator(); it.hasNext();) {
            RDMDeviceResponse deviceResponse = (RDMDeviceResponse)it.next();
            // If we have two blade chassis with the same name, we have to make sure, that the names are different.
            String uniqueName = handler.getUniqueBladeChassisName(deviceResponse.getName());
            // The device is renamed only when the unique name differs from the reported one. A
            // failed rename aborts the rest of the batch.
            if (!deviceResponse.getName().equals(uniqueName)) {
                try {
                    action.setDeviceName(deviceResponse.getId(), uniqueName);
                }
                catch (IOException e) {
                    throw new ApplianceManagerException(e);
                }
            }
            // Only the device ID and parent key are set here. The add start and finish steps are
            // expected to fill in the rest from the device through the same action.
            chassis = new BladeChassis();
            chassis.setDeviceID(deviceResponse.getId());
            chassis.setParentAppliancePk((AppliancePK)parent.getPrimaryKey());
            AppliancePK newChassisPk = handler.addApplianceStart(chassis, action);
            handler.addApplianceFinish(newChassisPk);
            // The chassis is reloaded from storage so that the returned object and getConnectedTo
            // reflect what was saved.
            chassis = (BladeChassis)getManager().getAppliance(this.ctx, newChassisPk);
            added.add(chassis);

            int intStatus = 0;
            try {
                // This uses the same rule as status updates: only a trimmed status of 1 marks the
                // new chassis as available, and unparsable text counts as 0.
                intStatus = Integer.parseInt(deviceResponse.getStatus().trim());
            } catch (NumberFormatException ex) {
                //nothing
            }
            getManager().sendEvent(new AddedChildApplianceEvent((AppliancePK)parent.getPrimaryKey(), newChassisPk, chassis.getConnectedTo(),
                             new Boolean(intStatus == 1)));
        }
        return added;
    }


    /**
     * update blade chassis from RDM
     *
     * @param rdmFoundChassisIds
     * @param action
     * @param handler
     * @throws ApplianceManagerException
     */
    protected Collection updateBladeChassisFromRDM(Set rdmFoundChassisIds, RDMAction action, BladeChassisApplianceManagementPlugin handler)
    throws ApplianceManagerException
    {
        Collection updatedBladeChassis = new ArrayList();
        AppliancePK appliancePk = null;
        Integer id = null;
        // Each found ID is resolved to a key and synchronized from the device into the database by
        // the chassis plugin. The reloaded appliance is then collected, so the result reflects the
        // saved state.
        for (Iterator it = rdmFoundChassisIds.iterator(); it.hasNext();) {
            id = (Integer)it.next();
            appliancePk = getManager().getAppliancePK(id);
            handler.synchronizeApplianceFromDeviceToDB(appliancePk, action);
            updatedBladeChassis.add(getManager().getAppliance(this.ctx, appliancePk));
        }
        return updatedBladeChassis;
    }

    @Override
    protected void addPowerstripsFromRDM(Set responsesOfNewStrips, RDMAction action,
            PowerStripApplianceManagementPlugin handler, Appliance parent)
            throws ApplianceManagerException {
        // enable the outlets on RDM switches when we add them
        handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
        // The flag is set on the handler before delegating so that it is in effect for the
        // parent's add steps. Nothing here resets it afterwards.
        super.addPowerstripsFromRDM(responsesOfNewStrips, action, handler, parent);
    }

    @Override
    protected void updatePowerstripsFromRDM(Set rdmFoundStripIds,
            RDMAction action, PowerStripApplianceManagementPlugin handler)
            throws ApplianceManagerException {
        // enable the outlets on RDM switches when we synchronize them
        handler.setShouldEnableOutletsOnAdd(Boolean.TRUE);
        // The same flag is also set before the parent update runs, so outlets are enabled for
        // power strips that were already registered.
        super.updatePowerstripsFromRDM(rdmFoundStripIds, action, handler);
    }
}
