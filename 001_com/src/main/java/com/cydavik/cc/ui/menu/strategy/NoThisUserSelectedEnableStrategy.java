/*
 * Disables a users menu item when the selected user is the logged-in user.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if this current user is not selected.
 *
 */
public class NoThisUserSelectedEnableStrategy extends DefaultMenuStrategy {
	public NoThisUserSelectedEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		boolean ret = (ctx.getMainPane().getUsersPane().getSelectedUserPK()!= null); 
		// The uid is matched to the login username ignoring case; with no user selected, the short
		// circuit skips this lookup and the item stays enabled.
		ret = ret && ctx.getMainPane().getUsersPane().getSelectedUserPK().getUid().equalsIgnoreCase(ctx.getAccess().getLoginID().getUsername());
		return !ret;
	}	
}
