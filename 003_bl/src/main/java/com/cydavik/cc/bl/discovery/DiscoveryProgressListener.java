package com.cydavik.cc.bl.discovery;

import com.cydavik.cc.bl.discovery.strategy.DiscoveryStrategy;

/**
 * Listens to the Discovery Progress. Discovery consists of several phases.
 * In the very beginning the discoveryAboutToStart method is called. This 
 * method is called at intervals to discover devices in a certain ip range.
 * discoveryFinished is called at the end of the formerly started methods.
 * The paramerter passed in discoveryFinished is null if everything worked fine
 * or contains an exception (otherwise). Please note that even if the
 * discovery is stopped in the middle of a scan discoveryFiniseh WILL be called.
 * 
 * If a new device is found the applianceDiscovered method is passed.
 */
public interface DiscoveryProgressListener {
	/**
	 * Called when discovery of a range of IPs is about to start
	 * 
	 * @param strategy
	 *            the discovery strategy
	 */
	public void discoveryAboutToStart(DiscoveryStrategy strategy);

	/**
	 * Called when an appliance is discovered
	 * 
	 * @param device
	 *            the discovery device discovered. Never null.
	 */
	public void applianceDiscovered(DiscoveryDevice device);

	/**
	 * Called when discovery of a range of IPs is finished
	 * 
	 * @param strategy the discovery strategy
	 * @param throwable an exception, if an error occurred
	 */
	public void discoveryFinished(DiscoveryStrategy strategy,
			Throwable throwable);
}
