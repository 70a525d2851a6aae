/*
 * Pairs a user key with that user's options, so the receiver can tell which user the collection
 * belongs to. Both values are stored as given in the constructor and returned unchanged by their
 * getters.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;

/**
 * All options of a user.
 */
public class GetAllUserOptionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 8147576371986823247L;

	private UserPK userPK;
	private Collection userOptions;

	public GetAllUserOptionsCommandResult(UserPK userPK, Collection userOptions) {
		this.userPK = userPK;
		this.userOptions = userOptions;
	}

	public UserPK getUserPK() {
		return userPK;
	}

	public Collection getUserOptions() {
		return userOptions;
	}
}
