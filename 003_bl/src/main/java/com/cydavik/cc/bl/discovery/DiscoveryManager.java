/*
 * Declares starting discovery (returning a Long), stopping by Long id, and listing appliances.
 */
package com.cydavik.cc.bl.discovery;

import java.util.Set;

public interface DiscoveryManager
{
	public Long discoverAppliances(DiscoveryParameters discoveryParameters);

	public void stopDiscovery(Long wdId);

	public Set getDiscoverableAppliances();
}
