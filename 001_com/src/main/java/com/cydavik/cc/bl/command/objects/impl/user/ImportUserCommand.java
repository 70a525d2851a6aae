package com.cydavik.cc.bl.command.objects.impl.user;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for users to be imported.
 */
public class ImportUserCommand extends AbstractCommand {

	private static final long serialVersionUID = 1193232340823463755L;

	/**
	 * Carries no data; what to import is not part of this object.
	 */
	public ImportUserCommand() {
	}
}
