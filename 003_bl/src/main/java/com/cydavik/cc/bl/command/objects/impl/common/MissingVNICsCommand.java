package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks which virtual network interfaces the virtual appliance is missing.
 */
public class MissingVNICsCommand extends AbstractCommand {

	private static final long serialVersionUID = 812366476743783447L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public MissingVNICsCommand() {
	}
}
