package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Enables the show action only for an opened chat session on the node that is currently hidden.
 */
public class ShowChatStrategy extends NodeChatMenuStrategy {
	
	public ShowChatStrategy(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * The show chat action is only enabled if the chat session is opened
	 * and is not visible. If there is a visible chat session for this node
	 * then disable the show action for this node.
	 */
	@Override
	public boolean shouldEnable() {
		if (super.shouldEnable()) {
			if (this.ctx.getChatRegister().isChatSessionOpened(this.nodePK)) {
				// An open but hidden session can be brought forward; a session that is already
				// visible disables the action.
				return !this.ctx.getChatRegister().isVisible(this.nodePK);
			}
		}
		return false;
	}
}
