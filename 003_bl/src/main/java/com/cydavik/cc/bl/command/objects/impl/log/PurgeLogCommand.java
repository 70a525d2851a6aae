/*
 * Carries no data; creating and sending an instance is the whole request.
 */
package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Purges the server log.
 */
public class PurgeLogCommand extends AbstractCommand {

	private static final long serialVersionUID = 923718624457255990L;

	public PurgeLogCommand() {
		super();
	}
}
