/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetLockedOutUsersCommand extends AbstractCommand {

	private static final long serialVersionUID = 2174268590659197540L;

	public GetLockedOutUsersCommand() {
		super();
	}
}
