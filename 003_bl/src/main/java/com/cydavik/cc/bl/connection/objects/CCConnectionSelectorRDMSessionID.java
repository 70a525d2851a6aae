/*
 * Selects connections to an RDMAppliance when all three checks pass. The stored address must
 * equal, ignoring case, the appliance's trimmed IP, its real IP or the connection's target IP. The
 * stored session id must exactly equal the attribute map's "SessionID" entry. The port ids must
 * also agree.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;

import java.util.Map;

/**
 * Selector for connections to an RDM appliance with the given IP address,
 * RDM session id and Cydavik port id
 */

public class CCConnectionSelectorRDMSessionID implements CCConnectionSelector
{
	private static final long serialVersionUID = 3257008765285708595L;
	protected String ipAddress;
	protected String rdmSessionId;
	protected String cydavikPortId;

	public CCConnectionSelectorRDMSessionID(String ipAddress2, String rdmSessionId, String cydavikPortID2)
	{
		this.ipAddress = ipAddress2;
		this.rdmSessionId = rdmSessionId;
		this.cydavikPortId = cydavikPortID2;
	}

	public boolean match(CCConnection connection, Map connectionAttributes)
	{
		if ( connection == null) return false;
		Appliance ap = connection.getAppliance();
		if (ap instanceof RDMAppliance) {
			String apIP = null;
			String apSession = null;
			String apPort = null;
			if (((RDMAppliance) ap).getIpAddress() != null) {
				apIP = ((RDMAppliance) ap).getIpAddress().trim();
			}
			apPort = connection.getCydavikPortID();
			if (connectionAttributes != null) {
				// Without an attribute map apSession stays null, so the session check fails and
				// the connection never matches.
				apSession = (String)connectionAttributes.get("SessionID");
			}
			if (ipAddress != null
				&& (ipAddress.equalsIgnoreCase(apIP) ||
					ipAddress.equalsIgnoreCase(((RDMAppliance)ap).getRealIpAddress())||
					ipAddress.equalsIgnoreCase(connection.getTargetIPAddress()))
				&& (rdmSessionId != null && rdmSessionId.equals(apSession)) ) {
				// Port ids are compared exactly. A selector with port id null accepts only a
				// connection whose port id is null; one with "P1" needs exactly "P1".
				if (this.cydavikPortId != null) {
					return this.cydavikPortId.equals(apPort);
				}
				else {
					return apPort == null;
				}
			}
		}
		return false;
	}
}
