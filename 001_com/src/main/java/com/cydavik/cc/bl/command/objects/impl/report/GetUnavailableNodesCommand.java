/*
 * Has no fields of its own; its class alone identifies the request being sent.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetUnavailableNodesCommand extends AbstractCommand {

	private static final long serialVersionUID = 1030188244227344650L;

	public GetUnavailableNodesCommand() {
		super();
	}
}
