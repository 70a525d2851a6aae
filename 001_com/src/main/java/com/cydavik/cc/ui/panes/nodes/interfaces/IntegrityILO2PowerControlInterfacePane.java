/*
 * A concrete power-control pane that assigns its own password field, then runs the parent's
 * component setup. The parent's null check then keeps this field.
 */
package com.cydavik.cc.ui.panes.nodes.interfaces;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.LimitedLengthPasswordField;

public class IntegrityILO2PowerControlInterfacePane extends
		InBandPowerControlInterfacePane {
	private static final long serialVersionUID = -5195008326909172341L;

	public IntegrityILO2PowerControlInterfacePane(CCContext ctx, Interface iface) {
		super(ctx, iface);
	}	
	
	@Override
	public void initComponents() {
		// Must be assigned before super.initComponents(), which builds the form around it.
		pfPassword = new LimitedLengthPasswordField(64);
		super.initComponents();
	}	
}
