/*
 * Reuses the in-band KVM pane unchanged except for the password widget: a 64-character limited
 * password field is assigned before the base initComponents runs, so that field is already set
 * when the base code executes.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

public class RILOKVMInterfacePane extends InBandKVMInterfacePane {

	private static final long serialVersionUID = 3504003569240877447L;

	public RILOKVMInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		this.pfPassword = new LimitedLengthPasswordField(64);
		super.initComponents();
	}
}
