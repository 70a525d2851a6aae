/*
 * The action is enabled only while the users pane reports a selected user primary key.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class UserSelectedEnableStrategy extends DefaultMenuStrategy {

	public UserSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		return this.ctx.getMainPane().getUsersPane().getSelectedUserPK() != null;
	}
}
