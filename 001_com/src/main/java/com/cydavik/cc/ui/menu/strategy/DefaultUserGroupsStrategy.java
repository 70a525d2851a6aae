/*
 * Disables the menu entry for the three built-in user groups, and also when no group, or a group
 * without a name, is selected.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.ui.CCContext;

public class DefaultUserGroupsStrategy extends DefaultMenuStrategy{

	public DefaultUserGroupsStrategy(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable(){
		UserGroup selectedUserGroup = ctx.getMainPane().getSelectedUserGroup();
		if (selectedUserGroup == null) {
			return false;
		}
		String currentUserGroupName = selectedUserGroup.getName();
		if( currentUserGroupName == null){
			return false;
		}
		
		return !isDefaultUserGroup( currentUserGroupName);
	}
	
	/**
	 * Matching is exact and case-sensitive, so "cc users" would not count as built-in.
	 */
	private boolean isDefaultUserGroup(String groupName){
		return groupName.equals("CC Super-User") ||
			groupName.equals("System Administrators") ||
			groupName.equals("CC Users");
	}

}
