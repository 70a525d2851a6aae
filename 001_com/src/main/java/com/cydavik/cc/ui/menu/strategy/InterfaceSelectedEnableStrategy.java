/*
 * Enables the item whenever InterfaceMenuStrategy reports a selected interface key, whatever its
 * type or state.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if an interface is selected.
 *
 */
public class InterfaceSelectedEnableStrategy extends InterfaceMenuStrategy {

	public InterfaceSelectedEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		return (super.getSelectedInterfacePK() != null);
	}

}
