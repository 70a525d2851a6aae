/*
 * Base class for port-driven menu strategies. Subclasses implement shouldEnable and use the
 * helpers here to read the selected port key and to classify RDM KVM ports by their launch type.
 * Each helper reads the context's main pane or device-ports cache on every call and keeps nothing
 * between calls.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class PortMenuStrategy extends DefaultMenuStrategy {

	public PortMenuStrategy(CCContext ctx) {
		super(ctx);
	}

	/** Strategy method */
	public abstract boolean shouldEnable();
	
	/**
	 * Returns null whenever the main pane reports any manager other than 4, so callers must handle
	 * a null key.
	 */
	protected PortPK getSelectedPortPK() {
        int manager = ctx.getMainPane().getSelectedManager();
        PortPK portPk = null;
        // ports are only selectable in the devices manager
        if(manager == 4) {
            portPk = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
        }
        return portPk;
	}
	
	/**
	 * True only for a cached RDMKVMPort whose launch type is exactly "SECONDARY_PORT"; any other
	 * port type, a port the cache doesn't return, or a null launch type gives false.
	 */
	protected boolean isSecondaryPort(PortPK portPk){
 	    Port p = ctx.getDevicesPortsCache().getPort(portPk);
 	    if (p instanceof RDMKVMPort) {
 	        RDMKVMPort rp = (RDMKVMPort)p;
 	        if (rp.getPortLaunchType() != null && "SECONDARY_PORT".equals(rp.getPortLaunchType())){
 	            return true;
 	        }
 	    }
 	    
 	    return false;
	}
	
	/**
	 * For a primary RDM KVM port, any non-null secondary id whose port exists makes it true. With no
	 * ids it returns false.
	 */
	protected boolean isSecondaryPresentForPrimary(PortPK portPk){
	    Port p = ctx.getDevicesPortsCache().getPort(portPk);
        if (p instanceof RDMKVMPort) {
            RDMKVMPort rp = (RDMKVMPort)p;
            if (rp.getPortLaunchType() != null && "PRIMARY_PORT".equals(rp.getPortLaunchType())){
                // Example: with secondary ids "a" and "b", where only "b" exists, the flag stays
                // false after "a" and becomes true at "b". Once it is true, the short-circuit
                // skips further lookups.
                boolean foundSecondary = false;

                HashMap map = rp.getSecondaryPortsInfo();
                Set<String> secPortIds = map.keySet();
                String portId; 
                for (Iterator iterator = secPortIds.iterator(); iterator
                        .hasNext();) {
                    portId = (String) iterator.next();
                    if (portId != null) {
                        foundSecondary = foundSecondary || GUIUtils.doesAssociatedPortExist(ctx, portId);
                    }
                }
                return foundSecondary;
            }
        }
        return true; // For a normal port always return a true;
	}

}
