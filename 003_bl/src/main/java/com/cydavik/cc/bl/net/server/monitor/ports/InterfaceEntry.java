/*
 * Holds one interface's availability and status. Both are driven by its parent port's status and
 * by the parent appliance's availability, pause and lock changes. Each setter ignores an unchanged
 * value. Otherwise it reports the old and new value through the notifier and has the parent node
 * entry recompute node status. While the paused flag is set, the getters report INACTIVE and
 * STATUS_PAUSED whatever is stored. The node and port links are set from outside and both are
 * cleared by notifyInterfaceDeleted.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.exceptions.ConnectionManagerException;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorInterfacePk;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class InterfaceEntry {
	private InterfacePK interfacePk;
	/**
	 * Both fields start as unknown, so the first real value differs and is notified.
	 */
	private InterfaceAvailability availability = InterfaceAvailability.UNKNOWN;
	private InterfaceStatus status = InterfaceStatus.STATUS_UNKNOWN;
	private Notifier notifier;
	private NodeEntry parentNodeEntry;
	private PortEntry parentPortEntry;
	private PortPK portPk;
	/**
	 * Overrides what the getters report; set by parentApplianceManagementStatusChanged and cleared
	 * on any parent port status change.
	 */
	private boolean parentAppliancePaused;
	
	public InterfaceEntry(Notifier notifier) {
		this.notifier = notifier;
	}

	protected Notifier getNotifier() {
		return this.notifier;
	}
	
	public InterfaceAvailability getAvailability() {
		if (this.parentAppliancePaused)
			return InterfaceAvailability.INACTIVE;
		return availability;
	}

	public void setAvailability(InterfaceAvailability availability) {
		if (this.availability.equals(availability))
			return ;
		InterfaceAvailability oldAvailability = this.availability;
		this.availability = availability;
		// The notifier receives the stored old value, not the paused override that getAvailability
		// may have been reporting.
		this.notifier.interfaceAvailabilityChanged(this.interfacePk, oldAvailability, availability);
		if (this.parentNodeEntry != null) {
			this.parentNodeEntry.checkNodeStatus();
		}
	}

	public InterfaceStatus getStatus() {
		if (this.parentAppliancePaused)
			return InterfaceStatus.STATUS_PAUSED;
		return status;
	}

	public void setStatus(InterfaceStatus status) {
		if (this.status.equals(status))
			return ;
		InterfaceStatus oldStatus = this.status; 
		this.status = status;
		this.notifier.interfaceStatusChanged(this.interfacePk, oldStatus, status);
		this.parentNodeEntry.checkNodeStatus();
	}
	
	public InterfacePK getInterfacePk() {
		return interfacePk;
	}

	public void setInterfacePk(InterfacePK interfacePk) {
		this.interfacePk = interfacePk;
	}

	public NodeEntry getParentNodeEntry() {
		return parentNodeEntry;
	}
	
	public void setParentNodeEntry(NodeEntry parentNode) {
		this.parentNodeEntry = parentNode;
	}
	
	/**
	 * Get the interface availability from the connection manager.
	 * Note that this method doesn't take into account
	 * appliance running availability (if the appliance is available)
	 * 
	 * @param intfacePk
	 */
	public static InterfaceAvailability getAvailabilityFromConnectionManager(InterfacePK intfacePk) {
		// Any connection matching the interface selector makes the interface CONNECTED, and an
		// empty collection makes it IDLE. The checked manager exception is rethrown unchecked.
		ConnectionManager connectionManager = BeanHelper.getConnectionManager();
		CCConnectionSelectorInterfacePk selector = new CCConnectionSelectorInterfacePk(intfacePk);
		try {
			Collection connections = connectionManager.getConnections(selector);
			return connections.size() > 0 ? InterfaceAvailability.CONNECTED : InterfaceAvailability.IDLE;
		} catch (ConnectionManagerException e) {
			throw BaseUncheckedException.wrapException(e);
		}
	}

	/**
	 * Clears the paused override, then derives both values for this interface from the new port
	 * status. The closing node recheck runs even when neither value changed.
	 */
	public void parentPortStatusChanged(PortStatus oldStatus, PortStatus newStatus) {
		this.parentAppliancePaused = false;
		InterfaceAvailability newAvailability = newStatus.getInterfaceAvailability(this.interfacePk);
		this.setAvailability(newAvailability);
		InterfaceStatus newIntStatus = newStatus.getInterfaceStatus(this.interfacePk);
		this.setStatus(newIntStatus);
		this.parentNodeEntry.checkNodeStatus();
	}
	
	/**
	 * Only a loss of availability acts here; regaining availability leaves the values as they are
	 * until the next port status change.
	 */
	public void parentApplianceAvailabilityChanged(boolean available) {
		if (!available) {
			this.setAvailability(InterfaceAvailability.INACTIVE);
			this.setStatus(InterfaceStatus.STATUS_DOWN);
			this.parentNodeEntry.checkNodeStatus();
		}
	}
	
	/**
	 * The setters run before the flag is stored, so listeners see the real INACTIVE and PAUSED
	 * values. Unpausing only clears the flag, so the stored values stay until a port status change
	 * replaces them.
	 */
	public void parentApplianceManagementStatusChanged(boolean paused) {
		if (paused) {
			this.setAvailability(InterfaceAvailability.INACTIVE);
			this.setStatus(InterfaceStatus.STATUS_PAUSED);
			this.parentNodeEntry.checkNodeStatus();
		}
		this.parentAppliancePaused = paused;
	}

	/**
	 * Locking marks the interface BUSY unless its stored status is down. Unlocking replays the
	 * parent port's current status as a change from INITIAL, which rebuilds both values.
	 */
	public void parentApplianceLockStatusChanged(boolean locked) {
		if (locked) {
			if (!InterfaceStatus.STATUS_DOWN.equals(this.status)) {
				this.setAvailability(InterfaceAvailability.BUSY);
			}
		} else {
			if (parentPortEntry != null) {
				PortStatus parentPortStatus = parentPortEntry.getPortStatus();
				this.parentPortStatusChanged(PortStatus.INITIAL, parentPortStatus);
			}
		}
		this.parentNodeEntry.checkNodeStatus();
	}
	
	/**
	 * Equality and hash use only the interface key, so the key must be set before the entry goes
	 * into a node's hash set.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof InterfaceEntry))
			return false;
		return this.interfacePk.equals(((InterfaceEntry)o).interfacePk);
	}
	
	public int hashCode() {
		return this.interfacePk.hashCode();
	}

	public PortPK getPortPk() {
		return portPk;
	}

	public void setPortPk(PortPK portPk) {
		this.portPk = portPk;
	}
	
	/**
	 * Keeps portPk in step with the linked port entry; passing null clears both.
	 */
	public void setParentPortEntry(PortEntry parentPortEntry) {
		this.parentPortEntry = parentPortEntry;
		this.portPk = parentPortEntry == null? null : parentPortEntry.getPortPk();
	}
	
	/**
	 * Detaches from the node first, which triggers a node status recheck, and then from the port
	 * if one is linked.
	 */
	public void notifyInterfaceDeleted() {
		this.parentNodeEntry.removeInterfaceEntry(this);
		this.parentNodeEntry = null;
		if (this.parentPortEntry != null) {
			this.parentPortEntry.removeInterfaceEntry(this);
			this.parentPortEntry = null;
			this.portPk = null;
		}
	}
}
