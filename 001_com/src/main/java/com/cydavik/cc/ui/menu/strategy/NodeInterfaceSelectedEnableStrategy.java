package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.PowerControlInterfacePK;
import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if a Nodes Interface other than a power control interface is selected.
 *
 */
public class NodeInterfaceSelectedEnableStrategy extends NodeMenuStrategy {
	
	public NodeInterfaceSelectedEnableStrategy(CCContext ctx){
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		final InterfacePK interfacePK = super.getSelectedInterfacePK();
        return interfacePK != null && 
                !(interfacePK instanceof PowerControlInterfacePK);  // power control interfaces are excluded
	}
}
