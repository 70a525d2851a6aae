/*
 * Carries the old and the new name of the super user as two strings, set once in the constructor.
 * The constructor takes the old name first, then the new name.
 */
package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Renames the super user.
 */
public class RenameSuperUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 915634611882440960L;

	private String oldSuperUserName;
	private String newSuperUserName;

	public RenameSuperUserCommand(String oldSuperUserName, String newSuperUserName) {
		this.oldSuperUserName = oldSuperUserName;
		this.newSuperUserName = newSuperUserName;
	}

	public String getOldSuperUserName() {
		return oldSuperUserName;
	}

	public String getNewSuperUserName() {
		return newSuperUserName;
	}
}
