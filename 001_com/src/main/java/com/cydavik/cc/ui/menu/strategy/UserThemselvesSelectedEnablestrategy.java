/*
 * The action is enabled when a user is selected in the users pane and that user is not the
 * logged-in user. The uid is compared with the login name ignoring case, so "Admin" matches
 * "admin" and disables the action.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class UserThemselvesSelectedEnablestrategy extends DefaultMenuStrategy {

	public UserThemselvesSelectedEnablestrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		boolean isUserThemselves  = false;
		if(this.ctx.getMainPane().getUsersPane().getSelectedUserPK() != null){
			isUserThemselves = this.ctx.getMainPane().getUsersPane().getSelectedUserPK().getUid().equalsIgnoreCase(this.ctx.getAccess().getLoginID().getUsername());
			if(isUserThemselves)
				return false;
			else
				return true;
		}
		return false;
	}

}
