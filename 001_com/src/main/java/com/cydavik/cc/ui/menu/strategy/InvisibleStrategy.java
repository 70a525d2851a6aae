package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * This Strategy class should be used for hiding a selected menu.
 *
 */
public class InvisibleStrategy extends DefaultMenuStrategy {
	
	public InvisibleStrategy(CCContext ctx) {
		super(ctx);
	}


	@Override
	public boolean shouldShow() {
		return false;
	}

}
