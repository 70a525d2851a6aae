/*
 * Selects a connection when its appliance is an RDMAppliance and the stored address equals,
 * ignoring case, any one of the appliance's IP address, its real IP address or the connection's
 * target IP address.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;

import java.util.Map;

/**
 * Selector for connections to an RDM appliance with the given IP address
 */

public class CCConnectionSelectorRDMIPAddress implements CCConnectionSelector
{
	private static final long serialVersionUID = 3256440287625491257L;
	protected String ipAddress;

	public CCConnectionSelectorRDMIPAddress(String ipAddress2)
	{
		this.ipAddress = ipAddress2;
	}

	public boolean match(CCConnection connection, Map connectionAttributes)
	{
		if ( connection == null) return false;
		Appliance ap = connection.getAppliance();
		if (ap instanceof RDMAppliance) {
			String apIP = null;
			if (((RDMAppliance) ap).getIpAddress() != null) {
				// Only this address is trimmed; the stored address and the other two are compared
				// untrimmed, so stray spaces there prevent a match.
				apIP = ((RDMAppliance) ap).getIpAddress().trim();
			}
			
			// A null stored address never matches, even when every appliance address is also null.
			if (ipAddress != null
				&& (ipAddress.equalsIgnoreCase(apIP) ||
					ipAddress.equalsIgnoreCase(((RDMAppliance)ap).getRealIpAddress()) ||
					ipAddress.equalsIgnoreCase(connection.getTargetIPAddress())
					)) {
				return true;
			}
		}
		return false;
	}
}
