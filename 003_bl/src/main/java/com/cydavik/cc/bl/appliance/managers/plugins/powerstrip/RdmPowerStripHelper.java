package com.cydavik.cc.bl.appliance.managers.plugins.powerstrip;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginFactory;
import com.cydavik.cc.bl.appliance.managers.plugins.ApplianceDatabaseHelper;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin;
import com.cydavik.cc.bl.appliance.managers.plugins.rdm.actions.RDMAction;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPortResponse;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.RDMAppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortType;
import com.cydavik.cc.bl.objects.persistable.port.PortTypePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.DBUtil;
import com.cydavik.cc.bl.util.comparator.HierComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RdmPowerStripHelper {
    
    public static final int RDM_POWERSTRIP_STATUS_UNKNOWN = -1;
    public static final int RDM_POWERSTRIP_STATUS_NOT_DETECTED = 0;
    public static final int RDM_POWERSTRIP_STATUS_DETECTED = 1;

    public static final int RDM_POWERSTRIP_STATERROR_NO_ERROR = 0;
    public static final int RDM_POWERSTRIP_STATERROR_MISCONFIGURED_NUMBER_OF_OUTLETS = 1;

    public static final int RDM_POWERSTRIP_OUTLET_STATUS_OFF = 0;
    public static final int RDM_POWERSTRIP_OUTLET_STATUS_ON = 1;
    public static final int RDM_POWERSTRIP_OUTLET_STATUS_BUSY = 2;
    
    private ApplianceManager applianceManager;
    private ApplianceDatabaseHelper databaseHelper;

    private String stripId;

    private RDMAppliancePK parentAppliancePk;
    private RDMAction parentAction;
    private RDMApplianceManagementPlugin parentHandler;
    private RDMDeviceResponse stripResponse;
    
    private Boolean shouldEnableOutletsOnAdd = Boolean.FALSE;
    
    public void setShouldEnableOutletsOnAdd(Boolean shouldEnableOutletsOnAdd) {
        this.shouldEnableOutletsOnAdd = shouldEnableOutletsOnAdd;
    }

    /**
     * Create a power strip helper object.
     * If no power strip response can be obtained, throw an exception.
     * Other methods in this class use the cached response object (stripResponse).
     * @param strip The power strip; its parent appliance PK and device ID are used
     * @param argParentAction An existing action object, or null to create one
     * @throws Exception
     */
    public RdmPowerStripHelper(PowerStrip strip, RDMAction argParentAction) throws Exception {
        applianceManager = BeanHelper.getApplianceManager();
        databaseHelper = BeanHelper.getApplianceDatabaseHelper();
        
        parentAppliancePk = (RDMAppliancePK) strip.getParentAppliancePk();
        stripId = strip.getDeviceID();
        
        RDMAppliance parent = (RDMAppliance) applianceManager.getAppliance(null, parentAppliancePk);
        parentHandler = (RDMApplianceManagementPlugin) AppliancePluginFactory.getInstance().getApplianceManagementPlugin(parent);
        
        // A new action is created only when the caller passes none; passing one in lets several
        // helpers share the parent's connection.
        parentAction = (argParentAction != null) ? argParentAction : parentHandler.createAction(parent, true);
        
        // The response is fetched once here and cached; every later method reads this snapshot
        // rather than asking the device again.
        stripResponse = parentAction.getRDMAppliance(stripId);
        if (stripResponse == null) {
            throw new ApplianceManagerException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.appliance.managers.plugins.powerstrip.RdmPowerStripHelper.CANNOT_GET_POWER_STRIP_RESPONSE", new Object[] { stripId, parent.getName() })); //$NON-NLS-1$
        }
    }

    /**
     * Get the power strip ID, name, and connected to port from the parent appliance.
     * Power strip name is set from the power strip response.
     * @return partially filled-in power strip object
     */
    public PowerStrip getPowerStripDataFromParentAppliance() throws ApplianceManagerException {
        PowerStrip strip = new PowerStrip();
        strip.setParentAppliancePk(parentAppliancePk);
        strip.setDeviceID(stripId);

        // The constructor already rejects a null response, so this check only matters if
        // stripResponse is reset later.
        if (stripResponse == null) {
            throw new ApplianceNotFoundException("Power strip with id " + stripId + " was not found"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        strip.setName(stripResponse.getName());

        // Now find the port that the power strip is connected to.
        // The port is looked up by the power strip ID as its connection ID.

        RDMPortResponse stripPort; 

        try {
            stripPort = parentAction.getPortByConnectionId(stripId);
        } catch (Exception e) {
            if (e instanceof ApplianceManagerException)
                throw (ApplianceManagerException)e;
            
            throw new ApplianceManagerException(e);
        }

        String portId;
        // The port is matched by cydavikPortId and must belong to the parent appliance, because
        // the same id may appear on several appliances.
        if (stripPort != null && (portId = stripPort.getId()) != null) {
            Collection ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", portId); //$NON-NLS-1$
            if (ids != null && !ids.isEmpty()) {
                for (Iterator idIt = ids.iterator(); idIt.hasNext(); ) {
                    Integer id = (Integer) idIt.next();
                    PortPK portPk = applianceManager.getPortPK(id);
                    Port port = applianceManager.getPort(null, portPk);
                    // If no port on the parent matches, connectedTo stays unset and the strip is
                    // still returned.
                    if (port.getAppliancePK().equals(parentAppliancePk)) {
                        strip.setConnectedTo(portPk);
                        break;
                    }
                }
            }
        }

        return strip;
    }

    /**
     * Add all child power strip outlet ports of the selected parent power strip.
     * Outlet ports are added into the database and their statuses are passed to the monitor.
     * Outlet ports are newly created or updated.
     * @param stripPk
     * @throws ApplianceManagerException
     */
    public void addStripOutlets(PowerStripPK stripPk) throws ApplianceManagerException {
        // Outlets currently associated with the parent appliance, keyed by Cydavik port id
        PortTypePK parentOutletTypePk = (PortTypePK) applianceManager.getPortTypeByPort(parentHandler.createOutletPort()).getPrimaryKey();
        // The parent's outlets are keyed by Cydavik port id, so an outlet already known under the
        // parent is moved to the strip rather than created again.
        Collection outlets = applianceManager.getAppliancePorts(parentAppliancePk, parentOutletTypePk);
        Map portIdToOutlets = null;
        if (outlets != null && !outlets.isEmpty()) {
            portIdToOutlets = new HashMap(); 
            for (Iterator outletIt = outlets.iterator(); outletIt.hasNext(); ) {
                OutletPort outlet = (OutletPort) outletIt.next();
                portIdToOutlets.put(outlet.getCydavikPortId(), outlet);
            }
        }
        
        boolean parentHaveAtLeastOneOutlet = false;
        // Enabled outlets moved from the parent to this strip
        List<PortPK> portPksForDeleteEvent = new ArrayList<PortPK>();
        List<String> portNamesForDeleteEvent = new ArrayList<String>();
        
        //  Add all the outlet ports associated with this power strip.
        for (Iterator i = stripResponse.getPorts().iterator(); i.hasNext();) {
            RDMPortResponse portResponse = (RDMPortResponse) i.next();

            // Ports whose class is not "Outlet" are skipped, ignoring case.
            if (!"Outlet".equalsIgnoreCase(portResponse.getClazz())) //$NON-NLS-1$
                continue; // Expect no other type of port here

            String portId = portResponse.getId();
            // Outlets with a blank id cannot be matched later and are never stored.
            if (portId == null || portId.trim().length() == 0)
                continue;
            
            OutletPort outlet = null;
            if(portIdToOutlets != null){
                outlet = (OutletPort) portIdToOutlets.get(portId);
            }
            if(outlet == null){
                // add new outlet
                addOutlet(stripPk, portResponse);
            }else{
                // update an existing outlet
                outlet.setAppliancePK(stripPk);
                // updateOutlet already saves the outlet when it reports a change, so the explicit
                // save here only runs when nothing else changed; without it the new strip PK set
                // above would never be persisted.
                if(!updateOutlet(outlet, portResponse)){
                    // if it's not updated, then we must save it to persist the parent change
                    databaseHelper.updatePort((PortPK)outlet.getPrimaryKey(), outlet);
                }
                // check if this strip currently has enabled ports, and send out the delete event
                if(Boolean.TRUE.equals(outlet.getIsEnabled())) {
                    parentHaveAtLeastOneOutlet = true;
                    portPksForDeleteEvent.add((PortPK)outlet.getPrimaryKey());
                    portNamesForDeleteEvent.add(outlet.getPortName());
                }
            }
        }

        // If the strip has at least one enabled outlet, mark the port
        // the strip is connected to as enabled.
        if(parentHaveAtLeastOneOutlet) {
            PowerStrip strip = (PowerStrip)applianceManager.getAppliance(null, stripPk);
            Port port = (strip.getConnectedTo() == null) ? null : applianceManager.getPort(null, strip.getConnectedTo());
            if (port != null) {
            port.setIsEnabled(Boolean.TRUE);
            databaseHelper.updatePort((PortPK)port.getPrimaryKey(), port);
            try {
                EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                eventProcessor.processEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
            } catch (EventProcessorException e) {
                throw new ApplianceManagerException(e);
            }
            }
        }
        
        // The delete event runs after the connected port update event, so listeners see the port
        // enabled before the outlets vanish from the parent.
        if(portPksForDeleteEvent.size() != 0) {
            try {
                EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                eventProcessor.processEvent(new DeletePortsEvent(portPksForDeleteEvent, portNamesForDeleteEvent, false));
            } catch (EventProcessorException e) {
                throw new ApplianceManagerException(e);
            }
        }
        
        // Lookup ports statuses and set in Monitoring
        List portResponses = stripResponse.getPorts();
        Map devicePortIdsToPortResponses = new HashMap();
        for(Iterator i = portResponses.iterator(); i.hasNext();){
            RDMPortResponse portResponse = (RDMPortResponse)i.next();
            // All response ports are mapped here, not just outlets, so statuses match any port of
            // the strip by its Cydavik id.
            devicePortIdsToPortResponses.put(portResponse.getId(), portResponse);
        }
        Collection ports = applianceManager.getAppliancePorts(stripPk);
        Map portStatuses = new HashMap();
        for(Iterator i = ports.iterator(); i.hasNext();){
            Port port = (Port)i.next();
            RDMPortResponse portResponse = (RDMPortResponse)devicePortIdsToPortResponses.get(port.getCydavikPortId());
            if(portResponse != null){
                PortStatus portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
                portStatuses.put(port, portStatus);
            }
        }
        if(portStatuses.size() != 0){
            CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
            // The monitor is called only when at least one status was found.
            monitor.setPortsStatus(portStatuses, true);
        }
    }
    
    /**
     * Adds a single outlet for the given strip and device response.
     * @param stripPk The primary key of the parent strip to which this outlet should belong
     * @param portResponse The Cydavik response
     * @return The primary key of the newly added outlet
     * @throws ApplianceManagerException
     */
    private PortPK addOutlet(PowerStripPK stripPk, RDMPortResponse portResponse) throws ApplianceManagerException {
        OutletPort outlet = parentHandler.createOutletPort();
        // The primary key comes from the port table sequence, so every new outlet gets a fresh id
        // even when it replaces a deleted one.
        outlet.setPrimaryKey(parentHandler.createOutletPortPK(
                    new Integer(BeanHelper.getSequence().getNextSequenceNumber(DBUtil.getPortTable()))));

        PortType portType = applianceManager.getPortTypeByPort(outlet);
        outlet.setPortTypePK((PortTypePK) portType.getPrimaryKey());
        outlet.setIsEnabled(shouldEnableOutletsOnAdd);
        outlet.setCydavikPortId(portResponse.getId());
        outlet.setAppliancePK(stripPk);

        //  The port number is one higher than the port response index.
        String index = portResponse.getIndex();
        if (index != null && index.trim().length() != 0) {
            try {
                // A non-numeric index leaves the port number unset rather than failing the add.
                outlet.setPortNumber(new Integer(Integer.parseInt(index) + 1));
            } catch (Exception e) {
                //  Do nothing
            }
        }

        try {
            //  The index is stored as reported by the response.
            outlet.setIndex(new Integer(portResponse.getIndex()));
        } catch (Exception e) {
            //  Do nothing
        }

        String name = portResponse.getName();
        outlet.setPortName(name != null && name.trim().length() != 0 ? name.trim() : CommandCenterCoreMessages.
        		getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL")); //$NON-NLS-1$

        //  The associated port is the one attached to the power strip.  Find it in CC Plus and set it.
        String association = null;
        // The strip must already exist in the database, because its parent PK is read back to
        // decide whether to use the association.
        PowerStrip pstrip = (PowerStrip)applianceManager.getAppliance(null, stripPk);
        RDMAppliance parent = (pstrip.getParentAppliancePk() == null) ? null :
        	(RDMAppliance)applianceManager.getAppliance(null, pstrip.getParentAppliancePk());                

        //  The association is only used for non-DSX parents or DSX parents with firmware before 3.1.
        if (parent == null || !(parent instanceof DominionSXRDM) ||
                HierComparator.getInstance().compare(parent.getFirmwareVersion(), "3.1") < 0) { //$NON-NLS-1$
            if ((association = portResponse.getAssociatedPort()) != null) {

                //  Format of the association is the parent appliance's URI plus "/rdm/port/" and the port index.
                //  Examples:  
                //    http://203.0.113.10/rdm/port/1
                //    http://203.0.113.20/rdm/port/1
                Collection ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", association); //$NON-NLS-1$
                if (ids != null && !ids.isEmpty()) {
                    // As in updateOutlet, only a port owned by the parent appliance is used.
                    for (Iterator idIt = ids.iterator(); idIt.hasNext(); ) {
                        PortPK portPk = applianceManager.getPortPK((Integer) idIt.next());
                        Port assoc = applianceManager.getPort(null, portPk);
                        if (assoc != null && assoc.getAppliancePK().equals(parentAppliancePk)) {
                            outlet.setConnectedToPort(portPk);
                            break;
                        }
                    }
                }
            }
        }

        outlet.setIsSynchronized(Boolean.TRUE);

        // The outlet must be stored before its connected port can be linked, which is why that
        // step comes after this save.
        databaseHelper.addPort((PortPK) outlet.getPrimaryKey(), outlet, stripPk);

        //  The connected port is set in the DB after the outlet itself exists in the DB.
        if (association != null) {
            applianceManager.setOutletConnectedPortPK(outlet, outlet.getConnectedToPort(), true);
        }
        
        return (PortPK)outlet.getPrimaryKey();
    }

    /**
     * Updates a single outlet for the given strip and device response.
     * @param outlet An existing outlet
     * @param portResponse The Cydavik response
     * @return Whether the outlet's information was updated (true) or not (false)
     * @throws ApplianceManagerException
     */
    private boolean updateOutlet(OutletPort outlet, RDMPortResponse portResponse) throws ApplianceManagerException {
        boolean portUpdated = false;

        //  The port number is the port response index plus one.
        String currentIndex = portResponse.getIndex();
        Integer storedIndex = outlet.getIndex();
        // A stored index that differs from the response is kept as is when the new index does not
        // parse, so bad device data never clears a known index.
        if (storedIndex != null && !storedIndex.toString().equals(currentIndex)) {
            try {
                outlet.setIndex(new Integer(Integer.parseInt(currentIndex)));
                portUpdated = true;
            } catch (NumberFormatException e) {
                //  Do nothing
            }
        } else if (storedIndex == null && currentIndex != null) {
            try {
                outlet.setIndex(new Integer(Integer.parseInt(currentIndex)));
                portUpdated = true;
            } catch (NumberFormatException e) {
                outlet.setIndex(null);
                portUpdated = true;
            }
        }
        
        Integer storedNumber = outlet.getPortNumber();
        Integer currentNumber = null;

        try {
            // For example, response index "0" gives port number 1; a null or non-numeric index
            // leaves currentNumber null.
            currentNumber = new Integer(Integer.parseInt(currentIndex) + 1);
        } catch (NumberFormatException e) {
            //  Do nothing
        }

        // A stored number is cleared to null when the response index no longer parses, unlike the
        // index handling above.
        if (storedNumber != null && !storedNumber.equals(currentNumber)) {
            outlet.setPortNumber(currentNumber);
            portUpdated = true;
        } else if (storedNumber == null && currentNumber != null) {
            outlet.setPortNumber(currentNumber);
            portUpdated = true;
        }

        String currentName = portResponse.getName();
        // The response name is not trimmed here, although addOutlet trims it, so a name with
        // padding is seen as changed from the trimmed stored name.
        currentName = currentName != null && currentName.trim().length() != 0 ? 
                currentName : CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.plugins.rdm.RDMApplianceManagementPlugin.PORT_NAME_NULL"); //$NON-NLS-1$

        String storedName = outlet.getPortName();
        // A blank stored name counts as missing, so the placeholder name is written.
        storedName = (storedName != null && storedName.trim().length() != 0) ? storedName : null;
    
        if (storedName != null && !storedName.equals(currentName)) {
            outlet.setPortName(currentName);
            portUpdated = true;
        } else if (storedName == null && currentName != null) {
            outlet.setPortName(currentName);
            portUpdated = true;
        }

        //  The association is only used for non-DSX parents or DSX parents with firmware before 3.1.
        RDMAppliance parent = (RDMAppliance)applianceManager.getAppliance(null, parentAppliancePk);
        // The association lookup is skipped for DominionSXRDM parents at firmware 3.1 or later,
        // leaving any stored association untouched.
        if (parent == null || !(parent instanceof DominionSXRDM) ||
            HierComparator.getInstance().compare(parent.getFirmwareVersion(), "3.1") < 0) {  //$NON-NLS-1$

            //  The associated port is the one attached to the power strip.  Find it in CC Plus and set it.
            String association = null;
            PortPK currentAssociation = null;
            if ((association = portResponse.getAssociatedPort()) != null) {

                //  Format of the association is the parent appliance's URI plus "/rdm/port/" and the port index.
                //  Examples:  
                //    http://203.0.113.10/rdm/port/1
                //    http://203.0.113.20/rdm/port/1
                Collection ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", association); //$NON-NLS-1$
                if (ids != null && !ids.isEmpty()) {
                    for (Iterator idIt = ids.iterator(); idIt.hasNext(); ) {
                        Integer id = (Integer) idIt.next();
                        PortPK portPk = applianceManager.getPortPK(id);
                        Port assoc = applianceManager.getPort(null, portPk);
                        // Only a port on this strip's parent appliance is accepted, since the same
                        // cydavikPortId may exist on other appliances.
                        if (assoc != null && assoc.getAppliancePK().equals(parentAppliancePk)) {
                            currentAssociation = portPk;
                            break;
                        }
                    }
                }
            }

            PortPK storedAssociation = outlet.getConnectedToPort();
            // An association that is no longer found on the parent is cleared to null here, and
            // the connected-port link is updated to match.
            if (storedAssociation != null && !storedAssociation.equals(currentAssociation)) {
                outlet.setConnectedToPort(currentAssociation);
                applianceManager.setOutletConnectedPortPK(outlet, currentAssociation, true);
                portUpdated = true;
            } else if (storedAssociation == null && currentAssociation != null) {
                outlet.setConnectedToPort(currentAssociation);
                applianceManager.setOutletConnectedPortPK(outlet, currentAssociation, true);
                portUpdated = true;
            }
        }
        
        if (portUpdated){
            // The outlet is saved only when a field changed, so unchanged outlets cause no
            // database write.
            databaseHelper.updatePort((PortPK)outlet.getPrimaryKey(), outlet);
        }
        
        return portUpdated;
    }
    
    /**
     * Synchronize all child power strip outlet ports of the selected parent power strip with the actual power strip outlets reported by the
     * device.
     * 
     * @param stripPk
     *            The power strip to adjust
     * @return whether any change was made
     * @throws ApplianceManagerException
     */
    public boolean syncStripOutlets(PowerStripPK stripPk) throws ApplianceManagerException {
        boolean changeDetected = false;
        
        //  Get DB outlets.
        Collection knownPorts = databaseHelper.getAppliancePortsByType(stripPk, null);
        Map knownPortIdsToPorts = new HashMap(knownPorts.size());
        for (Iterator portIt = knownPorts.iterator(); portIt.hasNext(); ) {
            Port port = (Port) portIt.next();
            knownPortIdsToPorts.put(port.getCydavikPortId(), port);
        }
        
        //  Get device outlets.
        Map devicePortIdsToPortResponses = new HashMap();
        for (Iterator i = stripResponse.getPorts().iterator(); i.hasNext();) {
            RDMPortResponse portResponse = (RDMPortResponse) i.next();
            devicePortIdsToPortResponses.put(portResponse.getId(), portResponse);
        }

        //  Delete known ports not known by the device ((DB ports) - (device ports)).
        Set portsToDelete = new HashSet(knownPortIdsToPorts.keySet());
        // For example, database {a,b,c} and device {b,c,d} give delete {a}, update {b,c} and add
        // {d}.
        portsToDelete.removeAll(devicePortIdsToPortResponses.keySet());

        //  Update ports we know about that match the device's ports ((DB ports) & (device ports)).
        Set portsToUpdate = new HashSet(knownPortIdsToPorts.keySet());
        portsToUpdate.retainAll(devicePortIdsToPortResponses.keySet());
        
        //  Add device ports the DB doesn't know about ((device ports) - (DB ports)).
        Set portsToAdd = new HashSet(devicePortIdsToPortResponses.keySet());
        portsToAdd.removeAll(knownPortIdsToPorts.keySet());

        //  Add all the device outlet ports associated with this power strip.
        List<PortPK> addedPortPks = new ArrayList<PortPK>(portsToAdd.size());
        // Additions run before deletions and updates, so a port id present on both sides is never
        // added twice.
        for (Iterator i = portsToAdd.iterator(); i.hasNext();) {
            String portId = (String)i.next();
            RDMPortResponse portResponse = (RDMPortResponse) devicePortIdsToPortResponses.get(portId);

            PortPK portPk = addOutlet(stripPk, portResponse);
            // Only outlets created enabled are announced, because disabled outlets are not meant
            // to be visible to listeners.
            if (Boolean.TRUE.equals(shouldEnableOutletsOnAdd)) {
                addedPortPks.add(portPk);
            }
            changeDetected = true;
        }

        //  Send an 'add ports' event for the enabled new outlets.
        if (addedPortPks.size() != 0) {
            try {
                List addedPorts = applianceManager.getPorts(addedPortPks, null);
                EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                eventProcessor.processEvent(new AddPortsEvent(addedPorts));
            } catch (EventProcessorException e) {
                throw new ApplianceManagerException(e);
            }
        }
        
        //  Remove those from the DB that the device doesn't know about
        List<PortPK> deletedPortPks = new ArrayList<PortPK>(portsToDelete.size());
        List<String> deletedPortNames = new ArrayList<String>(portsToDelete.size());
        for (Iterator deletedPortIt = portsToDelete.iterator(); deletedPortIt.hasNext(); ) {
            // The set came from this map's key set, so a null here would mean the map held a null
            // value for that id.
            Port port = (Port) knownPortIdsToPorts.get(deletedPortIt.next());
            if (port == null) {
                continue;
            }
            // The outlet is removed from the database whether or not it was enabled; only enabled
            // ones go into the delete event.
            databaseHelper.deletePort((PortPK) port.getPrimaryKey());
            
            if(Boolean.TRUE.equals(port.getIsEnabled())) {
                deletedPortNames.add(port.getPortName());
                deletedPortPks.add((PortPK)port.getPrimaryKey());
            }
            
            changeDetected = true;
        }
        
        // Send a 'delete ports' event for the enabled deleted outlets.
        if (deletedPortPks.size() != 0) {
            try {
                EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                eventProcessor.processEvent(new DeletePortsEvent(deletedPortPks, deletedPortNames, true));
            } catch (EventProcessorException e) {
                throw new ApplianceManagerException(e);
            }
        }
        
        //  Update any ports we previously knew about and both have in common.
        for (Iterator i = portsToUpdate.iterator(); i.hasNext();) {
            String portId = (String) i.next();
            Port port = (Port) knownPortIdsToPorts.get(portId);
            // Database ports of other types are left alone even when the device still reports
            // them.
            if (!(port instanceof OutletPort))
                continue; // Expect no other type of port here

            RDMPortResponse portResponse = (RDMPortResponse) devicePortIdsToPortResponses.get(portId);
            
            // The update event and changeDetected are set only for enabled outlets; a changed
            // disabled outlet is still saved by updateOutlet but does not count as a change here.
            if(updateOutlet((OutletPort) port, portResponse) && Boolean.TRUE.equals(port.getIsEnabled())) {
                try {
                    EventProcessor eventProcessor = BeanHelper.getEventProcessor();
                    eventProcessor.processEvent(new UpdatePortEvent((PortPK)port.getPrimaryKey()));
                    changeDetected = true;
                } catch (EventProcessorException e) {
                    throw new ApplianceManagerException(e);
                }
            }
        }
        
        //  Lookup ports statuses and set in Monitoring
        Collection ports = applianceManager.getAppliancePorts(stripPk);
        Map portStatuses = new HashMap();
        for (Iterator i = ports.iterator(); i.hasNext();) {
            Port port = (Port)i.next();
            RDMPortResponse portResponse = (RDMPortResponse)devicePortIdsToPortResponses.get(port.getCydavikPortId());
            if (portResponse != null) {
                PortStatus portStatus = new PortStatus(portResponse.getStatus(), portResponse.getStatAvailable());
                portStatuses.put(port, portStatus);
            }
        }

        //  Update the server-side port status information.
        if (portStatuses.size() != 0) {
            CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
            monitor.setPortsStatus(portStatuses, true);
        }
        
        return changeDetected;
    }
    
    /**
     * Overall strip "sync" operation.
     * 
     * @param strip
     *            The strip to synchronize; its name and connected port may be overwritten, but not saved into the DB
     * @return Whether information in the strip was actually changed
     * @throws ApplianceManagerException
     */
    public boolean syncStrip(PowerStrip strip) throws ApplianceManagerException {
        boolean stripUpdated = false;

        //	Name synchronization:  an empty name is treated as no name.
        String currentName = stripResponse.getName();
        // A blank name from the device counts as no name, so a stored name can be cleared to null.
        currentName = (currentName != null && currentName.trim().length() != 0) ? currentName : null;
        String storedName = strip.getName();
        storedName = (storedName != null && storedName.trim().length() != 0) ? storedName : null;

        if (storedName != null && !storedName.equals(currentName)) {
            strip.setName(currentName);
            stripUpdated = true;
        } else if (storedName == null && currentName != null) {
            strip.setName(currentName);
            stripUpdated = true;
        }

        //  Find the port to which the power strip is attached and set it.
        RDMPortResponse stripPort; 

        try {
            stripPort = parentAction.getPortByConnectionId(stripId);
        } catch (Exception e) {
            if (e instanceof ApplianceManagerException)
                throw (ApplianceManagerException)e;
            
            throw new ApplianceManagerException(e);
        }

        PortPK currentAssociation = null;
        String portId;
        if (stripPort != null && (portId = stripPort.getId()) != null) {
            Collection ids = applianceManager.getPortIDsByPortProperty("cydavikPortId", portId); //$NON-NLS-1$
            if (ids != null && !ids.isEmpty()) {
                for (Iterator idIt = ids.iterator(); idIt.hasNext(); ) {
                    Integer id = (Integer) idIt.next();
                    PortPK portPk = applianceManager.getPortPK(id);
                    Port port = applianceManager.getPort(null, portPk);
                    if (port.getAppliancePK().equals(parentAppliancePk)) {
                        currentAssociation = portPk;
                        break;
                    }
                }
            }
        }

        PortPK storedAssociation = strip.getConnectedTo();
        // When a previously connected port can no longer be found on the parent, the sync fails
        // instead of clearing the link.
        if (storedAssociation != null && !storedAssociation.equals(currentAssociation)) {

        	//	Fail the update if we cannot find the associated port.
        	if (currentAssociation == null) {
        		// This is thrown after the name may already have been changed on the passed strip,
        		// which is not saved here.
        		throw new NoSuchPowerStripException();
        	}
        	strip.setConnectedTo(currentAssociation);
            stripUpdated = true;
        } else if (storedAssociation == null && currentAssociation != null) {
            strip.setConnectedTo(currentAssociation);
            stripUpdated = true;
        }

        return stripUpdated;
    }
    
    /**
     * Return an integer representing the status of the power strip.
     */
    public int getRDMStripStatus() {
        int intStatus = RDM_POWERSTRIP_STATUS_UNKNOWN;
        
        try {
            // A non-numeric status leaves the result at RDM_POWERSTRIP_STATUS_UNKNOWN (-1); a null
            // status would throw NullPointerException instead, since only NumberFormatException is
            // caught.
            intStatus = Integer.parseInt(stripResponse.getStatus().trim());
        } catch (NumberFormatException e) {}
        
        return intStatus;
    }
    
    /**
     * Return the result of a check that computes whether the outlets currently found on this power strip match those expected by the attached
     * appliance.
     */
    public boolean checkOutletsMismatched() {
        return stripResponse.checkOutletsMismatched();
    }

}
