package com.cydavik.cc.bl.discovery.wire;

import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;
import com.cydavik.cc.bl.objects.dto.discovery.DiscoveryAppliance;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An extension of {@link CydavikDevicesDiscoveryListener} that builds a
 * single appliance and quits the discovery process.
 */
public class SingleDeviceDiscoveryListener
extends CydavikDevicesDiscoveryListener
{
    /**
     * Every strategy that has announced a start; all of them are stopped once an appliance is
     * found. Created lazily, so it is null until the first start.
     */
    private Set strategies;
    private DiscoveryAppliance    appliance;
    private boolean               finished;

    public SingleDeviceDiscoveryListener(
            Map typesToApplianceType,
            Set ipAddresses)
    {
        super(typesToApplianceType, ipAddresses);
    }

    /**
     * Add the strategies to be used for discovery.
     */
    public void   discoveryAboutToStart(DiscoveryStrategy strategy)
    {
        // Not synchronized; relies on discoveryAboutToStart calls not running concurrently with
        // each other or with applianceDiscovered.
        if ( this.strategies == null )
        {
            this.strategies = new HashSet();                
        }
        this.strategies.add(strategy);
    }

    /**
     * Store the appliance found and notify callers of the reception
     * of the appliance.
     */
    protected void applianceDiscovered(DiscoveryAppliance appliance)
    {
        synchronized ( this )
        {
            // An appliance arriving after discovery has finished is discarded, but the waiter is
            // still woken.
            if ( !this.finished )
            {
                this.appliance = appliance;
            }
            this.notify();
        }

        // Stopping is done outside the lock so a strategy that calls back into this listener while
        // stopping cannot deadlock on it.
        if ( this.strategies != null )
        {
            for ( Iterator iter = this.strategies.iterator() ;
                    iter.hasNext() ; )
            {
                DiscoveryStrategy   strategy = (DiscoveryStrategy) iter.next();
                strategy.stopDiscovery();
            }
        }
    }

    /**
     * Notify callers of the end of the discovery process.
     */
    protected void discoveryFinished()
    {
        synchronized ( this )
        {
            this.finished = true;
            this.notify();
        }
    }

    /**
     * Gets the appliance discovered during the discovery process.
     *
     * @return The discovered instance
     */
    public DiscoveryAppliance getAppliance()
    {
        // Read without the lock; it is reliable only after waitForDiscoveryToFinish has returned,
        // because the monitor provides the ordering. Null if nothing was found or the wait timed
        // out.
        return this.appliance;
    }

    /**
     * Sit and wait for the callback of the discovery process.
     */
    public void waitForDiscoveryToFinish(long milliseconds)
    {
        synchronized ( this )
        {
            // Returns at once if discovery has already finished, so an early notify is not lost.
            if ( finished )
            {
                return;
            }

            try
            {
                // A single wait that ends on any notify, on timeout, or spuriously; callers must
                // check getAppliance for null. An interrupt is swallowed and the interrupt flag is
                // not restored.
                this.wait(milliseconds);
            }
            catch ( InterruptedException ex )
            {
            }
        }
    }
}
