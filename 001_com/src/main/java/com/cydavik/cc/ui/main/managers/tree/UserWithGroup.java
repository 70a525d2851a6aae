/*
 * Pairs a user key with the key of the group it sits under, so one user shown in several groups
 * yields distinct values.
 */
package com.cydavik.cc.ui.main.managers.tree;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class UserWithGroup {

    private UserPK userPK;
	private UserGroupPK userGroupPK;

	public UserWithGroup(UserPK userPK, UserGroupPK userGroupPK) {
		this.userPK = userPK;
		this.userGroupPK = userGroupPK;
	}
	
	@Override
	public boolean equals( Object obj ) {
		if( !(obj instanceof UserWithGroup) ) {
			return false;
		}
		
		UserWithGroup userWithGroup = (UserWithGroup)obj;
		return userPK.equals( userWithGroup.getUserPK() ) && userGroupPK.equals( userWithGroup.getUserGroupPK() );
	}

	/**
	 * Uses the usual 31-multiplier mix: for example, a user hash of 2 and a group hash of 5 give
	 * 67. Both keys must be non-null here and in equals.
	 */
	@Override
	public int hashCode() {
		return 31 * userPK.hashCode() + userGroupPK.hashCode();
	}

	public UserGroupPK getUserGroupPK() {
		return userGroupPK;
	}

	public UserPK getUserPK() {
		return userPK;
	}

}
