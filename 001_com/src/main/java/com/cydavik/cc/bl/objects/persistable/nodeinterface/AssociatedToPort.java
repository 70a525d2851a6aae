package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * An interface that is reached through a port of an appliance.
 */
public interface AssociatedToPort {

	/**
	 * Identifies the port by its key only. Resolving the port itself is left to the caller.
	 */
	public PortPK getPortPK();

	public void setPortPK(PortPK portPK);
}
