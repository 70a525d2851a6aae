/*
 * Shows the menu item only for users whose command groups include "CC Setup And Control"; enabling
 * is left to PasswordChangeRequiredStrategy.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class CCConfigurationStrategy extends PasswordChangeRequiredStrategy {

	public CCConfigurationStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldShow() {
		boolean hasCCConfiguration = ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control"); 
		
			
		if ( hasCCConfiguration ) {
			return true;
		}

		return false;
	}

}
