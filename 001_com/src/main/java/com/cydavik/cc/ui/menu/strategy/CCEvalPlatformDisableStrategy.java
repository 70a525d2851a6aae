package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * This will disable the menu ONLY if the application is running in eval mode. 
 * 
 *
 */
public class CCEvalPlatformDisableStrategy extends CCPlatformDisableStrategy {

	public CCEvalPlatformDisableStrategy(CCContext ctx) {
		super(ctx);
		// Calls the parent directly because the override below drops every parameter.
		super.setParameter("platform", "eval");
	}

	/**
	 * Ignored so that configured parameters cannot change the fixed eval platform.
	 */
	public void setParameter(String name, String value) {
		// Noop
	}

}
