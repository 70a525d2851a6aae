package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorPortPK;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represents an entry inserted into the tree structure for a port of an
 * appliance. This entry is responsible for managing parent appliance
 * notifications and interface entry relationships.
 */
public class PortEntry {

    private LogUtil log = MonitorLog.getInstance(PortEntry.class);

    /**
     * Primary key of this port.
     */
    private PortPK portPk;

    /**
     * Parent appliance entry.
     */
    private ApplianceEntry parentApplianceEntry;

    /**
     * Status of this port.
     */
    private PortStatus status = PortStatus.INITIAL;

    /**
     * A set of children interface entries for this port.
     */
    private Set interfaceEntries = new HashSet();

    /**
     * Notifier on the entry.
     */
    private Notifier notifier;

    public PortEntry(Notifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Returns the port primary key of this port entry.
     * 
     * @return the primary key of this port.
     */
    public PortPK getPortPk() {
        return portPk;
    }

    /**
     * Sets the port primary key for this port entry.
     * 
     * @param portPk
     *            the port primary key.
     */
    public void setPortPk(PortPK portPk) {
        this.portPk = portPk;
    }

    /**
     * Returns the appliance entry that is the parent of this port entry.
     * 
     * @return the parent appliance entry.
     */
    public ApplianceEntry getParentApplianceEntry() {
        return parentApplianceEntry;
    }

    /**
     * Sets the parent appliance for this port entry and updates port status
     * based on the state of the parent appliance. Changes to port status will
     * then be propagated to the interface entries of this port.
     * 
     * @param parentApplianceEntry
     *            the parent appliance entry of this port.
     */
    public void setParentApplianceEntry(ApplianceEntry parentApplianceEntry) {
        this.parentApplianceEntry = parentApplianceEntry;
        if (parentApplianceEntry != null) {
            // Availability is pushed first so an unavailable parent resets the port to INITIAL
            // before the pause and lock states are applied on top.
            parentApplianceAvailabilityChanged(parentApplianceEntry
                    .isAvailable());
            parentApplianceManagementStatusChanged(parentApplianceEntry
                    .isPaused());
            parentApplianceLockStatusChanged(parentApplianceEntry.isLocked());
        }
    }

    /**
     * Adds an interface entry to this port. The interface entry is configured
     * according to the current state of this port. In addition notifications of
     * future state changes are established.
     * 
     * @param entry
     *            the interface entry to add to this port as a child.
     */
    public void addInterfaceEntry(InterfaceEntry entry) {
        // The back reference is set before the entry joins the set, so the child can already see
        // its parent when the notifications below reach it.
        entry.setParentPortEntry(this);
        interfaceEntries.add(entry);
        if (parentApplianceEntry != null) {
            // The child is told of a move from INITIAL to the current status, so a child added
            // late catches up on whatever status the port already reached.
            entry.parentPortStatusChanged(PortStatus.INITIAL, status);
            entry.parentApplianceAvailabilityChanged(parentApplianceEntry
                    .isAvailable());
            entry.parentApplianceLockStatusChanged(parentApplianceEntry
                    .isLocked());
            /*
             * The management status is only propagated while the port is in
             * its initial state.
             */
            if (PortStatus.INITIAL.equals(status)) {
                entry.parentApplianceManagementStatusChanged(parentApplianceEntry
                        .isPaused());
            }
        }
    }

    /**
     * Removes an interface entry from this port.
     * 
     * @param entry
     *            the interface entry to remove from this port.
     * @return true if the interface entry was removed, false otherwise.
     */
    public boolean removeInterfaceEntry(InterfaceEntry entry) {
        entry.setParentPortEntry(null);
        // Returns false when the entry was not a child, but its parent reference is cleared either
        // way.
        return interfaceEntries.remove(entry);
    }

    /**
     * Returns the status of this port.
     * 
     * @return the status of this port.
     */
    public PortStatus getPortStatus() {
        return status;
    }

    /**
     * Sets the status of this port. Interface entries will be notified of
     * any changes to port status.
     * 
     * @param status
     *            the status of this port.
     */
    public void setPortStatus(PortStatus status) {
        // An unchanged status is dropped here, so neither the notifier nor the interface entries
        // hear of a non-change. A null status throws a NullPointerException.
        if (status.equals(this.status)) {
            return;
        }

        PortStatus oldStatus = this.status;
        this.status = status;

        // The tree notifier hears of the change before the children do.
        notifier.portStatusChanged(portPk, oldStatus, status);

        if (interfaceEntries.isEmpty()) {
            return;
        }

        Iterator it = interfaceEntries.iterator();
        while (it.hasNext()) {
            InterfaceEntry entry = (InterfaceEntry) it.next();
            entry.parentPortStatusChanged(oldStatus, status);
        }
    }

    /**
     * Notifies this port that the parent appliance has changed availability
     * status. If the parent appliance is not available the port status is
     * reset to its initial state.
     * 
     * @param available
     *            true if the parent appliance is available, false otherwise.
     */
    public void parentApplianceAvailabilityChanged(boolean available) {
        if (!available) {
            // Resetting to INITIAL notifies the children of the status change before they hear of
            // the availability change below.
            setPortStatus(PortStatus.INITIAL);
        }

        Iterator it = interfaceEntries.iterator();
        while (it.hasNext()) {
            InterfaceEntry entry = (InterfaceEntry) it.next();
            entry.parentApplianceAvailabilityChanged(available);
        }
    }

    /**
     * Notifies this port that the parent appliance has changed appliance
     * management status.
     * 
     * @param paused
     *            true if the parent appliance is paused, false otherwise.
     */
    public void parentApplianceManagementStatusChanged(boolean paused) {
        if (paused) {
            // A paused appliance forces the port back to INITIAL in the same way an unavailable
            // one does.
            setPortStatus(PortStatus.INITIAL);
        }

        Iterator it = interfaceEntries.iterator();
        while (it.hasNext()) {
            InterfaceEntry entry = (InterfaceEntry) it.next();
            entry.parentApplianceManagementStatusChanged(paused);
        }
    }

    /**
     * Notifies this port that the parent appliance has changed its locking
     * status. This will propagate to all interface entries of this port.
     * 
     * @param locked the locking status of the parent appliance.
     */
    public void parentApplianceLockStatusChanged(boolean locked) {
        Iterator it = interfaceEntries.iterator();
        while (it.hasNext()) {
            InterfaceEntry entry = (InterfaceEntry) it.next();
            entry.parentApplianceLockStatusChanged(locked);
        }
    }

    /**
     * Notifies this port that it has been deleted. All interface entries of
     * this port are notified and removed from this port entry, and this entry
     * is removed from its parent appliance entry.
     * Note that you should not call getInterfaceEntries() after this method
     * returns as they will now be null.
     */
    public void notifyPortDeleted() {
        // Each child is taken out of the set through the iterator before it is told it was
        // deleted, so the set is never changed while the loop is still walking it.
        Iterator it = interfaceEntries.iterator();
        while (it.hasNext()) {
            InterfaceEntry interfaceEntry = (InterfaceEntry) it.next();
            it.remove();
            interfaceEntry.notifyInterfaceDeleted();
        }

        // Throws a NullPointerException when no parent appliance was ever set. After this line the
        // set is null, so later calls that walk the interface entries also throw.
        parentApplianceEntry.removePortEntry(this);
        this.interfaceEntries = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PortEntry)) {
            return false;
        }

        // Two port entries are equal when their primary keys are equal. The key must be set before
        // the entry goes into a hash set, and it must not change while there.
        return portPk.equals(((PortEntry) o).getPortPk());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return portPk.hashCode();
    }

    /**
     * Closes every connection the connection manager holds for the given port. A failure to list
     * the connections ends the method; a failure to close one connection is logged and the rest
     * are still tried.
     */
    private void closeConnections(PortPK portPk) {
        ConnectionManager connectionManager = BeanHelper
                .getConnectionManager();
        Collection connections;
        try {
            connections = connectionManager
                    .getConnections(new CCConnectionSelectorPortPK(portPk));
        } catch (ConnectionManagerException e) {
            log.warn(e);
            return;
        }

        Iterator it = connections.iterator();
        while (it.hasNext()) {
            CCConnection con = (CCConnection) it.next();

            try {
                connectionManager.closeConnection(con.getConnectionID());
            } catch (ConnectionManagerException e) {
                log.warn(e);
            }
        }
    }

    /**
     * @return the interfaceEntries
     */
    public Set getInterfaceEntries() {
        return interfaceEntries;
    }
}
