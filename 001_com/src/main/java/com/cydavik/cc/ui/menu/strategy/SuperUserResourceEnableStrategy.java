/*
 * For a selected user, the action is enabled unless its uid equals the super-user name from user
 * access. Otherwise a selected group is checked against the fixed name "CC Super-User", and with
 * neither selected the action stays enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;

/**
 * Disables the action when the super user or the super-user group is selected.
 */
public class SuperUserResourceEnableStrategy extends DefaultMenuStrategy {
	/*
	 * Constructor
	 */
	public SuperUserResourceEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		User user = this.ctx.getMainPane().getSelectedUser();
		UserGroup userGroup = ctx.getMainPane().getSelectedUserGroup();
		// When both a user and a group are selected, only the user check decides.
		if ( user != null ) {
			return !user.getUid().equals( this.ctx.getAccess().getUserAccess().getSuperUserName() );
		}else if ( userGroup != null ) {
			return !userGroup.getName().equals( "CC Super-User" );
		}
		return true;
	}

}
