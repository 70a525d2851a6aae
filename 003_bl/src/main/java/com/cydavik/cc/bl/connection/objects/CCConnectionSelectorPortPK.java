/*
 * Selects connections whose port has the primary key given at construction; the attribute map
 * plays no part in the decision.
 */
package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

import java.util.Map;

/**
 * Selector for connections to a port with primary key portPK
 */

public class CCConnectionSelectorPortPK implements CCConnectionSelector
{
	private static final long serialVersionUID = 4050204137209739573L;
	private PortPK portPK;

	public CCConnectionSelectorPortPK(PortPK portPK)
	{
		this.portPK = portPK;
	}

	public boolean match(CCConnection connection, Map connectionAttributes)
	{
		Port port = connection.getPort();
		// A connection without a port returns false before getPrimaryKey could be called on null.
		if (port == null)
			return false;
		// Equality comes from the port's key equals method, called with the stored key as its
		// argument.
		return port.getPrimaryKey().equals(portPK);
	}
}
