/*
 * Wraps a raw collection of options for the logged in user. Unlike GetAllUserOptionsCommandResult,
 * it carries no user key alongside the options. The options are kept by reference and returned
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * Options of the logged in user.
 */
public class GetCurrentUserOptionsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2676889210272263333L;

	private Collection userOptions;

	public GetCurrentUserOptionsCommandResult(Collection userOptions) {
		this.userOptions = userOptions;
	}

	public Collection getUserOptions() {
		return userOptions;
	}
}
