package com.cydavik.cc.bl.node.security.objects;

import com.cydavik.cc.bl.appliance.security.objects.SecurityFilter;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

/**
 * Security filter to use with all Node related method calls
 *
 */
public class NodeSecurityFilter extends SecurityFilter {
	
	/**
	 * The filter only carries the user and the optional privilege priority up to SecurityFilter
	 * and adds no state of its own.
	 */
	public NodeSecurityFilter(UserPK user) {
		super(user);
	}
	
	public NodeSecurityFilter(UserPK user, Integer privilegePriority) {
		super(user, privilegePriority);
	}
}
