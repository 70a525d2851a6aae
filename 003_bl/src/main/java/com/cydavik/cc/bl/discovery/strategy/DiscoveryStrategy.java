/*
 * Declares scanning an IpRange while reporting to a DiscoveryProgressListener, and stopping that
 * scan.
 */
package com.cydavik.cc.bl.discovery.strategy;

import com.cydavik.cc.bl.discovery.DiscoveryProgressListener;
import com.cydavik.cc.bl.util.IpRange;

public interface DiscoveryStrategy
{
	public void discoverAppliances(IpRange range, DiscoveryProgressListener listener);
	public void stopDiscovery();
}
