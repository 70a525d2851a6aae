/*
 * Port-configuration table pane that passes the context and KVM switch table straight to
 * ConfigurePortsTablePane and adds no behaviour of its own.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.KVMSwitchTable;

public class KVMSwitchTablePane extends ConfigurePortsTablePane {

    static final long serialVersionUID = 0;
    
    public KVMSwitchTablePane(CCContext ctx, KVMSwitchTable kvmSwitchTable){
        super(ctx,kvmSwitchTable);
    }
}
