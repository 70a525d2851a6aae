/*
 * Power-control pane identical to the in-band one, except that pfPassword is set to a password
 * field limited to 64 characters before the base initComponents runs, so the base setup finds it
 * already assigned.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

public class RILOPowerControlInterfacePane extends InBandPowerControlInterfacePane {

	private static final long serialVersionUID = 4096470573729764785L;

	public RILOPowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}

	@Override
	public void initComponents() {
		this.pfPassword = new LimitedLengthPasswordField(64);
		super.initComponents();
	}

}
