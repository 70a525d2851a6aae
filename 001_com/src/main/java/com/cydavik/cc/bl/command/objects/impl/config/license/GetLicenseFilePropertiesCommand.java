/*
 * Carries no data; its class alone asks for the properties of the licence file.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class GetLicenseFilePropertiesCommand extends AbstractCommand {

	private static final long serialVersionUID = 3514653980253269788L;

	public GetLicenseFilePropertiesCommand() {
		super();
	}
}
