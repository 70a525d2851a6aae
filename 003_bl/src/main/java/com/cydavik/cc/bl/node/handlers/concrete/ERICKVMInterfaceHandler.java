/*
 * Serves connection URLs for this KVM interface by handing every request to the out-of-band
 * handler it extends. It can be built from either an interface object or its key, like that
 * handler.
 */
package com.cydavik.cc.bl.node.handlers.concrete;

import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.ApplicationInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.ApplicationInterfacePK;

import java.util.Map;

/**
 * Handles the ERIC KVM interface
 * 
 */
public class ERICKVMInterfaceHandler extends OutOfBandInterfaceHandler {

	public ERICKVMInterfaceHandler (ApplicationInterface appInterface) {
		super (appInterface);
	}
	
	public ERICKVMInterfaceHandler (ApplicationInterfacePK appInterfacePK) {
		super (appInterfacePK);
	}

    /**
     * Passes all six arguments through in the same order, so any change to how out-of-band URLs
     * are built applies here too.
     */
    @Override
    public String getConnectionURL(final String ccHostAddress,
    		final Map startupParameters, final String osName, final String browserName,
    		final boolean proxyMode, final boolean observer) throws NodeManagerException {
    	// Uses the out-of-band connection URL unchanged
    	return super.getConnectionURL(ccHostAddress, startupParameters,
    			osName, browserName, proxyMode, observer);
	}
}
