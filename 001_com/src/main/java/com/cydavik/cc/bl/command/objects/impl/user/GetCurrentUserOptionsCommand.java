package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;

/**
 * Asks for the options of the logged in user. Like GetUserSettingsCommand it is owned by the
 * caller, since its executor only ever reads the caller's own options.
 */
public class GetCurrentUserOptionsCommand extends AbstractUserOwned implements Command {

	private static final long serialVersionUID = 6011838271504915524L;

	/**
	 * No user key is carried: which user is meant comes only from the owner.
	 */
	public GetCurrentUserOptionsCommand() {
	}
}
