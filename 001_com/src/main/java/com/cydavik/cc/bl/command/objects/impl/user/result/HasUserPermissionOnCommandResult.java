/*
 * Holds one boolean answer set in the constructor. The getter is named hasPermission rather than
 * following the is prefix, so JavaBeans introspection does not treat it as a property.
 */
package com.cydavik.cc.bl.command.objects.impl.user.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * Whether a user may run a command.
 */
public class HasUserPermissionOnCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1838125202512299815L;

	private boolean permission;

	public HasUserPermissionOnCommandResult(boolean permission) {
		this.permission = permission;
	}

	public boolean hasPermission() {
		return permission;
	}
}
