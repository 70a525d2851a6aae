package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the IP access control list.
 */
public class GetAccessControlListCommand extends AbstractCommand {

	private static final long serialVersionUID = 7637306750529734125L;

	/**
	 * No fields are needed, because the command type selects the request.
	 */
	public GetAccessControlListCommand() {
	}
}
