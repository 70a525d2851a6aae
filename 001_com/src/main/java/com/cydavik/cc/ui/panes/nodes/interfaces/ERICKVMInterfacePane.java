package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;

/** In Band KVM Pane for ERIC interfaces; adds nothing to its parent.
 */

public class ERICKVMInterfacePane extends InBandKVMInterfacePane {
    
    private static final long serialVersionUID = -8036225728565997546L;

    public ERICKVMInterfacePane(CCContext ctx, Interface iface) {
        super (ctx, iface);
    }

}
