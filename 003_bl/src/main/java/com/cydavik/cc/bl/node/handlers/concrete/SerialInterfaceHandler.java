/*
 * Handler for serial application interfaces that adds no behaviour of its own; both constructors
 * pass the interface, or its key, to OutOfBandInterfaceHandler.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

public class SerialInterfaceHandler extends OutOfBandInterfaceHandler {

	public SerialInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public SerialInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

}
