/*
 * Acts as its parent in-band KVM interface pane except that initComponents first installs a
 * password field limited to 64 characters, then runs the parent's setup with that field already
 * assigned.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

public class DRACKVMInterfacePane extends InBandKVMInterfacePane {

    private static final long serialVersionUID = 7164073421862622567L;

    public DRACKVMInterfacePane(CCContext ctx, Interface iface) {
        super(ctx, iface);
    }

    @Override
    public void initComponents() {
        pfPassword = new LimitedLengthPasswordField(64);

        super.initComponents();

    }
}
