/*
 * Carries no data; the command type alone is the request, so every instance is interchangeable.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class DeleteExpiredReportsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3245301548242145625L;

	public DeleteExpiredReportsCommand() {
		super();
	}
}
