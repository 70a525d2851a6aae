/*
 * Shell command whose one script parameter is the message given at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.system;

import java.util.HashMap;
import java.util.Map;

/**
 * Migrates the MySQL database; all users are logged out first.
 */
public class MigrateMySQLDBCommand extends ShellCommand {

	private static final long serialVersionUID = 954911371403962860L;

	private String message;

	public MigrateMySQLDBCommand(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public Map getShellParams() {
		// A new map is built on every call, so changes to it leave this command untouched; a null
		// message goes in as a null value.
		Map params = new HashMap();
		params.put("message", message);
		return params;
	}
}
