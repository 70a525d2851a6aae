package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;

/**
 * An appliance that can be attached to a port of another appliance.
 */
public interface Associable {

	/** The port this appliance is attached to, or null. */
	public PortPK getConnectedTo();

	public void setConnectedTo(PortPK portPk);

	/**
	 * One overload takes the port key, the other the port object.
	 */
	public boolean canConnectTo(PortPK portPk);

	public boolean canConnectTo(Port port);

	/** True when the appliance stands on its own and is only associated with the port. */
	public boolean isExternal();
}
