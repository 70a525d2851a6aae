/*
 * Keeps a client-side cache of appliances and their ports. initCache loads it once, and server
 * events delivered to eventReceived then keep it current. Two synchronized maps keyed by PK hold
 * the records: a CachedDevice keeps its appliance and the set of its port PKs, and a CachedPort
 * copies its owning appliance's id, stop flag and lock flag plus any child appliance or connected
 * port. Event handling goes through private add, update and delete helpers, which re-fetch
 * entities through Access, mostly behind permission checks, and reset the Power IQ or Dominion UST
 * configuration caches when such an appliance changes. The public getters answer lookups, name
 * searches, counts and parent/child questions from the maps, and fetch some details on demand;
 * initCache must run before use and again after clearCache.
 */
package com.cydavik.cc.ui.main.services;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.BrutalUpgradeEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortsEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortEvent;
import com.cydavik.cc.bl.event.objects.port.PortsEvent;
import com.cydavik.cc.bl.event.objects.port.UpdatePortEvent;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceData;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceToApplianceGroupRelation;
import com.cydavik.cc.bl.objects.dto.appliance.AppliancesInitialData;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.appliance.Associable;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerIQ;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionUSTPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerIQPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.blade.pk.VirtualBladeChassisPortPK;
import com.cydavik.cc.bl.objects.persistable.port.paragon.Ghostable;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.eventer.EventerListener;
import com.cydavik.cc.ui.main.managers.RegExpressionMatchComparator;
import com.cydavik.cc.ui.panes.guidedsetup.DeviceProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppliancePortsCache implements EventerListener {

    private CCContext ctx;

    private Access access;

    private CategoryCustomView initialPortView;
    /**
     * Maps each PortPK to its CachedPort. It holds every port of the cached appliances plus ports
     * added by events. Entries are replaced whole on update rather than edited, except for the
     * flag and child-link fields that the event handlers change in place.
     */
    private Map portPkToCachedPort;
    private CategoryCustomView initialDeviceView;
    /**
     * Maps each AppliancePK to its CachedDevice. Several lookups key on the full PK, while port
     * records match their owner only by the integer id.
     */
    private Map devicePkToCachedDevice;
    /**
     * Reverse index from a connected-to port PK to the outlet ports that point at it, kept by
     * addPort, updatePort and initCache.
     */
    private PortToPortAssociations portToPortAssociations;
    private List lockedAppliances;
    /**
     * Replaced as a whole by setDeviceTypes; getApplianceType and getUserVisibleApplianceTypes
     * read it in list order.
     */
    private List lstDeviceTypes;
    /**
     * Listeners are added once each by addPortChangeListener. In the shown code they are notified
     * only from updateDevice, when a port's child link changes.
     */
    private List<PortChangeListener> lstListeners = new ArrayList<PortChangeListener>();
    
    /**
     * Set by initCache from the initial data. getApplianceToApplianceGroupRelation reloads it when
     * it is null or when asked to.
     */
    private ApplianceToApplianceGroupRelation applianceToApplianceGroupRelation;

    /**
     * Overwritten with a new instance by like and findPorts before each use, so no matching state
     * carries over between calls.
     */
    private RegExpressionMatchComparator comparator;
    
    /**
     * Both configuration caches are reset from addAppliance, updateDevice and deleteAppliance
     * whenever an appliance of the matching type enters, changes or leaves this cache.
     */
    private PowerIQConfigurationsCache piqCache;
    private DominionUSTConfigurationsCache ustCache;
    

    public AppliancePortsCache(CCContext ctx) {
        this.ctx = ctx;
        access = ctx.getAccess();
        lstDeviceTypes = new ArrayList();
        // Collections.synchronizedMap makes each single get, put or remove atomic, but not a
        // sequence of calls or an iteration over the map's views.
        portPkToCachedPort = Collections.synchronizedMap(new HashMap());
        devicePkToCachedDevice = Collections.synchronizedMap(new HashMap());
        portToPortAssociations = new PortToPortAssociations();
        lockedAppliances = new ArrayList();
        
        // Power IQ configurations cache
        piqCache = new PowerIQConfigurationsCache(ctx);
        // Dominion UST configurations cache
        ustCache = new DominionUSTConfigurationsCache(ctx);
    }
    
    public PowerIQConfigurationsCache getPowerIQConfigurationsCache() {
        return piqCache;
    }

    public DominionUSTConfigurationsCache getDominionUSTConfigurationsCache() {
    	return ustCache;
    }
    
    /**
     * Dispatches on the concrete event class; an event of any other class is ignored. The method
     * is synchronized, so event updates run one at a time against the same lock that initCache,
     * getPort and updatePort use.
     */
    public synchronized void eventReceived(CCEvent event) {
        if (event instanceof PortEvent) {
            PortEvent portEvent = (PortEvent) event;
            PortPK portPk = portEvent.getPortPK();
            if (portEvent instanceof AddPortEvent) {
                // Single-port events carry only a PK, so add and update both fetch the full Port
                // from the server.
                addPort(portPk);
            } else if (portEvent instanceof UpdatePortEvent) {
                updatePort(portPk);
            } else if (portEvent instanceof DeletePortEvent) {
                deletePort(portPk);
            }
        } else if (event instanceof PortsEvent) {
            // For AddPortsEvent the collection holds full Port objects that are cached without
            // another fetch. For DeletePortsEvent it holds PortPKs.
            Collection ports = ((PortsEvent) event).getPorts();
            if (event instanceof AddPortsEvent) {
                Iterator it = ports.iterator();
                while (it.hasNext()) {
                    addPort((Port) it.next());
                }
            } else if (event instanceof DeletePortsEvent) {
                Iterator ite = ports.iterator();
                while (ite.hasNext()) {
                    PortPK portPk = (PortPK) ite.next();
                    deletePort(portPk);
                }
            }
        } else if (event instanceof ApplianceEvent) {
            ApplianceEvent deviceEvent = (ApplianceEvent) event;
            AppliancePK devicePk = deviceEvent.getAppliancePK();
            if (deviceEvent instanceof AddApplianceEvent) {
                // The appliance is cached before its ports are fetched. That way addPort finds the
                // CachedDevice, registers each port PK in it and copies its stop and lock flags;
                // with the order reversed, the ports would default to not stopped and not locked.
                if (hasDevicesPermission())
                    addAppliance(devicePk);
                if (access.getPortAccess().hasPermissionOverMethod(
                        "getAllPortsBelongTo")) {
                    Collection devPorts = access.getPortAccess()
                            .getAllPortsBelongTo(devicePk);
                    // Copying into a HashSet drops duplicate PKs, so each port is fetched from the
                    // server once.
                    Set ports = new HashSet();
                    ports.addAll(devPorts);

                    // getting full information about ports
                    for (Iterator iter = ports.iterator(); iter.hasNext();) {
                        PortPK portPk = (PortPK) iter.next();
                        addPort(portPk);
                    }
                }
            } else if (deviceEvent instanceof UpdateApplianceEvent) {
                if (hasDevicesPermission())
                    updateDevice(devicePk);
            } else if (deviceEvent instanceof DeleteApplianceEvent) {
                deleteAppliance(devicePk);
                Integer deviceId = devicePk.getId();
                // The entries are copied into an array first, so removing ports from the map
                // inside the loop does not disturb the iteration.
                Map.Entry[] entries = (Map.Entry[]) portPkToCachedPort
                        .entrySet().toArray(new Map.Entry[0]);
                for (int i = 0; i < entries.length; i++) {
                    CachedPort curPortData = (CachedPort) entries[i].getValue();
                    // Ports are tied to the deleted appliance by integer id alone. For example, a
                    // deleted appliance with id 7 removes every cached port whose applianceId is
                    // 7.
                    if (curPortData.applianceId.equals(deviceId))
                        portPkToCachedPort.remove(entries[i].getKey());

                    // A port that had the deleted appliance attached as its child keeps its own
                    // entry but loses the child id and the child PK.
                    if (deviceId.equals(curPortData.childDeviceId)) {
                        curPortData.childDeviceId = null;
                        curPortData.childDevicePK = null;
                    }
                }
            } else if (deviceEvent instanceof AddedChildApplianceEvent) {
                // Attaching a child caches the child appliance, then re-reads the parent
                // appliance, then loads the child's ports, then rebuilds the parent port.
                AddedChildApplianceEvent chEvent = (AddedChildApplianceEvent) deviceEvent;

                if (hasDevicesPermission()) {
                    addAppliance(chEvent.getChildPk());
                    updateDevice(devicePk);
                }
                // Getting ports that belong to new device
                if (access.getPortAccess().hasPermissionOverMethod(
                        "getAllPortsBelongTo")) {
                    Collection devPorts = access.getPortAccess()
                            .getAllPortsBelongTo(chEvent.getChildPk());
                    Set ports = new HashSet();
                    ports.addAll(devPorts);

                    // getting full information about ports
                    for (Iterator iter = ports.iterator(); iter.hasNext();) {
                        PortPK portPk = (PortPK) iter.next();
                        addPort(portPk);
                    }
                }
                // By this point addAppliance has already set the child link on the parent port's
                // entry if the child is Associable. updatePort rebuilds the entry from the server
                // and keeps that link only because hasAppliance(child) is now true.
                updatePort(chEvent.getParentPortPk());
            } else if (deviceEvent instanceof RemovedChildApplianceEvent) {
                RemovedChildApplianceEvent chEvent = (RemovedChildApplianceEvent) deviceEvent;

                // The child is removed from the device map before the parent port is refreshed.
                // updatePort then sees that hasAppliance(child) is false and drops the child link
                // from the rebuilt entry.
                deleteAppliance(chEvent.getChildPk());
                Integer deviceId = chEvent.getChildPk().getId();
                Map.Entry[] entries = (Map.Entry[]) portPkToCachedPort
                        .entrySet().toArray(new Map.Entry[0]);
                for (int i = 0; i < entries.length; i++) {
                    CachedPort curPortData = (CachedPort) entries[i].getValue();
                    if (curPortData.applianceId.equals(deviceId))
                        portPkToCachedPort.remove(entries[i].getKey());
                }
                // refresh parent
                if (!(chEvent.getParentPortPk() instanceof VirtualBladeChassisPortPK)
                        && (getPort(chEvent.getParentPortPk()) != null))
                    updatePort(chEvent.getParentPortPk());

                // The parent appliance is re-read after the child is removed, whatever the kind of
                // parent port.
                updateDevice(devicePk);
            } else if (deviceEvent instanceof PauseApplianceManagementEvent) {
                // Pause and resume set the stop flag on the appliance and on every cached port
                // with the same appliance id. Lock and unlock do the same for the lock flag.
                setDeviceStopped(devicePk, Boolean.TRUE);
            } else if (deviceEvent instanceof ResumeApplianceManagementEvent) {
                setDeviceStopped(devicePk, Boolean.FALSE);
            } else if (deviceEvent instanceof ApplianceLockedEvent) {
                setDeviceLocked(devicePk, Boolean.TRUE);
            } else if (deviceEvent instanceof ApplianceUnlockedEvent) {
                setDeviceLocked(devicePk, Boolean.FALSE);
            } else if (deviceEvent instanceof BrutalUpgradeEvent) {
                // The old appliance and its ports are removed first and the new appliance and its
                // ports are added second. Unlike DeleteApplianceEvent, child links that point at
                // the deleted id are not cleared here.
                AppliancePK deleted = ((BrutalUpgradeEvent) event).getDeleted();
                AppliancePK added = ((BrutalUpgradeEvent) event).getAdded();

                // DELETE area
                deleteAppliance(deleted);
                Integer deviceId = deleted.getId();
                Map.Entry[] entries = (Map.Entry[]) portPkToCachedPort
                        .entrySet().toArray(new Map.Entry[0]);
                for (int i = 0; i < entries.length; i++) {
                    CachedPort curPortData = (CachedPort) entries[i].getValue();
                    if (curPortData.applianceId.equals(deviceId))
                        portPkToCachedPort.remove(entries[i].getKey());
                }

                // ADD area
                if (hasDevicesPermission()) {
                    addAppliance(added);
                }
                // Getting ports that belong to new device
                if (access.getPortAccess().hasPermissionOverMethod(
                        "getAllPortsBelongTo")) {
                    Collection devPorts = access.getPortAccess()
                            .getAllPortsBelongTo(added);
                    Set ports = new HashSet();
                    ports.addAll(devPorts);

                    // getting full information about ports
                    for (Iterator iter = ports.iterator(); iter.hasNext();) {
                        PortPK portPk = (PortPK) iter.next();
                        addPort(portPk);
                    }
                }

                // Power strips attached to the upgraded appliance are re-read one by one, so each
                // one's Associable link points at a port of the new appliance. A null array means
                // there are none.
                PowerStripPK[] strips = ((BrutalUpgradeEvent) event)
                        .getAttachedPowerStrips();
                if (strips != null)
                    for (int i = 0; i < strips.length; i++) {
                        if (hasDevicesPermission()) {
                            updateDevice(strips[i]);
                        }
                    }
            }
        }
    }

    /**
     * Changes nothing, not even the port records, when the appliance is not cached. Port records
     * are matched by appliance id, not by full PK.
     */
    private void setDeviceStopped(AppliancePK devicePk, Boolean state) {
        CachedDevice device = (CachedDevice) devicePkToCachedDevice
                .get(devicePk);
        if (device == null)
            return;

        device.deviceStopped = state;

        Iterator ite = portPkToCachedPort.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            CachedPort port = (CachedPort) entry.getValue();
            if (port.applianceId.equals(devicePk.getId())) {
                port.deviceStopped = state;
            }
        }
    }

    /**
     * Mirrors setDeviceStopped for the lock flag. isPortApplianceLocked reads the value copied
     * here to each port.
     */
    private void setDeviceLocked(AppliancePK devicePk, Boolean state) {
        CachedDevice device = (CachedDevice) devicePkToCachedDevice
                .get(devicePk);
        if (device == null)
            return;

        device.deviceLocked = state;

        Iterator ite = portPkToCachedPort.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            CachedPort port = (CachedPort) entry.getValue();
            if (port.applianceId.equals(devicePk.getId())) {
                port.deviceLocked = state;
            }
        }
    }

    /**
     * Fetches the appliance and its category elements and builds a fresh CachedDevice without port
     * PKs; addPort or updatePort fill those in later. If the server returns no appliance, nothing
     * is cached.
     */
    private void addAppliance(AppliancePK devicePk) {
        Appliance device = access.getApplianceAccess().getAppliance(devicePk,
                true);
        if (device == null)
            return;
        Collection elements = access.getApplianceAccess().getAllApplianceElements(devicePk);
        CachedDevice cdevice = new CachedDevice(devicePk);
        cdevice.name = device.getName();
        cdevice.device = device;
        cdevice.elements = elements;

        // An Associable appliance is attached to a port. If that port is cached, it records this
        // appliance as its child, which getChildAppliancePK and getParentAppliancePK rely on.
        if (device instanceof Associable) {
            PortPK portPk = ((Associable) device).getConnectedTo();
            CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
            if (cport != null) {
                cport.childDeviceId = devicePk.getId();
                cport.childDevicePK = devicePk;
            }
        }

        // The stop and lock flags fall back to FALSE when the server leaves them null, so readers
        // of these fields never see null.
        cdevice.deviceStopped = device.getIsManagementStoped();
        if (cdevice.deviceStopped == null)
            cdevice.deviceStopped = Boolean.FALSE;

        cdevice.deviceLocked = device.getIsLocked();
        if (cdevice.deviceLocked == null)
            cdevice.deviceLocked = Boolean.FALSE;

        devicePkToCachedDevice.put(devicePk, cdevice);

        // reset dependent configuration caches
        if (device instanceof PowerIQ)
            piqCache.reset();
        else if (device instanceof DominionUST)
        	ustCache.reset();
    }

    /**
     * Rebuilds the CachedDevice from the server when device permissions are present and does
     * nothing otherwise. If the server no longer returns the appliance, its entry is dropped
     * instead.
     */
    private void updateDevice(AppliancePK devicePk) {
        List lstPortsToRefresh = new ArrayList();
        // updating device
        if (hasDevicesPermission()) {
            Appliance device = access.getApplianceAccess().getAppliance(
                    devicePk, true);
            // Only the device entry is dropped; port records and child links that still carry its
            // id stay in the port map.
            if (device == null) {
                deleteAppliance(devicePk);
                return;
            }
            
            Collection elements = access.getApplianceAccess().getAllApplianceElements(devicePk);
            CachedDevice cdevice = new CachedDevice(devicePk);
            cdevice.name = device.getName();
            cdevice.device = device;
            cdevice.elements = elements;
            CachedDevice oldDevice = (CachedDevice) devicePkToCachedDevice
                    .get(devicePk);
            // The port set is carried over from the old record, because the server fetch here does
            // not list ports. Without this, getPorts would return an empty set after every update.
            if (oldDevice != null)
                cdevice.portPKs = oldDevice.getPortsPKs();
            // For an Associable appliance, every port that named it as child is first unlinked and
            // queued for notification. Then the port it is now connected to is linked and queued.
            // A move from port A to port B therefore notifies listeners about both A and B.
            if (device instanceof Associable) {
                Iterator ite = portPkToCachedPort.entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry entry = (Map.Entry) ite.next();
                    CachedPort cport = (CachedPort) entry.getValue();
                    if (cport.childDevicePK != null 
                            && cport.childDevicePK.equals(devicePk)) {
                        cport.childDeviceId = null;
                        cport.childDevicePK = null;
                        lstPortsToRefresh.add(cport.portPk);
                    }
                }

                PortPK portPk = ((Associable) device).getConnectedTo();
                CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
                if (cport != null) {
                    cport.childDeviceId = devicePk.getId();
                    cport.childDevicePK = devicePk;
                    lstPortsToRefresh.add(portPk);
                }
            }

            cdevice.deviceStopped = device.getIsManagementStoped();
            if (cdevice.deviceStopped == null) {
                cdevice.deviceStopped = Boolean.FALSE;
            }

            cdevice.deviceLocked = device.getIsLocked();
            if (cdevice.deviceLocked == null) {
                cdevice.deviceLocked = Boolean.FALSE;
            }

            // Listeners are notified only after the new record is stored, so a listener that reads
            // back through this cache sees the updated appliance.
            devicePkToCachedDevice.put(devicePk, cdevice);
            // if the device associated with another port, update other port too.
            for (Iterator iter = lstPortsToRefresh.iterator(); iter.hasNext();) {
                PortPK portPK = (PortPK) iter.next();
                firePortChanged(portPK);
            }

            // reset dependent configuration caches
            if (device instanceof PowerIQ)
                piqCache.reset();
            else if (device instanceof DominionUST)
                ustCache.reset();
        }
    }

    /**
     * Removes only the device record; callers clear the ports and child links themselves. The
     * configuration cache is reset from the PK class here, because the appliance object may be
     * gone.
     */
    private void deleteAppliance(AppliancePK devicePk) {
        devicePkToCachedDevice.remove(devicePk);

        // reset dependent configuration caches
        if (devicePk instanceof PowerIQPK) {
            piqCache.reset();
        }
        else if (devicePk instanceof DominionUSTPK) {
        	ustCache.reset();
        }
    }

    /**
     * Fetches the full Port only when the user may call getPort. A null result leaves the cache
     * unchanged.
     */
    private void addPort(PortPK portPk) {
        if (access.getPortAccess().hasPermissionOverMethod("getPort")) {
            Port port = access.getPortAccess().getPort(portPk, true);
            if (port == null)
                return;

            addPort(port);
        }
    }

    /**
     * Builds a new CachedPort from a full Port and stores it, overwriting any existing entry for
     * the same PK. The owning appliance must already be cached for the port to be registered in it
     * and to inherit its flags; otherwise both flags default to FALSE.
     */
    private void addPort(Port port) {
        PortPK portPk = (PortPK) port.getPrimaryKey();
        CachedPort cport = new CachedPort(portPk);
        cport.name = port.getPortName();
        cport.port = port;
        cport.applianceId = port.getAppliancePK().getId();
        cport.appliancePK = port.getAppliancePK();
        CachedDevice cachedDevice = (CachedDevice) devicePkToCachedDevice
                .get(cport.appliancePK);
        // The owner is looked up by its full AppliancePK taken from the port.
        if (cachedDevice != null)
            cachedDevice.addPortPk(portPk);
        cport.deviceStopped = cachedDevice != null ? cachedDevice.deviceStopped : null;
        if (cport.deviceStopped == null)
            cport.deviceStopped = Boolean.FALSE;
        cport.deviceLocked = cachedDevice != null ? cachedDevice.deviceLocked : null;
        if (cport.deviceLocked == null)
            cport.deviceLocked = Boolean.FALSE;
        cport.targetIPAddress = port.getTargetIPAddress();
        // Unlike updatePort, this path reads the child appliance straight from the Port object.
        AppliancePK childDevice = port.getChildDevice();
        if (childDevice != null) {
            cport.childDevicePK = childDevice;
            cport.childDeviceId = childDevice.getId();
        }
        // An outlet port may point at another port. That target is stored as the child port and
        // indexed in portToPortAssociations, so getAssocPorts can answer from the target's side.
        if (portPk instanceof OutletPortPK) {
            PortPK connectedToPortPK = ((OutletPort) port)
                    .getConnectedToPort();
            if (connectedToPortPK != null) {
                cport.childPortId = connectedToPortPK.getId();
                cport.childPortPK = connectedToPortPK;
                portToPortAssociations.put(connectedToPortPK, portPk);
            }
        }
        portPkToCachedPort.put(portPk, cport);
    }

    /**
     * Re-reads a port and replaces its cached entry. It locks on this object, which eventReceived
     * already holds when it calls here, so the lock is simply re-entered. Without device
     * permissions nothing changes.
     */
    private void updatePort(PortPK portPk) {
        synchronized (this) {
            // updating port
            if (hasDevicesPermission()) {
                Port port = access.getPortAccess().getPort(portPk, true);
                // A port the server no longer returns is removed from the port map and from its
                // appliance's port set.
                if (port == null) {
                    deletePort(portPk);
                    return;
                }
                CachedPort oldPort = (CachedPort) portPkToCachedPort
                        .get(portPk);
                CachedPort cport = new CachedPort(portPk);
                cport.name = port.getPortName();
                cport.port = port;
                cport.applianceId = port.getAppliancePK().getId();
                cport.appliancePK = port.getAppliancePK();
                CachedDevice cachedDevice = (CachedDevice) devicePkToCachedDevice
                        .get(cport.appliancePK);
                if (cachedDevice != null)
                    cachedDevice.addPortPk(portPk);

                // For outlet ports the reverse association index is adjusted: a new target is
                // added, and when the outlet no longer points anywhere, its old target's entry is
                // removed.
                if (portPk instanceof OutletPortPK) {
                    PortPK connectedToPortPK = ((OutletPort) port)
                            .getConnectedToPort();
                    cport.childPortPK = connectedToPortPK;
                    Integer connectedToPortID = null;
                    if (connectedToPortPK != null) {
                        connectedToPortID = connectedToPortPK.getId();
                        if (oldPort != null) {
                            if (!connectedToPortPK.equals(oldPort.childDevicePK)) {
                                portToPortAssociations.remove(
                                        oldPort.childPortPK, cport.portPk);
                                portToPortAssociations.put(connectedToPortPK,
                                        cport.portPk);
                            }
                        } else {
                            portToPortAssociations.put(connectedToPortPK,
                                    cport.portPk);
                        }
                    } else if (oldPort != null) {
                        portToPortAssociations.remove(oldPort.childPortPK,
                                cport.portPk);
                    }
                    // childPortId stays null when the outlet is not connected, so getAssocPortId
                    // returns null for it.
                    cport.childPortId = connectedToPortID;
                }
                // The lock and stop flags are taken from the cached owning appliance and default
                // to false.
                cport.deviceStopped = cachedDevice != null ? cachedDevice.deviceStopped : null;
                if (cport.deviceStopped == null)
                    cport.deviceStopped = Boolean.FALSE;
                cport.deviceLocked = cachedDevice != null ? cachedDevice.deviceLocked : null;
                if (cport.deviceLocked == null)
                    cport.deviceLocked = Boolean.FALSE;

                // The child link comes from the old cached entry and is kept only if that child
                // appliance is still cached. The rebuilt entry is stored only when the port was
                // cached before, so an unknown PK does not enter the map here.
                if (oldPort != null) {
                    if (hasAppliance(oldPort.childDevicePK)) {
                        cport.childDeviceId = oldPort.childDeviceId;
                        cport.childDevicePK = oldPort.childDevicePK;
                    }

                    portPkToCachedPort.put(portPk, cport);
                }
            }
        }
    }

    /**
     * Removes the port record, then removes its PK from the owning appliance's port set if both
     * are known. The reverse association index is left unchanged.
     */
    private void deletePort(PortPK portPk) {
        CachedPort portToBeRemoved = (CachedPort) portPkToCachedPort
                .get(portPk);
        portPkToCachedPort.remove(portPk);
        if (portToBeRemoved != null && portToBeRemoved.appliancePK != null) {
            CachedDevice cd = (CachedDevice) devicePkToCachedDevice
                    .get(portToBeRemoved.appliancePK);
            if (cd != null)
                cd.deletePort(portPk);
        }
    }

    /**
     * Must run before the cache is used. It clears both maps, subscribes to server events, copies
     * the login session's command permissions into Access, and then loads every appliance with its
     * ports in one bulk call. Without device permissions the maps stay empty, but appliance types
     * may still load.
     */
    public synchronized void initCache() {
        portPkToCachedPort.clear();
        devicePkToCachedDevice.clear();
        // The listener is registered before the bulk load, so events that arrive during the load
        // wait on this object's lock and are applied afterwards.
        access.addEventerListener(this); // register the listener

        // Permissions are set before hasDevicesPermission runs, because that check reads the
        // permissions stored in Access.
        Collection permissions = ctx.getAccess().getLoginSession()
                .getCommandPermissions();
        ctx.getAccess().setPermissions(permissions);
        if (hasDevicesPermission()) {
            AppliancesInitialData deviceData = access.getApplianceAccess()
                    .getAppliancesInitialData();
            this.initialDeviceView = deviceData.getView();
            
            applianceToApplianceGroupRelation 
                        = deviceData.getApplianceToApplianceGroupRelation();
            
            Collection devices = deviceData.getAppliancesData();
            for (Iterator ite = devices.iterator(); ite.hasNext();) {
                ApplianceData data = (ApplianceData) ite.next();
                CachedDevice device = new CachedDevice(data.getAppliancePK());
                device.name = data.getName();
                device.elements = data.getCategoryElements();
                device.device = data.getAppliance();
                // When a default view exists, missing elements become an empty list, so
                // getApplianceElements will not fetch them later. Without a view, the null is kept
                // and the elements are fetched on first request.
                if (initialDeviceView != null && device.elements == null)
                    device.elements = new ArrayList();
                device.deviceStopped = data.getIsManagementStoped();
                if (device.deviceStopped == null)
                    device.deviceStopped = Boolean.FALSE;

                device.deviceLocked = data.getIsLocked();
                if (device.deviceLocked == null)
                    device.deviceLocked = Boolean.FALSE;

                // Child links come from a map in the bulk data keyed by port PK rather than from
                // each Port object.
                Map portPkToChildDevicePk = deviceData.getPortPkToChildDevicePk();
                for (Iterator portsIter = data.getPorts().iterator(); portsIter.hasNext();) {
                    Port port = (Port) portsIter.next();
                    CachedPort cport = new CachedPort((PortPK) port.getPrimaryKey());
                    cport.port = port;
                    cport.name = port.getPortName();
                    cport.applianceId = device.devicePk.getId();
                    cport.appliancePK = device.devicePk;
                    device.addPortPk(cport.portPk);
                    
                    // A port with no entry in the map gets no child appliance.
                    AppliancePK childDevice = (AppliancePK) portPkToChildDevicePk.get(port.getPrimaryKey());
                    if (childDevice != null) {
                        cport.childDevicePK = childDevice;
                        cport.childDeviceId = cport.childDevicePK.getId();
                    }
                    if (port.getPrimaryKey() instanceof OutletPortPK) {
                        PortPK connectedToPortPK = ((OutletPort) port).getConnectedToPort();
                        if (connectedToPortPK != null) {
                            cport.childPortId = connectedToPortPK.getId();
                            cport.childPortPK = connectedToPortPK;
                            portToPortAssociations.put(connectedToPortPK, (PortPK) port.getPrimaryKey());
                        }
                    }

                    // Port flags come straight from the appliance's bulk data and default to
                    // FALSE, as they do for the device record.
                    cport.deviceStopped = data.getIsManagementStoped();
                    if (cport.deviceStopped == null)
                        cport.deviceStopped = Boolean.FALSE;

                    cport.deviceLocked = data.getIsLocked();
                    if (cport.deviceLocked == null) {
                        cport.deviceLocked = Boolean.FALSE;
                    }
                    
                    portPkToCachedPort.put(cport.portPk, cport);
                }
                devicePkToCachedDevice.put(device.devicePk, device);
            }
        }
      
        // Appliance types need only the getAllApplianceTypes permission, so they load even when
        // the full device permission set is missing.
        if (ctx.getAccess().getApplianceAccess()
                .hasPermissionOverMethod("getAllApplianceTypes")) {
            setDeviceTypes(ctx.getAccess().getApplianceAccess().getAllApplianceTypes());
        }
    }

    /**
     * You need to initCache() again to use the cache again.
     */
    public void clearCache() {
        // Only the two maps are emptied. The association index, appliance types, default view and
        // group relation keep their values, and the event listener stays registered.
        portPkToCachedPort.clear();
        devicePkToCachedDevice.clear();
    }
    
    /**
     * Reloads only the appliance types.
     */
    public void refreshApplianceType()
    {
        // Reloads the type list through setDeviceTypes. Without the getAllApplianceTypes
        // permission, the current list is kept.
        if (ctx.getAccess().getApplianceAccess()
                .hasPermissionOverMethod("getAllApplianceTypes")) {
            setDeviceTypes(ctx.getAccess().getApplianceAccess().getAllApplianceTypes());
        }
    }

    public CategoryCustomView getDefaultPortView() {
        return initialPortView;
    }

    /**
     * Returns the map's live key set. It changes as events arrive and is not a copy.
     */
    public Collection getAllPortPks() {
        return portPkToCachedPort.keySet();
    }
    
    /**
     * Returns all cached ports; ports not loaded yet are fetched on demand.
     */
    public Collection getAllPorts() {
        Collection collAllPorts = new ArrayList();
        Collection collPortPKs = this.getAllPortPks();
        // The keys are copied into an ArrayList first, because getPort may fetch from the server
        // while the loop runs. An entry removed in the meantime appears as null in the result.
        Iterator iter = new ArrayList(collPortPKs).iterator();
        while (iter.hasNext()) {
            PortPK portPK = (PortPK)iter.next();
            collAllPorts.add(this.getPort(portPK));
        }
        return collAllPorts;        
    }
    
    public boolean hasPort(PortPK portPk) {
        return portPkToCachedPort.containsKey(portPk);
    }

    /**
     * The name of the held Port object takes priority over the stored name. Null means the port is
     * not cached.
     */
    public String getPortName(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;
        if (cport.port != null) {
            return cport.port.getPortName();
        }

        return cport.name;
    }

    /**
     * Null when the port is uncached or its Port object is not loaded; this method does not fetch
     * it.
     */
    public Integer getPortNumber(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null || cport.port == null) {
            return null;
        }

        return cport.port.getPortNumber();
    }

    public Integer getPortIndex(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null || cport.port == null) {
            return null;
        }

        return cport.port.getIndex();
    }

    /**
     * As with getPortName, the held Port's value is preferred and the stored targetIPAddress is
     * the fallback.
     */
    public String getPortTargetIP(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;
        if (cport.port != null) {
            return cport.port.getTargetIPAddress();
        }

        return cport.targetIPAddress;
    }

    /**
     * Only Ghostable ports report a live ghost state. Other ports return the stored ghost field.
     */
    public Boolean getPortGhostState(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;
        if (cport.port instanceof Ghostable) {
            return ((Ghostable) cport.port).getGhost();
        }

        return cport.ghost;
    }

    /**
     * Loads the Port on demand for a cached entry whose Port is missing, using the one-argument
     * getPort. An uncached PK returns null and triggers no server call.
     */
    public Port getPort(PortPK portPk) {
        synchronized (this) {
            CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
            if (cport == null)
                return null;

            if (cport.port == null) {
                cport.port = access.getPortAccess().getPort(portPk);
            }
            return cport.port;
        }
    }

    public void setPowerSupplyStatusChanged(PortPK pk, Integer stat) {
        // Only the value 1 counts as active. For example, stat 1 gives TRUE, while 0 or 2 give
        // FALSE. A null stat returns below without changing anything.
        boolean status = (stat != null) ? (stat.intValue() == 1 ? true : false) : false;

        if (stat == null)
            return;

        CachedPort cport = (CachedPort) portPkToCachedPort.get(pk);
        if (cport == null)
            return;

        if (cport.port == null) {
            cport.port = access.getPortAccess().getPort(pk);
        }

        // Status is stored only for cached ports. isPowerSupplyActive returns this value until
        // another status arrives.
        cport.powerSupplyActive = new Boolean(status);
    }

    /**
     * 
     * @param portPk
     *            Port PK we wish to retrieve appliance locked information for.
     * @return lock status.
     */
    public Boolean isPortApplianceLocked(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return Boolean.FALSE;

        return cport.deviceLocked;
    }

    /**
     * 
     * @param portPk
     *            Port PK we wish to retrieve appliance stopped information for.
     * @return stop status.
     */
    public Boolean isPortApplianceStopped(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return Boolean.FALSE;

        return cport.deviceStopped;
    }

    /**
     * Returns FALSE for an uncached port but null for a cached port whose power status was never
     * reported, so callers can tell "unknown" from "off".
     */
    public Boolean isPowerSupplyActive(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return Boolean.FALSE;
        if (cport.powerSupplyActive != null)
            return cport.powerSupplyActive;
        return null;
    }

    public Integer getApplianceId(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.applianceId;
    }

    public AppliancePK getAppliancePK(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.appliancePK;
    }
    
    /**
     * Goes through the port's owning AppliancePK to the appliance-name lookup. Null when either
     * the port or the appliance is not cached.
     */
    public String getApplianceName(PortPK portPK) {
        CachedPort cachedPort = (CachedPort) portPkToCachedPort.get(portPK);
        if (cachedPort == null)
            return null;
        
        AppliancePK devicePK = cachedPort.appliancePK;
        return getApplianceName(devicePK);
    }
    

    /**
     * For an outlet port, the id of the port it is connected to. Null for other ports and for
     * outlets with no connection.
     */
    public Integer getAssocPortId(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.childPortId;
    }

    public PortPK getAssocPortPK(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.childPortPK;
    }
    
    public String getAssocPortName(PortPK portPK) {
        PortPK childPortPK = getAssocPortPK(portPK);
        if (childPortPK == null)
            return null;
        return getPortName(childPortPK);
    }

    /**
     * Returns the live set of outlet ports that point at the given port, or null if none were ever
     * recorded. Removals can leave an empty set rather than null.
     */
    public Set getAssocPorts(PortPK portPK) {
        return portToPortAssociations.get(portPK);
    }
    
    /**
     * Finds the child appliance by scanning every cached appliance for a matching id. The cost
     * grows with the number of appliances.
     */
    public Appliance getChildAppliance(PortPK portPK) {
        Integer id = getChildApplianceId(portPK);
        if (id == null)
            return null;
        for (Iterator it = getAllAppliances().iterator(); it.hasNext();) {
            Appliance device = (Appliance) it.next();
            if (((AppliancePK)device.getPrimaryKey()).getId().equals(id))
                return device;
        }
        return null;
    }

    public Integer getChildApplianceId(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.childDeviceId;
    }

    public AppliancePK getChildAppliancePK(PortPK portPk) {
        CachedPort cport = (CachedPort) portPkToCachedPort.get(portPk);
        if (cport == null)
            return null;

        return cport.childDevicePK;
    }

    /**
     * Scans all port records for the first one whose child is the given appliance and returns that
     * port's owner. Null when the appliance is attached to no cached port.
     */
    public AppliancePK getParentAppliancePK(AppliancePK appliancePK) {
        CachedPort cachedPort = null;
        Collection ports = portPkToCachedPort.values();
        Iterator iter = ports.iterator();
        while (iter.hasNext()) {
            cachedPort = (CachedPort) iter.next();
            if (appliancePK.equals(cachedPort.childDevicePK))
                return cachedPort.appliancePK;
        }
        return null;
    }
    
    public CategoryCustomView getDefaultDeviceView() {
        return initialDeviceView;
    }

    public Collection getAppliancePks() {
        return devicePkToCachedDevice.keySet();
    }

    public boolean hasAppliance(AppliancePK devicePk) {
        return devicePkToCachedDevice.containsKey(devicePk);
    }

    /**
     * The live appliance name is preferred over the name stored when the record was built.
     */
    public String getApplianceName(AppliancePK devicePk) {
        CachedDevice cdevice = (CachedDevice) devicePkToCachedDevice
                .get(devicePk);
        if (cdevice == null)
            return null;
        if (cdevice.device != null) {
            return cdevice.device.getName();
        }
        return cdevice.name;
    }

    /**
     * Returns the cached Appliance and fetches it on demand if it was not loaded. Returns null for
     * an uncached PK.
     */
    public Appliance getAppliance(AppliancePK devicePk) {
        CachedDevice cdevice = (CachedDevice) devicePkToCachedDevice
                .get(devicePk);
        if (cdevice == null)
            return null;

        // A device that cannot be read triggers a reload of the user's permissions. If device
        // permissions are gone, the entry is removed from the cache.
        if (cdevice.device == null) {
            cdevice.device = access.getApplianceAccess().getAppliance(devicePk);
            // check whether access to this device was removed
            if (cdevice.device == null) {
                Collection permissions = ctx.getAccess().getPermissionsAccess().getUserCommandPermissions(
                        new UserPK(ctx.getAccess().getLoginID().getUsername()));
                ctx.getAccess().setPermissions(permissions);
                if (!hasDevicesPermission()) {
                    // no permission to this device: clear its cache entry
                    devicePkToCachedDevice.remove(devicePk);
                }
            }
        }

        // When the fetch fails, this returns null whether or not the entry was removed.
        return cdevice.device;
    }

    /**
     * Return the device ip address list.
     */
    public List<String> getApplianceIPList(AppliancePK devicePK) {
        // An uncached or non-network appliance yields an empty list. Otherwise the primary address
        // comes first and the alternate address follows only when it is set.
        Appliance device = getAppliance(devicePK);
        List<String> ret = new ArrayList<String>();
        if (device instanceof NetworkManageable) {
            NetworkManageable networkManageable = (NetworkManageable) device;
            ret.add(networkManageable.getIpAddress());
            if (networkManageable.getAltIPAddress() != null) {
                ret.add(networkManageable.getAltIPAddress());
            }
        }
        return ret;
    }
    
    /**
     * Compares against the stored name with an exact, case-sensitive equals. If several appliances
     * share a name, whichever the map's iteration reaches first is returned.
     */
    public AppliancePK getAppliancePkByName(final String deviceName) {
        Set  setDevicesPKS = devicePkToCachedDevice.keySet();
        Iterator iter = setDevicesPKS.iterator();
        while (iter.hasNext()) {
            AppliancePK devicePK = (AppliancePK)iter.next();
            CachedDevice cachedDevice = 
                (CachedDevice)devicePkToCachedDevice.get(devicePK);
            String tmpDeviceName  = cachedDevice.name;
            if (tmpDeviceName.equals(deviceName))
                return cachedDevice.devicePk;
        }
        return null;
    }
    
    /**
     * Returns a copy of the appliance's port PKs, so callers may change the result without
     * touching the cache.
     */
    public Collection getAppliancePortPKs(AppliancePK devicePK) {
        Collection collDevicePorts = new ArrayList();
        CachedDevice cachedDevice = (CachedDevice) devicePkToCachedDevice.get(devicePK);
        Collection ports = cachedDevice.getPortsPKs();
        if (ports != null)
            collDevicePorts.addAll(ports);        

        return collDevicePorts;
    }
    
    /**
     * Collects the Appliance objects held in the records as they are, without the on-demand fetch
     * that getAppliance does.
     */
    public Collection getAllAppliances() {
        Collection allDevices = new ArrayList();
        Collection collAllDevicePKs = this.getAppliancePks();
        Iterator iter = collAllDevicePKs.iterator();
        while (iter.hasNext()) {
            AppliancePK devicePK = (AppliancePK)iter.next();
            CachedDevice device = 
                (CachedDevice)devicePkToCachedDevice.get(devicePK);
            if (device != null)
                allDevices.add(device.device);
        }
        return allDevices;
    }
    
    /**
     * Keeps only appliances that can be attached to a port, i.e. those that implement Associable.
     */
    public Collection getAllAssociableAppliances() {
        Collection collAssociableDevices = new ArrayList();
        Collection allDevices = this.getAllAppliances();
        Iterator iter = allDevices.iterator();
        while (iter.hasNext()) {
            Appliance device = (Appliance)iter.next();
            if (device instanceof Associable)
                collAssociableDevices.add(device);
        }
        return collAssociableDevices;
    }
    
    /**
     * A null type key is rejected with a RuntimeException rather than matching appliances that
     * have no type.
     */
    public Collection getAllAppliancesByApplianceType(ApplianceTypePK deviceTypePK) {
        if (deviceTypePK == null)
            throw new RuntimeException("deviceTypePK can't be null");
        
        Collection collDevicesOfType = new ArrayList();
        Collection collAllDevices = this.getAllAppliances();
        Iterator iter = collAllDevices.iterator();
        while (iter.hasNext()) {
            Appliance device =(Appliance)iter.next();
            ApplianceTypePK tmpDeviceTypePK = device.getApplianceTypeKey();
            if (deviceTypePK.equals(tmpDeviceTypePK))
                collDevicesOfType.add(device);
        }
        
        return collDevicesOfType;
    }

    /**
     * Returns a new list: the appliance's own elements, fetched once and then cached, followed by
     * its default elements, which are fetched from the server on every call. Null when the
     * appliance is not cached.
     */
    public Collection getApplianceElements(AppliancePK devicePk) {
        Collection elements = new ArrayList();
        CachedDevice cdevice = (CachedDevice) devicePkToCachedDevice
                .get(devicePk);
        if (cdevice == null)
            return null;
        
        // retrieved on demand
        if (cdevice.elements == null)
            cdevice.elements = access.getApplianceAccess().getAllApplianceElements(devicePk);
        elements.addAll(cdevice.elements);
        elements.addAll(access.getApplianceAccess().getDefaultApplianceElements(devicePk));
        return elements;
    }

    /**
     * Blade chassis, power strips and Dsam units report their parent's stop flag when they are
     * attached to a port. For example, a power strip on a port of appliance P returns P's flag. If
     * P itself is not cached, the result is FALSE.
     */
    public Boolean isApplianceStopped(AppliancePK devicePk) {
        CachedDevice cdevice = (CachedDevice) devicePkToCachedDevice
                        .get(devicePk);
        if (cdevice != null) {
            if (cdevice.device instanceof BladeChassis 
                    || cdevice.device instanceof PowerStrip 
                    || cdevice.device instanceof Dsam) {
                AppliancePK parentPK = this.getParentAppliancePK(cdevice.devicePk);
                if (parentPK != null) {
                    // power zones, chassis members, dsams use parent device stop/lock flags
                    cdevice = (CachedDevice) devicePkToCachedDevice.get(parentPK);
                }
            }
        }
        
        if (cdevice == null)
            return Boolean.FALSE;

        return cdevice.deviceStopped;
    }

    /**
     * Same parent lookup as isApplianceStopped, but only blade chassis and Dsam units use it. A
     * power strip always reports its own lock flag.
     */
    public Boolean isApplianceLocked(AppliancePK devicePk) {
        CachedDevice cdevice = (CachedDevice) devicePkToCachedDevice.get(devicePk);
        if (cdevice != null) {
            if (cdevice.device instanceof BladeChassis || cdevice.device instanceof Dsam) {
                AppliancePK parentPK = this.getParentAppliancePK(cdevice.devicePk);
                if (parentPK != null) {
                    cdevice = (CachedDevice) devicePkToCachedDevice.get(parentPK);
                }
            }
        }
        
        if (cdevice == null)
            return Boolean.FALSE;
        return cdevice.deviceLocked;
    }

    /**
     * Checks that the user has all the permissions needed to read device data.
     */
    private boolean hasDevicesPermission() {
        // All seven method permissions must be present. Losing any one of them turns off device
        // loading in initCache and device refreshes in the event handlers.
        if (!access.getApplianceAccess().hasPermissionOverMethod(
                "getAppliancesInitialData"))
            return false;
        if (!access.getApplianceAccess().hasPermissionOverMethod("getAppliance"))
            return false;
        
        if (!access.getApplianceAccess().hasPermissionOverMethod("getAllApplianceElements")) 
            return false;
        if (!access.getApplianceAccess().hasPermissionOverMethod("getDefaultApplianceElements"))
            return false;
        
        if (!access.getPortAccess().hasPermissionOverMethod(
                "getAllPortsBelongTo"))
            return false;
        if (!ctx.getAccess().getApplianceAccess().hasPermissionOverMethod(
                "getAllApplianceTypes"))
            return false;
        if (!access.getPortAccess().hasPermissionOverMethod("getPort"))
            return false;

        return true;
    }

    /**
     * One port's cached state. The owner, flag and child fields are copied at build time, so they
     * change only through the event handlers.
     */
    private static class CachedPort {

        private PortPK portPk;

        private String name;

        /**
         * Held so live values such as name and target address can be read from it. getPort and
         * setPowerSupplyStatusChanged fetch it when it is null.
         */
        private Port port;

        /**
         * Integer id of the owning appliance. Appliance deletion and flag changes match ports by
         * this id alone.
         */
        private Integer applianceId;

        private AppliancePK appliancePK;

        private Boolean deviceStopped;

        private Boolean deviceLocked;

        /**
         * For outlet ports, the port this outlet is connected to, kept as both id and PK.
         */
        private Integer childPortId;

        private PortPK childPortPK;

        /**
         * The appliance attached to this port, kept as both id and PK. The pair is set and cleared
         * together.
         */
        private Integer childDeviceId;

        private AppliancePK childDevicePK;
        
        /**
         * Fallback target address, used by getPortTargetIP when no Port object is held.
         */
        protected String targetIPAddress;
        public Boolean ghost;

        private Boolean powerSupplyActive;

        public CachedPort(PortPK portPk) {
            this.portPk = portPk;
        }
    }

    /**
     * One appliance's cached state, including the set of its port PKs, which addPort and
     * updatePort fill in.
     */
    private static class CachedDevice {

        private AppliancePK devicePk;

        private String name;

        private Appliance device;

        private Collection elements;

        private Boolean deviceStopped;

        private Boolean deviceLocked;
        
        /**
         * Created lazily. deletePort sets it back to null when the last port is removed.
         */
        private Set portPKs;
        
        public CachedDevice(AppliancePK devicePk) {
            this.devicePk = devicePk;
        }
        
        /**
         * Never returns null: it creates an empty set when needed and returns the live set itself,
         * not a copy.
         */
        public Set getPortsPKs() {
            if (portPKs == null)
                portPKs = new HashSet();
            return portPKs;
        }
        
        public void addPortPk(PortPK portPK) {
            if (portPKs == null)
                portPKs = new HashSet();
            portPKs.add(portPK);
        }

        /**
         * Removing the last port sets the set to null, and getPortsPKs or addPortPk create a new
         * one on next use.
         */
        public void deletePort(PortPK portPK) {
            portPKs.remove(portPK);
            if (portPKs.size() == 0)
                portPKs = null;
        }
        
        
    }

    
    
    /**
     * Index from a target port to the set of outlet ports connected to it. It uses a plain
     * HashMap, not a synchronized one.
     */
    private class PortToPortAssociations {

        private Map portToAssocPorts = new HashMap();

        /**
         * A null key or value is ignored. A new target gets a new set, and adding the same outlet
         * twice leaves one entry.
         */
        private void put(PortPK portPK, PortPK assocPort) {
            if (portPK == null || assocPort == null)
                return;

            Set setAssocPorts = (Set) portToAssocPorts.get(portPK);
            if (setAssocPorts == null) {
                setAssocPorts = new HashSet();
                portToAssocPorts.put(portPK, setAssocPorts);
            }
            setAssocPorts.add(assocPort);
        }

        private Set get(PortPK portPK) {
            return (Set) portToAssocPorts.get(portPK);
        }

        /**
         * Removes one outlet from a target's set. The set stays in the map even when it becomes
         * empty.
         */
        private void remove(PortPK portPK, PortPK assocPort) {
            if (portPK == null || assocPort == null)
                return;

            Set associations = this.get(portPK);
            if (associations == null)
                return;

            associations.remove(assocPort);

        }
    }
       
    /**
     * Callback for ports whose cached data changed. Only portChanged is called from updateDevice
     * in the shown code.
     */
    public static interface PortChangeListener {
        public void portChanged(PortPK portPK);

        public void portAdded(PortPK portPK);
    }
    
    /**
     * Notifies listeners in the order they were added, on the thread that handled the event.
     */
    private void firePortChanged(PortPK portPK) {
        Iterator iter = lstListeners.iterator();
        while (iter.hasNext()) {
            PortChangeListener listener = (PortChangeListener)iter.next();
            listener.portChanged(portPK);
        }
    }
    
    private void firePortsAdded(PortPK portPK) {
        Iterator iter = lstListeners.iterator();
        while (iter.hasNext()) {
            PortChangeListener listener = (PortChangeListener)iter.next();
            listener.portAdded(portPK);
        }
    }
        
    /**
     * Adding the same listener twice keeps one copy; equality comes from the listener's equals.
     */
    public void addPortChangeListener(PortChangeListener listener) {
        if (!lstListeners.contains(listener))
            lstListeners.add(listener);
    }
    
    /**
     * Checks whether the port name or the name of the associated device matches text.
     * @param cachedPort port to check
     * @param text - pattern to match against the port information
     */
    private boolean isPortSuitable(final CachedPort cachedPort, final String text) {
        // A port matches when its stored name matches the pattern, or, failing that, when the name
        // of its child appliance does.
        String portName = cachedPort.name;
        if (like(portName, text))
            return true;
        
        AppliancePK childDevicePK = cachedPort.childDevicePK;
        if (childDevicePK != null) {
            String assocDeviceName =  getApplianceName(childDevicePK);
            if (like(assocDeviceName, text))
                return true;
        }
        return false;
    }
    
    private boolean isDeviceSuitable(CachedDevice cachedDevice, String text) {
        String deviceName = cachedDevice.name;
        if  (like(deviceName, text))
            return true;

        
        return false;
    }

    
    /**
     * A match means the comparator returns 0. A new comparator is created for each comparison.
     */
    private boolean like(final String value, final String pattern) {
        comparator = new RegExpressionMatchComparator();
        return comparator.compare(value, pattern) == 0;
    }
        
    /**
     * Returns the PKs of all cached ports whose name or child appliance name matches the pattern,
     * as a new set.
     */
    public Collection findPorts(String portName) {
        comparator = new RegExpressionMatchComparator();
        Set setPortsPKS = new HashSet();
        Iterator iter = portPkToCachedPort.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            CachedPort cport = (CachedPort) entry.getValue();
            if (isPortSuitable(cport, portName))
                setPortsPKS.add(cport.portPk);
        }
        return setPortsPKS;
    }
    
    /**
     * Matches the pattern against each appliance's stored name only and returns the matching PKs
     * as a new set.
     */
    public Collection findAppliances(String deviceName) {
        Set setDevicesPKs = new HashSet();
        Iterator iter = devicePkToCachedDevice.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            CachedDevice cachedDevice = (CachedDevice) entry.getValue();
            if (this.isDeviceSuitable(cachedDevice, deviceName))
                setDevicesPKs.add(cachedDevice.devicePk);
        }
        return setDevicesPKs;
    }
    
    /**
     * Collects the distinct child appliance PKs found on cached ports. An appliance attached to a
     * port appears once however many ports name it.
     */
    public Collection getAllChildAppliances() {
        Set setAssocDevicesPKs = new HashSet();
        Collection portPKs = this.getAllPortPks();
        Iterator iter = portPKs.iterator();
        while (iter.hasNext()) {
            PortPK portPK = (PortPK) iter.next();
            CachedPort cachedPort = (CachedPort) portPkToCachedPort.get(portPK);
            if (cachedPort.childDevicePK != null)
                setAssocDevicesPKs.add(cachedPort.childDevicePK);
        }
        return setAssocDevicesPKs;
    }
    
    public int getAllChildAppliancesCount() {
        return getAllChildAppliances().size();
    }

    public int getAllAppliancesCount() {
        return devicePkToCachedDevice.size();
    }
        
    /**
     * Count of all cached appliances minus the count of distinct child PKs on ports. For example,
     * 10 cached appliances with 3 attached ones gives 7.
     */
    public int getNonassocApplianceCount() {
        return this.getAllAppliancesCount() - this.getAllChildAppliancesCount();
    }
    
    /**
     * Copies all cached appliance PKs and removes every PK that is a child of some cached port.
     */
    public Collection getNonassocAppliancePKs() {
        Collection allDevices = this.getAppliancePks();
        Collection collUnassocDevices = new ArrayList(allDevices);
        Collection collAssocDevices = getAllChildAppliances();
        collUnassocDevices.removeAll(collAssocDevices);
        return collUnassocDevices;
   }
    
    
    /**
     * Returns the appliance's live port PK set, not a copy. Null when the appliance is not cached.
     */
    public Collection getPorts(AppliancePK devicePK) {
        CachedDevice cachedDevice = (CachedDevice) devicePkToCachedDevice.get(devicePK);
        if (cachedDevice == null)
            return null;
        return cachedDevice.getPortsPKs();
    }

    public int getPortsCount(AppliancePK devicePK) {
        Collection collPorts = getPorts(devicePK);
        if (collPorts == null)
            return 0;
        return collPorts.size();
    }
    
    /** Get port on parent(parentDevicePK) device, which 
     * connected to devicePK device. May be used with
     * associable devices only.
     */
    public PortPK getAssocToPort(AppliancePK devicePK, AppliancePK parentDevicePK) {
        // Walks the parent's ports and returns the first one whose child appliance equals the
        // given PK, or null if none does.
        Collection ports = getPorts(parentDevicePK);
        Iterator iter = ports.iterator();
        while (iter.hasNext()) {
            PortPK portPK = (PortPK) iter.next();
            CachedPort cachedPort = (CachedPort) portPkToCachedPort.get(portPK);
            // This compares keys with equals. A parent appliance that is not cached causes a
            // NullPointerException.
            if (cachedPort.childDevicePK != null && cachedPort.childDevicePK.equals(devicePK))
                return  portPK;
        }
        return null;
    }
    
    /**
     * Read-only view of the live type list; later setDeviceTypes calls show through it.
     */
    public List getApplianceTypes() {
        return Collections.unmodifiableList(lstDeviceTypes);
    }
    
    /**
     * Returns a read-only snapshot of the types whose user-visible flag is set, in list order.
     */
    public List getUserVisibleApplianceTypes() {
        List filteredApplianceTypes = new ArrayList();
        Iterator iter = lstDeviceTypes.iterator();
        while (iter.hasNext()) {
            ApplianceType deviceType =(ApplianceType)iter.next();
            if (deviceType.getIsUserVisible())
                filteredApplianceTypes.add(deviceType);
        }
        return Collections.unmodifiableList(filteredApplianceTypes);
    }

    
    /**
     * Replaces the list contents in place, so views returned earlier by getApplianceTypes show the
     * new types.
     */
    public void setDeviceTypes(Collection collDeviceTypes) {
        lstDeviceTypes.clear();
        lstDeviceTypes.addAll(collDeviceTypes);
    }    
    
    /**
     * Get device properties on special GUI format
     */
    public DeviceProperties getApplianceProperties(Appliance device) {
        String deviceName = device.getName();
        String deviceType = getApplianceType(device); 
        String deviceIP = "";
        String deviceIPv6 = "";
        if( device instanceof NetworkManageable) {
            NetworkManageable networkManageable = (NetworkManageable)device;
            deviceIP = networkManageable.getIpAddress();
            String deviceAltIP = networkManageable.getAltIPAddress();
            // The IPv6 address is split out into its own field. For example, an IPv6 primary with
            // an IPv4 alternate gives deviceIP set to the alternate and deviceIPv6 set to the
            // primary. If neither address is IPv6, deviceIPv6 stays empty.
            if (IPv6Utils.isValidIPV6Address(deviceIP)) {
                deviceIPv6 = deviceIP;
                deviceIP = deviceAltIP;
            } else if (IPv6Utils.isValidIPV6Address(deviceAltIP)) {
                deviceIPv6 = deviceAltIP;
            }
        }
        
        return new DeviceProperties(deviceName, deviceType, deviceIP,  deviceIPv6);
    }
    
    /**
     * Looks up the appliance's type by PK in the loaded type list and returns its name. Null when
     * the type is not loaded.
     */
    public String getApplianceType(Appliance device) {
        Iterator iter = lstDeviceTypes.iterator();
        while (iter.hasNext()) {
            ApplianceType deviceType = (ApplianceType) iter.next();
            ApplianceTypePK tmpDeviceTypePK = (ApplianceTypePK) deviceType.getPrimaryKey();
            ApplianceTypePK deviceTypePK = device.getApplianceTypeKey();
            if (tmpDeviceTypePK.equals(deviceTypePK))
                return deviceType.getName();
        }
        return null;
    }
    
    
    /**
     * Fetches the relation from the server when it is not loaded yet or when reload is true.
     * Otherwise it returns the value held since the last load.
     */
    public ApplianceToApplianceGroupRelation getApplianceToApplianceGroupRelation(boolean reload) {
        if (applianceToApplianceGroupRelation == null || reload) {
            applianceToApplianceGroupRelation = 
                access.getApplianceGroupAccess().getApplianceToApplianceGroupRelations();
        }
        
        return applianceToApplianceGroupRelation;
    }
  
}
