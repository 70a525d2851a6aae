/*
 * Bundles the username, password, session and command-executor context passed in during
 * authentication into one serializable holder. The constructor sets all four fields and the
 * getters only read them back, so the object does not change after it is created.
 */
package com.cydavik.cc.bl.security.objects;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.session.objects.CCSession;

import java.io.Serializable;

/**
 * Encapsulates information required during the authentication phase
 * 
 */
public class AuthenticationInfo implements Serializable {
	private String username;
	private String password;
	private CCSession session;
	private CommandExecutorContext ctx;

	private static final long serialVersionUID = 423740010523051166L;

	/**
	 * Arguments are stored exactly as passed, and null values are kept and returned unchanged.
	 */
	public AuthenticationInfo(String _username, String _password, CCSession _session, CommandExecutorContext _ctx) {
		username = _username;
		password = _password;
		session = _session;
		ctx = _ctx;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public CCSession getSession() {
		return this.session;
	}

	public CommandExecutorContext getCommandExecutorContext() {
		return ctx;
	}
}
