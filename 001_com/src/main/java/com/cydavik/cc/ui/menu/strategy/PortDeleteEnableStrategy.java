package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.port.RDMKVMPort;
import com.cydavik.cc.ui.CCContext;

/**
 * Delete is disabled for secondary ports, and for primary ports whose secondary ports still exist.
 */
public class PortDeleteEnableStrategy extends PortMenuStrategy {

    public PortDeleteEnableStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();
        
        if(isSecondaryPort(portPk)){
            return false;
        }

        // Delete the primary port only if all the associated secondary ports have been deleted.
        // isSecondaryPresentForPrimary is true for any port that is not a primary RDM KVM port.
        Port p = ctx.getDevicesPortsCache().getPort(portPk);
        if(p instanceof RDMKVMPort && "PRIMARY_PORT".equals(((RDMKVMPort)p).getPortLaunchType())
                && isSecondaryPresentForPrimary(portPk)){
            return false;
        }
        return true;
    }
}
