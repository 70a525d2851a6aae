/*
 * Application interface handler that hands either its interface object or that interface's key to
 * the shared base handler, and answers the connection URL, status and availability queries with
 * null.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.dto.node.InterfaceAvailability;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

public class ERLAKVMInterfaceHandler extends AbstractApplicationInterfaceHandler {

	/**
	 * Hands the already loaded interface object to the base class.
	 */
	public ERLAKVMInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	/**
	 * Alternative constructor taking only the key, for callers that hold no loaded interface.
	 */
	public ERLAKVMInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler#getConnectionURL()
	 */
	@Override
	public String getConnectionURL(String ccHostAddress, java.util.Map startupParameters, String osName,
			String browserName, boolean proxyMode, boolean observer) {
		// Ignores every argument, so callers receive null whatever the host, parameters or modes.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler#getStatus()
	 */
	public InterfaceStatus getStatus() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.node.handlers.ApplicationInterfaceHandler#getAvailability()
	 */
	public InterfaceAvailability getAvailability() {
		return null;
	}

}
