/*
 * Binds KVM application interfaces to out-of-band handling and adds nothing of its own: both
 * constructors pass the interface or its key straight to the parent.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

/**
 * A KVM interface handler, reached out of band.
 */
public class KVMInterfaceHandler extends OutOfBandInterfaceHandler {

	public KVMInterfaceHandler(ApplicationInterface appInterface) {
		super(appInterface);
	}

	public KVMInterfaceHandler(ApplicationInterfacePK appInterfaceId) {
		super(appInterfaceId);
	}

}
