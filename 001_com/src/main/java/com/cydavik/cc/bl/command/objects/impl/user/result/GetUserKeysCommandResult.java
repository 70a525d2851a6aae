/*
 * Command result that wraps a collection of user keys, kept by reference as passed to the
 * constructor and returned unchanged by getUserKeys.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Result containing user keys.
 *
 */
public class GetUserKeysCommandResult extends AbstractCommandResult {
	
	protected Collection userKeys;
	private static final long serialVersionUID = -8611499284017338577L;
	
	public GetUserKeysCommandResult(Collection userKeys){
		this.userKeys = userKeys;
	}
	
	public Collection getUserKeys() {
		return userKeys;
	}
}
