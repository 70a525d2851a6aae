package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.security.objects.AbstractUserOwned;

/**
 * Asks for the command groups of the user who owns the command; the owner is the caller unless
 * it is set to another user, in which case the normal permission check applies.
 */
public class GetCommandGroupsByUserCommand extends AbstractUserOwned implements Command {

	/**
	 * Changing this value breaks reading instances serialized with the old one.
	 */
	private static final long serialVersionUID = 2920519347210885526L;

	/**
	 * Holds no fields of its own; everything it carries comes from AbstractUserOwned.
	 */
	public GetCommandGroupsByUserCommand() {
	}
}
