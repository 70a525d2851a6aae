package com.cydavik.cc.bl.connection.objects;

import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceAccessPoint;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.session.objects.CCSession;

/**
 * Connection to a DRAC KVM interface. It keeps the action that logged in to the DRAC, so that closing
 * the connection logs out of the device as well.
 */
public class CCDracConnection extends CCUserConnection {

	private static final long serialVersionUID = 244067109252026841L;

	/**
	 * The device login lives on the server that made it, so it is not serialized.
	 */
	private transient Logoutable dracAction;

	/**
	 * Sets no action. It arrives later through setDracAction, and until then logout does nothing.
	 */
	public CCDracConnection(CCUserConnectionID id, CCSession session, Appliance appliance, Port port,
			Node node, Interface iface, ApplianceAccessPoint applianceAccessPoint,
			String targetIPAddress, int targetIPPort, String serverIPAddress, int serverIPPort) {
		super(id, session, appliance, port, node, iface, applianceAccessPoint, targetIPAddress,
				targetIPPort, serverIPAddress, serverIPPort);
	}

	/**
	 * Replaces any action held before, and logout() then no longer reaches the replaced one.
	 */
	public void setDracAction(Logoutable dracAction) {
		this.dracAction = dracAction;
	}

	/**
	 * Logs out of the device; does nothing when no login was made. The action is dropped
	 * afterwards, so a second call does nothing.
	 */
	public void logout() throws NodeManagerException {
		// Cleared before the call, so even when logout throws, the action is gone and is not tried
		// a second time.
		Logoutable action = dracAction;
		dracAction = null;
		// Also null on a copy read back from serialization, because the field is transient.
		if (action != null) {
			action.logout();
		}
	}
}
