/*
 * Power-control pane for RSA devices that changes only the password widget: pfPassword is set to a
 * 64-character limited password field before the inherited initComponents is called, so that setup
 * sees it assigned.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

public class RSAPowerControlInterfacePane extends InBandPowerControlInterfacePane {

	private static final long serialVersionUID = -3832873509917239928L;

	public RSAPowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		this.pfPassword = new LimitedLengthPasswordField(64);
		super.initComponents();
	}

}
