/*
 * The action is enabled only when the users pane has exactly one selected object, that object is a
 * UserGroup, and the selected group is not named "CC Super-User".
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;

import java.util.Collection;

public class UserGroupSelectedEnableStrategy extends DefaultMenuStrategy {

	public UserGroupSelectedEnableStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		UserGroup selectedUserGroup = ctx.getMainPane().getUsersPane().getSelectedUserGroup();
		boolean userGroupSelected = selectedUserGroup != null;
		
		if ( userGroupSelected ) {
			boolean isSuperUserGroup = selectedUserGroup.getName().equals( "CC Super-User" );
			
			boolean singleUserGroupSelected = false;
			// A null collection, or two or more selected objects, leaves the action disabled even
			// though a group is selected.
			Collection coll = ctx.getMainPane().getUsersPane().getSelectedObjects();
			if (coll != null && coll.size() == 1 &&
					coll.iterator().next() instanceof UserGroup) {
					singleUserGroupSelected = true;
			}
			
			return userGroupSelected && !isSuperUserGroup && singleUserGroupSelected;
		}
		return false;
	}

}
