/*
 * Keeps the menu item disabled in every case, while showing is left to DefaultMenuStrategy.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class AlwaysDisabledStrategy extends DefaultMenuStrategy {

	public AlwaysDisabledStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {
		return false;
	}

}
