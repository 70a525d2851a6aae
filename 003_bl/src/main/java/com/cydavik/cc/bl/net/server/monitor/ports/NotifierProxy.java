/*
 * Forwards notifier events to a replaceable target. Every event is dropped while there is no
 * target or while the proxy is locked, and port events are also dropped for disabled port keys.
 * Forwarded events are batched: the first one after a quiet period sends beginOperation, and each
 * one restarts a 1500 ms timer whose expiry sends endOperation. For example, events at 0 and 1000
 * ms give one beginOperation at 0 and one endOperation at about 2500 ms.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.port.PortStatus;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NotifierProxy implements Notifier {
	/**
	 * Delay after the last forwarded event before endOperation is sent to the target
	 */
	private static final int EVENT_SEND_DELAY_MS = 1500;

	private Notifier target;
	private boolean locked;
	/**
	 * Each proxy owns its own timer thread for the delayed end task.
	 */
	private Timer notifierTimer = new Timer();
	private DelayedEndOperationTask task;
	private Set disabledPortPks;

	/**
	 * A null task means no batch is open, so beginOperation is sent once. Otherwise the pending
	 * end is cancelled and rescheduled.
	 */
	private synchronized void rewindTimer() {
		if (task != null) {
			task.cancel();
		} else {
			target.beginOperation();
		}
		task = new DelayedEndOperationTask();
		notifierTimer.schedule(task, EVENT_SEND_DELAY_MS);
	}

	public void interfaceAvailabilityChanged(InterfacePK interfacePk,
			InterfaceAvailability oldAvailability,
			InterfaceAvailability newAvailability) {
		if (target == null || locked)
			return;
		rewindTimer();
		target.interfaceAvailabilityChanged(interfacePk, oldAvailability, newAvailability);
	}

	public void interfaceStatusChanged(InterfacePK interfacePk,
			InterfaceStatus oldStatus, InterfaceStatus newStatus) {
		if (target == null || locked)
			return;
		rewindTimer();
		target.interfaceStatusChanged(interfacePk, oldStatus, newStatus);
	}

	public void nodeStatusChanged(NodePK nodePk, NodeStatus oldStatus,
			NodeStatus newStatus) {
		if (target == null || locked)
			return;
		rewindTimer();
		target.nodeStatusChanged(nodePk, oldStatus, newStatus);
	}

	public void portStatusChanged(PortPK portPk, PortStatus oldStatus,
			PortStatus newStatus) {
		if (target == null || locked)
			return;
		// The disabled-port filter applies only after the target and lock checks pass.
		if (disabledPortPks != null && disabledPortPks.contains(portPk))
			return;
		rewindTimer();
		target.portStatusChanged(portPk, oldStatus, newStatus);
	}

	public void setTarget(Notifier target) {
		this.target = target;
	}
	
	public Notifier removeTarget() {
		if (target == null)
			return null;
		Notifier ret = target;
		target = null;
		return ret;
	}
	
	public void lock() {
		this.locked = true;
	}
	
	public void unlock() {
		this.locked = false;
	}

	/**
	 * Explicit begin and end calls pass straight through without touching the timer or the batch
	 * state.
	 */
	public void beginOperation() {
		if (target == null || locked)
			return;
		target.beginOperation();
	}

	public void endOperation() {
		if (target == null || locked)
			return;
		target.endOperation();
	}
	
	private class DelayedEndOperationTask extends TimerTask {
		public void run() {
			// The target is read once, so a concurrent removeTarget cannot null it between the
			// check and the call.
			Notifier current = target;
			if (current == null)
				return;
			// Clearing the task lets the next forwarded event open a new batch with
			// beginOperation.
			task = null;
			current.endOperation();
		}
	}

	public void setDisabledPortPks(Set disabledPortPks) {
		this.disabledPortPks = disabledPortPks;
		
	}
}
