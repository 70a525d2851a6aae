package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Enables starting a chat only when the node has no chat session open yet.
 */
public class StartChatEnableStrategy extends NodeChatMenuStrategy {

	public StartChatEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * The strategy should be enabled if the chat session is not opened for the selected node
	 */
	@Override
	public boolean shouldEnable() {
		if (super.shouldEnable()) {
			// chat session should not be opened already
			return !this.ctx.getChatRegister().isChatSessionOpened(this.nodePK);
		}
		return false;
	}

}
