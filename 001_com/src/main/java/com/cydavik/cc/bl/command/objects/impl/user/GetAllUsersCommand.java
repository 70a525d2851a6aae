package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the keys of all users; when asked, external users other than AD users are left out.
 */
public class GetAllUsersCommand extends AbstractCommand {

	private static final long serialVersionUID = -8115736447863941212L;

	/**
	 * When true, external users are left out except AD users; false returns every user's key.
	 */
	private boolean escapeExternalUsersButAD;

	public GetAllUsersCommand(boolean escapeExternalUsersButAD) {
		this.escapeExternalUsersButAD = escapeExternalUsersButAD;
	}

	public boolean isEscapeExternalUsersButAD() {
		return escapeExternalUsersButAD;
	}
}
