/*
 * Carries no data; its class alone asks for the licence feature list to be refreshed.
 */
package com.cydavik.cc.bl.command.objects.impl.config.license;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

public class RefreshFeatureListCommand extends AbstractCommand {

	private static final long serialVersionUID = 1118105171689146425L;

	public RefreshFeatureListCommand() {
		super();
	}
}
