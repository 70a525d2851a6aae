/*
 * Enables a menu item only when the selected port is not a secondary RDM KVM port and the
 * connection register reports it connected.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class PortConnectedDisableStrategy extends PortMenuStrategy {

    public PortConnectedDisableStrategy(CCContext ctx) {
        super(ctx);
    }

    /** Strategy method */
    public boolean shouldEnable() {
        PortPK portPk = getSelectedPortPK();

        if(isSecondaryPort(portPk)){
            return false;
        }
        return ctx.getConnectionRegister().isPortConnected(portPk);
    }
    
}
