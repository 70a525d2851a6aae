/*
 * A form with no fields of its own: each hook is empty and validation always passes, so it relies
 * entirely on what BaseInterfacePane provides.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;

public class VMPowerInterfacePane extends BaseInterfacePane {

	private static final long serialVersionUID = 0L;

	public VMPowerInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
	}

	@Override
	protected void collectData() {
	}

	@Override
	protected void disableControls() {
	}

	@Override
	protected String validateInputsImpl() {
		return null;
	}
}
