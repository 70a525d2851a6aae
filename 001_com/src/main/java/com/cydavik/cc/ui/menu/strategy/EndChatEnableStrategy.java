package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class EndChatEnableStrategy extends NodeChatMenuStrategy {
	
	public EndChatEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable(){
		// the base chat conditions must hold before the close permission is checked
		if (super.shouldEnable()) {
			// nodePK is the field the parent strategy uses, and this relies on super.shouldEnable
			// having run first.
			return ctx.getChatRegister().isAllowedToCloseChatSession(nodePK);
		} else {
			return false;
		}
	}
}
