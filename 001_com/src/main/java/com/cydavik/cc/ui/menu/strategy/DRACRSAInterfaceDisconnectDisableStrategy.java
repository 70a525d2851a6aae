/*
 * Enables the entry unless the selected interface key is a RILO, DRAC or RSA KVM key.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.DRACKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RILOKVMInterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.RSAKVMInterfacePK;
import com.cydavik.cc.ui.CCContext;

public class DRACRSAInterfaceDisconnectDisableStrategy extends InterfaceMenuStrategy {

	public DRACRSAInterfaceDisconnectDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {

		InterfacePK ifacePk = super.getSelectedInterfacePK();
		// A null key fails each instanceof test, so with no interface selected the entry stays
		// enabled.
		return (!(ifacePk instanceof RILOKVMInterfacePK) && !(ifacePk instanceof DRACKVMInterfacePK) && !(ifacePk instanceof RSAKVMInterfacePK));
	}

}
