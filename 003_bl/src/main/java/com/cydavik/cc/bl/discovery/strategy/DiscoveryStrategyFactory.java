/*
 * Declares choosing a Set of discovery strategies from the given discovery parameters.
 */
package com.cydavik.cc.bl.discovery.strategy;

import com.cydavik.cc.bl.discovery.DiscoveryParameters;

import java.util.Set;

public interface DiscoveryStrategyFactory
{
	public Set getDiscoveryStrategies(DiscoveryParameters discoveryParameters);
}
