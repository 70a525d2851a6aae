package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for every country code the server knows.
 */
public class GetAllCountryCodesCommand extends AbstractCommand {

	private static final long serialVersionUID = 167495885476764097L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public GetAllCountryCodesCommand() {
	}
}
