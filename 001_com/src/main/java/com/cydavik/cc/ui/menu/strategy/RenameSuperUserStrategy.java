package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.User;
import com.cydavik.cc.ui.CCContext;

/**
 * Rename SuperUser menu item show/enable strategy class
 */
public class RenameSuperUserStrategy extends SuperUserResourceEnableStrategy {
	/*
	 * Constructor
	 */
	public RenameSuperUserStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Always enabled; visibility is decided by shouldShow()
	 */
	@Override
	public boolean shouldEnable() {
		return true;
	}

	/**
	 * Show if: superUser for LP is selected AND current logged in user IS superuser also
	 */
	@Override
	public boolean shouldShow() {
		boolean show = false;
		User user = this.ctx.getMainPane().getSelectedUser();

		// With no user selected the item is hidden, so the super-user check below only runs for an
		// actual selection.
		if (user == null) {
			return false;
		}

		Boolean isSuperUser = ctx.getAccess().getUserAccess().isCurrentUserSuperUser();

		// The flag is a Boolean that may be null; null is treated the same as not being the super
		// user.
		if (isSuperUser != null && isSuperUser) {
			if (user.getUid().equals(this.ctx.getAccess().getUserAccess().getSuperUserName())) {
				show = true;
			}
		}

		return show;
	}
}
