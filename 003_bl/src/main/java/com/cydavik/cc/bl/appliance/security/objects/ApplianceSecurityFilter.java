/*
 * SecurityFilter subtype that adds no state; it only passes the user key and optional permission
 * priority through.
 */
package com.cydavik.cc.bl.appliance.security.objects;

import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

public class ApplianceSecurityFilter extends SecurityFilter {
	public ApplianceSecurityFilter(UserPK userPK) {
		super(userPK);
	}

	public ApplianceSecurityFilter(UserPK userPK, Integer permissionPriority) {
		super(userPK, permissionPriority);
	}
}
