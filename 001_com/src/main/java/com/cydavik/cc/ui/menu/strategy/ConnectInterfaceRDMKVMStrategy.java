package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class ConnectInterfaceRDMKVMStrategy extends InterfaceMenuStrategy {

	public ConnectInterfaceRDMKVMStrategy(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * Unlike ConnectInterfaceSpecialStrategy, no status, availability or permission is checked
	 * here.
	 */
	public boolean shouldEnable() {
		
		boolean doEnable;
		
		/* 
		 * do not enable if there's a secondary port.
		 * 
		 */
		doEnable = !hasSecondaryPort();
		
		return doEnable;
	
	}

}
