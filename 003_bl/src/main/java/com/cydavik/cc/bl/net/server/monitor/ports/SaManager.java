/*
 * Keeps an in-memory monitoring model of appliances, their ports, nodes and node interfaces, held
 * in four maps keyed by primary key, and keeps it in step with system events. start() builds the
 * model from ApplianceManager and NodeManager, schedules every entry that is a CheckRunner on a
 * CheckExecutor, and only then subscribes for monitoring events. processCCEvent and
 * processInternalEvent route each event to a private handler that adds, removes, re-keys or
 * reschedules entries. The public query methods read statuses back from the same maps. Every entry
 * shares one NotifierProxy, which is locked around updates that must not emit notifications.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.AddedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.InternalApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.PowerstripConvertedToInternalEvent;
import com.cydavik.cc.bl.event.objects.appliance.RemovedChildApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.UpdateApplianceEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionClosedEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent;
import com.cydavik.cc.bl.event.objects.connection.CCConnectionOpenedEvent;
import com.cydavik.cc.bl.event.objects.node.AddNodeEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteInterfaceEvent;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.event.objects.node.InterfacePowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.node.UpdateNodeEvent;
import com.cydavik.cc.bl.event.objects.port.AddPortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortEvent;
import com.cydavik.cc.bl.event.objects.port.DeletePortsEvent;
import com.cydavik.cc.bl.event.objects.port.PortPowerOperationFinishedEvent;
import com.cydavik.cc.bl.event.objects.port.PowerStatusReceivedSuccessfulyEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckExecutor;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.InterfaceChecker;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.InterfaceMonitoringInfoFactory;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceAvailabilityChangedEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.StatusAndAvailability;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionSXRDM;
import com.cydavik.cc.bl.objects.persistable.appliance.InternalAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.BladeChassisPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.DominionPXPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AssociatedToPort;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.VMPowerInterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.OutletPort;
import com.cydavik.cc.bl.objects.persistable.port.OutletPortPK;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMOutletPortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.comparator.HierComparator;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;

/**
 * Most public methods are synchronized on this instance, so event handling and the status queries
 * take turns. start() must run first, because it creates the maps and the executor that every
 * other method uses.
 */
public final class SaManager implements MonitoringEventsListener {
    private LogUtil log = MonitorLog.getInstance(SaManager.class);
    /**
     * AppliancePK to ApplianceEntry. The entry type comes from the factory, so values may be
     * PowerStripEntry, DominionPXEntry or other ApplianceEntry subclasses.
     */
    private Map appliancePkToApplianceEntry;
    /**
     * PortPK to PortEntry. The same PortEntry object is also held in its ApplianceEntry's port
     * list, so re-keying an entry must update both its own PK and this map.
     */
    private Map portPkToPortEntry;
    /**
     * InterfacePK to InterfaceEntry. Each entry is also added to its NodeEntry and, for
     * port-associated interfaces, to the PortEntry when that port is known.
     */
    private Map interfacePkToInterfaceEntry;
    private Map nodePkToNodeEntry;
    /**
     * Every PortEntry, NodeEntry and factory-made entry gets this proxy, so lock()/unlock() here
     * affects notifications from all of them at once.
     */
    private NotifierProxy proxyNotifier;
    private InterfaceMonitoringInfoFactory interfaceEntryFactory;
    /**
     * Runs the scheduled CheckRunner entries. To reschedule, the code removes a runner, sets a new
     * delay with recheckAfter and schedules it again.
     */
    private CheckExecutor checkExecutor;

    public SaManager() {
        if (this.log.isEnabledFor(Level.DEBUG)) {
            this.log.debug("Created SaManager");
        }
    }

    /**
     * Order matters: the maps, notifier, factory and executor must exist before entries are built.
     * Appliances and ports come next, then power strip parents are linked and checks scheduled.
     * Nodes follow, then interfaces, and the event subscription comes last.
     */
    public void start() {
        this.appliancePkToApplianceEntry = new HashMap();
        this.portPkToPortEntry = new HashMap();
        this.interfacePkToInterfaceEntry = new HashMap();
        this.nodePkToNodeEntry = new HashMap();

        this.proxyNotifier = new NotifierProxy();
        this.proxyNotifier.setTarget(new CcEventNotifier());

        this.interfaceEntryFactory = new InterfaceMonitoringInfoFactory(this.proxyNotifier);

        this.checkExecutor = new CheckExecutor();
        this.checkExecutor.start();

        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        Collection appliancePks;
        try {
            // A lookup failure here or in the loops below is rethrown unchecked, which ends
            // start() partway through.
            appliancePks = applianceManager.findAllAppliancePK();
        } catch (ApplianceManagerException e) {
            throw BaseUncheckedException.wrapException(e);
        }
        // Every appliance is loaded in a first pass, before any entry is created. The second pass
        // skips keys whose lookup returned null.
        final Map appliancePkTpAppliance = new HashMap();

        for (final Iterator it = appliancePks.iterator(); it.hasNext();) {
            final AppliancePK appliancePk = (AppliancePK)it.next();
            try {
                final Appliance appliance = applianceManager.getAppliance(null, appliancePk);
                appliancePkTpAppliance.put(appliancePk, appliance);
            } catch (ApplianceManagerException e) {
                throw BaseUncheckedException.wrapException(e);
            }
        }
        for (final Iterator it = appliancePks.iterator(); it.hasNext();) {
            final AppliancePK appliancePk = (AppliancePK)it.next();

            final Appliance appliance = (Appliance)appliancePkTpAppliance.get(appliancePk);

            if (appliance == null) {
                continue;
            }

            // The factory chooses the ApplianceEntry subclass from the appliance object; the key
            // is set separately because later lookups and getUnavailableAppliancesPks read it from
            // the entry.
            final ApplianceEntry applianceEntry = this.interfaceEntryFactory.createApplianceEntry(appliance);
            applianceEntry.setAppliancePk(appliancePk);

            // Power strips keep the default paused state; for other appliances a null or false
            // management-stopped flag means not paused.
            if (!(appliance instanceof PowerStrip)) {
                applianceEntry.setPaused(Boolean.TRUE.equals(appliance.getIsManagementStoped()));
            }

            this.appliancePkToApplianceEntry.put(appliancePk, applianceEntry);

            Collection ports;

            try {
                ports = applianceManager.getAppliancePorts(appliancePk);
            } catch (ApplianceManagerException e) {
            	throw BaseUncheckedException.wrapException(e);
            }

            // Each port gets a fresh PortEntry, registered both in its appliance entry and in the
            // global port map.
            for (Iterator pIt = ports.iterator(); pIt.hasNext();) {
                final Port port = (Port)pIt.next();
                final PortPK portPk = (PortPK)port.getPrimaryKey();
                final PortEntry portEntry = new PortEntry(this.proxyNotifier);
                portEntry.setPortPk(portPk);
                applianceEntry.addPortEntry(portEntry);
                this.portPkToPortEntry.put(portPk, portEntry);
            }
        }

        // power strips are linked to their parents once all appliance entries exist
        for (final Iterator it = this.appliancePkToApplianceEntry.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry)it.next();
            final ApplianceEntry applianceEntry = (ApplianceEntry)entry.getValue();

            // A power strip's parent may be any appliance, so the lookup runs only after the first
            // loop has put every appliance entry in the map.
            if (applianceEntry instanceof PowerStripEntry) {
                this.updatePowerStripParentAppliance((PowerStripEntry)applianceEntry, applianceManager);
            }

            // schedule after all parent appliances are discovered
            if (applianceEntry instanceof CheckRunner) {
                this.checkExecutor.scheduleCheckRunner((CheckRunner)applianceEntry);
            }
        }

        // Node entries must exist before interfaces are stored. storeInterface calls
        // addInterfaceEntry on the looked-up NodeEntry without a null check, so an interface whose
        // node is missing here would throw.
        final NodeManager nodeManager = BeanHelper.getNodeManager();

        final Collection nodes = nodeManager.getAllNodes();

        for (final Iterator it = nodes.iterator(); it.hasNext();) {
            final Node node = (Node)it.next();

            final NodePK nodePk = (NodePK)node.getPrimaryKey();

            final NodeEntry nodeEntry = new NodeEntry(this.proxyNotifier);
            nodeEntry.setNodePk(nodePk);

            this.nodePkToNodeEntry.put(nodePk, nodeEntry);
        }

        // Ports are already in the map, so interfaces associated with a port can attach to its
        // PortEntry as they are stored.
        final Collection interfaces = nodeManager.getAllNodeInterfaces();

        for (final Iterator it = interfaces.iterator(); it.hasNext();) {
            final Interface intface = (Interface)it.next();
            this.storeInterface(intface);
        }

        // Subscribing last means internal monitoring events reach processInternalEvent only after
        // all four maps are filled.
        MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);
    }

    /**
     * Only the check executor is stopped; the maps and entries stay as they are.
     */
    public void stop() {
        if (this.log.isEnabledFor(Level.DEBUG)) {
            this.log.debug("Stopping SaManager");
        }
        this.checkExecutor.stop();
    }

    /**
     * The parent comes from the strip's parent appliance key when set. Otherwise it is the
     * appliance owning the port the strip is connected to. A failed port lookup is logged, and a
     * parent missing from the map gives null. setParentApplianceEntry is called in every case, so
     * an earlier parent is replaced, possibly with null.
     */
    private void updatePowerStripParentAppliance(final PowerStripEntry entry, final ApplianceManager applianceManager) {
        ApplianceEntry parentApplianceEntry = null;
        final PowerStrip strip = entry.getPowerStrip();
        final AppliancePK parentAppliancePk = strip.getParentAppliancePk();

        if (parentAppliancePk != null) {
            parentApplianceEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(parentAppliancePk);
        } else if (strip.getConnectedTo() != null) {
            try {
                final Port parentPort = applianceManager.getPort(null, strip.getConnectedTo());
                parentApplianceEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(parentPort.getAppliancePK());
            } catch (Exception e) {
                this.log.warn(e);
            }
        }
        entry.setParentApplianceEntry(parentApplianceEntry);
    }

    /**
     * If the port's appliance is not tracked, nothing is recorded for the port. An existing
     * PortEntry is reused, so interfaces already linked to it stay attached.
     */
    private void portAdded(final PortPK portPk) {
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Port port = null;

        try {
            port = applianceManager.getPort(null, portPk, false);
        }
        catch(ApplianceManagerException e) {
        	throw BaseUncheckedException.wrapException(e);
        }

        final ApplianceEntry applianceEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(port.getAppliancePK());

        if (applianceEntry != null) {
            PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);

            if (portEntry == null) {
                portEntry = new PortEntry(this.proxyNotifier);
                this.portPkToPortEntry.put(portPk, portEntry);
            }

            portEntry.setPortPk(portPk);
            applianceEntry.addPortEntry(portEntry);
        }
    }

    /**
     * Each key is removed from the global map before its entry is notified. Unknown or repeated
     * keys are skipped, because remove returns null for them.
     */
    private void portsDeleted(final Collection portPks) {
        for (final Iterator it = portPks.iterator(); it.hasNext();) {
            final PortPK portPk = (PortPK)it.next();
            final PortEntry entry = (PortEntry)this.portPkToPortEntry.remove(portPk);
            if (entry != null) {
                entry.notifyPortDeleted();
            }
        }
    }

    /**
     * An unknown appliance key does nothing. Otherwise its checks are cancelled and taken off the
     * executor, so no more runs happen for it. Its ports are then dropped from the port map.
     */
    private void applianceDeleted(final AppliancePK appliancePk) {
        final ApplianceEntry applianceEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.remove(appliancePk);

        if (applianceEntry == null) {
            return;
        }

        if (applianceEntry instanceof CheckRunner) {
            ((CheckRunner)applianceEntry).cancel();
            this.checkExecutor.removeCheckRunner((CheckRunner)applianceEntry);
        }

        final Collection portEntries = applianceEntry.getPortEntries();

        final Set portPksToRemove = new HashSet();

        // The port keys are collected into a set, so the interface scan below costs one hash
        // lookup per interface.
        for (final Iterator it = portEntries.iterator(); it.hasNext();) {
            final PortEntry portEntry = (PortEntry)it.next();
            this.portPkToPortEntry.remove(portEntry.getPortPk());
            portPksToRemove.add(portEntry.getPortPk());
        }

        // Interfaces linked to any removed port are dropped through the iterator's remove, which
        // is the only way to delete from the map while iterating its values.
        for (final Iterator it = this.interfacePkToInterfaceEntry.values().iterator(); it.hasNext();) {
            final InterfaceEntry interfaceEntry = (InterfaceEntry)it.next();
            final PortPK portPk = interfaceEntry.getPortPk();
            if (portPk != null && portPksToRemove.contains(portPk)) {
                it.remove();
            }
        }

        // The appliance entry is notified only after the maps no longer reference it or its ports.
        applianceEntry.notifyApplianceDeleted();
    }

    /**
     * An appliance that no longer exists is treated like a null result and the event is ignored.
     * Any other lookup failure is rethrown unchecked.
     */
    private void applianceAdded(final AppliancePK appliancePk, final boolean available) {
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Appliance appliance;
        try {
            appliance = applianceManager.getAppliance(null, appliancePk);
        } catch (ApplianceNotFoundException e) {
            appliance = null;
        } catch (ApplianceManagerException e) {
        	throw BaseUncheckedException.wrapException(e);
        }

        if (appliance == null) {
            return;
        }

        final ApplianceEntry applianceEntry = this.interfaceEntryFactory.createApplianceEntry(appliance);
        applianceEntry.setAppliancePk(appliancePk);

        Collection ports;
        try {
            ports = applianceManager.getAppliancePorts(appliancePk);
        } catch (ApplianceManagerException e) {
        	throw BaseUncheckedException.wrapException(e);
        }

        // Ports already known, for example created earlier by setPortStatus, keep their PortEntry
        // and its linked interfaces; only missing ones are created.
        for (Iterator pIt = ports.iterator(); pIt.hasNext();) {
            final Port port = (Port)pIt.next();
            final PortPK portPk = (PortPK)port.getPrimaryKey();
            PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);

            if (portEntry == null) {
                portEntry = new PortEntry(this.proxyNotifier);
                this.portPkToPortEntry.put(portPk, portEntry);
            }

            portEntry.setPortPk(portPk);
            applianceEntry.addPortEntry(portEntry);
        }

        this.appliancePkToApplianceEntry.put(appliancePk, applianceEntry);

        // External power strips always start unavailable, whatever the event's initial status, and
        // get their parent linked. Every other appliance takes the status passed in.
        if (appliance instanceof PowerStrip && ((PowerStrip)appliance).isExternal()) {
            applianceEntry.setAvailable(false);
            if (applianceEntry instanceof PowerStripEntry) {
                this.updatePowerStripParentAppliance((PowerStripEntry)applianceEntry, applianceManager);
            }
        } else {
            applianceEntry.setAvailable(available);
        }

        // Scheduling comes last, after availability and parent are set, so the first check sees
        // the final state.
        if (applianceEntry instanceof CheckRunner) {
            this.checkExecutor.scheduleCheckRunner((CheckRunner)applianceEntry);
        }
    }

    /**
     * Only power strip and PX keys are handled; updates to any other appliance type leave the
     * model unchanged. A failed lookup here is wrapped through the constructor, not wrapException.
     */
    private void applianceUpdated(final AppliancePK appliancePk) {
        if (!(appliancePk instanceof PowerStripPK) && !(appliancePk instanceof DominionPXPK)) {
            return;
        }

        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Appliance appliance;
        try {
            appliance = applianceManager.getAppliance(null, appliancePk);
        } catch (ApplianceManagerException e) {
        	throw new BaseUncheckedException(e);
        }

        if (appliance == null) {
            return;
        }

        final ApplianceEntry entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);

        // The entry gets the freshly loaded PowerStrip, its parent is re-resolved in case the
        // connection changed, and it is rescheduled 2000 ms out.
        if (entry instanceof PowerStripEntry) {
            final PowerStripEntry nmpsEntry = (PowerStripEntry)entry;
            nmpsEntry.setPowerStrip((PowerStrip)appliance);
            this.updatePowerStripParentAppliance(nmpsEntry, applianceManager);

            this.checkExecutor.removeCheckRunner(nmpsEntry);
            nmpsEntry.recheckAfter(2000);
            this.checkExecutor.scheduleCheckRunner(nmpsEntry);
        } else if (entry instanceof DominionPXEntry) {
            final DominionPXEntry nmpsEntry = (DominionPXEntry)entry;
            nmpsEntry.setPx((DominionPX)appliance);

            this.checkExecutor.removeCheckRunner(nmpsEntry);

            // The heartbeat interval is copied only when set; a null value keeps the entry's
            // previous interval.
            final Long heartbeat = ((DominionPX)appliance).getHeartbeatInterval();

            if (heartbeat != null) {
                nmpsEntry.setInterval(heartbeat);
            }

            nmpsEntry.recheckAfter(2000);

            this.checkExecutor.scheduleCheckRunner(nmpsEntry);
        }
    }

    /**
     * The new availability goes to the appliance and its direct children, except children keyed by
     * BladeChassisPK. Only when an appliance becomes available are its power strip or PX entries
     * rescheduled 5000 ms ahead; becoming unavailable changes the flag only.
     */
    private void applianceAvailabilityChanged(final AppliancePK appliancePk, final boolean available) {
        this.applyNewApplianceStatus(appliancePk, new ApplianceStatusWriter() {
            public void writeStatus(final ApplianceEntry entry) {
                entry.setAvailable(available);

                if (entry instanceof PowerStripEntry && available) {
                    final PowerStripEntry nmpsEntry = (PowerStripEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                }
                else if (entry instanceof DominionPXEntry && available) {
                    final DominionPXEntry nmpsEntry = (DominionPXEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                }
            }

            public boolean writeToChildAppliances(final Appliance parent) {
            	// availability is always passed on to the children
                return true;
            }

            public boolean writeToChildAppliance(final AppliancePK childAppliancePK) {
                return !(childAppliancePK instanceof BladeChassisPK);
            }
        });
    }

    // applies a pause or resume of appliance management to the appliance and its children
    private void applianceManagementStatusChanged(final AppliancePK appliancePk, final boolean paused) {
        // Power strip and PX entries are only rescheduled, after 1000 ms on pause and 5000 ms on
        // resume; their paused flag is never set here.
        this.applyNewApplianceStatus(appliancePk, new ApplianceStatusWriter() {
            public void writeStatus(final ApplianceEntry entry) {
                if (entry instanceof PowerStripEntry) {
                    final PowerStripEntry nmpsEntry = (PowerStripEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(paused ? 1000 : 5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                } else if (entry instanceof DominionPXEntry) {
                    final DominionPXEntry nmpsEntry = (DominionPXEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(paused ? 1000 : 5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                }
                else if (entry.getAppliancePk() instanceof PowerStripPK) {
                	// power strip management status is handled by availability
                    entry.setAvailable(!paused);
                } else {
                    entry.setPaused(paused);
                }
            }

            public boolean writeToChildAppliances(final Appliance parent) {
                // Pausing always reaches the children. On resume under a DominionSXRDM, children
                // are skipped when its firmware version compares at or above "3.1" under
                // HierComparator.
                if (parent instanceof DominionSXRDM && !paused) {
                    final String fwv = parent.getFirmwareVersion();
                    final boolean supportsPowerStripStatus = HierComparator.getInstance().compare(fwv, "3.1") >= 0;
                    // on resume, children are only updated when the firmware doesn't report power strip status
                    return !supportsPowerStripStatus;

                }
                return true;
            }

            public boolean writeToChildAppliance(final AppliancePK childAppliancePK) {
                return true;
            }
        });
    }

    /**
     * Uses the same rescheduling as pause and resume: 1000 ms after a lock, 5000 ms after an
     * unlock. Other power-strip-keyed entries show a lock as unavailability; every other entry
     * gets the locked flag. All direct children are always written.
     */
    private void applianceLockedStatusChanged(final AppliancePK appliancePk, final boolean locked) {
        this.applyNewApplianceStatus(appliancePk, new ApplianceStatusWriter() {
            public void writeStatus(final ApplianceEntry entry) {
                if (entry instanceof PowerStripEntry) {
                    final PowerStripEntry nmpsEntry = (PowerStripEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(locked ? 1000 : 5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                } else if (entry instanceof DominionPXEntry) {
                    final DominionPXEntry nmpsEntry = (DominionPXEntry)entry;
                    SaManager.this.checkExecutor.removeCheckRunner(nmpsEntry);
                    nmpsEntry.recheckAfter(locked ? 1000 : 5000);
                    SaManager.this.checkExecutor.scheduleCheckRunner(nmpsEntry);
                }
                else if (entry.getAppliancePk() instanceof PowerStripPK) {
                	// power strip lock status is handled by availability
                    entry.setAvailable(!locked);
                } else {
                    entry.setLocked(locked);
                }
            }

            public boolean writeToChildAppliances(final Appliance parent) {
                return true;
            }

            public boolean writeToChildAppliance(final AppliancePK childAppliancePK) {
                return true;
            }
        });
    }

    /**
     * An untracked appliance does nothing. The appliance's own entry is written before the
     * appliance is loaded, so a failed lookup stops only the child updates.
     */
    private void applyNewApplianceStatus(final AppliancePK appliancePk, final ApplianceStatusWriter writer) {
        ApplianceEntry entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);

        if (entry == null) {
            return;
        }
        writer.writeStatus(entry);

        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        Appliance appliance;
        try {
            appliance = applianceManager.getAppliance(null, appliancePk);
        } catch (ApplianceManagerException e) {
            this.log.warn(e);
            return;
        }

        if (!writer.writeToChildAppliances(appliance)){
            return;
        }

        // Only direct children of this key are visited; a child's own children are not reached.
        // Children without an entry are skipped.
        final Collection childAppliancePks = applianceManager.getChildAppliancesPks(appliancePk);

        if (childAppliancePks.size() == 0) {
            // no children
            return;
        }

        for (final Iterator it = childAppliancePks.iterator(); it.hasNext();) {
            final AppliancePK itAppPk = (AppliancePK)it.next();
            if (!writer.writeToChildAppliance(itAppPk)) {
                continue;
            }
            entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(itAppPk);
            if (entry != null) {
                writer.writeStatus(entry);
            }
        }
    }

    /**
     * Not synchronized itself; it is reached from the synchronized processCCEvent and from
     * nodeUpdated. An existing NodeEntry for the same key is replaced in the map, and the node is
     * put before its interfaces are stored because storeInterface looks it up.
     */
    public void nodeAdded(final NodePK nodePk, final Collection addedInterfaces) {
        final NodeEntry nodeEntry = new NodeEntry(this.proxyNotifier);
        nodeEntry.setNodePk(nodePk);
        this.nodePkToNodeEntry.put(nodePk, nodeEntry);
        for (final Iterator it = addedInterfaces.iterator(); it.hasNext();) {
            final Interface intface = (Interface)it.next();
            this.storeInterface(intface);
        }
    }

    /**
     * Precondition: the interface's node must already be in the node map. An entry already stored
     * under the same key is overwritten without being cancelled, so callers that replace an
     * interface call interfaceDeleted first.
     */
    private void storeInterface(final Interface intface) {
        final InterfacePK intfacePk = (InterfacePK)intface.getPrimaryKey();
        final InterfaceEntry interfaceEntry = this.interfaceEntryFactory.createInterfaceEntry(intface);
        final NodePK nodePk = intface.getNodePK();
        final NodeEntry nodeEntry = (NodeEntry)this.nodePkToNodeEntry.get(nodePk);
        nodeEntry.addInterfaceEntry(interfaceEntry);
        this.interfacePkToInterfaceEntry.put(intfacePk, interfaceEntry);

        // The port link is made only if the port is tracked now. An interface stored before its
        // port exists stays unlinked until it is stored again.
        if (intface instanceof AssociatedToPort) {
            final PortPK portPk = ((AssociatedToPort)intface).getPortPK();
            final PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);
            if (portEntry != null) {
                portEntry.addInterfaceEntry(interfaceEntry);
            }
        }

        // schedule the interface to be checked
        if (interfaceEntry instanceof CheckRunner) {
            this.checkExecutor.scheduleCheckRunner((CheckRunner)interfaceEntry);
        }
    }

    /**
     * An unknown key does nothing. The entry is notified, then its check is cancelled and removed
     * from the executor. It stays in its NodeEntry and PortEntry lists, since only the interface
     * map is updated here.
     */
    private void interfaceDeleted(final InterfacePK intfacePk) {
        final InterfaceEntry interfaceEntry = (InterfaceEntry)this.interfacePkToInterfaceEntry.remove(intfacePk);

        if (interfaceEntry == null) {
            return;
        }

        interfaceEntry.notifyInterfaceDeleted();

        if (interfaceEntry instanceof CheckRunner) {
            ((CheckRunner)interfaceEntry).cancel();
            this.checkExecutor.removeCheckRunner((CheckRunner)interfaceEntry);
        }
    }

    /**
     * The notifier is locked for the whole removal, and both the early return and the normal path
     * unlock it. Notifications from cancelled interfaces and from notifyNodeDeleted are therefore
     * raised while it is locked.
     */
    private void nodeDeleted(final NodePK nodePk) {
        this.proxyNotifier.lock();
        final NodeEntry nodeEntry = (NodeEntry)this.nodePkToNodeEntry.remove(nodePk);

        if (nodeEntry == null) {
            this.proxyNotifier.unlock();
            return;
        }

        final Collection interfaceEntries = nodeEntry.getInterfaceEntries();

        for (final Iterator it = interfaceEntries.iterator(); it.hasNext();) {
            final InterfaceEntry interfaceEntry = (InterfaceEntry)it.next();
            this.interfacePkToInterfaceEntry.remove(interfaceEntry.getInterfacePk());

            if (interfaceEntry instanceof CheckRunner) {
                ((CheckRunner)interfaceEntry).cancel();
                this.checkExecutor.removeCheckRunner((CheckRunner)interfaceEntry);
            }
        }

        nodeEntry.notifyNodeDeleted();
        this.proxyNotifier.unlock();
    }

    /**
     * In partial mode each non-out-of-band interface in the collection is deleted and stored
     * again, so its old check is cancelled before the new entry is scheduled. In full mode the
     * node and every interface entry, including out-of-band ones, are rebuilt from the collection.
     */
    private void nodeUpdated(final NodePK nodePk, final Collection interfaces, final boolean updateOnlyNonOutOfBandInterfaces) {
        if (updateOnlyNonOutOfBandInterfaces) {
            for (final Iterator it = interfaces.iterator(); it.hasNext();) {
                final Interface intface = (Interface)it.next();
                // out-of-band interfaces are left untouched
                if (!(intface instanceof OutOfBandInterface)) {
                    this.interfaceDeleted((InterfacePK)intface.getPrimaryKey());
                    this.storeInterface(intface);
                }
            }
        } else {
            this.nodeDeleted(nodePk);
            this.nodeAdded(nodePk, interfaces);
        }
    }

    /**
     * Only interfaces not tied to a port are handled; port-associated ones take their state from
     * port status. Connection event types other than opened and closed are ignored.
     */
    private void processConnectionEvent(final CCConnectionEvent connectionEvent ) {
        final CCConnection connection = connectionEvent.getConnection();
        final Interface intface = connection.getInterface();

        if (intface == null || intface instanceof AssociatedToPort) {
            return;
        }

        final InterfacePK intfacePk = (InterfacePK)intface.getPrimaryKey();
        final InterfaceEntry interfaceEntry = (InterfaceEntry)this.interfacePkToInterfaceEntry.get(intfacePk);
        if (interfaceEntry == null) {
            return;
        }

        if (connectionEvent instanceof CCConnectionOpenedEvent) {
            interfaceEntry.setAvailability(InterfaceAvailability.CONNECTED);
        } else if (connectionEvent instanceof CCConnectionClosedEvent) {
            // On close, availability is not reset to a fixed value but read back through
            // InterfaceEntry.getAvailabilityFromConnectionManager for this interface key.
            final InterfaceAvailability newAvailability = InterfaceEntry.getAvailabilityFromConnectionManager(intfacePk);
            interfaceEntry.setAvailability(newAvailability);
        }
    }

    /**
     * Interfaces that are not power-checked pass the event on to their port's appliance. An
     * unknown interface key is ignored.
     */
    private void powerOperationFinished(final InterfacePK interfacePk) {
        final InterfaceEntry entry = (InterfaceEntry)this.interfacePkToInterfaceEntry.get(interfacePk);

        if (entry == null) {
            return;
        }

        // Interface entries without power checks hand the event to their port's appliance through
        // the PortPK overload; those with no port do nothing.
        if (!(entry instanceof PowerCheckedInterfaceEntry)) {
            final PortPK portPk = entry.getPortPk();
            if (portPk != null) {
                this.powerOperationFinished(portPk);
            }
            return;
        }

        final PowerCheckedInterfaceEntry pcEntry = (PowerCheckedInterfaceEntry)entry;

        // A true result from removeCheckRunner means the entry was queued, so it is re-queued with
        // a delay: 5000 ms for VM power keys, 1500 ms for all others.
        if (this.checkExecutor.removeCheckRunner(pcEntry)) {
            // queue the interface entry again for execution in the future
            if (interfacePk instanceof VMPowerInterfacePK) {
                // VMs take longer to change power status
                pcEntry.recheckAfter(5000);
            } else {
                pcEntry.recheckAfter(1500);
            }
            this.checkExecutor.scheduleCheckRunner(pcEntry);
        }
        else {
            // not scheduled, check right away
            pcEntry.check();
        }
    }

    /**
     * Reschedules the port's power strip or PX appliance 2 s later. An unknown port is ignored.
     */
    private void powerOperationFinished(final PortPK portPk) {
        final PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);

        if (portEntry == null) {
            return;
        }

        // Only power strip and PX parents are rescheduled; a port of any other appliance type, or
        // one with no parent, does nothing.
        final ApplianceEntry applianceEntry = portEntry.getParentApplianceEntry();

        if (applianceEntry instanceof PowerStripEntry) {
            final PowerStripEntry pse = (PowerStripEntry)applianceEntry;
            this.checkExecutor.removeCheckRunner(pse);
            pse.recheckAfter(2000);
            this.checkExecutor.scheduleCheckRunner(pse);
        }
        else if (applianceEntry instanceof DominionPXEntry) {
            final DominionPXEntry pxe = (DominionPXEntry)applianceEntry;
            this.checkExecutor.removeCheckRunner(pxe);
            pxe.recheckAfter(2000);
            this.checkExecutor.scheduleCheckRunner(pxe);
        }
    }

    /**
     * Nothing happens unless the current entry is a PowerStripEntry, and then the port statuses in
     * the map are not applied either. The old entry's checks are cancelled and it is replaced
     * under the same key by its converted entry.
     */
    private void powerStripConvertedToInternal(final AppliancePK appliancePk, final Map outletsToPortStatusesMap) {
        final NodeManager nodeManager = BeanHelper.getNodeManager();

        final ApplianceEntry applianceEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
        if (applianceEntry instanceof PowerStripEntry) {
            this.appliancePkToApplianceEntry.remove(appliancePk);
            final PowerStripEntry powerStripEntry = (PowerStripEntry)applianceEntry;
            powerStripEntry.cancel();
            this.checkExecutor.removeCheckRunner(powerStripEntry);
            final ApplianceEntry newApplianceEntry = powerStripEntry.convertToApplianceEntry();
            this.appliancePkToApplianceEntry.put(appliancePk, newApplianceEntry);

            // re-key the port entries and their interfaces to the new outlet PKs

            final Collection portEntries = newApplianceEntry.getPortEntries();

            OutletPortPK outletPK = null;
            OutletPort outletPort = null;
            PortEntry pEntry = null;
            Object[] portInterfaces = null;

            // Each outlet is compared with every port entry of the new appliance entry by id, so
            // the cost is outlets times ports. A match is removed from the port map under its old
            // key, given the outlet key, and put back under it.
            for (final Iterator outletsIt = outletsToPortStatusesMap.keySet().iterator(); outletsIt.hasNext();) {
                outletPort = (OutletPort)outletsIt.next();
                outletPK = (OutletPortPK)outletPort.getPrimaryKey();
                for (final Iterator pEntriesIt = portEntries.iterator(); pEntriesIt.hasNext();) {
                    pEntry = (PortEntry)pEntriesIt.next();
                    if (outletPK.getId().equals(pEntry.getPortPk().getId())) {
                        this.portPkToPortEntry.remove(pEntry.getPortPk());
                        pEntry.setPortPk(outletPK);
                        this.portPkToPortEntry.put(outletPK, pEntry);
                        // Interfaces on the matched port are fetched by the port id as a string.
                        // Each is deleted and stored again so it links to the re-keyed PortEntry
                        // and its old check is cancelled.
                        portInterfaces = nodeManager.getInterfacesByPortId(outletPK.getId().toString());
                        if (portInterfaces != null) {
                            for (int i = 0; i < portInterfaces.length; i++) {
                                final Interface intface = (Interface)portInterfaces[i];
                                this.interfaceDeleted((InterfacePK)intface.getPrimaryKey());
                                this.storeInterface(intface);
                            }
                        }
                    }
                }
            }
            // send events with the new port statuses
            this.setPortsStatus(outletsToPortStatusesMap, true);
        }
    }

    /**
     * Precondition: the key must denote an InternalAppliance, since the loaded object is cast
     * without a check. Failed lookups of it or its parent are logged and the event is dropped.
     */
    private synchronized void internalApplianceAvailabilityChangedEvent(final AppliancePK appliancePk, final boolean available) {
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        Appliance appliance;
        try {
            appliance = applianceManager.getAppliance(null, appliancePk);
        } catch (ApplianceManagerException e) {
            this.log.warn(e);
            return;
        }
        final AppliancePK parentPk = ((InternalAppliance) appliance).getParentAppliancePk();
        Appliance parent;
        try {
            parent = applianceManager.getAppliance(null, parentPk);
        } catch (ApplianceManagerException e) {
            this.log.warn(e);
            return;
        }
        final String fwv = parent.getFirmwareVersion();
        // The change is applied only when the parent is a DominionSXRDM whose firmware compares at
        // or above "3.1" under HierComparator, or when the appliance itself is a BladeChassis. In
        // every other case the event is ignored.
        final boolean supportsInternalApplianceStatus = (parent instanceof DominionSXRDM &&
                HierComparator.getInstance().compare(fwv, "3.1") >= 0) || appliance instanceof BladeChassis;

        if (supportsInternalApplianceStatus) {
            this.applianceAvailabilityChanged(appliancePk, available);
        }
    }

    /**
     * The first matching instanceof branch wins, and events matching none are ignored. Because the
     * method is synchronized, handlers never overlap each other or the synchronized queries; its
     * calls into other synchronized methods re-enter the same lock.
     */
    public synchronized void processCCEvent(final CCEvent event) {
        if (event instanceof AddPortEvent) {
            this.portAdded(((AddPortEvent)event).getPortPK());
        } else if (event instanceof DeletePortEvent) {
            // wait till port is removed from database to update status
            if (((DeletePortEvent)event).isDeletedFromDatabase()) {
                final Collection portPks = new ArrayList(1);
                portPks.add(((DeletePortEvent)event).getPortPK());
                this.portsDeleted(portPks);
            }
        } else if (event instanceof DeletePortsEvent) {
            // wait till ports are removed from database to update status
            if (((DeletePortsEvent)event).isDeletedFromDatabase()) {
                this.portsDeleted(((DeletePortsEvent)event).getPorts());
            }
        } else if (event instanceof DeleteApplianceEvent) {
            this.applianceDeleted(((ApplianceEvent)event).getAppliancePK());
        } else if (event instanceof RemovedChildApplianceEvent) {
            this.applianceDeleted(((RemovedChildApplianceEvent)event).getChildPk());
        } else if (event instanceof AddApplianceEvent) {
            // A null or false initial status means the new appliance starts unavailable, unless
            // applianceAdded overrides it for external power strips.
            final boolean available = Boolean.TRUE.equals(((AddApplianceEvent)event).getInitialStatus());
            this.applianceAdded(((AddApplianceEvent)event).getAppliancePK(), available);
        } else if (event instanceof AddedChildApplianceEvent) {
            final boolean available = Boolean.TRUE.equals(((AddedChildApplianceEvent)event).getInitialStatus());
            this.applianceAdded(((AddedChildApplianceEvent)event).getChildPk(), available);
        } else if (event instanceof UpdateApplianceEvent) {
            this.applianceUpdated(((UpdateApplianceEvent)event).getAppliancePK());
        } else if (event instanceof PauseApplianceManagementEvent) {
            this.applianceManagementStatusChanged(((ApplianceEvent)event).getAppliancePK(), true);
        } else if (event instanceof ResumeApplianceManagementEvent) {
            this.applianceManagementStatusChanged(((ApplianceEvent)event).getAppliancePK(), false);
        } else if (event instanceof AddNodeEvent) {
            final AddNodeEvent addNodeEvent = (AddNodeEvent)event;
            this.nodeAdded(addNodeEvent.getNodePK(), addNodeEvent.getAddedInterfaces());
        } else if (event instanceof DeleteNodeEvent) {
            final DeleteNodeEvent deleteNodeEvent = (DeleteNodeEvent)event;
            this.nodeDeleted(deleteNodeEvent.getNodePK());
        } else if (event instanceof UpdateNodeEvent) {
            final UpdateNodeEvent updateNodeEvent = (UpdateNodeEvent)event;
            this.nodeUpdated(updateNodeEvent.getNodePK(), updateNodeEvent.getInterfaces(), updateNodeEvent.isUpdateOnlyNonOutOfBandInterfaces());
        } else if (event instanceof CCConnectionEvent) {
            this.processConnectionEvent((CCConnectionEvent)event);
        } else if (event instanceof InterfacePowerOperationFinishedEvent) {
            final InterfacePowerOperationFinishedEvent ipofe = (InterfacePowerOperationFinishedEvent)event;
            this.powerOperationFinished(ipofe.getInterfacePk());
        } else if (event instanceof DeleteInterfaceEvent) {
            this.interfaceDeleted(((DeleteInterfaceEvent)event).getInterfacePk());
        } else if (event instanceof ApplianceLockedEvent) {
            this.applianceLockedStatusChanged(((ApplianceEvent)event).getAppliancePK(), true);
        } else if (event instanceof ApplianceUnlockedEvent) {
            this.applianceLockedStatusChanged(((ApplianceEvent)event).getAppliancePK(), false);
        } else if (event instanceof PortPowerOperationFinishedEvent) {
            final PortPK portPk = ((PortPowerOperationFinishedEvent)event).getPortPK();
            this.powerOperationFinished(portPk);
        } else if (event instanceof PowerstripConvertedToInternalEvent) {
            final PowerstripConvertedToInternalEvent psEvent = (PowerstripConvertedToInternalEvent)event;
            this.powerStripConvertedToInternal(psEvent.getAppliancePK(), psEvent.getOutletsToPortStatusesMap());
        } else if (event instanceof InternalApplianceAvailabilityChangedEvent) {
            final InternalApplianceAvailabilityChangedEvent aac = (InternalApplianceAvailabilityChangedEvent) event;
            final AppliancePK appliancePk = aac.getAppliancePK();
            this.internalApplianceAvailabilityChangedEvent(appliancePk, aac.isAvailable());
        } else if (event instanceof PowerStatusReceivedSuccessfulyEvent) {
            final PowerStripPK powerStripPk = ((PowerStatusReceivedSuccessfulyEvent)event).getPowerStripPk();
            // A successful power status read marks the strip available, which also reschedules its
            // entry 5000 ms out and writes to its non-blade-chassis children.
            this.applianceAvailabilityChanged(powerStripPk, true);
        }
    }

    /**
     * Only appliance availability changes are handled; other monitoring events are ignored.
     */
    public synchronized void processInternalEvent(final MonitoringEvent event) {
        if (event instanceof ApplianceAvailabilityChangedEvent) {
            final ApplianceAvailabilityChangedEvent aac = (ApplianceAvailabilityChangedEvent)event;
            this.applianceAvailabilityChanged(aac.getAppliancePk(), aac.isAvailable());
        }
    }

    /**
     * Returns a new map filled at call time, so later changes to the entries are not reflected in
     * it.
     */
    public synchronized Map getInterfaceAvailabilities() {
        if (this.interfacePkToInterfaceEntry.size() == 0) {
            return new HashMap(0);
        }
        final Map intfacePkToAvailability = new HashMap();

        for (final Iterator it = this.interfacePkToInterfaceEntry.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry)it.next();
            intfacePkToAvailability.put(entry.getKey(), ((InterfaceEntry)entry.getValue()).getAvailability());
        }
        return intfacePkToAvailability;
    }

    /**
     * Fallback order: a tracked entry's availability comes first. Next comes a live power query
     * for power control interfaces, except power strip interfaces on RDM outlet ports. Then the
     * port's status for port-associated interfaces, with UNKNOWN when the port is untracked. Last,
     * IDLE for in-band interfaces and INACTIVE for the rest.
     */
    private InterfaceAvailability getCurrentInterfaceAvailability(final Interface intface) throws CannotGetInterfaceAvailabilityException {
        final InterfacePK intfacePk = (InterfacePK)intface.getPrimaryKey();

        final InterfaceEntry entry = (InterfaceEntry)this.interfacePkToInterfaceEntry.get(intfacePk);
        if (entry != null) {
            return entry.getAvailability();
        }

        boolean internalPs = false;
        if (intface instanceof PowerStripPowerControlInterface) {
            final PortPK portPk = ((PowerStripPowerControlInterface)intface).getPortPK();

            internalPs = portPk instanceof RDMOutletPortPK;
        }

        if (intface instanceof PowerControlInterface && !internalPs) {
            final NodeManager nodeManager = BeanHelper.getNodeManager();

            try {
                // A failed live query is logged and rethrown as
                // CannotGetInterfaceAvailabilityException, which the caller turns into DOWN and
                // INACTIVE.
                final boolean powerOn = nodeManager.getPowerStatus(null, (PowerControlInterface)intface);
                return powerOn ? InterfaceAvailability.POWERED_ON : InterfaceAvailability.POWERED_OFF;
            } catch (NodeManagerException e) {
                this.log.warn(e);
                throw new CannotGetInterfaceAvailabilityException(e);
            }
        }

        if (intface instanceof AssociatedToPort) {
            final PortPK portPk = ((AssociatedToPort)intface).getPortPK();
            final PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);
            if (portEntry == null) {
                return InterfaceAvailability.UNKNOWN;
            }
            return portEntry.getPortStatus().getInterfaceAvailability(intfacePk);
        }

        if (intface instanceof InBandInterface || intface instanceof InBandKVMInterface) {
            return InterfaceAvailability.IDLE;
        }
        return InterfaceAvailability.INACTIVE;
    }

    /**
     * Port-associated interfaces are judged from the tracked port; all others, and those whose
     * port is untracked, get a fresh checker from the factory run on the calling thread.
     */
    private InterfaceStatus getCurrentInterfaceStatus(final Interface intface) {
        if (intface instanceof AssociatedToPort) {
            PortPK portPk;
            if (intface instanceof PowerStripPowerControlInterface) {
                final PowerStripPowerControlInterface ps = (PowerStripPowerControlInterface)intface;
                portPk = ps.getPortPK();
                // A power strip interface uses its managing port instead of its own, unless its
                // own port is an RDM outlet or no managing port is set.
                if (!(portPk instanceof RDMOutletPortPK) && ps.getManagingPortPk() != null) {
                    portPk = ps.getManagingPortPk();
                }
            }
            else {
                portPk = ((AssociatedToPort)intface).getPortPK();
            }
            final PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(portPk);
            if (portEntry != null) {
                final PortStatus status = portEntry.getPortStatus();
                // Power strip interfaces are UP once the port has any non-INITIAL status. Others
                // need a status string other than "0": for example, a status of "0" gives DOWN,
                // while INITIAL also gives DOWN.
                if (intface instanceof PowerStripPowerControlInterface) {
                    if (PortStatus.INITIAL.equals(status)) {
                        return InterfaceStatus.STATUS_UNKNOWN;
                    }
                    return InterfaceStatus.STATUS_UP;
                }
                else if (!PortStatus.INITIAL.equals(status) && !"0".equals((status).getStatus())) {
                    return InterfaceStatus.STATUS_UP;
                }
                return InterfaceStatus.STATUS_DOWN;
            }
        }

        final InterfaceChecker checker = this.interfaceEntryFactory.createChecker(intface);

        return checker.checkStatus();
    }

    /**
     * Reads only the tracked entry and returns null for an unknown key; unlike the overload below
     * it is not synchronized and never runs a check.
     */
    public StatusAndAvailability getCurrentInterfaceStatusAndAvailability(InterfacePK interface_pk) {
            final InterfaceEntry entry = (InterfaceEntry) this.interfacePkToInterfaceEntry.get(interface_pk);

            if (entry == null) {
                return null;
            }
            return new StatusAndAvailability(entry.getStatus(), entry.getAvailability());
    }

    /**
     * A DOWN status short-circuits to INACTIVE without querying availability.
     */
    public synchronized StatusAndAvailability getCurrentInterfaceStatusAndAvailability(final Interface intface) {
        final InterfaceStatus status = this.getCurrentInterfaceStatus(intface);

        if (InterfaceStatus.STATUS_DOWN.equals(status)) {
            return new StatusAndAvailability(status, InterfaceAvailability.INACTIVE);
        }

        InterfaceAvailability availability;
        try {
            availability = this.getCurrentInterfaceAvailability(intface);
        } catch (CannotGetInterfaceAvailabilityException e) {
            return new StatusAndAvailability(InterfaceStatus.STATUS_DOWN, InterfaceAvailability.INACTIVE);
        }
        return new StatusAndAvailability(status, availability);
    }

    /**
     * A null port does nothing. The notifier is locked when events are not wanted or the port is
     * not enabled, where a null enabled flag counts as not enabled. The unlock below tests the
     * same condition so the two calls pair.
     */
    public synchronized void setPortStatus(final Port port, final PortStatus status, final boolean sendEvent) {
        if (port == null) {
            return;
        }

        if (!sendEvent || !Boolean.TRUE.equals(port.getIsEnabled())) {
            this.proxyNotifier.lock();
        }

        PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(port.getPrimaryKey());

        // An untracked port gets a new entry, linked to its appliance entry when that appliance is
        // tracked and registered in the port map either way.
        if (portEntry == null) {
            portEntry = new PortEntry(this.proxyNotifier);
            portEntry.setPortPk((PortPK)port.getPrimaryKey());
            final AppliancePK appliancePk = port.getAppliancePK();
            final ApplianceEntry appEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
            if (appEntry != null) {
                appEntry.addPortEntry(portEntry);
            }
            this.portPkToPortEntry.put(port.getPrimaryKey(), portEntry);
        }

        portEntry.setPortStatus(status);

        if (!sendEvent || !Boolean.TRUE.equals(port.getIsEnabled())) {
            this.proxyNotifier.unlock();
        }
    }

    /**
     * Without events the whole batch runs with the notifier locked. With events, the keys of ports
     * not enabled are passed to the proxy for the batch, and the set is cleared to null
     * afterwards.
     */
    public synchronized void setPortsStatus(final Map portToPortStatus, final boolean sendEvent) {
        if (!sendEvent) {
            this.proxyNotifier.lock();
        } else {
            final Set disabledPortPks = new HashSet();
            for (final Iterator it = portToPortStatus.keySet().iterator(); it.hasNext();) {
                final Port port = (Port)it.next();
                if (!Boolean.TRUE.equals(port.getIsEnabled())) {
                    disabledPortPks.add(port.getPrimaryKey());
                }
            }
            this.proxyNotifier.setDisabledPortPks(disabledPortPks);
        }


        for (final Iterator it = portToPortStatus.entrySet().iterator(); it.hasNext();) {
            final Map.Entry mapEntry = (Map.Entry)it.next();
            final Port port = (Port)mapEntry.getKey();

            PortEntry portEntry = (PortEntry)this.portPkToPortEntry.get(port.getPrimaryKey());

            if (portEntry == null) {
                portEntry = new PortEntry(this.proxyNotifier);
                portEntry.setPortPk((PortPK)port.getPrimaryKey());
                final AppliancePK appliancePk = port.getAppliancePK();
                final ApplianceEntry appEntry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
                if (appEntry != null) {
                    appEntry.addPortEntry(portEntry);
                }
                this.portPkToPortEntry.put(port.getPrimaryKey(), portEntry);
            }

            portEntry.setPortStatus((PortStatus)mapEntry.getValue());
        }

        if (!sendEvent) {
            this.proxyNotifier.unlock();
        } else {
            this.proxyNotifier.setDisabledPortPks(null);
        }
    }

    /**
     * Collects the keys of nodes whose entry reports STATUS_DOWN, read from the entry itself.
     */
    public synchronized Set getUnavailableNodesPks() {
        final Set result = new HashSet();
        for (final Iterator it = this.nodePkToNodeEntry.values().iterator(); it.hasNext();) {
            final NodeEntry nodeEntry = (NodeEntry)it.next();
            if (NodeStatus.STATUS_DOWN.equals(nodeEntry.getNodeStatus())) {
                result.add(nodeEntry.getNodePk());
            }
        }
        return result;
    }

    /**
     * Keys come from each entry's own interface key, not from the map key.
     */
    public synchronized Map getInterfaceStatuses() {
        if (this.interfacePkToInterfaceEntry.size() == 0) {
            return new HashMap(0);
        }
        final Map interfacePkToStatus = new HashMap();

        for (final Iterator it = this.interfacePkToInterfaceEntry.values().iterator(); it.hasNext();) {
            final InterfaceEntry interfaceEntry = (InterfaceEntry)it.next();
            interfacePkToStatus.put(interfaceEntry.getInterfacePk(), interfaceEntry.getStatus());
        }
        return interfacePkToStatus;
    }

    /**
     * Returns a new set of keys for entries not marked available; an empty model gives an empty
     * set.
     */
    public synchronized Set getUnavailableAppliancesPks() {
        if (this.appliancePkToApplianceEntry.size() == 0) {
            return new HashSet(0);
        }

        final Set unavailableAppliancesPks = new HashSet();

        for (final Iterator it = this.appliancePkToApplianceEntry.values().iterator(); it.hasNext();) {
            final ApplianceEntry entry = (ApplianceEntry)it.next();
            if (!entry.isAvailable()) {
                unavailableAppliancesPks.add(entry.getAppliancePk());
            }
        }
        return unavailableAppliancesPks;
    }

    /**
     * An unknown key, including any key while the map is empty, counts as unavailable, unlike
     * isApplianceLocked and isAppliancePaused, which answer false for unknown keys.
     */
    public synchronized boolean isApplianceUnavaialble(final AppliancePK appliancePk) {
        if (this.appliancePkToApplianceEntry.size() == 0) {
            return true;
        }
        final ApplianceEntry entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
        if (entry == null) {
            return true;
        }
        return !entry.isAvailable();
    }

    /**
     * Unknown appliances count as not locked.
     */
    public boolean isApplianceLocked(final AppliancePK appliancePk) {
        if (this.appliancePkToApplianceEntry.size() == 0) {
            return false;
        }
        final ApplianceEntry entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
        if (entry == null) {
            return false;
        }
        return entry.isLocked();
    }

    /**
     * Unknown appliances count as not paused.
     */
    public boolean isAppliancePaused(final AppliancePK appliancePk) {
        if (this.appliancePkToApplianceEntry.size() == 0) {
            return false;
        }
        final ApplianceEntry entry = (ApplianceEntry)this.appliancePkToApplianceEntry.get(appliancePk);
        if (entry == null) {
            return false;
        }
        return entry.isPaused();
    }

    /**
     * Keys come from each entry's own port key, which matches its map key after the re-keying in
     * powerStripConvertedToInternal.
     */
    public synchronized Map getPortStatuses() {
        if (this.portPkToPortEntry.isEmpty()) {
            return new HashMap(0);
        }
        final Map portPkToPortStatus = new HashMap();

        for (final Iterator it = this.portPkToPortEntry.values().iterator(); it.hasNext();) {
            final PortEntry entry = (PortEntry)it.next();
            portPkToPortStatus.put(entry.getPortPk(), entry.getPortStatus());
        }
        return portPkToPortStatus;
    }

    // used only inside this class
    private interface ApplianceStatusWriter {
        /**
         * Asked once per status change with the freshly loaded parent appliance; false means no
         * child is visited.
         */
        boolean writeToChildAppliances(final Appliance parent);
        /**
         * Applied to the appliance's own entry first, then to each selected child entry that is
         * tracked.
         */
        void writeStatus(ApplianceEntry entry);
        /**
         * Checked per direct child key before its entry is looked up; false skips that child only.
         */
        boolean writeToChildAppliance(AppliancePK childAppliancePK);
    }
}
