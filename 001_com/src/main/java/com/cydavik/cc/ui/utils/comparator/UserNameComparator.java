/*
 * Orders users by the uid taken from UserPK keys, or by the string itself, using HierComparator's
 * number-aware ordering.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class UserNameComparator extends CCComparator {

	public UserNameComparator( int mode ) {
		super( HierComparator.getInstance() );
	}

	@Override
	protected String getValueForObject(Object obj) {
		if ( obj instanceof String ){
			return (String)obj;
		}
		return ((UserPK)obj).getUid();
	}

}
