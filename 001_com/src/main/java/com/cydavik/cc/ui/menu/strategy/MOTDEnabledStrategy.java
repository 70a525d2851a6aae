package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if MOTD feature is enabled.
 *
 */
public class MOTDEnabledStrategy extends DefaultMenuStrategy {

	public MOTDEnabledStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
        // Read from the context on every call, so a change to the setting shows on the next
        // refresh.
        return ctx.getMotdEnabled(); 
	}

}
