/*
 * Asks whether a named user may run the command class given by name. That user's name doubles as
 * the command's owner.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.security.objects.UserOwned;

public class HasUserPermissionOnCommand extends AbstractCommand implements UserOwned {
	public HasUserPermissionOnCommand(String username, String commandClass) {
		this.username = username;
		this.commandClass = commandClass;
	}
	
	/**
	 * This reads through getOwnerUsername, so after setOwnerUsername replaces the owner, it
	 * returns the new owner's name.
	 */
	public String getUsername() {
		return getOwnerUsername();
	}
	
	public String getCommandClass() {
		return this.commandClass;
	}
	
	protected String username;
	protected String commandClass;
	
    private static final long serialVersionUID = 7914749807633446769L;

    @Override
    public void setOwnerUsername(String owner) {
        this.username = owner;
    }

    @Override
    public String getOwnerUsername() {
        return this.username;
    }
}
