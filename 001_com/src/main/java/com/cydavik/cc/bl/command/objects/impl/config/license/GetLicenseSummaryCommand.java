/*
 * Carries no data; its class alone asks for a summary of the licences.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetLicenseSummaryCommand extends AbstractCommand {

	private static final long serialVersionUID = 2634636053906253378L;

	public GetLicenseSummaryCommand() {
		super();
	}
}
