/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetUserGroupsDataReportCommand extends AbstractCommand {

	private static final long serialVersionUID = 848955528122789206L;

	public GetUserGroupsDataReportCommand() {
		super();
	}
}
