/*
 * Orders user groups by name with HierComparator. Plain strings are compared directly, and
 * anything else must be a UserGroup.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.user.UserGroup;

public class UserGroupComparator extends CCComparator {

	public UserGroupComparator() {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {		
		if ( obj instanceof String ){
			return (String)obj;
		}
		return ((UserGroup)obj).getName();
	}

}
