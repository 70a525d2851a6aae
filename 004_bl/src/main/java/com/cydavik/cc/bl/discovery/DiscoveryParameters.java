/*
 * Setters through which a discovery run receives appliance types and an IP range.
 */
package com.cydavik.cc.bl.discovery;

import com.cydavik.cc.bl.util.IpRange;

import java.util.Set;

public interface DiscoveryParameters {

	public void setApplianceTypes(Set applianceTypes);
	public void setRange(IpRange range);

}
