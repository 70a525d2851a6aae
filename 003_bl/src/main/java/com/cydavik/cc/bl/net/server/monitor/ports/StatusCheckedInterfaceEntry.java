package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.InterfaceChecker;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;

import org.apache.log4j.Logger;

/**
 * Interface entry whose status is determined by an external status check by an
 * {@link InterfaceChecker}.
 */
public class StatusCheckedInterfaceEntry extends InterfaceEntry implements
		CheckRunner {
	/**
	 * Checks an interface through an InterfaceChecker. Status is always written. Availability is
	 * INACTIVE when the status is DOWN, and otherwise comes from the connection manager.
	 */
	Logger log = LoggerFactory.getLogger(StatusCheckedInterfaceEntry.class);
	private TimingStrategy timingStrategy;
	private boolean cancelled;
	private InterfaceChecker checker;

	/**
	 * Constructor which passes the notifier to the underlying
	 * {@link InterfaceEntry} .
	 * 
	 * @param notifier
	 *            the notifier on the tree.
	 */
	public StatusCheckedInterfaceEntry(Notifier notifier) {
		super(notifier);
	}

	/**
	 * sets the checker for this entry.
	 * 
	 * @param checker
	 *            the checker which will check the status.
	 */
	public void setChecker(InterfaceChecker checker) {
		this.checker = checker;
	}

	/**
	 * Sets the timing strategy with which this interface entry is checked.
	 * 
	 * @param timingStrategy
	 *            the timing strategy with which this entry will be checked.
	 */
	public void setTimingStrategy(TimingStrategy timingStrategy) {
		this.timingStrategy = timingStrategy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces
	 * .CheckRunner#getNextCheckTime()
	 */
	public long getNextCheckTime() {
		return cancelled ? 0 : timingStrategy.getNextCheckTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces
	 * .CheckRunner#check()
	 */
	public synchronized void check() {
		if (cancelled)
			return;

		InterfaceStatus newStatus = null;
		try {
			// A RuntimeException from the checker gives UNKNOWN. If the checker returns null, the
			// equals call below throws.
			newStatus = checker.checkStatus();
		} catch (RuntimeException e) {
			if (log.isDebugEnabled()) {
				log.debug("Error retrieving power status of interface "
						+ getInterfacePk(), e);
			}

			newStatus = InterfaceStatus.STATUS_UNKNOWN;
		}

		if (timingStrategy != null) {
			timingStrategy.check();
		}

		// Status and availability are written on every check, even when they have not changed.
		setStatus(newStatus);
		// if status is down then set availability status also to inactive,
		// otherwise take the availability from the connection manager.
		if (newStatus.equals(InterfaceStatus.STATUS_DOWN)) {
			setAvailability(InterfaceAvailability.INACTIVE);
		} else {
			InterfaceAvailability availability = getAvailabilityFromConnectionManager(getInterfacePk());
			setAvailability(availability);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces
	 * .Cancelable#cancel()
	 */
	public synchronized void cancel() {
		this.cancelled = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces
	 * .CheckRunner#isCanceled()
	 */
	public boolean isCanceled() {
		return cancelled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		if (this.equals(o))
			return 0;

		CheckRunner other = (CheckRunner) o;

		long otherNextCheckTime = other.getNextCheckTime();
		long thisNextCheckTime = getNextCheckTime();

		if (thisNextCheckTime < otherNextCheckTime)
			return -1;
		else if (thisNextCheckTime > otherNextCheckTime)
			return 1;
		else {
			if (other instanceof InterfaceEntry) {
				return getInterfacePk().getId().compareTo(
						((InterfaceEntry) other).getInterfacePk().getId());
			} else
				return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StatusCheckedInterfaceEntry))
			return false;

		// Unlike the power checked entry, there is no identity shortcut here. A null interface key
		// throws here and in hashCode.
		return ((StatusCheckedInterfaceEntry) o).getInterfacePk().equals(
				this.getInterfacePk()) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return getInterfacePk().hashCode();
	}
}
