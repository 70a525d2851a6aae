/*
 * Derives a node's up or down status from its interface entries and reports each change through
 * the notifier. Interface entries call checkNodeStatus whenever their own values change, and
 * adding or removing an entry also recomputes the status. A node is up when it has no interfaces,
 * or when at least one interface counts as up.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.OutOfBandInterfacePK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NodeEntry {
	private NodePK nodePk;
	private NodeStatus nodeStatus = NodeStatus.STATUS_UNKNOWN;
	private Notifier notifier;
	
	private Set/*<InterfaceEntry>*/interfaceEntries = new HashSet();
	
	public NodeEntry(Notifier notifier) {
		this.notifier = notifier;
	}
	
	public void checkNodeStatus() {
		// An empty set gives UP. Otherwise the status starts as DOWN and needs one qualifying
		// interface to become UP.
		NodeStatus newStatus = interfaceEntries.isEmpty()? NodeStatus.STATUS_UP : NodeStatus.STATUS_DOWN;
		for (Iterator it = interfaceEntries.iterator(); it.hasNext();) {
			InterfaceEntry entry = (InterfaceEntry) it.next();

			InterfaceStatus status = entry.getStatus();
			InterfacePK interfacePk = entry.getInterfacePk();

			// An out-of-band interface that is inactive, paused or locked never counts, even when
			// its status is up or unknown.
			boolean isOutOfBandPausedOrLocked = interfacePk instanceof OutOfBandInterfacePK &&
				(InterfaceAvailability.INACTIVE.equals(entry.getAvailability()) ||
				InterfaceStatus.STATUS_PAUSED.equals(status) || InterfaceStatus.STATUS_LOCKED.equals(status));
			// Unknown counts as up, so a newly added interface, which starts unknown, keeps the
			// node up until it reports otherwise.
			boolean isStatusUpOrUnknown = InterfaceStatus.STATUS_UP.equals(status) || InterfaceStatus.STATUS_UNKNOWN.equals(status);

			if (!isOutOfBandPausedOrLocked && isStatusUpOrUnknown) {
				newStatus = NodeStatus.STATUS_UP;
				break;
			}
		}
		// The notifier is called before the field is updated, so it receives the previous status.
		if (!newStatus.equals(nodeStatus)) {
			this.notifier.nodeStatusChanged(nodePk, nodeStatus, newStatus);
			nodeStatus = newStatus;
		}
	}
	
	/**
	 * The parent link is set before adding, so later changes on the interface reach this node.
	 */
	public void addInterfaceEntry(InterfaceEntry entry) {
		entry.setParentNodeEntry(this);
		interfaceEntries.add(entry);
		this.checkNodeStatus();
	}

	public boolean removeInterfaceEntry(InterfaceEntry entry) {
		boolean removed = interfaceEntries.remove(entry);
		entry.setParentNodeEntry(null);
		this.checkNodeStatus();
		return removed;
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof NodeEntry))
			return false;
		return this.nodePk.equals(((NodeEntry)o).nodePk);
	}
	
	public int hashCode() {
		return this.nodePk.hashCode();
	}
	
	
	public NodePK getNodePk() {
		return nodePk;
	}

	public void setNodePk(NodePK nodePk) {
		this.nodePk = nodePk;
	}

	public NodeStatus getNodeStatus() {
		return nodeStatus;
	}

	/**
	 * Bypasses the notifier and does not recompute status.
	 */
	public void setNodeStatus(NodeStatus nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

	public void notifyNodeDeleted() {
		for (Iterator it = interfaceEntries.iterator(); it.hasNext();) {
			InterfaceEntry interfaceEntry = (InterfaceEntry) it.next();
			// Removing through the iterator first means the nested removeInterfaceEntry call finds
			// the entry already gone and does not modify the set during this loop.
			it.remove();
			interfaceEntry.notifyInterfaceDeleted();
		}
		interfaceEntries = null;
	}

	public Collection getInterfaceEntries() {
		// Returns a copy, so callers can iterate it while entries are added or removed.
		return new ArrayList(interfaceEntries);
	}
}
