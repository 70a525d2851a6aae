/*
 * Out-of-band handler that adds nothing of its own; both constructors pass the application
 * interface, or its key, straight to OutOfBandInterfaceHandler.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

public class VMKVMInterfaceHandler extends OutOfBandInterfaceHandler {

	public VMKVMInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public VMKVMInterfaceHandler(ApplicationInterfacePK appInterfacePk) {
		super(appInterfacePk);
	}

}
