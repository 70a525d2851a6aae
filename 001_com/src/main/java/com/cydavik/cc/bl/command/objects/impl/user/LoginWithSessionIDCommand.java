package com.cydavik.cc.bl.command.objects.impl.user;

import java.util.Locale;

/**
 * Logs a client into a session that has already been authenticated (for example by the web
 * login), identified by its session ID. No user name or password is passed to the parent; the
 * server takes the user from the security context of that session and fails when the session
 * does not exist.
 */
public class LoginWithSessionIDCommand extends LoginCommand {

	private static final long serialVersionUID = 3570016845917425207L;

	private String sessionID;

	public LoginWithSessionIDCommand(String sessionID, Locale locale) {
		// With null user name and password, getUsername and getPassword return null, so only the
		// session ID identifies the user.
		super(null, null, locale);
		this.sessionID = sessionID;
	}

	public String getSessionID() {
		return sessionID;
	}
}
