/*
 * Keeps a client-side picture of appliance, port, interface and node state (unavailability, locks,
 * disconnect locks, up/down, availability, power-supply status) that the UI reads when it renders
 * devices and nodes. initMonitor registers this object as an event listener, maps out-of-band
 * ports to their interfaces, and seeds the sets and maps from one compound server query made up of
 * the report commands the session may run. eventReceived then applies incremental events to the
 * same collections and, after each handled event, calls informConnectionsChange to repaint the
 * panes and update the menu. The query methods read these collections, and getPortStatus followed
 * by getPortAvailability combines them with the devices-ports cache into a status and availability
 * pair. regetPortsState is a full resync: clearMonitor unregisters and empties, then initMonitor
 * registers and queries again.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.command.objects.CompoundCommand;
import com.cydavik.cc.bl.command.objects.impl.node.GetDisconnectLockedNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetDisconnectLockedNodesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetLockedPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.GetPowerSuppliesStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetLockedPortsCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetInterfaceAvailabilitiesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetInterfaceStatusesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetPortStatusesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetUnavailableAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.GetUnavailableNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceAvailabilitiesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetInterfaceStatusesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetPortStatusesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableAppliancesCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableNodesCommandResult;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceAvailableEvent;
import com.cydavik.cc.bl.event.objects.monitor.ApplianceUnavailableEvent;
import com.cydavik.cc.bl.event.objects.node.DisconnectLockEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfaceStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesAvailabilitiesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.node.NodeStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.node.NodesStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortStatusChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PortsStatusesChangedEvent;
import com.cydavik.cc.bl.event.objects.port.PowerSupplyStatusEvent;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.powersupply.pk.PowerSupplyPortPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.ManageDevicesPane;
import com.cydavik.cc.ui.utils.lock.DeviceLockListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MonitorDevicesPorts implements EventerListener {

    /**
     * Context giving access to the server access layer, the nodes and devices-ports caches, the
     * main pane, the menu and the resource bundle.
     */
    private CCContext ctx;
    /**
     * Appliance keys reported unavailable; filled from the initial query and kept current by
     * ApplianceAvailable/ApplianceUnavailable events.
     */
    private Collection unavailableDevices;
    /**
     * Appliance keys found in the locked-ports result or announced by ApplianceLockedEvent.
     */
    private Collection lockedDevices;
    /**
     * Port keys treated as locked; read by isPortLocked, isInterfaceLocked and the
     * null-availability branches of isPortBusy and isPortConnected.
     */
    private Collection lockedPorts;
    /**
     * Interface keys reached through portPKToInterfacePK from locked ports.
     */
    private Collection lockedInterfaces;
    /**
     * Nodes owning an interface whose port is locked; read by isNodeLocked.
     */
    private Set lockedNodes;
    /**
     * Nodes under a disconnect lock; their interfaces are mirrored into
     * disconnectLockedInterfaces.
     */
    private Set disconnectLockedNodes;
    private Set disconnectLockedInterfaces;

    /**
     * Nodes whose last reported status was STATUS_DOWN; absence means up, so a node never reported
     * counts as up in isNodeUp.
     */
    private Set nodesDown;
    /**
     * Interface availability by key; interfaces of locked ports are forced to BUSY here.
     */
    private Map interfacePkToAvailability;
    /**
     * Interface status by key; interfaces of locked ports are forced to STATUS_LOCKED here.
     */
    private Map interfacePkToStatus;
    /**
     * Latest PortStatus per port, seeded by the initial query and updated by port status events.
     */
    private Map portPkToPortStatus;
    /**
     * Maps the port key of each out-of-band interface to that interface's key; built at the start
     * of initMonitor and used to carry port locks over to interfaces and nodes.
     */
    private Map portPKToInterfacePK;
    /**
     * Integer status per power-supply port; the presence of a key is what isPowerSupplyManaged
     * reports.
     */
    private Map powerSupplyPKToStatus;
    /**
     * Optional callback told about new locks and about a rebuilt lock state; it may be null, so
     * every call is guarded.
     */
    private DeviceLockListener lockListener;
    
    /**
     * Only creates empty collections; nothing is monitored until initMonitor runs.
     */
    public MonitorDevicesPorts(CCContext ctx) {
        this.ctx = ctx;
        
        unavailableDevices = new HashSet();
        lockedDevices = new HashSet();
        lockedPorts = new HashSet();
        lockedInterfaces = new HashSet();
        lockedNodes = new HashSet();
        disconnectLockedNodes = new HashSet();
        disconnectLockedInterfaces = new HashSet();
        nodesDown = new HashSet();
        interfacePkToAvailability = new HashMap();
        portPKToInterfacePK = new HashMap();
        portPkToPortStatus = new HashMap();
        interfacePkToStatus = new HashMap();
        powerSupplyPKToStatus = new HashMap();
    }
    
    /**
     * Loads the current state from the server and starts listening for changes.
     */
    public void initMonitor(){
        // in case of limited mode nothing has to be monitored
        if (ctx.getAccess().getLoginSession().isLimitedMode()){
            // Returning before the listener is added leaves every collection empty, so for example
            // isPortInactive reports true for each port, because no status is stored.
            return;
        }
        
        // Registration happens once per init; clearMonitor removes it, so a regetPortsState cycle
        // does not register this object twice.
        ctx.getAccess().addEventerListener(this);
        
        // Only out-of-band interfaces carry a port key, so only they enter the port-to-interface
        // map that later lets port locks mark interfaces and nodes.
        Collection interfacePKs = ctx.getNodesCache().getInterfacePks();
        if(interfacePKs != null && interfacePKs.size() > 0){
            Iterator iter = interfacePKs.iterator();
            while(iter.hasNext()){
                Interface intf = ctx.getNodesCache().getInterface((InterfacePK) iter.next());
                if(intf instanceof OutOfBandInterface){
                    portPKToInterfacePK.put(((OutOfBandInterface) intf).getPortPK(), intf.getPrimaryKey());
                }
            }
        }
       
        // Each query is added only if the session holds the matching permission; the power-supply
        // permission is checked on port access, the others on report access.
        CompoundCommand compoundCommand = new CompoundCommand();
        
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getUnavailableAppliancesPK"))
            compoundCommand.addCommand(new GetUnavailableAppliancesCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getPortStatuses"))
            compoundCommand.addCommand(new GetPortStatusesCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getLockedPorts"))
            compoundCommand.addCommand(new GetLockedPortsCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getUnavailableNodes"))
            compoundCommand.addCommand(new GetUnavailableNodesCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getInterfaceAvailabilities"))
            compoundCommand.addCommand(new GetInterfaceAvailabilitiesCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getInterfaceStatuses"))
            compoundCommand.addCommand(new GetInterfaceStatusesCommand());
        if (ctx.getAccess().getPortAccess().hasPermissionOverMethod("getPowerSuppliesStatus"))
            compoundCommand.addCommand(new GetPowerSuppliesStatusCommand());
        if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getDisconnectLockedNodes"))
            compoundCommand.addCommand(new GetDisconnectLockedNodesCommand());
        
        // One round trip runs all added commands; a null result ends init with only the
        // port-to-interface map filled and without calling locksCleared.
        Collection compoundCommandResult = ctx.getAccess().invokeCompoundCommand(compoundCommand);
        if (compoundCommandResult == null)
            return;
                
        // The results arrive as an untyped collection, so each is recognised by its class; a
        // command that was not sent leaves its variable null, and a type with no branch below is
        // ignored.
        GetUnavailableAppliancesCommandResult unavailableAppliancesCommandResult = null;
        GetPortStatusesCommandResult portStatusesCommandResult = null;
        GetLockedPortsCommandResult lockedPortsCommandResult = null;
        GetUnavailableNodesCommandResult unavailableNodesCommandResult = null;
        GetInterfaceAvailabilitiesCommandResult interfaceAvailabilitiesCommandResult = null;
        GetInterfaceStatusesCommandResult interfaceStatusesCommandResult = null;
        GetDisconnectLockedNodesCommandResult disconnectLockedNodesCommandResult = null;
        
        for (Iterator iterator = compoundCommandResult.iterator(); iterator.hasNext();) {
            Object result = iterator.next();
            if (result instanceof GetUnavailableAppliancesCommandResult)
                unavailableAppliancesCommandResult = (GetUnavailableAppliancesCommandResult)result;
            else if (result instanceof GetPortStatusesCommandResult)
                portStatusesCommandResult = (GetPortStatusesCommandResult)result;
            else if (result instanceof GetLockedPortsCommandResult)
                lockedPortsCommandResult = (GetLockedPortsCommandResult)result;
            else if (result instanceof GetUnavailableNodesCommandResult)
                unavailableNodesCommandResult = (GetUnavailableNodesCommandResult)result;
            else if (result instanceof GetInterfaceAvailabilitiesCommandResult)
                interfaceAvailabilitiesCommandResult = (GetInterfaceAvailabilitiesCommandResult)result;
            else if (result instanceof GetInterfaceStatusesCommandResult)
                interfaceStatusesCommandResult = (GetInterfaceStatusesCommandResult)result;
            else if (result instanceof GetDisconnectLockedNodesCommandResult)
                disconnectLockedNodesCommandResult = (GetDisconnectLockedNodesCommandResult)result;
        }
        
        // Each block below merges into the collections only when its result and the payload inside
        // it are both non-null.
        if (unavailableAppliancesCommandResult != null) {
            Collection unavailableAppliances = unavailableAppliancesCommandResult.getUnavailableAppliancesPK();
            if (unavailableAppliances != null)
                unavailableDevices.addAll(unavailableAppliances);
        }
        if (portStatusesCommandResult != null) {
            Map portStatuses = portStatusesCommandResult.getPortPkToPortStatus();
            if (portStatuses != null)
                portPkToPortStatus.putAll(portStatuses);
        }
        // The locked list mixes appliance and port keys; objects of any other type are skipped.
        if (lockedPortsCommandResult != null) {
            Collection lockedPortsResult = lockedPortsCommandResult.getLockedPorstPK();
            if (lockedPortsResult != null) {
                for (Iterator i = lockedPortsResult.iterator(); i.hasNext();) {
                    Object obj = i.next();
                    if (obj instanceof AppliancePK)
                        lockedDevices.add((AppliancePK)obj);
                    else if (obj instanceof PortPK ){
                        lockedPorts.add((PortPK)obj);
                        // We know now that there could be some interface locked.
                        InterfacePK ipk = (InterfacePK) portPKToInterfacePK.get(obj);
                        lockedInterfaces.add(ipk);
                        // These forced values are set before the interface statuses and
                        // availabilities are merged further down, so a server value for the same
                        // interface replaces them; getInterfaceStatus and getInterfaceAvailability
                        // re-apply the lock through isInterfaceLocked.
                        interfacePkToStatus.put(ipk, InterfaceStatus.STATUS_LOCKED);
                        interfacePkToAvailability.put(ipk, InterfaceAvailability.BUSY);
                        
                        // Save the nodes involved in locks so they are known as locked nodes
                        
                        Interface intf = ctx.getNodesCache().getInterface(ipk);
                        // The interface may be missing from the nodes cache, in which case no node
                        // is marked.
                        if ( intf != null )
                            lockedNodes.add(intf.getNodePK());
                    }
                }   
            }
        }
        // Every interface of a disconnect-locked node is also marked, so
        // isInterfaceDisconnectLocked can answer without looking up the node.
        if (disconnectLockedNodesCommandResult != null ){
            Collection dLockedNodes = disconnectLockedNodesCommandResult.getLockedNodesPKs();
            if (null != dLockedNodes  ){
                Iterator i = dLockedNodes.iterator();
                while ( i.hasNext() ){
                    NodePK npk = ( NodePK) i.next();
                    disconnectLockedNodes.add( npk );
                    // If the cache lookup throws, that node stays marked but its interfaces do
                    // not, and the loop moves on to the next node.
                    try{
                        Collection iPKs = ctx.getNodesCache().getNodeInterfacePKs(npk);
                        if (iPKs != null && iPKs.size() > 0 ){
                            Iterator iter = iPKs.iterator();
                            while ( iter.hasNext() ){
                                disconnectLockedInterfaces.add((InterfacePK) iter.next());
                            }
                        }
                    }catch(Exception e){
                        // Just do not add anything
                    }
                }
            }
        }
        if (unavailableNodesCommandResult != null) {
            Set unavailableNodes = unavailableNodesCommandResult.getUnavailableNodes();
            if (unavailableNodes != null){
                nodesDown.addAll(unavailableNodes);
            }
        }
        if (interfaceAvailabilitiesCommandResult != null) {
            Map interfaceAvailabilities = interfaceAvailabilitiesCommandResult.getInterfaceAvailabilities();
            if (interfaceAvailabilities != null)
                interfacePkToAvailability.putAll(interfaceAvailabilities);
        }
        if (interfaceStatusesCommandResult != null) {
            Map interfaceStatuses = interfaceStatusesCommandResult.getInterfaceStatuses();
            if (interfaceStatuses != null)
                interfacePkToStatus.putAll(interfaceStatuses);
        }
        // The listener is told the lock state was rebuilt only after every result has been merged.
        if(lockListener != null){
            lockListener.locksCleared();
        }    
    }
    
    /**
     * Reverse-looks up the port of an interface and reports whether that port is locked;
     * lockedInterfaces is not consulted. Example: with map {p1→i1} and lockedPorts {p1}, i1 gives
     * true and i2 gives false.
     */
    public boolean isInterfaceLocked(InterfacePK pk )
    {
        boolean result = false;
        // containsValue rejects unknown or null keys early, before the entry scan.
        if ( pk != null && portPKToInterfacePK.containsValue(pk)){
            int mapsize = portPKToInterfacePK.size();
            Iterator keyValuePairs = portPKToInterfacePK.entrySet().iterator();  
            // The first entry whose value matches decides the result, so if two ports mapped to
            // one interface only the first one found would be checked.
            for (int i = 0; i < mapsize; i++) 
            {  
                Map.Entry entry =(Map.Entry) keyValuePairs.next();  
                if( pk.equals(entry.getValue()) ) {
                    // Now check whether the port is locked
                    result = lockedPorts.contains(entry.getKey());
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * True only for nodes marked through a port lock, either at init or by an
     * ApplianceLockedEvent.
     */
    public boolean isNodeLocked(NodePK pk) {
        return lockedNodes.contains(pk);
    }

    public boolean isNodeDisconnectLocked(NodePK pk) {
        return disconnectLockedNodes.contains( pk );
    }

    public boolean isInterfaceDisconnectLocked( InterfacePK ipk){
        return disconnectLockedInterfaces.contains( ipk );
    }
    
    /**
     * Unregisters and empties the collections listed below; interfacePkToStatus and
     * powerSupplyPKToStatus are not cleared here, so their entries remain until they are
     * overwritten by a later query result or event.
     */
    public void clearMonitor() {
        ctx.getAccess().removeEventerListener(this);

        unavailableDevices.clear();
        lockedDevices.clear();
        lockedPorts.clear();
        lockedInterfaces.clear();
        lockedNodes.clear();
        disconnectLockedNodes.clear();
        disconnectLockedInterfaces.clear();
        nodesDown.clear();
        interfacePkToAvailability.clear();
        portPKToInterfacePK.clear();
        portPkToPortStatus.clear();
    }
    
    /**
     * Full resync from the server; because clearMonitor runs first, any lock or status the server
     * no longer reports disappears.
     */
    public void regetPortsState(){
        clearMonitor();
        initMonitor();
    }
    
    @Override
    public void eventReceived(CCEvent event) {

        if (event instanceof ApplianceAvailableEvent) {
            AppliancePK devicePk = ((ApplianceAvailableEvent) event).getAppliancePK();
            unavailableDevices.remove(devicePk);
            // After an appliance comes back, everything is reloaded from the server rather than
            // patched locally.
            regetPortsState();
            informConnectionsChange();
        } else if (event instanceof ApplianceUnavailableEvent) {
            AppliancePK devicePk = ((ApplianceUnavailableEvent) event).getAppliancePK();
            // Only the set changes here; port statuses and locks stay as they were until a later
            // resync.
            unavailableDevices.add(devicePk);
            informConnectionsChange();
        } else if (event instanceof ApplianceUnlockedEvent) {
            AppliancePK devicePk = ((ApplianceUnlockedEvent) event).getAppliancePK();
            lockedDevices.remove(devicePk);
            // Ports, interfaces and nodes locked by the matching lock branch are never removed one
            // by one; the resync rebuilds those sets from the server.
            regetPortsState();
            informConnectionsChange();
        } else if (event instanceof ApplianceLockedEvent) {
            // Propagates the lock locally without a server query: every cached port of the
            // appliance, the out-of-band interface behind it and that interface's node become
            // locked, and the listener is told about each one.
            AppliancePK devicePk = ((ApplianceLockedEvent) event).getAppliancePK();
            lockedDevices.add(devicePk);
            if(lockListener != null)
                lockListener.applyLock(devicePk);
            // since all the ports of locked device become locked as well, we should add them
            Iterator ite = ctx.getDevicesPortsCache().getAllPortPks().iterator();
            while (ite.hasNext()) {
                PortPK portPk = (PortPK) ite.next();
                Integer deviceId = ctx.getDevicesPortsCache().getApplianceId(portPk);
                // Ports are matched by comparing the cache's appliance id for the port with the id
                // in the event's key.
                if(deviceId.equals(devicePk.getId())) {
                    lockedPorts.add(portPk);
                    if(lockListener != null)
                        lockListener.applyLock(portPk);
                    // We know now that there could be some interface locked.
                    if ( portPKToInterfacePK.containsKey(portPk)){
                        InterfacePK ipk = (InterfacePK) portPKToInterfacePK.get(portPk);
                        lockedInterfaces.add( portPKToInterfacePK.get(portPk));
                        NodePK npk = ctx.getNodesCache().getInterface(ipk).getNodePK();
                        lockedNodes.add( npk);
                        interfacePkToStatus.put(ipk, InterfaceStatus.STATUS_LOCKED);
                        interfacePkToAvailability.put(ipk, InterfaceAvailability.BUSY);
                        
                        if(lockListener != null)
                            lockListener.applyLock(npk);
                        
                    }
                }
            }
            informConnectionsChange();
        } else if (event instanceof PortsStatusesChangedEvent) {
            // The event's map is merged only when the session may read port statuses and a fresh
            // getPortStatuses call returns non-null; the fetched map itself is not stored.
            Map newPortStatuses = ((PortsStatusesChangedEvent)event).getPortPkToNewPortStatus();
            if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getPortStatuses")) {
                Map temp = ctx.getAccess().getReportAccess().getPortStatuses();
                if (temp!=null) {
                    portPkToPortStatus.putAll(newPortStatuses);
                }
            }
            informConnectionsChange();
        } else if (event instanceof PortStatusChangedEvent) {
            // Same permission and non-null gate as the batch event, applied to a single port's new
            // status.
            PortPK portPk = ((PortStatusChangedEvent)event).getPortPK();
            PortStatus status = ((PortStatusChangedEvent)event).getNewStatus();
            if (ctx.getAccess().getReportAccess().hasPermissionOverMethod("getPortStatuses")) {
                Map portStatuses = ctx.getAccess().getReportAccess().getPortStatuses();
                if (portStatuses != null) {
                    portPkToPortStatus.put(portPk, status);
                }
            }
            informConnectionsChange();
        } else if (event instanceof PauseApplianceManagementEvent) {
            // Pause and resume change nothing here; the paused state is read from the
            // devices-ports cache in getPortStatus, so only a repaint is needed.
            informConnectionsChange();
        } else if (event instanceof ResumeApplianceManagementEvent) {
            informConnectionsChange();
        } else if (event instanceof AddPortsEvent) {
            // New ports need statuses and possibly port-to-interface entries, so the whole state
            // is reloaded.
            regetPortsState();
            informConnectionsChange();
        } else if (event instanceof NodeStatusChangedEvent) {
            NodePK pk = ((NodeStatusChangedEvent) event).getNodePK();
            // Any status other than STATUS_DOWN counts as up; for example a node reported down and
            // later reported with any other status is removed from the set.
            if (((NodeStatusChangedEvent) event).getNewStatus().equals(NodeStatus.STATUS_DOWN)) {
                nodesDown.add(pk);
            } else {
                nodesDown.remove(pk);
            }
            informConnectionsChange();
        } else if (event instanceof NodesStatusesChangedEvent) {
            Map nodePkToNewStatus = ((NodesStatusesChangedEvent) event).getNodeStatuses();
            // Applies the same down/up rule as the single-node event to every entry of the batch.
            Set entrySet = nodePkToNewStatus.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                if (entry.getValue().equals(NodeStatus.STATUS_DOWN)) {
                    nodesDown.add(entry.getKey());
                } else {
                    nodesDown.remove(entry.getKey());
                }
            }
            informConnectionsChange();
        } else if (event instanceof InterfaceAvailabilityChangedEvent) {
            InterfaceAvailabilityChangedEvent iacEvent = (InterfaceAvailabilityChangedEvent) event;
            InterfacePK pk = iacEvent.getInterfacePk();
            InterfaceAvailability availability = iacEvent.getNewAvailability();
            // The value is stored as received, replacing any forced BUSY from a port lock;
            // getInterfaceAvailability still returns BUSY while the port is locked.
            interfacePkToAvailability.put(pk, availability);
            informConnectionsChange();
        } else if (event instanceof InterfacesAvailabilitiesChangedEvent) {
            Map eventInterfacePkToAvailability = ((InterfacesAvailabilitiesChangedEvent)event).getInterfacePkToNewAvailability();
            Set entrySet = eventInterfacePkToAvailability.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                // Entries are copied one by one, so interfaces not named in the event keep their
                // previous availability.
                interfacePkToAvailability.put(entry.getKey(), entry.getValue());
            }
            informConnectionsChange();
        } else if (event instanceof InterfaceStatusChangedEvent) {
            InterfaceStatusChangedEvent iscEvent = (InterfaceStatusChangedEvent) event;
            InterfacePK pk = iscEvent.getInterfacePk();
            InterfaceStatus status = iscEvent.getCurrentStatus();
            // Replaces any forced STATUS_LOCKED; getInterfaceStatus still reports locked while the
            // port is locked.
            interfacePkToStatus.put(pk, status);
            informConnectionsChange();
        } else if (event instanceof InterfacesStatusesChangedEvent) {
            Map intfacePkToNewStatus = ((InterfacesStatusesChangedEvent)event).getInterfacePkToNewStatus();
            Set entrySet = intfacePkToNewStatus.entrySet();
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                // Entries are copied one by one; interfaces missing from the event keep their old
                // status.
                interfacePkToStatus.put(entry.getKey(), entry.getValue());            
            }
            informConnectionsChange();
        } else if (event instanceof PowerSupplyStatusEvent) {
            PowerSupplyStatusEvent ev = (PowerSupplyStatusEvent) event;
            // The devices-ports cache is updated as well, because getPortStatus reads power-supply
            // activity from it.
            ctx.getDevicesPortsCache().setPowerSupplyStatusChanged(ev.getPortPK(), ev.getStatus());
            // A null status removes the port, so isPowerSupplyManaged turns false and
            // getPowerSupplyStatus returns null.
            if (ev.getStatus() == null)
                powerSupplyPKToStatus.remove(ev.getPortPK());
            else
                powerSupplyPKToStatus.put(ev.getPortPK(), ev.getStatus());
            informConnectionsChange();
        } else if ( event instanceof DisconnectLockEvent ){
            DisconnectLockEvent ev = ( DisconnectLockEvent) event;
            // Lock and unlock mirror each other: the node and every interface the nodes cache
            // lists for it are added or removed together.
            if(ev.isLock()){
                disconnectLockedNodes.add( ev.getNodePK() );
                try{
                    Collection interfacePKs = ctx.getNodesCache().getNodeInterfacePKs(ev.getNodePK());
                    if (interfacePKs != null && interfacePKs.size() > 0 ){
                        Iterator iter = interfacePKs.iterator();
                        while ( iter.hasNext() ){
                            disconnectLockedInterfaces.add((InterfacePK) iter.next());
                        }
                    }
                }catch(Exception e){
                    // Just do not add anything
                }
            }else{
                disconnectLockedNodes.remove( ev.getNodePK() );
                try{
                    Collection interfacePKs = ctx.getNodesCache().getNodeInterfacePKs(ev.getNodePK());
                    if (interfacePKs != null && interfacePKs.size() > 0 ){
                        Iterator iter = interfacePKs.iterator();
                        while ( iter.hasNext() ){
                            disconnectLockedInterfaces.remove((InterfacePK) iter.next());
                        }
                    }
                }catch(Exception e){
                    // Just do not remove anything
                }
            }
            informConnectionsChange();
        }
    }
    
    public boolean isApplianceUnavailable(AppliancePK devicePk) {
        return unavailableDevices.contains(devicePk);
    }

    public boolean isApplianceLocked(AppliancePK devicePk) {
        return lockedDevices.contains(devicePk);
    }

    public boolean isPortLocked(PortPK portPK) {
        
        return lockedPorts.contains(portPK);
    }
    
    /**
     * A port with no stored status counts as inactive; otherwise it is inactive if its status
     * equals PortStatus.INITIAL, its status field is "0" or its availability field is "3".
     */
    public boolean isPortInactive(PortPK portPk) {
        PortStatus status = (PortStatus)portPkToPortStatus.get(portPk);
        if (status == null)
            return true;
        return PortStatus.INITIAL.equals(status)||"0".equals(status.getStatus())||"3".equals(status.getStatAvailable());
    }
    
    /**
     * The availability field decides when present (busy only if it is "2"); when it is null, a
     * locked port is busy, otherwise the status field "2" decides. A port with no stored status is
     * not busy.
     */
    public boolean isPortBusy(PortPK portPk) {
        PortStatus status = (PortStatus) portPkToPortStatus.get(portPk);
        if (status == null)
            return false;
        String statAvailable = status.getStatAvailable();

        if (statAvailable == null) {
            // without availability information a locked port counts as busy
            if (lockedPorts.contains(portPk))
                return true;
            return "2".equals(status.getStatus());
        } 

        return "2".equals(statAvailable);
    }

    /**
     * Same fallback as isPortBusy, so with a null availability field and an unlocked port whose
     * status is "2" both methods return true; getPortAvailability checks busy first, so busy wins.
     */
    public boolean isPortConnected(PortPK portPk) {
        PortStatus status = (PortStatus)portPkToPortStatus.get(portPk);
        if (status == null)
            return false;
        String statAvailable = status.getStatAvailable();
        if (statAvailable == null) {
            // without availability information a locked port is not connected
            if (lockedPorts.contains(portPk))
                return false;
            return "2".equals(status.getStatus());               
        }
        return "1".equals(statAvailable);   
    }

    /**
     * A port with no stored status counts as inaccessible; otherwise only an availability field of
     * "4" does.
     */
    public boolean isPortInaccessible(PortPK portPk) {
        PortStatus status = (PortStatus) portPkToPortStatus.get(portPk);
        if (status == null)
            return true;
        return "4".equals(status.getStatAvailable());
    }

    /**
     * Repaints the nodes pane and, if it exists, the devices pane, rebuilding the devices model
     * only when its sort value is 1; then refreshes the global selection and the menu.
     */
    private void informConnectionsChange() {
        ctx.getMainPane().getNodesPane().changedNodesRendering();
        ManageDevicesPane devicesPane = ctx.getMainPane().getDevicesPane();
        if (devicesPane != null){
            devicesPane.changedNodesRendering();
            if(devicesPane.getSort() == 1){
                devicesPane.refreshModel();
            }
        }
        ctx.getMainPane().updateGlobalSelection();
        ctx.getMenu().update();
    }
    
    /**
     * A node with no down report counts as up.
     */
    public boolean isNodeUp( NodePK nodePk ){
        return !nodesDown.contains(nodePk);
    }
    
    /**
     * These four predicates read the stored availability directly, without the lock override that
     * getInterfaceAvailability applies; a missing entry makes each of them false.
     */
    public boolean isInterfaceIdle(InterfacePK interfacePk) {
        return InterfaceAvailability.IDLE.equals(interfacePkToAvailability.get(interfacePk));
    }
    
    public boolean isInterfaceConnected(InterfacePK interfacePk) {
        return InterfaceAvailability.CONNECTED.equals(interfacePkToAvailability.get(interfacePk));
    }
    
    public boolean isInterfaceBusy(InterfacePK interfacePk) {
        return InterfaceAvailability.BUSY.equals(interfacePkToAvailability.get(interfacePk));
    }
    
    public boolean isInterfaceInactive(InterfacePK interfacePk) {
        return InterfaceAvailability.INACTIVE.equals(interfacePkToAvailability.get(interfacePk));
    }
    
    /**
     * A locked port overrides the stored value; otherwise the result may be null for an interface
     * with no stored availability.
     */
    public InterfaceAvailability getInterfaceAvailability(InterfacePK interfacePk) {
        if (isInterfaceLocked(interfacePk)) {
            return InterfaceAvailability.BUSY;            
        }
        return (InterfaceAvailability) interfacePkToAvailability.get(interfacePk);
    } 
    
    /**
     * Same override as getInterfaceAvailability, applied to the status map.
     */
    public InterfaceStatus getInterfaceStatus(InterfacePK interfacePk) {
        if (isInterfaceLocked(interfacePk)) {
            return InterfaceStatus.STATUS_LOCKED;            
        }
        return (InterfaceStatus) interfacePkToStatus.get(interfacePk);
    }
    
    /**
     * Returns null for a port with no stored power-supply status.
     */
    public Integer getPowerSupplyStatus(PortPK pk) {
        return (Integer)powerSupplyPKToStatus.get(pk);
    }
    
    /**
     * May be set before or after initMonitor; passing null stops all lock notifications.
     */
    public void setLockListener(DeviceLockListener lockListener) {
        this.lockListener = lockListener;
    }
    
    public boolean isPowerSupplyManaged(PortPK pk) {
        return powerSupplyPKToStatus.containsKey(pk);
    }
    
    /**
     * Maps each availability to its resource-bundle label; INACTIVE gets an empty string, and null
     * or any unlisted value gets the unknown label.
     */
    public String toString(InterfaceAvailability availability) {
        if (InterfaceAvailability.BUSY.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_busy");
        if (InterfaceAvailability.CONNECTED.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_connected");
        if (InterfaceAvailability.IDLE.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_idle");
        if (InterfaceAvailability.INACTIVE.equals(availability))
            return "";
        if (InterfaceAvailability.PAUSED.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_paused");
        if (InterfaceAvailability.POWERED_OFF.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_power_off");
        if (InterfaceAvailability.POWERED_ON.equals(availability))
            return ctx.getResourceBundle().getString("interface_availability_power_on");
        if (InterfaceAvailability.INACCESSIBLE.equals(availability)) {
            return ctx.getResourceBundle().getString("interface_availability_inaccessible");
        }
        // unknown case
        return ctx.getResourceBundle().getString("interface_availability_unknown");
    }
    
    /**
     * STATUS_PAUSED reuses the paused label of the availability keys; null or any unlisted status
     * gets the unknown label.
     */
    public String toString(InterfaceStatus status) {
        if (InterfaceStatus.STATUS_DOWN.equals(status))
            return ctx.getResourceBundle().getString("interface_status_down");
        if (InterfaceStatus.STATUS_UP.equals(status))
            return ctx.getResourceBundle().getString("interface_status_up");
        if (InterfaceStatus.STATUS_PAUSED.equals(status))
            return ctx.getResourceBundle().getString("interface_availability_paused");
        if (InterfaceStatus.STATUS_LOCKED.equals(status))
            return ctx.getResourceBundle().getString("interface_status_locked");
        // unknown case
        return ctx.getResourceBundle().getString("interface_availability_unknown");
    }
    
    /**
     * Checks run in a fixed order and the first match wins: appliance stopped gives PAUSED,
     * appliance locked gives LOCKED, an inactive power-supply port gives DOWN, an unavailable
     * appliance gives DOWN, an inactive non-outlet port gives DOWN, and anything else is UP.
     */
    public InterfaceStatus getPortStatus(PortPK portPk) {
        
        AppliancePortsCache apCache = ctx.getDevicesPortsCache(); 
        if(Boolean.TRUE.equals(apCache.isPortApplianceStopped(portPk)))
            return InterfaceStatus.STATUS_PAUSED;
        
        if(Boolean.TRUE.equals(apCache.isPortApplianceLocked(portPk)))
            return InterfaceStatus.STATUS_LOCKED;

        // power socket is only up if it is active
        if (portPk instanceof PowerSupplyPortPK && !Boolean.TRUE.equals(apCache.isPowerSupplyActive(portPk)))
            return InterfaceStatus.STATUS_DOWN;

        AppliancePK appliancePk = ctx.getDevicesPortsCache().getAppliancePK(portPk);
        if (isApplianceUnavailable(appliancePk) ) {
            return InterfaceStatus.STATUS_DOWN;          
        }
        
        // Outlet ports skip the inactive check and are UP here even with no stored status.
        if (isPortInactive(portPk) && !(portPk instanceof OutletPortPK))
            return InterfaceStatus.STATUS_DOWN;
         
        return InterfaceStatus.STATUS_UP;
    }

    /**
     * Expects a status from getPortStatus: DOWN maps to INACTIVE and LOCKED to BUSY, while PAUSED
     * and UP fall through to the port checks, whose first match wins. Outlets map to POWERED_ON or
     * POWERED_OFF instead. Example: an outlet whose availability field is "4" is not busy, is
     * inaccessible, and so gets POWERED_OFF.
     */
    public InterfaceAvailability getPortAvailability(InterfaceStatus portStatus, PortPK portPk) {
        
        if (InterfaceStatus.STATUS_DOWN.equals(portStatus))
            return InterfaceAvailability.INACTIVE;
        if (InterfaceStatus.STATUS_LOCKED.equals(portStatus))
            return InterfaceAvailability.BUSY;
        
        if (isPortBusy(portPk))
            return (portPk instanceof OutletPortPK) ? InterfaceAvailability.POWERED_ON : InterfaceAvailability.BUSY;
        if (isPortInaccessible(portPk))
            return (portPk instanceof OutletPortPK) ? InterfaceAvailability.POWERED_OFF : InterfaceAvailability.INACTIVE;
        if (isPortConnected(portPk))
            return (portPk instanceof OutletPortPK) ? InterfaceAvailability.POWERED_ON : InterfaceAvailability.CONNECTED;
        if (isPortInactive(portPk))
            return (portPk instanceof OutletPortPK) ? InterfaceAvailability.POWERED_OFF : InterfaceAvailability.INACTIVE;
        // Reached when no check matched, for example a port with availability field "1"… is caught
        // earlier as connected, so this covers fields other than "1", "2", "3" and "4".
        return (portPk instanceof OutletPortPK) ? InterfaceAvailability.POWERED_ON : InterfaceAvailability.IDLE;
    }

}
