package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if current client session is not into a limited mode.
 *
 */
public class NotOfLimitedModeStrategy extends DefaultMenuStrategy {
	
	
	public NotOfLimitedModeStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		return !this.ctx.getAccess().getLoginSession().isLimitedMode(); 
	}
	
	@Override 
	public boolean shouldShow() {
		// The item is hidden as well as disabled in limited mode.
		return this.shouldEnable();
	}
}
