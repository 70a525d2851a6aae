/*
 * Controls a graceful-shutdown menu item for the selected interface. It is enabled only when the
 * nodes cache returns a power control interface that reports graceful-shutdown support, and hidden
 * whenever the selected key is a RILO power control interface key.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOPowerControlInterfacePK;
import com.cydavik.cc.ui.CCContext;

public class RSADRACGracefulShutDownVisibleStrategy extends InterfaceMenuStrategy {

    public RSADRACGracefulShutDownVisibleStrategy(CCContext ctx) {
        super(ctx);
    }

    @Override
    public boolean shouldEnable() {
        // if provided interface is power control interface
        // then check if it supports graceful shutdown
        InterfacePK interfacePk = getSelectedInterfacePK();
        Interface iface = ctx.getNodesCache().getInterface(interfacePk);
        PowerControlInterface powerInterface;
        // Any other interface type, or no interface found for the key, disables the item.
        if(iface instanceof PowerControlInterface) {
            
            powerInterface = (PowerControlInterface)iface;
            return powerInterface.isGracefulShutdownSupported();
        }
        return false;
    }

    @Override
    public boolean shouldShow() {
        InterfacePK interfacePk = getSelectedInterfacePK();
        // Visibility depends only on the key's class, so a null key keeps the item shown.
        return !(interfacePk instanceof RILOPowerControlInterfacePK);
    }
}
