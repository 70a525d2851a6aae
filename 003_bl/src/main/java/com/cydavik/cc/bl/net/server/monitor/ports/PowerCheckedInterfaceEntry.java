/*
 * Keeps an interface entry's availability and status in step with the power state reported for it,
 * and acts as a check task. Callers order CheckRunner instances with getNextCheckTime and
 * compareTo, then call check. check queries the node manager, maps the outcome to an availability
 * and status pair, advances the timing strategy, and writes back only the values that changed.
 * cancel sets a flag that turns check into a no-op and makes the entry report a next check time of
 * zero.
 */
package com.cydavik.cc.bl.net.server.monitor.ports;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.bl.util.BeanHelper;

import org.apache.log4j.Logger;

/**
 * Interface entry whose status is checked by retrieving its power state.
 */
public class PowerCheckedInterfaceEntry extends InterfaceEntry implements
CheckRunner {
	private Logger log = LoggerFactory.getLogger(this.getClass());
    private TimingStrategy timingStrategy;
    /**
     * Set by cancel and never cleared in this class; check and getNextCheckTime both read it.
     */
    private boolean cancelled;
    
    /**
     * Constructor.
     * 
     * @param notifier the notifier on the tree.
     */
    public PowerCheckedInterfaceEntry(Notifier notifier) {
        super(notifier);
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
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#getNextCheckTime()
     */
    public long getNextCheckTime() {
        // A cancelled entry reports zero, so under compareTo it sorts ahead of any runner with a
        // positive next check time. Otherwise timingStrategy must already be set, because it is
        // dereferenced without a null test.
        return cancelled ? 0 : timingStrategy.getNextCheckTime();
    }
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#check()
     */
    public synchronized void check() {
        if (cancelled)
            return;

        InterfacePK intfacePk = getInterfacePk();
        
        // Only power-control interface keys can be asked for power. Any other key leaves
        // availability, status and the timing strategy untouched.
        if (!(intfacePk instanceof PowerControlInterfacePK))
        	return;
        
        InterfaceAvailability currentAvailability = getAvailability();
        InterfaceStatus currentStatus = getStatus();
        
        InterfaceAvailability newAvailability;
        InterfaceStatus newStatus;
        
        try {            
			NodeManager nodeManager = BeanHelper.getNodeManager();
			
			if (log.isDebugEnabled())
				log.debug("Retrieving power status of interface " + intfacePk);
			
			// A true result maps to POWERED_ON and false to POWERED_OFF. Either way the status
			// becomes STATUS_UP, because the query answered.
			boolean powerStatus = nodeManager.getPowerStatus(null, (PowerControlInterfacePK)intfacePk);
			newAvailability = (powerStatus ? InterfaceAvailability.POWERED_ON : InterfaceAvailability.POWERED_OFF);						
			
			if (log.isDebugEnabled())
				log.debug("Power status of interface " + intfacePk + " is: " + newAvailability);
			
			newStatus = InterfaceStatus.STATUS_UP;
		} catch (NodeManagerException e) {
			if (log.isDebugEnabled())
				log.debug("Error retrieving power status of interface " + intfacePk, e);
			
			// A node manager failure means down and inactive. A runtime error, handled below,
			// yields UNKNOWN for both instead.
			newAvailability = InterfaceAvailability.INACTIVE;
			newStatus = InterfaceStatus.STATUS_DOWN;
		}
		catch (RuntimeException e) {
			if (log.isDebugEnabled())
				log.debug("Error retrieving power status of interface " + intfacePk, e);
			
			newAvailability = InterfaceAvailability.UNKNOWN;
			newStatus = InterfaceStatus.STATUS_UNKNOWN;
		}
        
        // The strategy is advanced after the query whatever its outcome, and before state changes
        // are applied. With no strategy set, the check still runs.
        if (timingStrategy != null) {
            timingStrategy.check();
        }
        
        // Setters run only on a real change; for example, POWERED_ON staying POWERED_ON makes no
        // setAvailability call.
        if (!currentAvailability.equals(newAvailability))
        	setAvailability(newAvailability);
        
        if (!currentStatus.equals(newStatus))
        	setStatus(newStatus);
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#recheckAfter(long)
     */
    public synchronized void recheckAfter(long millis) {
        timingStrategy.restartAfter(millis);
    }
    
	/* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.Cancelable#cancel()
     */
    public synchronized void cancel() {
        this.cancelled = true;
    }
    
    /* (non-Javadoc)
     * @see com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces.CheckRunner#isCanceled()
     */
    public boolean isCanceled() {
        return cancelled;
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Entries that are equal compare as zero first, so compareTo agrees with equals for the
		// same interface key.
		if (this.equals(o))
			return 0;
		
		CheckRunner other = (CheckRunner)o;
		
		long otherNextCheckTime = other.getNextCheckTime();
		long thisNextCheckTime = getNextCheckTime();
		
		// The earlier next check time sorts first; for example, 1000 against 2000 gives -1. On a
		// tie, another interface entry is ordered by interface key id, and any other runner type
		// ties at zero.
		if (thisNextCheckTime < otherNextCheckTime)
			return -1;
		else if (thisNextCheckTime > otherNextCheckTime)
			return 1;
		else {
			if (other instanceof InterfaceEntry) {
				return getInterfacePk().getId().compareTo(((InterfaceEntry)other).getInterfacePk().getId());
			}
			else return 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// equals and hashCode rest only on the interface key, so the key must be set before the
		// entry is placed in a hashed collection.
		if (!(o instanceof PowerCheckedInterfaceEntry))
			return false;
		
		if (o == this)
			return true;
		
		return ((PowerCheckedInterfaceEntry)o).getInterfacePk().equals(this.getInterfacePk()) ? true : false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return getInterfacePk().hashCode();
	}
}
